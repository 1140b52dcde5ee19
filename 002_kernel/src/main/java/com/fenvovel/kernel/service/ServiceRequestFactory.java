/*
 * Creates service requests from a service code and an item code, with an optional request source.
 * Failures are reported as ServiceOperationException.
 */
package com.fenvovel.kernel.service;

import com.fenvovel.kernel.service.exception.ServiceOperationException;

interface ServiceRequestFactory {

	public ServiceRequest createServiceRequest(int serviceCode,
			int serviceItemCode) throws ServiceOperationException;

	public ServiceRequest createServiceRequest(int serviceCode,
			int serviceItemCode, int requestSource)
			throws ServiceOperationException;

}
