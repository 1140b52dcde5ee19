/*
 * Serving side: receives a ServiceRequest and returns a ServiceResponse.
 */
package com.fenvovel.kernel.service;

public interface ServiceHandler {
	public ServiceResponse handleRequest(ServiceRequest sReq);
}
