/*
 * Base class for registries that map integer service codes to Service objects.
 */
package com.fenvovel.kernel.service;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ServiceRegistryBase {
	
	/**
	 * The map is static but each constructor call replaces it, so a new registry drops every
	 * service that was added earlier.
	 */
	protected static HashMap services;
	
	public ServiceRegistryBase(){
		services = new HashMap();
	}
	
	/**
	 * look up service by service code
	 */
	public Service getService(int serviceCode){
		return (Service)services.get(new Integer(serviceCode));		
	}
	
	public void addService(int serviceCode, Service service){
		services.put(new Integer(serviceCode), service);
	}
	
	/**
	 * Throws NullPointerException if no service is registered for the code.
	 */
	public void addServiceItem(int serviceCode,int itemCode, String itemName){
		Service s = (Service)services.get(new Integer(serviceCode));
		s.addServiceItem(itemCode, itemName);
	}
	
	public Service removeService(int serviceCode){
		return (Service)services.remove(new Integer(serviceCode));
			
	}
	public  Iterator getAllServices(){
		return services.values().iterator();	    
	}
	
	/**
	 * These hooks do nothing here; ServiceRegistry overrides addServiceRequestClass to record
	 * request classes.
	 */
	protected void addServiceRequestClass(int serviceCode, Class requestClass){}
	protected void addServiceHandler(int serviceCode, Class handlerClass){}
	
	
}
