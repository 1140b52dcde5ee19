package com.fenvovel.kernel.datatype.backend.teleaddress;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

/**
 * Postal address with coordinates. It has getLabel but is not an ITreeNode, so it carries no node
 * type.
 */
public interface IAddress extends IBaseDataType{

    
    public boolean isModified();
    
    public String toString();
    
    /**
     * Public here so callers can copy an address through the interface; Object.clone itself is
     * protected.
     */
    public Object clone();

    /**
     * Implementations that override equals must override hashCode to match, or addresses misbehave
     * as keys in hash collections.
     */
    public boolean equals(Object obj);

    public int getValidInd();

    public int getTimeZoneId();

    public long getAddressId();

    /**
     * Coordinates are doubles. The interface fixes no unit or range, so callers must agree on one.
     */
    public double getLat();

    public double getLon();

    public String getStreet();

    public String getStreet2();

    public String getSuite();

    public String getPobox();

    public String getCity();

    public String getProvince();
    
    /**
     * getPostalCode
     * @return String
     */
    public String getPostalCode();

	/**
	 * getCountry
	 * @return String
	 */
    public String getCountry();

	/**
	 * getGeoCodingSource
	 * @return String
	 */
    public String getGeoCodingSource();
	
    /**
     * getFirst
     * @return String
     */
    public String getFirst();

	/**
	 * getLast
	 * @return String
	 */
    public String getLast();

	/**
	 * getFromId
	 * @return int
	 */
    public int getFromId();

	/**
	 * getLabel
	 * @return String
	 */
    public String getLabel();

    /**
     * setValidInd
     * @param validInd int
     */
    public void setValidInd(int validInd);

	/**
	 * setTimeZoneId
	 * @param timeZoneId int
	 */
    public void setTimeZoneId(int timeZoneId);

	/**
	 * setLabel
	 * @param label String
	 */
    public void setLabel(String label);

	/**
	 * setGeoCodingSource
	 * @param geoCodingSource String
	 */
    public void setGeoCodingSource(String geoCodingSource);

	/**
	 * setFromId
	 * @param fromId int
	 */
    public void setFromId(int fromId);

	/**
	 * setAddressId
	 * @param addressId long
	 */
    public void setAddressId(long addressId);

	/**
	 * setLat
	 * @param lat double
	 */
    public void setLat(double lat);

	/**
	 * setLon
	 * @param lon double
	 */
    public void setLon(double lon);

	/**
	 * setStreet
	 * @param street String
	 */
    public void setStreet(String street);

	/**
	 * setStreet2
	 * @param street2 String
	 */
    public void setStreet2(String street2);

	/**
	 * setSuite
	 * @param suite String
	 */
    public void setSuite(String suite);

	/**
	 * setPobox
	 * @param pobox String
	 */
    public void setPobox(String pobox);

	/**
	 * setCity
	 * @param city String
	 */
    public void setCity(String city);

	/**
	 * setProvince
	 * @param province String
	 */
    public void setProvince(String province);

	/**
	 * setPostalCode
	 * @param postalCode String
	 */
    public void setPostalCode(String postalCode);

	/**
	 * setCountry
	 * @param country String
	 */
    public void setCountry(String country);

	/**
	 * setFirst
	 * @param first String
	 */
    public void setFirst(String first);
    
	/**
	 * setLast
	 * @param last String
	 */
    public void setLast(String last);
    
    /**
     * is the address valid
     * @return boolean
     */
    public boolean isValidAddress();

    public String getLandmark();

    /**
     * Structured street parts as an IStreet, held apart from the plain strings of getStreet and
     * getStreet2.
     */
    public IStreet getStreetInfo();
}
