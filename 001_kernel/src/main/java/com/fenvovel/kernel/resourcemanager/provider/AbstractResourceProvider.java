package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceChangeSupport;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.util.DaemonThreadFactory;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Base for resource providers. It caches loaded resources by key, records how each was loaded, and
 * can periodically check them for modification, firing a change event for each modified key.
 */
public abstract class AbstractResourceProvider extends ResourceChangeSupport implements IResourceProvider
{
	private static final Logger logger = Logger.getLogger(AbstractResourceProvider.class);

	/** Pool size for the shared scheduler executor */
	private static final int EXECUTOR_POOL_SIZE = 1;

	/** Maps resource keys representing resource to the loaded resource info that is loaded  */
	protected ConcurrentHashMap<String, ResourceInfo> m_loadedResourceInfoMap = 
		new ConcurrentHashMap<String, ResourceInfo>();
    /**
     * Null when the memory cache is disabled, so every access is guarded by m_memCacheEnabled.
     */
    protected ConcurrentHashMap<String, Resource>	  m_resourceMap = null;

	/** Resource Info class for holding information about a resource as it was loaded */
	protected static class ResourceInfo
	{
		private final String 	m_resourceKey;
		private final String 	m_baseDir;
        private final String    m_fileName;
        private final URI		m_URI;
        private final long 		m_timestamp;
		

		/**
		 * Every argument is required. A null argument, or a timestamp not above zero, throws
		 * IllegalArgumentException.
		 */
		ResourceInfo(String resourceKey,
					 String baseDir, String fileName,
					 URI uri, long timestamp)
		{
			if (resourceKey == null)
			{
				throw new IllegalArgumentException("Resource Key is null");
			}
			m_resourceKey = resourceKey;
            
			if (baseDir == null)
			{
				throw new IllegalArgumentException("Base Directory is null");
			}
			m_baseDir = baseDir;
            
            if (fileName == null)
            {
                throw new IllegalArgumentException("File Name is null");
            }
            m_fileName = fileName;
            
            if (uri == null)
			{
				throw new IllegalArgumentException("URI is null");
			}
			m_URI = uri;
            
            if (timestamp <= 0)
            {
            	throw new IllegalArgumentException("Illegal timestamp: " + timestamp);
            }
            m_timestamp = timestamp;
        }
        
        
        public String getResourceKey()
        {
            return m_resourceKey;    
        }


        public URI getURI()
        {
            return m_URI;
        }
 

        public long getTimestamp()
        {
            return m_timestamp;
        }

        
        public String getBaseDir()
        {
			return m_baseDir;
		}

        
        public String getFileName()
        {
			return m_fileName;
		}
	}

	
	/** Shared scheduling executor to provide delegating threads to
	 *  periodically monitor resource changes for resource providers
	 */
	private static ScheduledExecutorService s_scheduler;

	
	/** To hold a handle to the task scheduled to check resource changes */
	private ScheduledFuture<?> m_checkTask;

	
	/** Flag to indicate whether memcache is enabled or not*/
    protected final boolean m_memCacheEnabled;
    
    
	/* Constructors */

	public AbstractResourceProvider()
	{
		this(true);
	}

    
    /**
     * The cache map exists only when it is enabled. The loaded-info map always exists, so
     * modification checks run even without the memory cache.
     */
    public AbstractResourceProvider(boolean memCacheEnabled)
    {
        m_memCacheEnabled = memCacheEnabled;
        if (m_memCacheEnabled)
        {
            m_resourceMap = new ConcurrentHashMap<String, Resource>();
        }
    }
    

	/**
	 * Loads the resource specified by the resource path and the resource file.
	 * 
	 * @param resourcePath The path to the resource being loaded
	 * @param resourceFile The name of the resource being loaded
	 * @return A Resource object for the resource being loaded
	 * @throws ResourceNotFoundException if a resource with the given name does not exist
	 */
	protected abstract Resource loadResource(String resourcePath, String resourceFile)
	throws ResourceNotFoundException;
	
	
	
	public abstract void saveResource(String resourcePath, String resourceFile, Resource resource)
	throws IOException;
	
	
    /**
     * After this, every getResource call reloads its resource, and periodic checks find nothing
     * until resources are loaded again.
     */
    public void flush()
	{
	    if (m_memCacheEnabled)
	    {
	        m_resourceMap.clear();
	    }
	    m_loadedResourceInfoMap.clear();
	}


    /**
     * The key must be built by getResourceKey to match the stored entries.
     */
    public void flush(String resourceKey)
	{
	    if (m_memCacheEnabled)
	    {
	        m_resourceMap.remove(resourceKey);
	    }
		m_loadedResourceInfoMap.remove(resourceKey);
	}

	
	/**
	 * Creates a resource key for the specified resource 
	 * being loaded by a resource provider. The resource key
	 * uniquely identifies the resource being identified by
	 * the resource path (resPath) and resource file name (resFile).
	 */
	public final String getResourceKey(String resPath, String resFile)
	{
		// Example: path "maps" and file "a.xml" give "maps/a.xml".
		return resPath + "/" + resFile;
	}

	
	/**
 	 * Attempts to locate the specified resource in memory.
 	 * 
 	 * @return If resource is found, returns the resource for the specified
 	 *   resource key
 	 */
	private Resource getMemResource(String resourceKey)
	{	    
	    if (!m_memCacheEnabled)
	    {
	        return null;
	    }
	    
		Resource resource = null;
		
		if (m_resourceMap.containsKey(resourceKey))
		{
			resource = m_resourceMap.get(resourceKey);
			if (resource == null)
			{
				m_resourceMap.remove(resourceKey);
			}
		}
		return resource;
	}
	

	/**
	 * Put specified resource in memory and associates the resource
	 * with the specified resource key.
	 */
	private void putMemResource(String  resourceKey, Resource resource)
	{
	    if (m_memCacheEnabled)
	    {
            m_resourceMap.put(resourceKey, resource);
	    }
	}
	
	
	/**
 	 * Gets the Resource object for a resource with the specified
 	 * resource path and resource file name. If the resource is
 	 * not in the memory cache, attempts to load the resource.
 	 * 
 	 * @param resourcePath
 	 * @param resourceFile
 	 * @return The Resource object
 	 */
    public Resource getResource(String resourcePath, String resourceFile)
        throws ResourceNotFoundException
    {    
        Resource resource = null;
        
        String resourceKey = getResourceKey(resourcePath, resourceFile);
        resource = getMemResource(resourceKey);

        if (resource == null)
        {
        	ResourceInfo prevInfo = m_loadedResourceInfoMap.get(resourceKey);
        	
            // Reached on every call when the cache is disabled. If loading throws, nothing is
            // recorded and any previous info is kept.
            resource = loadResource(resourcePath, resourceFile);
			if (resource != null)
			{
				// Replaces the previous info, so later modification checks compare against the
				// newest timestamp.
				m_loadedResourceInfoMap.put(resourceKey,
						new ResourceInfo(resourceKey, resourcePath, resourceFile, 
										 resource.getURI(), resource.getTimestamp()));
	            putMemResource(resourceKey, resource);
			}
			
			if (prevInfo != null)
			{
				if (prevInfo.getTimestamp() < resource.getTimestamp())
				{
					// Resource is newer than the previously loaded one; no event is fired here
				}
			}
        }

        return resource;
    }


	protected ResourceInfo getLoadedResourceInfo(String resourceKey)
	{
		return m_loadedResourceInfoMap.get(resourceKey);
	}

	
	protected boolean isResourceModified(ResourceInfo resourceInfo)
    throws ResourceNotFoundException
    {
	    return isResourceModified(resourceInfo.getBaseDir(), resourceInfo.getFileName(),
	                              resourceInfo.getTimestamp());
    }
	
	
	protected abstract boolean isResourceModified(String baseDir, String fileName, long timestamp)
    throws ResourceNotFoundException;
	
	
	/**
	 * Checks every loaded resource for modification. A modified resource
	 * is dropped from the memory cache and listeners are notified by a
	 * resource change event for its key.
	 * 
	 * @see #scheduleCheckForModification(int)
	 */
	private void checkLoadedResourcesForModification()
	{
		// Weakly consistent iteration: entries loaded or flushed during a check may or may not be
		// seen.
		for (ResourceInfo resourceInfo: m_loadedResourceInfoMap.values())
		{
			if (resourceInfo == null)
			{
				logger.error("null resource info encountered");
				continue;
			}
			
			try
			{
				// Only the memory copy is dropped. The recorded info keeps its old timestamp until
				// getResource reloads the resource.
				if (isResourceModified(resourceInfo))
				{
	                if (m_memCacheEnabled)
	                {
	                    m_resourceMap.remove(resourceInfo.getResourceKey());
	                }
		            // Delivered asynchronously through the shared notifier.
		            fireResourceChanged(new ResourceChangeEvent(this, resourceInfo.getResourceKey()));
				}
			}
			catch (Throwable e)
			{
				logger.error("Error checking resource " + " for modification", e);
			}
		}
	}
	

	/**
	 * Schedules a periodic check of the loaded resources for modification,
	 * run with the specified delay in seconds between the end of one check
	 * and the start of the next. An already scheduled check is cancelled first.
	 * 
	 * @param delayInSeconds   Determines how often the provider will be scheduled to run
	 * @throws IllegalArgumentException if the delay is <= 0.
	 */  
	public synchronized void scheduleCheckForModification(int delayInSeconds)
	{
		if (delayInSeconds <= 0)
		{
			throw new IllegalArgumentException(
				"Illegal resources check period has been specified: " + delayInSeconds);
		}
		
		// Shared by all providers and created on first use, under the class lock so that two
		// providers make one. Its single thread runs every provider's checks in turn.
		synchronized (AbstractResourceProvider.class)
		{
			if (s_scheduler == null)
			{
				s_scheduler = Executors.newScheduledThreadPool(EXECUTOR_POOL_SIZE,
									new DaemonThreadFactory("PeriodicCheckResourceChange"));
			}
		}
		
		if (m_checkTask != null)
		{
			// If already scheduled, *cancel* the existing scheduled task
			// and resume the scheduling
			m_checkTask.cancel(true);
			m_checkTask = null;
		}
		
		logger.info("Resources will be checked for modification every " 
					 + delayInSeconds  + " second(s).");
		
		// With a fixed delay, the next check starts delayInSeconds after the previous one ends, so
		// checks never overlap. Example: a delay of 30 and a check taking 5 seconds give starts
		// about 35 seconds apart. The first check runs after one delay.
		m_checkTask = 
			s_scheduler.scheduleWithFixedDelay(
				new Runnable() {
					public void run() 
					{
						// An exception escaping run would suppress all later runs of this periodic
						// task, so everything is caught here.
						try
						{
							logger.debug("About to check resources for modification");
							
							checkLoadedResourcesForModification();
						}
						catch (Throwable t)
						{
							// Log and give up...
							try
							{
								logger.error("Error checking resources for modification", t);
							}
							catch (Exception e)
							{
							}
						}
					}
				}, delayInSeconds, delayInSeconds,
				TimeUnit.SECONDS);
	}
	
	
	/**
	 * Cancels periodic (scheduled based) checks for modifications of resources.
	 * 
	 * @see #scheduleCheckForModification
	 */
	public synchronized void cancelCheckForModifications()
	{
		if (m_checkTask != null)
		{
			// If already scheduled, *cancel* the existing scheduled task.
			m_checkTask.cancel(true);				
			m_checkTask = null;
		}
	}
	

	@Override
	protected void finalize() throws Throwable
	{
		cancelCheckForModifications();
		super.finalize();
	}	


	protected abstract String getFullResourcePath(String resourcePath, String resourceFile);


    public abstract boolean isWriteSupported();


    public boolean isMemCacheEnabled()
    {
        return m_memCacheEnabled;
    }
}
