/*
 * Sends service requests for ServiceManager and records each send in a CLI transaction.
 */
package com.fenvovel.kernel.service;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.service.exception.ServiceNotAvailableException;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

class ServiceMangerUtil {
  
  	private ServiceManager manager;
  	protected ServiceMangerUtil(ServiceManager sm){
  		manager=sm;
  	}
  	
  	protected ServiceResponse sendRequest(ServiceRequest sr, ServicePolicy policy) throws ServiceNotAvailableException{
  		// The service is looked up first, so an unknown code throws ServiceNotAvailableException
  		// before a transaction is opened.
  		Protocol protocol=manager.getService(sr.getServiceCode()).getProtocol();  		
		CliTransaction cli=new CliTransaction("MODULE");
		try{
			String functionName = "Service Client Side: serviceItem "+sr.getServiceItemCode();		
			cli.setFunctionName(new String(functionName));  
			cli.addData("CLIENTINFO", String.valueOf(sr));		
			ServiceResponse sResp=protocol.send(sr);
			cli.addData("Result", String.valueOf(sResp));
			return sResp;		
		}catch(RuntimeException t){
			cli.setStatus(t);
			throw t;			
		} finally{			
			cli.complete();
		}  		
  	}
  	/**
  	 * Builds the request through the service's own factory, taking the service code from the
  	 * service.
  	 */
  	protected ServiceRequest createServiceRequest(Service service, int serviceItemCode) throws ServiceOperationException {		
		return service.getFactory().createServiceRequest(service.getServiceCode(), serviceItemCode);
	}

}
