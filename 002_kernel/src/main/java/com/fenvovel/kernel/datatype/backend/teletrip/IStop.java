/*
 * A personal stop whose address can also be set, through setAddress.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

public interface IStop extends IPersonalStop {

	
	public void setAddress(IAddress address);
	
}
