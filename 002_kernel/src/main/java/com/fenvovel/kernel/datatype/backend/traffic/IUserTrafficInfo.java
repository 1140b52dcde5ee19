/*
 * Traffic record for a user, holding edge, route, segment and TMC ids and a list of GPS fixes.
 */
package com.fenvovel.kernel.datatype.backend.traffic;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

import java.util.List;

public interface IUserTrafficInfo extends IBaseDataType {
	public int getEdge();
	public void setEdge(int e);
	/**
	 * Raw List, so the type of its elements is not checked here.
	 */
	public List   getGpsFixList();

	public void setGpsFixList(List list);

    public int getRoutId();

	public void setRoutId(int id);

     public int getSegmentId();

	public void setSegmentId(int id);

    public String getTmcId();

	public void setTmcId(String id);

    public long getUserId();

	public void setUserId(long id);	
}
