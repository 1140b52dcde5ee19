/*
 * Lists the two database engine kinds a Host reports through getPersistenceEngineType.
 */
package com.fenvovel.kernel.dal2;

public enum PersistenceEngineType {
	MySQL,
	Oracle
}
