package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;

/**
 * @interfaceDesc This class is used to store POI information
 */ 
public interface IPoiStop  extends IPersonalStop{

	/**
	 * The POI is held by reference, with a separate rating.
	 */
	public void setPoi(IPoi poi);
	
	public IPoi getPoi();
	public int getRating();
	public void setRating(int r);
	
}
