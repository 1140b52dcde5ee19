/*
 * Builds the service registry from an XML document through SAX callbacks. Each protocol element
 * instantiates the named Protocol class and records it by name, and one of them may be marked as
 * the default. Each service element creates a ServiceImpl and registers it with the registry given
 * to the constructor. The request, handler, server and service-item elements that follow are
 * applied to the service most recently opened, through currentServiceCode and currentService.
 * Protocols are resolved when a service element starts, so a protocol must be declared before any
 * service that names it.
 */
package com.fenvovel.kernel.service;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/* SAX handler that reads the service registry configuration
 * */
class ServiceRegistryHandler extends DefaultHandler {

    /**
     * Caches the Class object for this handler. It is filled the first time the logger initializer
     * below runs.
     */
    static Class registryHandlerClass;

    /**
     * Loads this class by name on first use and keys the logger to it. If the class cannot be
     * found, loadClass throws NoClassDefFoundError while the class is being initialized.
     */
    private static final Logger log = Logger
            .getLogger(registryHandlerClass == null ?
                registryHandlerClass = loadClass("com.fenvovel.kernel.service.ServiceRegistryHandler")
                : registryHandlerClass);

    /**
     * SAX may deliver the text of one element in several chunks, so the text is appended here. The
     * buffer is never cleared between elements.
     */
    private StringBuffer data = new StringBuffer();

    /**
     * Maps the protocol name attribute to its instance. A later protocol element with the same
     * name replaces the earlier entry.
     */
    private Map protocolList = new HashMap();

    /**
     * Stays null until a loadable protocol is marked default. If several are marked, the last one
     * wins.
     */
    private Protocol defaultProtocol;

    /**
     * Set to -1 when a service end tag is read.
     */
    private int currentServiceCode;

    private ServiceImpl currentService;

    private ServiceRegistryBase registry;

    public ServiceRegistryHandler(ServiceRegistryBase registry) {
        this.registry = registry;
    }

    /**
     * Any name that is not in the map, including a missing attribute, falls back to
     * defaultProtocol, which may be null. For example, protocol="x" with no protocol named x gets
     * the default.
     */
    private Protocol getProtocol(String name) {
        return protocolList.containsKey(name) ? (Protocol) protocolList
                .get(name) : defaultProtocol;
    }

    // use class name to create protocol
    private Protocol createProtocol(String clazz) {
        // Each of the three failures is logged and the method returns null, so the caller skips
        // the protocol instead of stopping the parse. The class needs an accessible no-argument
        // constructor.
        try {
            System.out.println("Creating protocol: " + clazz);
            return (Protocol) Class.forName(clazz).newInstance();
        } catch (InstantiationException e) {
        	log.error(e,e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
        	log.error(e,e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
        	log.error(e,e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called once for each chunk, so the text is appended rather than assigned.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        data.append(ch, start, length);
    }

    /**
     * Only the service end tag resets the current service. Child elements read after it would be
     * filed under code -1 with currentService null.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("service".equals(localName)) {
            currentServiceCode = -1;
            currentService = null;
        }
    }

    /**
     * Matches on localName. SAX fills localName only when namespace processing is on, so element
     * matching depends on how the parser is configured.
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        if ("protocol".equals(localName)) {
            String name = attributes.getValue("name");
            String clazz = attributes.getValue("class");
            System.out.println("Name: " + name + ", class: " + clazz);

            Protocol protocol = createProtocol(clazz);
            if (protocol != null) {
                protocolList.put(name, protocol);

                System.out.println("Added " + name + " to protocol list.");
            }

            String defFlag = attributes.getValue("default");
            // Only the exact lowercase value "true" marks a protocol as the default.
            boolean isDefault = defFlag != null && defFlag.equals("true");
            // A protocol whose class failed to load can never become the default.
            if (protocol != null && isDefault) {
                defaultProtocol = protocol;
                System.out.println("Made " + name + " default protocol.");
            }
        } else if ("service".equals(localName)) {
            // A missing or non-numeric code throws NumberFormatException, which ends the parse.
            currentServiceCode = Integer.parseInt(attributes.getValue("code"));
            String serviceName = attributes.getValue("name");
            String protocol = attributes.getValue("protocol");
            // The protocol is looked up at this point, so a protocol declared later in the
            // document is not seen.
            currentService = new ServiceImpl(currentServiceCode, serviceName, getProtocol(protocol));
            registry.addService(currentServiceCode, currentService);

            System.out.println("Added service '" + serviceName + "' for code "
                    + currentServiceCode);
        } else if ("request".equals(localName)) {
            String clazz = attributes.getValue("class");
            // A class that cannot be found is logged and skipped, so the service keeps no request
            // class for it.
            Class requestClass = createClass(clazz);
            if (requestClass != null) {
                registry.addServiceRequestClass(currentServiceCode, requestClass);
            }
        } else if ("handler".equals(localName)) {
            String clazz = attributes.getValue("class");
            Class handlerClass = createClass(clazz);
            if (handlerClass != null) {
                registry.addServiceHandler(currentServiceCode, handlerClass);
            }

        } else if ("server".equals(localName)) {
            String host = attributes.getValue("host");
            String portStr = attributes.getValue("port");
            // The port stays -1 when the attribute is absent. A non-numeric value throws
            // NumberFormatException.
            int port = -1;
            if (portStr != null) {
                port = Integer.parseInt(portStr);
            }

            // The server element relies on an enclosing service, because it writes to
            // currentService.
            currentService.setHost(host);

            System.out.println("Set host: " + host + ", port: " + port
                    + " for code: " + currentServiceCode);
        } else if ("service-item".equals(localName)) {
            // The item is registered under the code of the enclosing service.
            int itemCode = Integer.parseInt(attributes.getValue("code"));
            String name = attributes.getValue("name");
            registry.addServiceItem(currentServiceCode, itemCode, name);

            System.out.println("Added service item: " + name + " as: " + itemCode
                    + " for service code: " + currentServiceCode);
        }

    }

    /**
     * Loads the class without creating an instance. Returns null on ClassNotFoundException.
     */
    private Class createClass(String clazz) {
        try {
            System.out.println("clazz =" + clazz);
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            System.out.println("error to load clazz =" + clazz);
            log.error(e,e);
            return null;
        }
    }

  /**
   * Calls <code>Class.forName()</code> to load the desired class. Catches the
   * potential <code>ClassNotFoundException</code> and re-throws it as a
   * <code>NoClassDefFoundError</code> error.  
   */
  static Class loadClass(String className) {

    // Loads the class through Class.forName and rethrows a missing class as an error.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
