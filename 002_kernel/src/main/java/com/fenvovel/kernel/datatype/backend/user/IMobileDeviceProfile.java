/*
 * Device profile holding carrier and device name strings, each with a getter and setter.
 */
package com.fenvovel.kernel.datatype.backend.user;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IMobileDeviceProfile extends IBaseDataType{
	public String getCarrier();
	public void setCarrier(String c);
	
	public String getDevice();
	public void setDevice(String carrier);
	
}
