package com.fenvovel.kernel.service;

/**
 * Returned by ServiceRequest.send(); carries service and item codes plus a status.
 */
public interface ServiceResponse {

	public int getServiceCode();

	public int getServiceItemCode();

	/**
	 * Returns the service status.
	 * 
	 * @return status of the service
	 */
	public int getStatusCode();

}
