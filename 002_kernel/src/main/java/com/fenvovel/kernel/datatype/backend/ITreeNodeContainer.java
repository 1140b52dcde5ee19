/*
 * Bundles a tree's item nodes and folder nodes with an ITreeNodeMapping, each read and replaced as
 * a whole.
 */
package com.fenvovel.kernel.datatype.backend;

public interface ITreeNodeContainer extends IBaseDataType{

	public ITreeNode[] getItems();
	
	public IFolderNode[] getFolders();
	
	public void setItems(ITreeNode[] ts);
	
	public void setFolders(IFolderNode[] folders);
	
	public ITreeNodeMapping getMapping();
	
	public void setMapping(ITreeNodeMapping mapping);
}
