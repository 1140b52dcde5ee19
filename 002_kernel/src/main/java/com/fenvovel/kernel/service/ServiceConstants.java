/*
 * Shared constants for the service framework: protocol type names, request source codes, a CLI app
 * name, a databus key and registry file paths.
 */
package com.fenvovel.kernel.service;

public class ServiceConstants {
		public interface ProtocolType{
			String HTTP = "HTTP";
			String DATABUS = "DATABUS";
			String LOCALJVM = "LOCALJVM";
		}
		
		public interface ServiceRequestSource{
			int MobileClient = 1;
			int WebClient = 2;
			int VoiceClient = 3; 
		}
		
		public static String CLI_APPNAME = "ServiceFramework";
		public static String DatabusWorkerKey = "XNavService";
		public interface ConfigFilePath{
			/**
			 * ServiceRegistry loads this classpath resource when it is created.
			 */
			String ClientXML = "/tn-service-registry.xml";
			String ServerXML = "/server-service-registry.xml";
		}
		
		
}
