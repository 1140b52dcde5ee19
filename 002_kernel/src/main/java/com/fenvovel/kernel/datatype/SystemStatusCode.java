/*
 * Defines integer status codes as interface constants in blocks of twenty: service responses from
 * 10000, database from 10020, connections from 10040 and special conditions from 10060.
 */
package com.fenvovel.kernel.datatype;

public interface SystemStatusCode
{
	// response status codes
	public static final int SERVICE_RESPONSE_OK                         = 10000;
	public static final int SERVICE_RESPONSE_ERROR                      = 10001;
	public static final int SERVICE_NOT_AVAILABLE            			= 10002;
	public static final int SERVICE_ITEM_NOT_AVAILABLE            		= 10003;
	public static final int SERVICE_FRAMEWORK_ERROR						= 10004;
	
	// database status codes
	public static final int DB_NOT_AVAILABLE		                    = 10020;
	public static final int DB_SQL_EXCEPTION							= 10021;
	
	// connection status codes
	public static final int REMOTE_HOST_NOT_AVAILABLE           		= 10040;
	public static final int SOCKET_ERROR	                   			= 10041;
	
	// special status codes
	public static final int OUT_OF_MEMORY			=10060;
}
