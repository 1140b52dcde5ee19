package com.fenvovel.kernel.servicelocator;

import com.fenvovel.kernel.context.ContextEngine;
import com.fenvovel.kernel.context.ContextEngineImpl;
import com.fenvovel.kernel.context.IContext;
import com.fenvovel.kernel.context.impl.TnContext;
import com.fenvovel.kernel.resourcemanager.IResourceChangeEvent;
import com.fenvovel.kernel.resourcemanager.IResourceChangeListener;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.resourcemanager.provider.IResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ServerCcmResourceProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * <code>ServiceLocatorImpl</code> implements service locator functionality for resolving URIs to server-side services.
 * </p>
 * This implementation loads rules and data from the resource provider {@link #m_resProvider m_resProvider}. The instance returned by
 * {@link #getInstance() ServiceLocatorImpl.getInstance()} loads from CCM and periodically checks for file modification.
 * The root directory is taken from the system property <code>SLRULES_ROOTDIR</code>.
 *
 */
public final class ServiceLocatorImpl implements ServiceLocator, IResourceChangeListener
{
  private static final int CHECK_PERIOD_IN_SECONDS = 60; // check every minute

  /** Creates a logger using the class name. */
  private static final Logger logger = Logger.getLogger(ServiceLocatorImpl.class);

  /**
   * Runs before INSTANCE is built, because INSTANCE is declared further down. INSTANCE must stay
   * below this line, or the constructor would read a null root.
   */
  private static final String SYSROOT = System.getProperty(ServiceLocatorImpl.SLRULES_SYSROOT_ENV_VAR);

  /** A suffix for properties with URI. */
  public final static String URI_POSTFIX = ".uri";

  /** A rules directory. */
  public static final String RULES_BASE_DIR = "config/kernel/serviceLocator/";

  /** A rules extension. */
  public static final String RULES_EXTENSION = ".rules";

  /** Properties directory. */
  public static final String DATA_BASE_DIR = "config/kernel/serviceLocator/data/";

  /** Properties extension. */
  public static final String DATA_EXTENSION = ".properties";

  /** Name of the system property holding the root directory of the rules files. */
  public static final String SLRULES_SYSROOT_ENV_VAR = "SLRULES_ROOTDIR";

  /** A class instance. */
  private static final ServiceLocatorImpl INSTANCE = new ServiceLocatorImpl();

  /**
   * Set once in the constructor and never null. It supplies both the cache keys and the resources.
   */
  private final IResourceProvider m_resProvider;

  /**
   * Cache for rules. Keys are resource keys, ContextEngine objects are values.
   */
  private final Map<String, ContextEngine> m_contextEngineCache = new ConcurrentHashMap<String, ContextEngine>();

  /**
   * Cache for properties. Keys are resource keys, Properties objects are values.
   */
  private final Map<String, Properties> m_propertiesCache = new ConcurrentHashMap<String, Properties>();

  /** A fence for context engine cache. */
  private final Object m_contextEngineLoadLock = new Object();

  /** A fence for properties cache. */
  private final Object m_propertiesLoadLock = new Object();

  /**
   * Creates a <code>ServiceLocatorImpl</code> instance and registers it as a change listener of the given provider.
   * @param resourceProvider a resource provider, must not be null.
   */
  private ServiceLocatorImpl(IResourceProvider resourceProvider)
  {
    if (resourceProvider == null)
    {
      throw new IllegalArgumentException("Resource provider is null");
    }

    m_resProvider = resourceProvider;
    // Every instance, including the one made in main, registers itself, so change events reach its
    // caches.
    m_resProvider.addResourceChangeListener(this);
  }

  /**
   * Constructs the instance of <code>ServiceLocatorImpl</code> using a CCM resource provider with periodic modification checks.
   */
  private ServiceLocatorImpl()
  {
    // The default instance reads from CCM under the system-property root; if the property is
    // unset, SYSROOT is null.
    this(new ServerCcmResourceProvider(SYSROOT, false));
    m_resProvider.scheduleCheckForModification(CHECK_PERIOD_IN_SECONDS);
  }

  /**
   * Returns an instance of <code>ServiceLocatorImpl</code>.
   * @return an instance of <code>ServiceLocatorImpl</code>.
   */
  public static ServiceLocator getInstance()
  {
    return INSTANCE;
  }

  /**
   * Obtains URI of the service instance appropriate for the client with the given context. The context is an {@link com.fenvovel.kernel.context.IContext Context}
   * attached to a client requesting the service URI.
   *
   * @param service A service name.
   * @param servClient Context.
   * @return URI to the service instance matching the given context.
   */
  public String getServiceAccessURI(String service, IContext servClient)
  {
    // generating key
    ContextEngine contextEngine = getContextEngine(service);

    // cant't process rules
    if (contextEngine == null)
    {
      // No rules could be loaded or parsed for this service. The failure is already logged, and
      // the next call retries the load.
      return null;
    }

    String key;

    try
    {
      // Any exception from the rules is caught, so a faulty rules file yields null instead of
      // reaching the caller.
      key = contextEngine.computeKey(servClient);
    }
    catch (Exception ex)
    {
      logger.error("Can not execute rules for service: " + service, ex);
      return null;
    }

    if (key == null)
    {
      return null;
    }

    Properties props = getProperties(service);

    if (props == null)
    {
      return null;
    }

    // The rules key picks a property named key plus ".uri"; for example, the key "east" reads
    // "east.uri". A missing property returns null.
    String theURI = props.getProperty(key + URI_POSTFIX);

    return theURI;
  }

  /**
   * Returns an instance of <code>ContextEngine</code> for the given service.
   * @param service A service name.
   * @return an instance of <code>ContextEngine</code> for the given service.
   */
  private ContextEngine getContextEngine(String service)
  {
    String dirName = RULES_BASE_DIR; // directory with application-specific rules module
    String fileName = service + RULES_EXTENSION; // rules file name

    // The cache is keyed by the provider's resource key, so change events carrying that key can
    // evict the matching entry.
    String cacheKey = m_resProvider.getResourceKey(dirName, fileName);

    // trying fetch an element from the cache
    ContextEngine contextEngine = m_contextEngineCache.get(cacheKey);

    // Lock-free fast path; ConcurrentHashMap makes a completed entry visible without the lock.
    if (contextEngine != null)
    {
      return contextEngine;
    }

    // getting a lock, checking if somebody loads rules
    synchronized (m_contextEngineLoadLock)
    {
      // trying fetch an element from the cache again
      contextEngine = m_contextEngineCache.get(cacheKey);

      // Checked again under the lock so that threads racing on a miss load the rules once. One
      // lock serializes loads for all services.
      if (contextEngine != null)
      {
        return contextEngine;
      }

      // loading rules
      Resource rules = null;
      try
      {
        // trying fetch module from the resource manager
        rules = m_resProvider.getResource(dirName, fileName);
      }
      catch (ResourceNotFoundException ex)
      {
        logger.error("Can not load rules for service: " + service, ex);
        // Failures are not cached, so every call for a service without rules reloads and logs
        // again.
        return null; // rules not found
      }

      try
      {
        contextEngine = new ContextEngineImpl(rules);
      }
      catch (Exception ex)
      {
        logger.error("Can not create an instance of ContextEngine for the service: " + service, ex);

        return null;
      }

      // Cached only after the engine was built, so the map never holds a partial or null entry.
      m_contextEngineCache.put(cacheKey, contextEngine);

      return contextEngine;
    }
  }

  /**
   * Returns properties for the given service.
   * @param service A service name.
   * @return properties for the given service.
   */
  private Properties getProperties(String service)
  {
    String dirName = DATA_BASE_DIR; // directory with application-specific properties
    String fileName = service + DATA_EXTENSION; // properties file name

    String cacheKey = m_resProvider.getResourceKey(dirName, fileName);

    // trying fetch an element from the cache
    Properties props = m_propertiesCache.get(cacheKey);

    if (props != null)
    {
      return props;
    }

    // getting a lock, checking if somebody loads properties
    synchronized (m_propertiesLoadLock)
    {
      // trying fetch an element from the cache again
      props = m_propertiesCache.get(cacheKey);

      // Same double check as the rules cache, under a separate lock, so property loads don't wait
      // on rule loads.
      if (props != null)
      {
        return props;
      }

      // loading properties
      Resource res = null;
      try
      {
        // trying fetch module from the resource manager
        res = m_resProvider.getResource(dirName, fileName);
      }
      catch (ResourceNotFoundException ex)
      {
        logger.error("Can not load properties for service: " + service, ex);
        return null; // properties not found
      }

      props = new Properties();

      try
      {
        // Properties are parsed from the resource bytes by Properties.load, which reads them as
        // ISO-8859-1.
        props.load(new ByteArrayInputStream(res.toBytes()));
      }
      catch (IOException ex)
      {
        logger.error("Can not load properties for service: " + service, ex);
        return null;
      }

      // A read failure returns null before this line, so failed loads are retried on the next
      // call.
      m_propertiesCache.put(cacheKey, props);

      return props;
    }
  }

  /**
   * Flushes cache of context engines, so that rules are reloaded from the resource provider.
   */
  public void flushContextEngineCache()
  {
    m_contextEngineCache.clear();
    logger.info("Context engine cache has been flushed");
  }

  /**
   * Flushes cache of properties, so that properties are reloaded from the resource provider.
   */
  public void flushPropertiesCache()
  {
    m_propertiesCache.clear();
    logger.info("Properties cache has been flushed");
  }

  /**
   * Flushes everything.
   */
  public void flush()
  {
    flushContextEngineCache();
    flushPropertiesCache();
  }

  /**
   * Resource change listener
   * @param event is a event object
   * @see IResourceChangeListener
   */
  public void resourceChanged(IResourceChangeEvent event)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("Resource change event recieved " + event);
    }

    if (event == null)
    {
      return;
    }

    // A global change drops both caches; later lookups reload from the provider.
    if (event.allResourcesChaged())
    {
      flush();
      return;
    }

    String resourceKey = event.getChangedResourceKey();

    if (resourceKey == null)
    {
      return;
    }

    // A key found in the rules cache is not also looked up in the properties cache.
    if (m_contextEngineCache.remove(resourceKey) != null)
    {
      if (logger.isInfoEnabled())
      {
        logger.info("Context engine cache has been flushed for the key: " + resourceKey);
      }
    }
    else if (m_propertiesCache.remove(resourceKey) != null)
    {
      if (logger.isInfoEnabled())
      {
        logger.info("Properties has been flushed for the key: " + resourceKey);
      }
    }
  }

  /**
   * Method main.
   * @param args
   */
  public static void main(String[] args) // test stub
  {
    // Builds a separate instance with its own caches and its own modification check, not the
    // shared INSTANCE.
    ServiceLocator servLocator = new ServiceLocatorImpl();

    Properties props = new Properties();
    props.put("carrier", "Sprint");
    props.put("device", "RIM_8830");

    TnContext tnContext = new TnContext();
    tnContext.init(props);

    String uri = servLocator.getServiceAccessURI("routing", tnContext);
    if (logger.isDebugEnabled())
    {
      logger.debug("main(String[]) - The URI is " + uri);
    }
  }

}
