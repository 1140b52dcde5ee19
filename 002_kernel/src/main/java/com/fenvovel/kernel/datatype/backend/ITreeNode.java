/*
 * Tree element that exposes a node type code and a display label.
 */
package com.fenvovel.kernel.datatype.backend;

public interface ITreeNode extends IBaseDataType{

	public int getNodeType();
	
	public String getLabel();
}
