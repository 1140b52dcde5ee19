/*
 * Read access and serialization for a loaded configuration; ConfigType lists three formats, of
 * which ConfigFactory builds only PROPERTY.
 */
package com.fenvovel.kernel.config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public interface IConfig
{
   enum ConfigType { PROPERTY, XML, CUSTOM }
   
   ConfigType getConfigType();
   String getProperty(String key, String defaultValue);
   String getProperty(String key);
   Enumeration<String> propertyNames();
   byte[] toBytes();
   void store( OutputStream os, String comment ) throws IOException;
}
