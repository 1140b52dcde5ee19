/*
 * Records label-based child-to-parent links for one child node type and one action code;
 * getParentLabels returns, as a raw Set, the parent labels stored for a child.
 */
package com.fenvovel.kernel.datatype.backend;

import java.util.Map;
import java.util.Set;

public interface ITreeNodeMapping extends IBaseDataType{

	public int getChildNodeType();
	
	public void setChildNodeType(int childNodeType);
	
	public Map getLabelMapping();
	
	public void setLabelMapping(Map labelMapping);
	
	public int getMapActionType();
	
	public void setMapActionType(int mapActionType);
	
	public void addOneToOneChildParentMapping(String childLabel, String parentLabel);
	
	public Set getParentLabels(String childLabel);
}
