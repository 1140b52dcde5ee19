package com.fenvovel.kernel.service;

import com.fenvovel.kernel.service.exception.ServiceNotAvailableException;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

import java.util.Iterator;

/**
 * ServiceManager is the single point entry for Service Framework
 * -- retrieve service info
 * -- generate request
 * -- send request 
 *	  A) IService.getService(), manage all Services that are made available
 *    B) IServiceRequstFactory provides  a set of method to get the appropriate ServiceRequest object from each service.
 *        Each servive is asscosited with a ServiceRequestfactory at the deployment. Here, it is
 *        retireved at the runtime via IService periphery
 *    C) ServiceProtocol provides a set of method to send the request, eventually, from ServiceRequest
 *        to the corresponding ServiceHandler (remote or in the JVM). Protocol is associsted with each
 *        service at the deployment. Here, protocal is obtained at the runtime via IService periphery  
 */

public class ServiceManager{

    private static ServiceManager manager=null;
	
	private ServiceRegistry registry;
	private ServiceMangerUtil util=new ServiceMangerUtil(this);
	
	/**
	 *  Get  ServiceManager instance
	 */
	public static synchronized ServiceManager getManager(){
		if ( manager == null) {
			manager = new ServiceManager();
		}
		return manager;
	}
		
    private ServiceManager() {
		// Building the registry loads the client service registry XML from the classpath.
		registry = new ServiceRegistry(this);
	}
	
	public Iterator getServiceList(){
		return  this.registry.getAllServices();		
	}
	
	/**
	 * The iterator walks the live key view of the service's item map.
	 */
	public Iterator getServiceItemCodeList(int serviceCode, String serviceVersion) throws ServiceNotAvailableException{
		return this.getService(serviceCode).getServiceItems().keySet().iterator();	
	}
	public Iterator getServiceItemNameList(int serviceCode, String serviceVersion) throws ServiceNotAvailableException{
		return this.getService(serviceCode).getServiceItems().values().iterator();
	}
	
	/**
	 * The service code picks the service, whose own factory then builds the request.
	 */
	public ServiceRequest createServiceRequest(int serviceCode, int serviceItemCode) throws ServiceOperationException {
		Service s=this.getService(serviceCode);
		return s.getFactory().createServiceRequest(serviceCode, serviceItemCode);
	}
	
	public ServiceRequest createServiceRequest(int serviceCode, int serviceItemCode,int requestSource) throws ServiceOperationException {
		Service s=this.getService(serviceCode);
		return s.getFactory().createServiceRequest(serviceCode, serviceItemCode,requestSource);
	}
	
	public ServiceResponse sendRequest(ServiceRequest sr) throws ServiceOperationException{
		// A null policy means no policy.
		return sendRequest(sr,null);
	}
	
	
	public ServiceResponse sendRequest(ServiceRequest sr, ServicePolicy policy) throws ServiceOperationException{
		return util.sendRequest(sr,policy);
	}
	
	/**
	 * Fails with a message of the form "<code> is not available"; it never returns null.
	 */
	protected Service getService(int serviceCode) throws ServiceNotAvailableException{
		Service s=this.registry.getService(serviceCode);
		if ( s == null) {
			throw new ServiceNotAvailableException(new StringBuffer().append(serviceCode).append(" is not available").toString());
		}
		return s;
	}
	
    public ServiceRegistry getRegistry(){
    	return this.registry;
    }

	public static void main(String[] args) {}
}
