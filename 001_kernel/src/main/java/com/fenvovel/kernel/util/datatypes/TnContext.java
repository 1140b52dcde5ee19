package com.fenvovel.kernel.util.datatypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * TnContext is used for 
 * 1. storing the context information for any transaction to be processed by the 
 *    server. 
 * 2. storing the name value pair for properties when addProperty() is called.
 *    When a property is not found, getProperty(key) returns null.
 */
public final class TnContext
{
    public static final String PROP_LOGIN_NAME       = "login";
    public static final String PROP_CARRIER          = "carrier";
    public static final String PROP_DEVICE           = "device";
    public static final String PROP_VERSION          = "version";
    public static final String PROP_PRODUCT          = "product";
    public static final String PROP_MAP_DATASET      = "dataset";
    public static final String PROP_TRANSACTION_ID   = "trans_id";
    public static final String PROP_SESSION_ID       = "ses_id";
    public static final String PROP_TRANSACTION_TYPE = "transactiontype";
    public static final String PROP_POI_DATASET      = "poidataset";
    //Transaction type
    public static final String TT_STATIC_ROUTING  = "static_routing";
    public static final String TT_DYNAMIC_ROUTING = "dynamic_routing";
    public static final String TT_GEOCODING       = "geocoding";
    public static final String TT_FIND_LOCATION   = "find_location";
    public static final String TT_MAPVIEW_RASTER  = "mapview_raster";
    public static final String TT_MAPVIEW_VECTOR  = "mapview_vector";
    public static final String TT_NAVMAP_RASTER   = "navmap_raster";
    public static final String TT_NAVMAP_VECTOR   = "navmap_vector";
    public static final String TT_POI             = "poi";
    public static final String TT_TRAFFIC_CHECK   = "traffic_check";
    public static final String TT_START_SESSION   = "start_session";
    /**
     * Same text as PROP_LOGIN_NAME, but this one is a value of PROP_TRANSACTION_TYPE, not a key.
     */
    public static final String TT_LOGIN           = "login";
    public static final String TT_SEND_LOCATION   = "send_location";
    public static final String TT_VIEW_LOCATION   = "view_location";
    public static final String TT_SEND_SOS        = "send_sos";

    private Hashtable hashTable = new Hashtable();

    /**
     * Default constructor. Creates an empty TnContext
     */
    public TnContext()
    {
    }

    /**
     * Constructor
     * 
     * @param contextString The string in ; delimited format with keys and 
     *                      values separated by "="
     */
    public TnContext(String contextString)
    {
        init(contextString);
    }

    /**
     * Constructs and initializes a TnContext from the specified parameter.
     * 
     * @param prop The Properties object containing the name value pair for
     *             Context Properties.
     */
    public TnContext(Properties prop)
    {
        if (prop == null)
        {
            return;
        }
        // propertyNames also lists keys found only in the Properties defaults, and getProperty
        // resolves them, so defaults are copied as ordinary entries.
        for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            String value = prop.getProperty(key);
            hashTable.put(key, value);
        }
    }

    /**
     * To construct a ";" delimited context string
     * 
     * @return String The context string
     */
    public String toContextString()
    {
        StringBuffer strBuf = new StringBuffer();
        // Pairs come out in Hashtable order, not insertion order. A key or value containing ";" or
        // "=" will not parse back the same way through init.
        for (Enumeration elements = hashTable.keys(); elements.hasMoreElements();)
        {
            Object key = elements.nextElement();
            strBuf.append(key + "=" + hashTable.get(key) + ";");
        }
        // Drops the trailing ";", so {a=1, b=2} becomes "a=1;b=2" or "b=2;a=1". An empty context
        // gives "".
        return (strBuf.length() > 0 ? strBuf.substring(0, strBuf.length() - 1)
                : "");
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        for (Enumeration elements = hashTable.keys(); elements.hasMoreElements();)
        {
            Object key = elements.nextElement();
            strBuf.append(key + "=" + hashTable.get(key) + ";");
        }
        return (strBuf.length() > 0 ? strBuf.substring(0, strBuf.length() - 1)
                : "");
    }

    /**
     * Inits the context based on the passed parameter. Each time init is called
     * the old values will be overwritten with new one.
     * 
     * @param contextString The TN context string
     */
    public void init(String contextString)
    {
        // Old entries are removed first, even if the new string yields no valid pairs.
        hashTable.clear();
        // Tokenizing a null string throws NullPointerException, so the context has already been
        // emptied by then. Consecutive ";" are skipped, so "a=1;;b=2" gives two entries.
        StringTokenizer strtok = new StringTokenizer(contextString, ";");
        while (strtok.hasMoreTokens())
        {
            StringTokenizer strtok2 = new StringTokenizer(strtok.nextToken(),
                    "=");

            // Only entries that split into exactly two parts are kept. "a=" and "a=b=c" are
            // dropped silently, but "a==b" is kept as a -> b because adjacent "=" are merged. A
            // repeated key keeps its last value.
            if (strtok2.countTokens() == 2)
            {
                hashTable.put(strtok2.nextToken(), strtok2.nextToken());
            }
        }
    }

    /**
     * Gets the property associated with the specified key value.
     * If the property is absent or the key is null the result
     * will be null.
     * 
     * @param key Key for the property
     * @return String Stored value for the key.
     */
    public String getProperty(String key)
    {
        // Hashtable.get throws NullPointerException on a null key, so null is answered here
        // instead.
        if (key != null)
        {
            return (String) (hashTable.get(key));
        }
        else
        {
            return null;
        }
    }

    /**
     * Variant of getProperty with the difference that it allows default value
     * to be set.
     * 
     * @param key Key for the property
     * @param defaultValue Default value
     * @return String Stored value for the key or defaultValue if key not found.
     */
    public String getProperty(String key, String defaultValue)
    {
        String value = getProperty(key);
        return (value == null ? defaultValue : value);
    }

    /**
     * Add a key -> value mapping to the context. Replaces any existing
     * value. Null keys or values are ignored.
     * 
     * @param key The string for the key
     * @param value The value to set
     */
    public void addProperty(String key, String value)
    {
        // Hashtable rejects null keys and values with NullPointerException, so those calls change
        // nothing.
        if ((key != null) && (value != null))
        {
            hashTable.put(key, value);
        }
    }

    /** 
     * Returns the number of key-value mappings in this TnContext.
     * 
     * @return value The number of key-value mappings in this map.
     */
    public int size()
    {
        return hashTable.size();
    }

    /**
     * Gets the keys in the context
     * 
     * @return The iterator for the key set.
     */
    public Iterator getKeys()
    {
        // The iterator is backed by the context. Iterator.remove deletes the entry, and adding a
        // key mid-iteration makes it fail with ConcurrentModificationException.
        return hashTable.keySet().iterator();
    }

    /**
     * Builds a context string from a copy of this context without the
     * transaction id. Other properties like session id are kept.
     * The resulting string can be used as a key for caching data of
     * similar transactions.
     * 
     * @return String The keyString that can be used for caching data. 
     */
    public String getCacheKeyString()
    {
        // A copy is used so that this context keeps its transaction id.
        TnContext newContext = new TnContext();
        newContext.hashTable.putAll(hashTable);
        if (newContext.hashTable.containsKey(PROP_TRANSACTION_ID))
        {
            newContext.hashTable.remove(PROP_TRANSACTION_ID);
        }
        return newContext.toContextString();
    }
}
