package com.fenvovel.kernel.service;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the registry from the client XML and maps service codes to request classes.
 */
class ServiceRegistry extends ServiceRegistryBase{
	
	private Map requestClassMap = new HashMap();
	static Class serviceRegistryClass;
		
	
	ServiceRegistry(ServiceManager manager){	
		init(ServiceConstants.ConfigFilePath.ClientXML);
	}

	public void init(String path) {
		// A null or empty path skips loading, and the registry stays empty.
		if (path != null  && path.length() > 0) {
			loadProperties(path);
		}else{			
			System.out.println(" Fatal error. Can't find service registry...");
		}
	}
//	 takes a path for the configuraiton file. Parse the content of this file (an XML)     
	//to initialize the list of services so that ServiceManager can manager
	private void loadProperties(String  path) { 
			// Open the XML configuration file and load the settings. 
	
		InputStream stream=(serviceRegistryClass==null?(serviceRegistryClass=classForName("com.fenvovel.kernel.service.ServiceRegistry")):serviceRegistryClass).getResourceAsStream(path);
		// The stream is null when the resource is missing; this line shows that in the output.
		System.out.println(new StringBuffer("Stream for path: ").append(path).append(" is ").append(stream));
		
		XmlParser parser = new XmlParser(new ServiceRegistryHandler(this));
		try{
			// Parse errors are printed and not rethrown, so startup goes on with whatever services
			// were registered before the failure.
			parser.parse(stream);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	protected Class getRequestClass(int ServiceCode){
		return (Class)requestClassMap.get(new Integer(ServiceCode));
	}
	
	protected void addServiceRequestClass(int serviceCode, Class c){
		// A later class for the same code replaces the earlier one.
		requestClassMap.put(new Integer(serviceCode), c);
		System.out.println(new StringBuffer().append("Added request class: ").append(c.getName()).append(" for code: ").append(serviceCode));
	}
	
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an unchecked error, so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
