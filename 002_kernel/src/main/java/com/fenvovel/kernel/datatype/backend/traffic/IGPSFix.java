/*
 * One GPS reading stored as integer heading, latitude, longitude and speed, each with a getter and
 * setter.
 */
package com.fenvovel.kernel.datatype.backend.traffic;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IGPSFix extends IBaseDataType{
	public int getHeading();
	public void setHeading(int h);
	
	public int getLat();	
	public void setLat(int l);
	
	public int getLon();
	public void setLon(int l);
	
	
	public int getSpeed();
	public void setSpeed(int s);
}
