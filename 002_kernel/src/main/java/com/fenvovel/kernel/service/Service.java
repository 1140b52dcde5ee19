/*
 * A registered service: code, name, version, host and address, its protocol and request factory,
 * and item codes mapped to names, filled by addServiceItem.
 */
package com.fenvovel.kernel.service;

import java.net.InetAddress;
import java.util.Map;

public interface Service {
	
	public String  getHost();
	public InetAddress  getIp();
	public int     getServiceCode();
	public String  getServiceName();
	public String  getServiceVersion();
	public String  getProtocolType();
	public Map     getServiceItems();
	public boolean isServiceItemAvailable(int itemCode);
	public ServiceRequestFactory  getFactory();
	public Protocol getProtocol();
		
	public void addServiceItem( int itemCode, String itemName );

}
