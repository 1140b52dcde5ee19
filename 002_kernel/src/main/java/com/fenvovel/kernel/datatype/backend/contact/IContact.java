/*
 * Describes a contact as a tree node, with an owning user id, its own contact id, a name, a
 * number, a type code and the id of its group, each readable and settable.
 */
package com.fenvovel.kernel.datatype.backend.contact;

import com.fenvovel.kernel.datatype.backend.ITreeNode;

/**
 * Generic contact representation.
 *
 */
public interface IContact extends ITreeNode {

	public long getUserId();
	
	public long getContactId();
	
	public String getContactNumber();
	
	public String getContactName();
	
	public int getContactType();
	
	public long getGroupId();
	
	public void setUserId(long userId);
	
	public void setContactId(long contactId);
	
	public void setContactNumber(String contactNumber);
	
	public void setContactName(String contactName);
	
	public void setContactType(int contactType);
	
	public void setGroupId(long groupId);
}
