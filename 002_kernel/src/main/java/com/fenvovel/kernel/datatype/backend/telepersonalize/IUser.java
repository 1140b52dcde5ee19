/*
 * User profile: ids for carrier, user, user type, appellation and device, name parts, email and
 * password question and answer strings, traffic state and market strings, and a linked ILogin.
 * Every getter here has a matching setter, and the interface adds no behaviour beyond these
 * accessors.
 */
package com.fenvovel.kernel.datatype.backend.telepersonalize;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IUser extends IBaseDataType {
	public long getCarrierId();

	public long getUserId();

	public int getUserTypeId();

	public int getAppellationId();

	public String getFirstName();

	public String getLastName();

	public String getSuffix();

	public String getMiddleName();

	public String getInitl();

	public String getTitle();

	public String getActiveInd();

	public String getPasswordQuestion();

	public String getPasswordAnswer();

	public String getEmail();

	public String getTrafficState();

	public String getTrafficMarket();

	public void setUserId(long uid);

	public void setUserTypeId(int t);

	public void setAppellationId(int uid);

	public void setFirstName(String firstName);

	public void setLastName(String lastName);

	public void setSuffix(String suffix);

	public void setMiddleName(String middleName);

	public void setInitl(String value);

	public void setTitle(String value);

	public void setActiveInd(String value);

	public void setPasswordQuestion(String value);

	public void setPasswordAnswer(String value);

	public void setEmail(String value);

	public void setTrafficState(String value);

	public void setTrafficMarket(String value);

	public void setCarrierId(long value);

	/**
	 * IUser and its ILogin both expose a user id, and nothing in these interfaces ties the two
	 * values together.
	 */
	public ILogin getLogin();

	public void setLogin(ILogin value);

	public long getDeviceId();

	public void setDeviceId(long carrierId);
}
