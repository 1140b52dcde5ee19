/*
 * Holds one gas price reading: a type code, the price as a double and the time of its last update.
 */
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

import java.util.Date;

/**
 * public interface IGasPriceInfo
 *
 */
public interface IGasPriceInfo extends IBaseDataType{

	public void setGasType(int gasType);

	public void setGasPrice(double gasPrice);

	public void setLastUpdateTime(Date lastUpdateTime);

	public int getGasType();

	public double getGasPrice();

	public Date getLastUpdateTime();

	public String toString();
}
