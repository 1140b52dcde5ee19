/*
 * A user's saved stop as a tree node: ids for stop, user and category, an update time, an address,
 * an attribute record and a source flag. The isPoi, isRecentStop and isFavorite checks let callers
 * tell the kinds of stop apart without casting.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

import java.util.Date;

public interface IPersonalStop  extends ITreeNode{
	
	
	public boolean equals(Object o);
	public String getSourceFlag();
	
	public long getStopId();
	public Date getUpdateTime();
	public String getUpdateTimeString();
	public long getUserId();

	public long getCategoryId();
	public IAddress getAddress();
	public IPersonalStopAttribute getAttr();
	public boolean isPoi();
	public boolean isRecentStop();
	public boolean isFavorite();
	
	public void setLabel(String label);
	public void  setSourceFlag(String sourceFlag);
	
	
	public void setStopId(long l);
	public void setUpdateTime(Date date);
	public void setUserId(long l);
	public void setCategoryId(long l);
	public void setAttr(IPersonalStopAttribute attr);
	public String toString();

}
