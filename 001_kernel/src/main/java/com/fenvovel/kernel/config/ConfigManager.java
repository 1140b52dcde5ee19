/*
 * Loads and saves configuration through a pluggable IResourceProvider and relays the provider's
 * change notifications to this manager's own listeners. Every constructor ends in
 * init(IResourceProvider), which stores the provider and registers this manager as its listener.
 * getConfig fetches raw resource bytes and parses them through ConfigFactory, and saveConfig
 * writes a config's bytes back. On a change event the manager flushes the affected cached entry,
 * or all entries, and then fires its own event, while flush and modification-check calls go
 * straight to the provider.
 */
package com.fenvovel.kernel.config;

import com.fenvovel.kernel.resourcemanager.GenericResource;
import com.fenvovel.kernel.resourcemanager.IResourceChangeEvent;
import com.fenvovel.kernel.resourcemanager.IResourceChangeListener;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceChangeSupport;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.resourcemanager.provider.IResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ServerCcmResourceProvider;
import com.fenvovel.kernel.util.InternalKernelError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

public final class ConfigManager extends ResourceChangeSupport implements IResourceChangeListener
{
   /* ********************************************************************
    * CONSTANTS
    * ********************************************************************
    */
   public static final Class< ? extends IResourceProvider> DEFAULT_RESOURCE_PROVIDER = 
              ServerCcmResourceProvider.class;
   /**
    * Passed to the provider's boolean constructor by the no-argument ConfigManager constructor.
    */
   public static final boolean DEFAULT_MEMCACHE_ENABLED = true;
   
   /* *********************************************************************
    * DATA MEMBERS 
    * *********************************************************************
    */

      
   private IResourceProvider m_resProvider;
   
   
   /* ********************************************************************
    * CONSTRUCTORS
    * ********************************************************************
    */ 
   public ConfigManager()
   {
      this( DEFAULT_RESOURCE_PROVIDER, DEFAULT_MEMCACHE_ENABLED );
   }
   
   public ConfigManager( String resProviderClassName, boolean memCacheEnabled )
   {
      Class< ? extends IResourceProvider> resProviderClass = null;
      
      try
      {
         // The class is loaded and initialized through this class's loader; the cast is unchecked,
         // so a class that is not an IResourceProvider only fails when init assigns the new
         // instance.
         resProviderClass = 
            (Class< ? extends IResourceProvider>)Class.forName(resProviderClassName, true, getClass().getClassLoader());
      }
      catch( Throwable e )
      {
         // Any failure, including a missing class or a linkage error, becomes an unchecked
         // InternalKernelError naming the class.
         throw new InternalKernelError( "Can not load resource provider class: "+
                                        resProviderClassName, 
                                        e );
      }
      
      init( resProviderClass, memCacheEnabled );
   }
   
   public ConfigManager( IResourceProvider resourceProvider )
   {
      init( resourceProvider );
   }

   public ConfigManager( Class< ? extends IResourceProvider> resProviderClass, 
                         boolean memCacheEnabled )
   {
      init( resProviderClass, memCacheEnabled );
   }
   
   /* ********************************************************************
    * PRIVATE
    * ********************************************************************
    */
   private void init( Class< ? extends IResourceProvider> resProviderClass,
                      boolean memCacheEnabled )
   {
      try
      {
         // The provider class needs a public constructor taking a single boolean, which receives
         // memCacheEnabled.
         Constructor< ? extends IResourceProvider> resProviderCtor = 
            resProviderClass.getConstructor( boolean.class );
         IResourceProvider resProvider = resProviderCtor.newInstance( memCacheEnabled );
         // This call sits inside the try, so an exception from addResourceChangeListener is also
         // reported as an instantiation failure.
         init( resProvider );
      }
      catch( Throwable e )
      {
         throw new InternalKernelError( "Can not instantiate resource provider: "+
                                        resProviderClass.getName(), 
                                        e );
      }
   }
   
   private void init( IResourceProvider resProvider )
   {
      m_resProvider = resProvider;
      // Because every construction path passes through here, resourceChanged runs whenever the
      // provider signals a change.
      m_resProvider.addResourceChangeListener( this );
   }
   
   /* ********************************************************************
    * PUBLIC METHODS
    * ********************************************************************
    */      
   
   public IConfig getConfig( String configPath, String configFile, IConfig.ConfigType configType ) 
      throws ConfigNotFoundException
   {
      Resource res = null;
      IConfig config = null;
      
      try
      {
         // A missing resource is rethrown as the checked ConfigNotFoundException carrying the
         // requested path and file.
         res = m_resProvider.getResource( configPath, configFile );
      }
      catch( ResourceNotFoundException e )
      {
         throw new ConfigNotFoundException( "Can not load configuration", configPath, configFile, e );
      }   
      
      ByteArrayInputStream bais = new ByteArrayInputStream( res.toBytes() );
      
      try
      {
         // Each call parses the bytes into a new IConfig; an unsupported configType throws
         // IllegalArgumentException, which is not caught here.
         config = ConfigFactory.create( configType, bais );
      }
      catch( IOException e )
      {
         throw new ConfigNotFoundException( "Can not load configuration", configPath, configFile, e );
      }
      
      return config;
   }
   
   public String getConfigKey( String configPath, String configFile )
   {
      return m_resProvider.getResourceKey( configPath, configFile );
   }
   
   public void saveConfig( String configPath, String configFile, IConfig config ) throws IOException
   {
      // The config is stored as its serialized bytes, and the GenericResource gets null as its
      // first argument.
      GenericResource resource = new GenericResource( null, config.toBytes() );
      m_resProvider.saveResource( configPath, configFile, resource );
   }   

   public void flush()
   {
      m_resProvider.flush();
   }
   
   public void flush( String configKey )
   {
      m_resProvider.flush( configKey );
   }

   public void resourceChanged( IResourceChangeEvent event )
   {
      // An event for all resources clears the whole provider cache; otherwise only the entry under
      // the changed key is flushed.
      if( event.allResourcesChaged() )
      {                      
         m_resProvider.flush();      
      }
      else
      {
         m_resProvider.flush( event.getChangedResourceKey() );
      }
      
      // The flush above runs before this re-fire, so this manager's listeners are notified only
      // after the provider's cached entry is dropped; the new event has this manager as source and
      // the same key and all-resources flag.
      fireResourceChanged( new ResourceChangeEvent( this, 
                                                    event.getChangedResourceKey(), 
                                                    event.allResourcesChaged() ) );
   }   
   
   public void scheduleCheckForModification( int delayInSeconds )
   {
      m_resProvider.scheduleCheckForModification( delayInSeconds );
   }

   public void cancelCheckForModifications()
   {
      m_resProvider.cancelCheckForModifications();
   }
}
