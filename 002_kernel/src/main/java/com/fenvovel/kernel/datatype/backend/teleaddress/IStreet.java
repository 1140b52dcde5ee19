/*
 * Describes the street part of an address: a street name, a street number held as text, a low and
 * a high numeric number range, a cross street name with an intersection flag, and a first-line
 * string, and redeclares equals and toString.
 */
package com.fenvovel.kernel.datatype.backend.teleaddress;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IStreet extends IBaseDataType{


	/**
	 * Sets both ends of the range in one call, while the next two setters change only one end
	 * each.
	 */
	public void setStreetNumberRange(int lowNo, int highNo);
	
    public void setStreetNumberHigh(int streetNumberHigh);
    
    public void setStreetNumberLow(int streetNumberLow);

    public int getStreetNumberLow();

    public int getStreetNumberHigh();

    public boolean isAnIntersection();

    public void setAnIntersection(boolean anIntersection);

    /**
     * getXstreetName
     * @return String
     */
    public String getXstreetName();

	/**
	 * setXstreetName
	 * @param xstreetName String
	 */
    public void setXstreetName(String xstreetName);

	/**
	 * getStreetName
	 * @return String
	 */
    public String getStreetName();

	/**
	 * setStreetName
	 * @param streetName String
	 */
    public void setStreetName(String streetName);

	/**
	 * getStreetNumber
	 * @return String
	 */
    public String getStreetNumber();

	/**
	 * setStreetNumber
	 * @param streetNumber String
	 */
    public void setStreetNumber(String streetNumber);

    public void setFirstLine(String firstLine);

    public String getFirstLine();

    public boolean equals(Object o);

    public String toString();

}
