package com.fenvovel.kernel.dal2.impl;

/**
 * Factory that allows to create data source configruation objects.
 * The {@link com.fenvovel.kernel.dal2.impl.DataSourceConfigurationImpl#parse(com.fenvovel.kernel.dal2.DataSourceConfiguration, org.w3c.dom.Node, ConfigurationElementFactory)} method uses this
 * factory to create configuraiton objects (hosts, namespaces, ...).
 */
public interface ConfigurationElementFactory {


  /**
   * Creates declaration for host.
   * @return Instance of {@link HostImpl}.
   */
  public HostImpl createHost();

  /**
   * Creates declaration for namespace.
   * @return Instance of {@link NamespaceImpl}.
   */
  public NamespaceImpl createNamespace();

  /**
   * Creates declaration for host servers supported by the namespace.
   * @return Instance of {@link NamespaceHostImpl}.
   */
  public NamespaceHostImpl createNamespaceHost();


  /**
   * Creates instance of table declaration.
   * @return  Instance of {@link TableImpl}.
   */
  public TableImpl createTable();
}
