/*
 * Looks up the request class registered for a service code in the manager's registry and
 * instantiates it reflectively. It then sets the service code, item code and source on the new
 * request.
 */
package com.fenvovel.kernel.service;

import com.fenvovel.kernel.service.exception.ServiceOperationException;

class ServiceRequestFactoryImpl implements ServiceRequestFactory {

	public ServiceRequest createServiceRequest(int serviceCode,
			int serviceItemCode) throws ServiceOperationException {
		// The two-argument form always uses request source 1.
		return createServiceRequest(serviceCode, serviceItemCode, 1);
	}

	public ServiceRequest createServiceRequest(int serviceCode,
			int serviceItemCode, int requestSource)
			throws ServiceOperationException {
		Class requestClass = ServiceManager.getManager().getRegistry()
				.getRequestClass(serviceCode);
		try {
			ServiceRequest r = (ServiceRequest) requestClass.newInstance();
			r.setServiceCode(serviceCode);
			r.setServiceItemCode(serviceItemCode);
			r.setRequestSource(requestSource);
			return r;
		} catch (Exception e) {
			throw new ServiceOperationException(e);
		}
	}

}
