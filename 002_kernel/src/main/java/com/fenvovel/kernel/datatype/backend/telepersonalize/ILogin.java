/*
 * Login record for one user: a login name, a numeric user id and two password strings, each with a
 * getter and setter; IUser holds one through getLogin.
 */
package com.fenvovel.kernel.datatype.backend.telepersonalize;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface ILogin extends IBaseDataType {

	public String getLoginName();

	public long getUserId();

	public String getPassword();

	public void setLoginName(String login);

	public void setUserId(long l);

	public void setPassword(String password);

	public void setEQPassword(String password);

	public String getEQPassword();

}
