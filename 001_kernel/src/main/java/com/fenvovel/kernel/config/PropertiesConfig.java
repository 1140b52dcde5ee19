/*
 * Holds configuration as UTF8Properties, optionally combined with a second set of defaults. Every
 * constructor goes through init, which loads the defaults stream, if any, into one object and the
 * main stream, if any, into a second object constructed with the first. Lookups, enumeration and
 * serialization then delegate to that single m_properties instance.
 */
package com.fenvovel.kernel.config;

import com.fenvovel.kernel.util.UTF8Properties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.log4j.Logger;

class PropertiesConfig implements IConfig
{
   /* ********************************************************************
    * CONSTANTS
    * ********************************************************************
    */
   
   private static final Logger logger = Logger.getLogger( PropertiesConfig.class );
   private static final long serialVersionUID = 4730892475668293295L;
   
   /* ********************************************************************
    * DATA MEMBERS
    * ********************************************************************
    */
   
   private final ConfigType m_configType = ConfigType.PROPERTY;
      
   private UTF8Properties m_properties;

   /* ********************************************************************
    * CONSTRUCTORS
    * ********************************************************************
    */
   public PropertiesConfig( InputStream is ) throws IOException
   {
      init( null, is ); // default input stream is null   
   }

   public PropertiesConfig( InputStream defaultIS, InputStream is ) throws IOException
   {
      init( defaultIS, is );      
   }   
   
   /**
    * Copies the given properties by storing them to a byte buffer and loading them back, so the
    * new config holds its own UTF8Properties instance instead of the caller's.
    */
   public PropertiesConfig( UTF8Properties properties ) throws IOException
   {
      // 256 is only the initial buffer size; ByteArrayOutputStream grows as needed.
      ByteArrayOutputStream os = new ByteArrayOutputStream( 256 );
      properties.store( os, null );              
      os.close();
      ByteArrayInputStream is = new ByteArrayInputStream( os.toByteArray() );
      init( null, is ); // default input stream is null          
   }
   
   /* ********************************************************************
    * PRIVATE 
    * ********************************************************************
    */   
   private void init( InputStream defaultIS, InputStream is ) throws IOException
   {
      UTF8Properties defaultProps = null;
      
      // The defaults are loaded first because the main object is constructed with them; with no
      // defaultIS, defaultProps stays null.
      if( defaultIS != null )
      {
         defaultProps = new UTF8Properties(); 
         defaultProps.load( defaultIS );            
      }
      
      UTF8Properties props = new UTF8Properties( defaultProps );
      // A null main stream leaves props with no entries of its own, which is how
      // ConfigFactory.create(PROPERTY) gets an empty config.
      if( is != null )
         props.load( is );
      
      m_properties = props;
   }
      
   /* ********************************************************************
    * PUBLIC METHODS 
    * ********************************************************************
    */
   public ConfigType getConfigType()
   {
      return m_configType;
   }   
   
   public String getProperty( final String key, final String defaultValue )
   {
      if( m_properties == null )
      {
         if ( logger.isInfoEnabled() )
            logger.info( "getProperty(String, String) - Properties file not found, using default properties file" );
         return defaultValue;         
      }
      else
      {
         return m_properties.getProperty( key, defaultValue );
      }
   }

   public String getProperty( final String key )
   {
      if( m_properties == null )
      {
         if( logger.isInfoEnabled() )
           logger.info( "getProperty(String, String) - Properties file not found, returning null" );
         return null;
      }
      else
      {
         return m_properties.getProperty( key );
      }
   }

   /**
    * Writes into the live properties object, so the change shows up in later toBytes and store
    * calls; the previous value is cast to String.
    */
   public String setProperty( String key, String value )
   {
      return (String) m_properties.setProperty( key, value );
   }
      
   @SuppressWarnings("unchecked")
   public Enumeration<String> propertyNames()
   {
      // The cast is unchecked: the enumeration is returned as String names without inspecting its
      // elements.
      Enumeration<String> propEnum = (Enumeration<String>)m_properties.propertyNames();
      return propEnum;
   }
   
   
   @Override
   public String toString()
   {
      return m_properties.toString();
   }   

   public void store( OutputStream out, String comments ) throws IOException
   {
      m_properties.store( out, comments );
   }

   public void store( OutputStream os ) throws IOException
   {
      // Writes with an empty comment string; toBytes uses this overload.
      m_properties.store( os, "" );
   }
   
   public byte[] toBytes()
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      try
      {
         // ByteArrayOutputStream does not throw on write, so an IOException comes from the
         // properties store; it is logged and the bytes written so far, possibly none, are
         // returned.
         store( baos );
      }
      catch( IOException e )
      {
         logger.error( "Can not serialize properties to byte array", e );
      }
      
      return baos.toByteArray();
   }
}
