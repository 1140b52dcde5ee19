package com.fenvovel.kernel.servicelocator;

import com.fenvovel.kernel.context.IContext;

/**
 * <code>ServiceLocator</code> is a service used by applications to obtain URIs of the server services.
 */
public interface ServiceLocator
{
  /**
   * Obtains URI of the service instance appropriate for the client with the given context. The context is an
   * {@link com.fenvovel.kernel.context.IContext Context} attached to a client requesting the service URI.
   * 
   * @param service A service name.
   * @param servClient Service client context.
   * @return URI to the service instance matching the given context, or null if it can not be resolved.
   */
  String getServiceAccessURI(String service, IContext servClient);
}
