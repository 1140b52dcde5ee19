/*
 * Phone entry, linked by id to an address-info record and an address book, with the number split
 * into country code, area code, number and extension.
 */
package com.fenvovel.kernel.datatype.backend.telepersonalize;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IPhone extends IBaseDataType{
	
	public long   getPhoneId();
   public long   getAddressInfoId();
   public long   getAddrbookId();
	public int    getCategoryId();
	/**
	 * The category name has a getter but no setter, unlike the category id.
	 */
	public String getCategoryName();
	public String getCountryCode();
	public String getAreaCode();
	public String getPhoneNumber();
	public String getExtension();
	public void   setPhoneId(long id);
	public void   setAddressInfoId(long id);
	public void   setAddrbookId(long id);
	public void   setCategoryId( int i );
	public void   setCountryCode( String s );
	public void   setAreaCode( String s );
	public void   setPhoneNumber( String s );
	public void   setExtension( String s );
	/**
	 * These two derived accessors have no setters; the implementing class decides how the parts
	 * are joined.
	 */
	public String getFullNumber();
	public String getShortNumber();

}
