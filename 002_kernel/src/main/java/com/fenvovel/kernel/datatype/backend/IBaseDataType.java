/*
 * Marks data types as Serializable and requires a toString declaration.
 */
package com.fenvovel.kernel.datatype.backend;

import java.io.Serializable;

public interface IBaseDataType extends Serializable{

	public String toString();
}
