/*
 * Device position stored as integer latitude and longitude, each with a getter and setter.
 */
package com.fenvovel.kernel.datatype.backend.user;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IMobileDeviceLocation extends IBaseDataType{
	public int getLat();
	public void setLat(int lat);
	
	public int getLon();
	public void setLon(int lon);
}
