/*
 * Holds the server-side registry as a lazily created singleton. The first call to getServer parses
 * /server-service-registry.xml from the classpath with ServiceRegistryHandler, which calls back
 * into this object to add services and handler classes. Handler classes start in the active map.
 * Deactivating a code moves its class to the inactive map, and activating moves it back. Lookups
 * and availability checks read only the active map, and getServiceHandler creates a new handler
 * instance on each call.
 */
package com.fenvovel.kernel.service;

import com.fenvovel.kernel.service.exception.ServiceOperationException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceServer extends ServiceRegistryBase {

    /**
     * Set only inside the synchronized getServer.
     */
    private static ServiceServer server;

    /**
     * Creating the server here loads the registry at startup, so registry errors surface then
     * instead of on the first request.
     */
    public static void startup() {
        // force the instantiation of the ServiceServer 
        getServer();

    }

    /**
     * Maps an Integer service code to its handler Class.
     */
    private Map activeHandlerMap = new HashMap();

    private Map inactiveHandlerMap = new HashMap();

    /**
     * Synchronized, so concurrent first calls create a single instance. If the constructor throws,
     * server stays null and the next call tries again.
     */
    public static synchronized ServiceServer getServer() {
        if (server == null) {
            server = new ServiceServer();
        }

        return server;

    }

    private ServiceServer() {
        init("/server-service-registry.xml");
    }

    /**
     * The constructor passes a fixed, non-empty path, so the else branch is reached only for an
     * empty or null path.
     */
    private void init(String path) {
        if (path != null && path.length() > 0) {
            loadProperties(path);
        } else {
            System.out.println(" Fatal error. Can't find service handler registry...");
        }
    }

    private void loadProperties(String path) {
        // The leading slash makes the path relative to the classpath root. getResourceAsStream
        // returns null when the resource is absent.
        InputStream stream = (serviceServerClass == null ?
            serviceServerClass = loadClass("com.fenvovel.kernel.service.ServiceServer")
            : serviceServerClass).getResourceAsStream(path);

        System.out.println("Stream for path: " + path + " is " + stream);

        // The handler registers services, handler classes and items through this object while the
        // parse runs.
        XmlParser parser = new XmlParser(new ServiceRegistryHandler(this));
        // A missing or malformed registry fails the server rather than leaving it with part of
        // its handlers.
        try {
            parser.parse(stream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot load service registry " + path, e);
        }
    }

    /**
     * Returns false for deactivated codes as well as for unknown ones.
     */
    public boolean isServiceAvailable(int serviceCode) {
        return activeHandlerMap.get(new Integer(serviceCode)) != null;
    }

    /**
     * to check whether a service item is available, if its corresponding
     * service is available
     */
    public boolean isServiceItemAvailable(int serviceCode, int serviceItemCode) {
        return getService(serviceCode).isServiceItemAvailable(serviceItemCode);
    }

    /**
     * Looks up each active code in the inherited services map. A code that has a handler but no
     * service adds a null element.
     */
    protected synchronized List getActiveServerServices() {
        Iterator i = activeHandlerMap.keySet().iterator();
        List result = new ArrayList();
        while (i.hasNext()) {
            result.add(services.get(i.next()));
        }
        return result;
    }

    protected synchronized List getInactiveServerServices() {
        Iterator i = inactiveHandlerMap.keySet().iterator();
        List result = new ArrayList();
        while (i.hasNext()) {
            result.add(services.get(i.next()));
        }
        return result;
    }

    /**
     * Returns null for inactive or unknown codes.
     */
    public Class getServiceHandlerClass(int ServiceCode) {
        return (Class) (activeHandlerMap.get(new Integer(ServiceCode)));
    }

    /**
     * A handler class read from the XML is active at once. A second entry for the same code
     * replaces the first.
     */
    protected synchronized void addServiceHandler(int serviceCode, Class c) {
        activeHandlerMap.put(new Integer(serviceCode), c);
        System.out.println("Added handler class: " + c.getName() + " for code: " + serviceCode);
    }

    /**
     * Activating a code that is not inactive puts null into the active map, and isServiceAvailable
     * then reports that code as unavailable.
     */
    protected synchronized void activateServiceHander(int serviceCode) {
        Integer key = new Integer(serviceCode);
        Object handler = inactiveHandlerMap.remove(key);
        activeHandlerMap.put(key, handler);
    }

    protected synchronized void deactivateServiceHandler(int serviceCode) {
        Integer key = new Integer(serviceCode);
        Object handler = activeHandlerMap.remove(key);
        inactiveHandlerMap.put(key, handler);
    }

    /**
     * Returns a new instance on every call, so handlers share no state between calls. The handler
     * class needs an accessible no-argument constructor.
     */
    public ServiceHandler getServiceHandler(int serviceCode)
            throws ServiceOperationException {
        Class handlerClass = getServiceHandlerClass(serviceCode);
        if (handlerClass == null) {
            throw new ServiceOperationException(
                    "Can't not find correponding handler for " + serviceCode);
        }
        try {
            ServiceHandler handler = (ServiceHandler) handlerClass.newInstance();
            return handler;
        } catch (Exception e) {
            throw new ServiceOperationException(e);
        }
    }

  /**
   * Calls <code>Class.forName()</code> to load the desired class. Catches the
   * potential <code>ClassNotFoundException</code> and re-throws it as a
   * <code>NoClassDefFoundError</code> error.  
   */
  static Class loadClass(String className) {

    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    /**
     * Caches the ServiceServer class for the resource lookup in loadProperties.
     */
    static Class serviceServerClass;

}
