package com.fenvovel.kernel.service;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Default values: empty host, no ip, code -1, version "1.0", and a ServiceRequestFactoryImpl
 * factory.
 */
public class ServiceImpl implements Service {
	
	String host ="";
	InetAddress  ip = null;
	int  serviceCode = -1;
	String serviceName = "";
	String serviceVersion = "1.0";
	Map serviceItems;
	ServiceRequestFactory factory=new ServiceRequestFactoryImpl();
	Protocol protocol;
	
	//protocol type should be passed in
	
	public ServiceImpl(int serviceCode, String serviceName, Protocol protocol) {
			
			// The host and ip keep their defaults.
			this.serviceCode = serviceCode;
			this.serviceName = serviceName;
			// This constructor always starts with an empty, writable item map.
			serviceItems = new HashMap();
			this.protocol = protocol;
	}

	
	
	public ServiceImpl( String            host, 
	                    InetAddress       ip, 
	                    int               serviceCode, 
	                    String            serviceName, 
					    String            serviceVersion,
					    ServiceRequestFactory factory, Protocol protocol) {
		// The item map starts as null here; set it through setServiceItems before adding or
		// checking items.
		this.serviceItems = null;
		this.host = host;
		this.ip = ip;
		this.serviceCode = serviceCode;
		this.serviceName = serviceName;
		this.serviceVersion = serviceVersion;
		this.factory=factory;
		this.protocol = protocol;
	}
	
	public ServiceRequestFactory getFactory(){
		return factory;
	}
	
	public void setFactory(ServiceRequestFactory factory){
		this.factory = factory;
	}
	
	/**
	 * @return Returns the host.
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @param host The host to set.
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * @return Returns the ip.
	 */
	public InetAddress getIp() {
		return ip;
	}
	/**
	 * @param ip The ip to set.
	 */
	public void setIp(InetAddress ip) {
		this.ip = ip;
	}
	
	/**
	 * Delegates to the protocol, so a null protocol throws NullPointerException.
	 */
	public String getProtocolType(){
		return protocol.getType();
	}
	
	/**
	 * @return Returns the serviceCode.
	 */
	public int getServiceCode() {
		return serviceCode;
	}
	/**
	 * @param serviceCode The serviceCode to set.
	 */
	public void setServiceCode(int serviceCode) {
		this.serviceCode = serviceCode;
	}
	/**
	 * @return Returns the serviceItems.
	 */
	public Map getServiceItems() {
		return serviceItems;
	}
	/**
	 * @param serviceItems The serviceItems to set.
	 */
	public void setServiceItems(Map serviceItems) {
		this.serviceItems = serviceItems;
	}
	/**
	 * @return Returns the serviceName.
	 */
	public String getServiceName() {
		return serviceName;
	}
	/**
	 * @param serviceName The serviceName to set.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	/**
	 * @return Returns the serviceVersion.
	 */
	public String getServiceVersion() {
		return serviceVersion;
	}
	/**
	 * @param serviceVersion The serviceVersion to set.
	 */
	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
	
	public Protocol getProtocol(){
		
		return this.protocol;
	}
	
	public void setProtocol(Protocol p){
		this.protocol = p;
	}
	
	/**
	 * Keys are boxed item codes. An item added with a null name reports as unavailable.
	 */
	public boolean isServiceItemAvailable(int itemCode){
		return serviceItems.get(new Integer(itemCode))!=null;
		
	}
	
	/**
	 * Re-adding an existing code replaces its name.
	 */
	public void addServiceItem(int itemCode, String itemName){
		serviceItems.put( new Integer(itemCode), itemName );
	}
	
	public String toString(){
		
		// Example: name "Map" with code 5 gives "[name=Map, code=5]".
		return new StringBuffer().append("[name=").append(this.getServiceName()).append(", code=").append(this.getServiceCode()).append("]").toString();
	}
}
