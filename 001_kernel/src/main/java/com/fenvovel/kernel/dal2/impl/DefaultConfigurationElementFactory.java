/*
 * Creates each configuration element with its no-argument constructor;
 * DataSourceConfigurationImpl's parsing gets its hosts, tables and namespaces from a factory like
 * this.
 */
package com.fenvovel.kernel.dal2.impl;

/**
 * Default element factory.
 */
public class DefaultConfigurationElementFactory implements ConfigurationElementFactory {

  public HostImpl createHost() {
    return new HostImpl();
  }

  public NamespaceImpl createNamespace() {
    return new NamespaceImpl();
  }

  public NamespaceHostImpl createNamespaceHost() {
    return new NamespaceHostImpl();
  }

  public TableImpl createTable() {
    return new TableImpl();
  }
}
