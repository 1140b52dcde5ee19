package com.fenvovel.kernel.util;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class is a thread safe LRU based cache. 
 */

public class LRUCache<K, V>
{
    /** Minimum size of cache */
    private static final int MIN_CACHE_SIZE = 1;
    /** It is default value of load factor in linked hash map */
    private static final float DEFAULT_LOAD_FACTOR = 0.75F;
    /** This means the cache is based on LRU. If false, entries are kept in insertion order */
    private static final boolean ITERATE_IN_ACCESS_ORDER = true;
    /** Threads will access cache in fair model */
    private static final boolean FAIR = true;
    
    /** Read write lock for protecting cache */
    private final ReadWriteLock m_guardLock = new ReentrantReadWriteLock(FAIR);
    /** Read lock which is used for reading the size */
    private final Lock m_readLock = m_guardLock.readLock();
    /** Write lock which is used for modifying data */
    private final Lock m_writeLock = m_guardLock.writeLock();

    /** Max size of cache */
    private final AtomicInteger m_maxCacheSize = new AtomicInteger();
    
    /** Linked hash map which is used to store the data in a lru model */
    private final Map<K, SoftReference<V>> m_cacheStore;

    /**
     * Construct an LRU cache with a max size
     *
     * @param size
     *            Int maximum number of entries in the cache
     */
    public LRUCache(int size)
    {
        if (size < MIN_CACHE_SIZE)
        {
            throw new IllegalArgumentException(
                    "LRU Cache size must be not less than " + MIN_CACHE_SIZE);
        }

        m_maxCacheSize.set(size);

        m_cacheStore = new LinkedHashMap<K, SoftReference<V>>(size,
                DEFAULT_LOAD_FACTOR, ITERATE_IN_ACCESS_ORDER)
        {
            @Override
            protected boolean removeEldestEntry(
                    Map.Entry<K, SoftReference<V>> eldest)
            {
                if (super.size() > m_maxCacheSize.get())
                {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Gets an value associated with the key in the cache.
     * 
     * @param key
     *            K used to query the cache for the value
     * @return V
     *            object found in the cache or null if no mapping to the specified key
     *            exists
     */
    public V get(K key)
    {
        // The map is in access order, so a get moves the entry: it needs the write lock.
        m_writeLock.lock();
        try
        {
            SoftReference<V> ref = m_cacheStore.get(key);
            if (ref == null)
            {
                // cache miss
                return null;
            }

            V value = ref.get();
            if (value == null)
            {
                // The value was garbage collected; drop the stale entry
                m_cacheStore.remove(key);
            }
            return value;
        }
        finally
        {
            m_writeLock.unlock();
        }
    }

    /**
     * Adds an value identified by a key into the cache
     * 
     * @param key
     *            Object key for the value in the cache
     * @param value
     *            Object object store in the cache
     */
    public void put(K key, V value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Can not cache null value");
        }
        
        m_writeLock.lock();
        try
        {
            m_cacheStore.put(key, new SoftReference<V>(value));
        }
        finally
        {
            m_writeLock.unlock();
        }
    }

    /**
     * Remove a mapping between key and its value in the cache
     * 
     * @param key
     *            Object used to remove the value from the cache
     */
    public void remove(K key)
    {
        m_writeLock.lock();
        try
        {
            m_cacheStore.remove(key);
        }
        finally
        {
            m_writeLock.unlock();
        }
    }

    /**
     * Clears the cache
     */
    public void clear()
    {
        m_writeLock.lock();
        try
        {
            m_cacheStore.clear();
        }
        finally
        {
            m_writeLock.unlock();
        }
    }

    /**
     * Get the size of the cache.
     * 
     * @return Current cache size
     */
    public int size()
    {
        m_readLock.lock();
        try
        {
            return m_cacheStore.size();
        }
        finally
        {
            m_readLock.unlock();
        }
    }

    /**
     * @return Max cache size
     */
    public int getMaxCacheSize()
    {
        return m_maxCacheSize.get();
    }

    /**
     * Set the max cache size, if old size is bigger than new size, some cache entries will be removed.
     * 
     * @param newSize
     *            Max cache size
     */
    public void setMaxCacheSize(int newSize)
    {
        if (newSize < MIN_CACHE_SIZE)
        {
            throw new IllegalArgumentException(
                    "LRU Cache size must be not less than " + MIN_CACHE_SIZE);
        }

        m_writeLock.lock();
        try
        {
            if ((m_maxCacheSize.getAndSet(newSize)) == newSize)
            {
                return;
            }

            if (m_cacheStore.size() > newSize)
            {
                for (Iterator<K> it = m_cacheStore.keySet().iterator();
                    it.hasNext() && m_cacheStore.size() > newSize;)
                {
                    it.next();
                    it.remove();
                }
            }

        }
        finally
        {
            m_writeLock.unlock();
        }
    }
}
