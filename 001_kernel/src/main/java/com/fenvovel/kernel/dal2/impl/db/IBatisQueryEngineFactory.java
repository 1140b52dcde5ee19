/*
 * Turns a database configuration given as XML bytes into query engines, parsing each distinct
 * configuration only once. getQueryEngine asks loadConfiguration for a DataSourceConfiguration,
 * keyed by an MD5 digest of the bytes. It then wraps that configuration and the requested
 * namespace in a new IBatisQueryEngine. The cache is shared by all callers through the single
 * instance, and loadConfiguration is synchronized so only one thread reads or fills it at a time.
 * A load that failed is cached as its exception, so later calls with the same bytes rethrow it
 * without parsing again.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.QueryEngine;
import com.fenvovel.kernel.dal2.QueryEngineException;
import com.fenvovel.kernel.dal2.impl.BaseDO;
import com.fenvovel.kernel.dal2.impl.DataSourceConfigurationImpl;
import com.fenvovel.kernel.util.InternalKernelError;
import com.fenvovel.kernel.util.Utils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class IBatisQueryEngineFactory
{
   private static final Logger                LOGGER         = Logger.getLogger( IBatisQueryEngineFactory.class );
   private static final IBatisQueryEngineFactory INSTANCE = new IBatisQueryEngineFactory();
   private static final String ROOT_NODE = "dbconfig";

   /**
    * Maps a digest key to either a loaded DataSourceConfiguration or the QueryEngineException from
    * a failed load; nothing here ever removes an entry.
    */
   private final Map<String, Object> m_configurations = new HashMap<String, Object>();

   public static IBatisQueryEngineFactory getInstance()
   {
      return INSTANCE;
   }

   /**
    * Equal byte arrays give equal keys, so sending the same configuration again hits the cache.
    * The digest bytes are turned into text by Utils.asHexString.
    */
   private static String getConfigurationKey( byte[] bytes )
   {
      try
      {
         MessageDigest digest = MessageDigest.getInstance( "MD5" );
         digest.update( bytes );
         return Utils.asHexString( digest.digest() );
      }
      catch( Exception e )
      {
         throw new InternalKernelError( "Internal Error: ", e );
      }
   }

   private IBatisQueryEngineFactory()
   {
   }

   public <PK, DO extends BaseDO<PK>> QueryEngine<PK, DO> getQueryEngine( byte[] dataSourceConfigurationBytes,
      String namespace )
   {

      DataSourceConfiguration dataSourceConfiguration = loadConfiguration( dataSourceConfigurationBytes );
      // A new engine is built on every call, but engines made from the same bytes share one cached
      // configuration.
      return new IBatisQueryEngine<PK, DO>( dataSourceConfiguration, dataSourceConfiguration
         .getNamespaceByName( namespace ) );
   }

   private synchronized DataSourceConfiguration loadConfiguration( byte[] dbConfiguration )
   {
      String configurationKey = getConfigurationKey( dbConfiguration );
      Object configuration = m_configurations.get( configurationKey );
      if( configuration instanceof DataSourceConfiguration )
      {
         return (DataSourceConfiguration)configuration;
      }
      if( configuration instanceof QueryEngineException )
      {
         throw (QueryEngineException)configuration;
      }
      // Any other cached type is rejected rather than reparsed.
      if( configuration != null )
      {
         throw new QueryEngineException( "Illegal DataSourceConfiguration has been cached: " + configuration );
      }

      try
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // do not resolve external entities while parsing the configuration
         dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.parse( new ByteArrayInputStream( dbConfiguration ) );

         IBatisConfigurationElementFactory factory = new IBatisConfigurationElementFactory();
         DataSourceConfigurationImpl dataSourceConfiguration = new DataSourceConfigurationImpl( configurationKey );
         Element root = doc.getDocumentElement();
         // The document element must be named "dbconfig"; anything else fails here, and the catch
         // below caches that failure like any other.
         if( !ROOT_NODE.equals( root.getNodeName() ) )
         {
            throw new QueryEngineException( "Node " + ROOT_NODE + " not found at the root of the document" );
         }
         dataSourceConfiguration.parse( dataSourceConfiguration, root, factory );
         // Each host is cast to IBatisHost and builds its SqlMapClient before the configuration is
         // cached, so a cached configuration always has its clients created.
         for( Host host : dataSourceConfiguration.getHosts() )
         {
            IBatisHost iBatisHost = (IBatisHost)host;
            iBatisHost.createSqlMapClient();
         }
         m_configurations.put( configurationKey, dataSourceConfiguration );
         return dataSourceConfiguration;
      }
      catch( Throwable e )
      {
         // Any failure is logged, wrapped and stored under the key. Examples are a parse error, a
         // wrong root node or a host that is not an IBatisHost. Later calls with the same bytes
         // then fail at once.
         LOGGER.error( "Can not load Query Engine configuration", e );
         QueryEngineException exception = new QueryEngineException( "Can not load Query Engine configuration", e );
         m_configurations.put( configurationKey, exception );
         throw exception;
      }
   }
}
