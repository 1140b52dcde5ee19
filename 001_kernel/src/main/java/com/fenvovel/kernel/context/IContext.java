package com.fenvovel.kernel.context;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The IContext represents a container for a series of name/value pairs.
 * Concrete implementations of IContext can use encapsulation or inheritance
 * techniques to provide
 * the data representation for this set.
 * 
 * The IContext provides a set of methods required to initialize/manipulate the
 * properties.
 * 
 * Each component in the kernel that uses IContext should define IContexts with
 * Key name strings that are used by that component.
 * 
 */
public interface IContext {

    /**
     * Initialize the properties using contents of a marshalled string.
     * 
     * @param contextString
     *            - marshaled Context object
     */
    void init( String contextString );

    /**
     * Initialize the map using contents a Properties object.
     * 
     * @param props
     *            - Properties object
     */
    void init( Properties props );

    /**
     * Initialize the map using contents a map.
     * 
     * @param propertyMap
     *            - map containing Key-value pairs as String
     */
    
    void init( Map<String, String> propertyMap );

    /**
     * Retrieve a value for a given key from the Keys set.
     * 
     * @param key
     *            - name of property
     * @return - Value for the property
     */
    String getProperty( String key );

    /**
     * Retrieve a value for a given key from the Keys set, or return a default
     * value.
     * 
     * @param key
     *            - name of property
     * @param defaultValue
     *            - the value to be returned if the property is not present
     * @return - Value for the property
     */
    String getProperty( String key, String defaultValue );

    /**
     * Returns the number of key-value pairs in this properties map "this".
     * 
     * @return the number of key-value pairs in this map "this".
     */
    int size();

    /**
     * Retrieve the set of keys from the properties map "this."
     * 
     * @return the set of keys
     */
    Set<ContextParameter> getKeys();

    /**
     * Converts the Properties to a String.
     * Each property is written as a name=value pair.
     * This method is used to transmit objects across boundaries (e.g. from
     * client to server) or from one JVM to another.
     * 
     * @return String representation of Properties object
     */
    String marshall();

}
