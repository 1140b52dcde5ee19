/*
 * Attribute record attached to a personal stop, holding a sender name string and a sender PTN
 * string.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IPersonalStopAttribute  extends IBaseDataType{
	public String getSenderName();
	public void setSenderName(String senderName);
	
	public String getSenderPTN();
	public void setSenderPTN(String senderPTN);
}
