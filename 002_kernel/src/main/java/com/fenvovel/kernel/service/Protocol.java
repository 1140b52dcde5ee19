/*
 * ServiceMangerUtil passes each request to send; getType names the transport.
 */
package com.fenvovel.kernel.service;

public interface Protocol {
	public ServiceResponse send(ServiceRequest sr);
	public String  getType();
}
