package com.fenvovel.kernel.util.datatypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A set of string properties, written as text "key=value;key=value" and read back by init.
 */
public class TnContext {

    /**
     * Login name
     */
    public static final String PROP_LOGIN_NAME = "login";

    /**
     * Carrier for context
     */
    public static final String PROP_CARRIER = "carrier";

    /**
     * Device for context
     */
    public static final String PROP_DEVICE = "device";

    /**
     * Version for context
     */
    public static final String PROP_VERSION = "version";

    /**
     * Product for context
     */
    public static final String PROP_PRODUCT = "product";

    /**
     * Map dataset for context cargo
     */
    public static final String PROP_MAP_DATASET = "dataset";

    /**
     * Transaction Id for context cargo
     */
    public static final String PROP_TRANSACTION_ID = "trans_id";

    /**
     * Session Id for context cargo
     */
    public static final String PROP_SESSION_ID = "ses_id";

    /**
     * User family for context cargo
     */
    public static final String PROP_USER_FAMILY = "user_family";

    /**
     * Transaction type for context cargo
     */
    public static final String PROP_TRANSACTION_TYPE = "transactiontype";

    /**
     * POI dataset for context cargo
     */
    public static final String PROP_POI_DATASET = "poidataset";

    /**
     * Ad need-sponsor flag for context cargo
     */
    public static final String PROP_AD_NEEDSPONSOR = "needsponsor";

    /**
     * Ad engine for context cargo
     */
    public static final String PROP_AD_ENGINE = "adengine";

    /**
     * static routing or shape processing based on shapeset information
     */
    public static final String TT_STATIC_ROUTING = "static_routing";

    /**
     * dynamic routing or shape processing based on version id
     */
    public static final String TT_DYNAMIC_ROUTING = "dynamic_routing";

    /**
     * Geocoding transaction
     */
    public static final String TT_GEOCODING = "geocoding";

    /**
     * Find location of an id
     */
    public static final String TT_FIND_LOCATION = "find_location";

    /**
     * Map tiles as raster
     */
    public static final String TT_MAPVIEW_RASTER = "mapview_raster";

    /**
     * Map tiles as vector
     */
    public static final String TT_MAPVIEW_VECTOR = "mapview_vector";

    /**
     * Map tiles as raster
     */
    public static final String TT_NAVMAP_RASTER = "navmap_raster";

    /**
     * Map tiles as vector
     */
    public static final String TT_NAVMAP_VECTOR = "navmap_vector";

    /**
     * POI Finder
     */
    public static final String TT_POI = "poi";

    /**
     * AdEngine transactionType
     */
    public static final String TT_ADENGINE = "JUMPTAP";

    /**
     * Requester details
     */
    public static final String PROP_REQUESTOR = "requestor";

    /**
     * For requests received from TN clients
     */
    public static final String TT_REQUESTOR_TNTCLIENT = "tntclient";
    
    /**
     * For requests received from TN clients
     */
    public static final String TT_REQUESTOR_TNCLIENT = "tnclient";

    /**
     * For requests received from IVR
     */
    public static final String TT_REQUESTOR_IVR = "ivr";
    
    /**
     * For requests received from TNWeb
     */
    public static final String TT_REQUESTOR_TNWEB = "tnweb";
    
    /**
     * For requests received from TNWeb
     */
    public static final String TT_REQUESTOR_TNTWEB = "tntweb";

    /**
     * traffic transactiontype
     */
    public static final String TT_TRAFFIC_CHECK = "traffic_check";
    
    /**
     * start session
     */
    public static final String TT_START_SESSION = "start_session";
    
    /**
     * login
     */
    public static final String TT_LOGIN = "login";
    
    /**
     * send location
     */
    public static final String TT_SEND_LOCATION = "send_location";
    
    /**
     * view location
     */
    public static final String TT_VIEW_LOCATION = "view_location";
    
    /**
     * send sos
     */
    public static final String TT_SEND_SOS = "send_sos";

    /**
     * hash table for the properties
     */
    private Hashtable hashTable = new Hashtable();

    /**
     * Default constructor
     */
    public TnContext() {
    }

    /**
     * Constructor with context string
     * 
     * @param contextString
     *            filled value for context
     */
    public TnContext(final String contextString) {
        // A null contextString throws NullPointerException from StringTokenizer.
        init(contextString);
    }

    /**
     * Calling constructor with Java native Properties
     * 
     * @param prop
     *            properties used to generate TnContext
     */
    public TnContext(Properties prop) {
        if (prop == null) {
            return;
        }

        // propertyNames also walks the defaults chain, so default values are copied in as ordinary
        // entries.
        Enumeration e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = prop.getProperty(key);
            hashTable.put(key, value);
        }
    }

    /**
     * Return the string representation of the context
     * 
     * @return the string that represents the context data
     */
    public String toContextString() {

        // The order follows the Hashtable, not insertion. Keys or values holding ';' or '=' are
        // written as they are and will not read back the same through init.
        StringBuffer strBuf = new StringBuffer();
        Enumeration elements = hashTable.keys();
        while (elements.hasMoreElements()) {
            Object key = elements.nextElement();
            strBuf.append(key).append("=").append(hashTable.get(key)).append(";");
        }

        // Drops the trailing ';': {a=1, b=2} gives "a=1;b=2" or "b=2;a=1". An empty context gives
        // "".
        return strBuf.length() > 0 ? strBuf.substring(0, strBuf.length() - 1) : "";
    }

    /**
     * Return the string representation of the context
     * 
     * @return the string that represents the context data
     */
    public String toString() {

        // Gives the same text as toContextString.
        StringBuffer strBuf = new StringBuffer();
        Enumeration elements = hashTable.keys();
        while (elements.hasMoreElements()) {
            Object key = elements.nextElement();
            strBuf.append(key).append("=").append(hashTable.get(key)).append(";");
        }

        return strBuf.length() > 0 ? strBuf.substring(0, strBuf.length() - 1) : "";
    }

    /**
     * initialize the context with the string representation of the context
     * 
     * @param contextString
     *            filled value for context
     */
    public void init(final String contextString) {

        // Clearing first makes init replace the contents rather than merge into them.
        hashTable.clear();

        StringTokenizer strtok = new StringTokenizer(contextString, ";");
        while (strtok.hasMoreTokens()) {
            StringTokenizer strtok2 = new StringTokenizer(strtok.nextToken(), "=");
            // Only tokens with exactly one key and one value survive: "a", "k=" and "a=b=c" are
            // dropped. Repeated '=' collapse, so "a==b" keeps a=b. For a repeated key, the last
            // one wins.
            if (strtok2.countTokens() == 2) {
                hashTable.put(strtok2.nextToken(), strtok2.nextToken());
            }
        }

        return;
    }

    /**
     * get the value of this key
     * 
     * @param key
     *            key for the context property
     * @return context cargo value for the context cargo key
     */
    public String getProperty(String key) {
        String result = null;

        // The guard is needed because Hashtable.get throws on a null key.
        if (key != null) {
            result = (String) hashTable.get(key);
        }

        return result;
    }

    /**
     * Get the value of this key, if the value is not found, use default value instead
     * 
     * @param key
     *            key for the context property
     * @param defaultValue
     *            default value to be returned when there is no value found for key
     * @return context cargo value for the context cargo key
     */
    public String getProperty(String key, String defaultValue) {

        String value = getProperty(key);

        if (value == null) {
            return defaultValue;
        }
        else {
            return value;
        }
    }

    /**
     * Add a context property, if the key already exist, the value will be replaced by the new value
     * 
     * @param key
     *            key for the context property
     * @param value
     *            context cargo value for the context cargo key
     */
    public void addProperty(String key, String value) {

        // Hashtable takes no null keys or values, so these are ignored. This means addProperty
        // cannot be used to remove a property.
        if (key == null || value == null) {
            return;
        }
        else {
            hashTable.put(key, value);
        }
    }

    /**
     * return the number of the properties in the context
     * 
     * @return the number of the properties in the context
     */
    public int size() {
        return hashTable.size();
    }

    /**
     * get all the keys in the context, to get a property value, uses this key to call the getProperty api
     * 
     * @return All the keys in the context data
     */
    public Iterator getKeys() {
        // The iterator runs over the live key set. remove() through it deletes the property, and
        // adding a property while iterating makes the iterator fail.
        return hashTable.keySet().iterator();
    }

    /**
     * Get a string that represents the key for cache query
     * 
     * @return the string that represents the context cache string
     */
    public String getCacheKeyString() {
        // Works on a copy so this context keeps its transaction id. Dropping the id lets requests
        // that differ only by transaction id share a cache key.
        TnContext newContext = new TnContext();
        newContext.hashTable.putAll(this.hashTable);
        if (newContext.hashTable.containsKey(PROP_TRANSACTION_ID)) {
            newContext.hashTable.remove(PROP_TRANSACTION_ID);
        }

        return newContext.toContextString();
    }
}
