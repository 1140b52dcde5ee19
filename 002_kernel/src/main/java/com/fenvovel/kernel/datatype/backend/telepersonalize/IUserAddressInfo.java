/*
 * Address-book contact: name, title and company fields, two emails, a URL, home and work IAddress
 * objects, and a list of phones. Phones can be replaced all at once with setPhones, added one at a
 * time with addPhone, read back by position with getPhone, or fetched by role such as cell or home
 * fax.
 */
package com.fenvovel.kernel.datatype.backend.telepersonalize;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

import java.util.Vector;

public interface IUserAddressInfo extends IBaseDataType{	
	
	public IAddress getHomeAddress();
	public IAddress getWorkAddress();
	/**
	 * Raw Vector, so its element type is not checked here, although addPhone accepts only IPhone.
	 */
	public Vector   getPhones();
	public void     setHomeAddress(IAddress add);
	public void     setWorkAddress(IAddress add);
	public void     setPhones(Vector phones);	
	public void     addPhone(IPhone phone);
	
	public long getAddressInfoId();
	public int  getAppellationId();
	public String getFirstName();
	public String getLastName();
	public String getMiddleName();
	public String getTitle();
	public String getCompany();
	public String getEmail();
	public String getEmail2();
	public String getUrl();
	public int getCategoryId();
	public boolean getUserInd();
	public long getUserId();	
	
	/**
	 * These address ids and the label have getters but no setters in this interface.
	 */
	public long getHomeAddressId();	
	public long getWorkAddressId();
	public String getLabel();
	
	/**
	 * The implementing class decides how a phone is matched to each of these roles.
	 */
	public IPhone getCellPhone();		
	public IPhone getHomePhone();	
	public IPhone getWorkPhone();
	public IPhone getHomeFaxPhone();
	public IPhone getWorkFaxPhone();
	
	
	public void setAddressInfoId(long id);
	public void setAppellationId(int id);
	public void setFirstName(String id);
	public void setLastName(String id);
	public void setMiddleName(String id);
	public void setTitle(String id);
	public void setCompany(String id);
	public void setEmail(String id);
	public void setEmail2(String id);
	public void setUrl(String id);
	public void setCategoryId(int id);
	public void setUserInd(boolean id);
	public void setUserId(long id);
	
	public IPhone getPhone(int index);
}
