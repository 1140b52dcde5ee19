package com.fenvovel.kernel.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * The AbstractContext implements most of the common functionality used by
 * specialized Context implementations.
 *  
 */
public abstract class AbstractContext implements IContext {

    private static final Logger                  logger          = Logger.getLogger( AbstractContext.class );
    /**
     * String used to separate Name and Value in Context string
     */
    private static final String                  NAME_VALUE_DELIMITER = "=";
    /**
     * String used to separate List Items in Context string
     */
    private static final String                  LIST_DELIMITER       = ";";
    /**
     * The Hashmap of ContextParameter and value pairs.
     */
    protected final Map<ContextParameter, String> m_props              = new HashMap<ContextParameter, String>();

    /**
     * Abstract method to get the ContextParameter object Used to validate the
     * parameter key.
     * 
     * @param key
     * @return
     * @throws IllegalArgumentException
     */
    public abstract ContextParameter getParam( String key ) throws IllegalArgumentException;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.context.IContext#init(java.util.Properties)
     */
    @SuppressWarnings("unchecked")
    public void init( Properties props ) {
        // The raw cast lets a Properties pass as Map<String, String>. A non-String key then throws
        // ClassCastException in the loop, and that exception is not caught.
        init( (Map)props );
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.context.IContext#init
     * (java.util.Map)
     */
    public void init( Map<String, String> propertyMap ) {
        Set<Map.Entry<String, String>> entrySet = propertyMap.entrySet();
        // for all the entries in propertyMap, checks for validity and
        // adds it to the context properties
        for (Map.Entry<String, String> entry : entrySet) {
        	// Keys rejected by getParam are logged and skipped. Existing entries are not cleared,
        	// and a repeated parameter keeps the last value.
        	ContextParameter param = null;
        	String keyStr = null;
            try {
            	keyStr = entry.getKey();
                param = this.getParam( keyStr );
            }
            catch( IllegalArgumentException ex ) {
                logger.warn( keyStr +" is not a valid Context key" );
                continue;
            }
            m_props.put( param, entry.getValue() );
        }
    }

    // initializes the Context parameter hashmap with the Name-Value pair
    // values found in the given string
    /*
     * (non-Javadoc)
     * 
     * @see com.fenvovel.kernel.context.IContext#init
     * (java.lang.String)
     */
    public void init( String contextString ) {
        // breaks the contextString on delimter SEMICOLON
    	StringTokenizer strtok = new StringTokenizer( contextString, LIST_DELIMITER );
        // "a=1;b=2" gives two pairs. Empty items such as ";;" are skipped because StringTokenizer
        // drops empty tokens.
        while ( strtok.hasMoreTokens() ) {
            StringTokenizer strtok2 = new StringTokenizer( strtok.nextToken(), NAME_VALUE_DELIMITER );
            // if the number of tokens on EQUAL sign is not two, ignores the
            // Token
            if ( strtok2.countTokens() == 2 ) {
            	// Items that do not split into exactly two parts on "=" are dropped silently, e.g.
            	// "a", "a=", "=1" and "a=1=2". Values therefore cannot contain "=" or ";".
            	String keyStr = null;
                ContextParameter key = null;
                String value = null;
                try {
                    keyStr = strtok2.nextToken();
                    key = this.getParam( keyStr );
                    value = strtok2.nextToken();
                }
                catch( IllegalArgumentException ex ) {
                    logger.warn( keyStr +" is not a valid Context key" );
                    continue;
                }
                m_props.put( key, value );
            }
        }
    }

    // marshalls the Key-value pairs into a string
    // the String is generated in NameValuePair form using the format
    // "NameValuePair": "Name=Value", "ListItems" : "NVP;NVP;..."
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.context.IContext#marshall()
     */
    public String marshall() {
        // Order follows HashMap iteration, not insertion. {A=1, B=2} may give "A=1;B=2" or
        // "B=2;A=1". Keys are written with their toString, so init(String) reads them back only if
        // getParam accepts that text.
        StringBuffer strBuf = new StringBuffer();
        for ( ContextParameter key : m_props.keySet() ) {
            if ( strBuf.length() > 0 ) {
                strBuf.append( LIST_DELIMITER );
            }
            strBuf.append( key + NAME_VALUE_DELIMITER + m_props.get( key ) );
        }
        return strBuf.toString();
    }

    /**
     * to string method overriden to return the marshaled form of the object
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return marshall();
    }

    // get a property based on the "key" value
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.context.IContext#getProperty
     * (java.lang.String)
     */
    public String getProperty( String key ) {
        String value = null;
        if( null != key )
            value = m_props.get( this.getParam( key ) );
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvovel.kernel.context.IContext#getProperty
     * (java.lang.String, java.lang.String)
     */
    public String getProperty( String key, String defaultValue ) {
        String value = getProperty( key );
        if (null == value)
            value = defaultValue;
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvovel.kernel.context.IContext#size()
     */
    public int size() {
        return m_props.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvovel.kernel.context.IContext#getKeys()
     */
    public Set<ContextParameter> getKeys() {
        // This is the map's live key view. Removing from it removes the entry from the context.
        return m_props.keySet();
    }

}
