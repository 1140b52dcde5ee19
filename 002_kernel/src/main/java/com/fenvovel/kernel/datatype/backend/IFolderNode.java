/*
 * Describes a tree node that acts as a folder, with an id, a parent folder id, a name, a display
 * sequence, a folder type code and a deleteChildren flag, each readable and settable.
 */
package com.fenvovel.kernel.datatype.backend;

public interface IFolderNode extends ITreeNode{

	public String getFolderName();

	public int getFolderType();

	public void setFolderType(int folderType);

	public long getFolderDisplaySeq();

	public long getFolderId();

	public long getParentFolderId();

	public boolean isChild();

	public boolean isRoot();

	public void setFolderName(String folderName);

	public void setFolderId(long folderId);

	public void setParentFolderId(long parentFolderId);

	public void setFolderDisplaySeq(long folderDisplaySeq);

	public boolean isDeleteChildren();

	public void setDeleteChildren(boolean deleteChildren);

}
