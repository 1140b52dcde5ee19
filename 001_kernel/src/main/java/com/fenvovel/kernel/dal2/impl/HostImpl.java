/*
 * Holds one host's configuration: its name, its persistence engine type, and the namespace hosts
 * that place namespaces on it, keyed by namespace name. The name and the engine type can each be
 * set only once. validate then requires both of them and at least one namespace host, and its
 * messages start with the short description from toStringShort.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.NamespaceHost;
import com.fenvovel.kernel.dal2.PersistenceEngineType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Host definition
 * 
 */

public class HostImpl extends AbstractParsable implements Host {
  private String m_name;
  private PersistenceEngineType m_persistenceEngineType;
  
  /**
   * Keyed by namespace name, so a host holds at most one NamespaceHost for each namespace.
   */
  private Map<String, NamespaceHost> m_namespacesByName = new HashMap<String, NamespaceHost>();
  
  /**
   * Protected constructor
   */
  protected HostImpl() {}

  public String getName() {
    return m_name;
  }

  /**
   * Sets the name of the host
   * 
   * @param name
   */
  protected void setName(String name) {
    // Can be set only once: a second call throws, even with the same name.
    if (name == null) {
      throw new IllegalArgumentException("Name is null");
    }
    if (m_name != null) {
      throw new IllegalArgumentException("Name already set");
    }
    m_name = name;
  }

  public PersistenceEngineType getPersistenceEngineType() {
    return m_persistenceEngineType;
  }

  /**
   * Sets the persistence engine type 
   * 
   * @param persistenceEngineType
   */
  protected void setPersistanceEngineType(PersistenceEngineType persistenceEngineType) {
    if (persistenceEngineType == null) {
      throw new IllegalArgumentException("Persistance Engine Type is null");
    }
    if (m_persistenceEngineType != null) {
      throw new IllegalArgumentException("Persistance Engine Type already set");
    }
    m_persistenceEngineType = persistenceEngineType;
  }

  /**
   * Returns the list of the namespaces defined for the host
   * 
   * @return list of the namespaces
   */
  public Collection<NamespaceHost> getNamespaces() {
    // A read-only view over the map's values, so namespace hosts added later show through it.
    // Callers cannot add or remove entries.
    return Collections.unmodifiableCollection(m_namespacesByName.values());
  }
  
  protected void addNamespaceHost(NamespaceHostImpl namespaceHost) {
    if (namespaceHost == null) {
      throw new IllegalArgumentException("NamespaceHost is null");
    }
    
    // The namespace host must already have its namespace set, because the namespace's name is the
    // key.
    if (m_namespacesByName.get(namespaceHost.getNamespace().getName()) != null) {
      throw new IllegalArgumentException("Namespace with name "+namespaceHost.getNamespace().getName()+"already defined for this Host");
    }
    
    m_namespacesByName.put(namespaceHost.getNamespace().getName(), namespaceHost);
  }

  /**
   * Returns the number of the namespaces defined for the host
   * 
   * @return number of the namespaces
   */
  public int getNumberOfNamespaces() {
    return m_namespacesByName.size();
  }

  /**
   * Host elements do not read any child nodes.
   */
  public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {
  }
  
  protected void validate() {
    if (m_name ==null) {
      // Uses toString rather than toStringShort, so this message also includes the engine type.
      throw new IllegalArgumentException(toString() + ": Host name is not specified");
    }
    if (m_persistenceEngineType == null) {
      throw new IllegalArgumentException(toStringShort() + ": Persistance engine type is not specified");
    }
    // A host with no namespace host attached fails, so namespace hosts must be added before this
    // check runs.
    if (m_namespacesByName.size() == 0) {
      throw new IllegalArgumentException(toStringShort() + ": No namespaces use this host");
    }
  }

  protected String toStringShort() {
    return "Host "+m_name;
  }
  
  @Override
  public String toString() {
    
    StringBuffer sb = new StringBuffer();
    sb.append(toStringShort());
    sb.append(";\nEngine type: ").append(m_persistenceEngineType);
    return sb.toString();
  }
}
