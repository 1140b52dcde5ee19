/*
 * Defines a request addressed by a service code and an item code, which also records its source.
 * Calling send transmits the request and returns its response, or throws
 * ServiceOperationException.
 */
package com.fenvovel.kernel.service;

import com.fenvovel.kernel.service.exception.ServiceOperationException;

public interface ServiceRequest {

    public int getServiceCode();

    public void setServiceCode(int serviceCode);

    public int getServiceItemCode();

    public void setServiceItemCode(int serviceItemCode);

    public int getRequestSource();

    public void setRequestSource(int requestSource);

    /**
     * Sends the request.
     * 
     * @return ServiceResponse for the request
     * @throws ServiceOperationException
     */
    public ServiceResponse send() throws ServiceOperationException;

}
