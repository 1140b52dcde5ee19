package com.fenvovel.kernel.resourcemanager;

import com.fenvovel.kernel.internal.utils.ReflectionHelper;
import com.fenvovel.kernel.util.DaemonThreadFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Class <code>ResourceChangeSupport</code> serves as the simple implementation 
 * that provides support for resource change events.  This class also provides 
 * the static <code>ResourceChangeEvent</code> implementation class of 
 * <code>IResourceChangeEvent</code>.
 */
public class ResourceChangeSupport implements IResourceChangeProvider
{
	private static final Logger logger = Logger.getLogger(ResourceChangeSupport.class);

	
	/** Thread pool executor for outgoing notifications */
	private static ThreadPoolExecutor s_notifier = null;

	
	/**
	 * The static inner class implementation of the
	 * <code>IResourceChangeEvent</code>, that is used to
	 * fire a change of one specified resource or all resources.
	 */
	public static class ResourceChangeEvent implements IResourceChangeEvent
	{
		private final IResourceChangeProvider	m_provider;
		private final String 					m_resourceKey;
		private final boolean 					m_allResourcesChanged;


	    /**
	     * Constructor to take in arguments to construct a resource change event
	     */
	    public ResourceChangeEvent(IResourceChangeProvider provider, String resourceKey, 
	    						   boolean allResourcesChanged)
	    {
	    	m_provider = provider;
	    	m_resourceKey = resourceKey;
	    	m_allResourcesChanged = allResourcesChanged;	    	
	    }
	    
	    
	    /**
	     * Constructor to take in arguments to construct a resource change event
	     * of single resource changed. 
		* All resources changed flag is set to false by default.
	     */
	    public ResourceChangeEvent(IResourceChangeProvider provider, String resourceKey)
	    {
			this(provider, resourceKey, false);	    
		}

		
		/**
	     * Constructor to take in resource changing event
		 * that must have all resources changed.
	     */
		public ResourceChangeEvent(IResourceChangeProvider provider)
		{
			// The key is null whenever the all-resources flag is set, so listeners should check
			// allResourcesChaged() before using the key.
			this(provider, null, true);
		}
		
				
	    public String getChangedResourceKey()
	    {
	        return m_resourceKey;	
	    }


		public IResourceChangeProvider getSource()
		{
			return m_provider;
		}

		
		public boolean allResourcesChaged()
		{
			return m_allResourcesChanged;	
		}


		@Override
		public String toString()
		{
			return "Provider: " + m_provider
				   + " Resource: " + (allResourcesChaged()? "All" : m_resourceKey);
		}
	}


	//-------------------------------------------------------------------
	private final Map<IResourceChangeListener, IResourceChangeListener> 
		m_uniqueListeners = new ConcurrentHashMap<IResourceChangeListener, IResourceChangeListener>();
	/**
	 * The provider these events are fired for. It is this instance unless a delegating provider is
	 * passed in.
	 */
	protected final IResourceChangeProvider	m_resourceChangeProvider;

	
	public ResourceChangeSupport()
	{
	    m_resourceChangeProvider = this;
	    initExecutor();
	}



	/**
	 * Creates one notifier shared by all instances. It is synchronized so that concurrent
	 * constructors cannot create two pools. The pool has one core thread and up to 16 threads, and
	 * extra threads end after 60 idle seconds. The SynchronousQueue holds no tasks, so once 16
	 * threads are busy, CallerRunsPolicy runs the notification on the firing thread.
	 */
	private static synchronized void initExecutor()
	{
		if (s_notifier == null)
		{
			s_notifier = new ThreadPoolExecutor(1, 16, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(),
				new DaemonThreadFactory("ResourceChangeNotifier"),
				new ThreadPoolExecutor.CallerRunsPolicy());
		}
	}
	
	
	public ResourceChangeSupport(IResourceChangeProvider provider)
	{
	    m_resourceChangeProvider = provider;
	    initExecutor();
	}
	
	
	public void addResourceChangeListener(IResourceChangeListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Null listener");
		}
		
		// The listener is its own key, so adding an equal listener twice registers it only once.
		m_uniqueListeners.put(listener, listener);
	}
	
	
	public void removeResourceChangeListener(IResourceChangeListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Null listener");
		}
		
	    m_uniqueListeners.remove(listener);
	}
	
	
	/**
	 * Listeners are normally notified on pool threads, so this returns without waiting and the
	 * delivery order is not fixed. The catch covers failed submission, and covers listener
	 * exceptions only when CallerRunsPolicy runs the task on this thread.
	 */
	public void fireResourceChanged(final IResourceChangeEvent event)
	{
		if (event == null)
		{
			throw new IllegalArgumentException("Null event");
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(ReflectionHelper.getCallerMethodFullName() + 
						 " about to fire resource change event: " + event);
		}
		
		// Iteration over the concurrent map is weakly consistent. Listeners added or removed
		// during firing may or may not be notified.
		for (IResourceChangeListener listener : m_uniqueListeners.values())
		{ 
			if (listener == null)
			{
				continue;
			}
			
			try
			{
				final IResourceChangeListener theListener = listener;
				s_notifier.execute(new Runnable(){
					public void run()
					{
						theListener.resourceChanged(event);
					}
				});
			}
			catch (Throwable e)
			{
				logger.error("Resource change listener exception", e);
			}
		}
	}
}
