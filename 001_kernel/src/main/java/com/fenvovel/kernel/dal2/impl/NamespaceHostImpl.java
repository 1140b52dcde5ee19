/*
 * Binds one namespace to one host. It turns the inherited lookups that return null into
 * IllegalArgumentExceptions naming the table, namespace and host. The host and the namespace can
 * each be set only once, and validate checks the inherited table rules before them. The modulo
 * lookup folds any long into a table number, so values can be spread across the host's tables.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.NamespaceHost;
import com.fenvovel.kernel.dal2.Table;

import org.w3c.dom.Node;

/**
 * Maps namespace to host. Defines configuration for the namespace on the host.
 * 
 */
public class NamespaceHostImpl extends NamespaceConfig implements NamespaceHost {
  
  private Host m_host;
  private Namespace m_namespace;
  
  /**
   * Protected constructor
   */
  protected NamespaceHostImpl() {}
  
  /**
   * 
   * @return the host for this Namespace
   */
  public Host getHost() { return m_host; }
  
  protected void setHost(Host host) {
    if (host == null) {
      throw new IllegalArgumentException("Host is null");
    }
    if (m_host != null) {
      throw new IllegalStateException("Host is already set");
    }
    m_host = host;
  }

  /**
   * 
   * @return the namespace mapped to the host
   */
  public Namespace getNamespace() { return m_namespace; }

  protected void setNamespace(Namespace namespace) {
    if (namespace == null) {
      throw new IllegalArgumentException("Namespace is null");
    }
    if (m_namespace != null) {
      throw new IllegalStateException("Namespace is already set");
    }
    m_namespace = namespace;
  }

  @Override
  public Table getTableByModulo(long value) {
    // The remainder keeps the sign of value, so Math.abs folds it into 0..n-1. With 3 tables, 7
    // gives 1, and -7 gives -1 and then 1. With no tables, the long remainder throws
    // ArithmeticException.
    return getTableByNumber((int) Math.abs(value % getNumberOfTables()));
  }

  @Override
  public Table getTableByName(String tableName) {
    Table table = getTableByNameInternal(tableName);
    if (table == null) {
      // Building this message reads the namespace and host names, so both must be set for the
      // error to be reported as written.
      throw new IllegalArgumentException("Table "+tableName+" is underfined for the namespace "+getNamespace().getName()+" for the host "+ getHost().getName());
    }
    return table;
  }

  @Override
  public Table getTableByNumber(int tableNumber) {
    Table table = getTableByNumberInternal(tableNumber);
    if (table == null) {
      throw new IllegalArgumentException("Table #"+tableNumber+" is underfined for the namespace "+getNamespace().getName()+" for the host "+ getHost().getName());
    }
    return table;
  }
  
  @Override
  public Table getDefaultTable() {
    Table table = getDefaultTableInternal();
    if (table == null) {
      throw new IllegalArgumentException("No default table is specified for the namespace "+getNamespace().getName()+" for the host "+ getHost().getName());
    }
    return table;
  }
  
  @Override
  public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {
    super.parseChildNode(config, node, elementFactory);
  }
  
  protected void validate() {
    // Table checks run first, so a definition missing both its tables and its host reports the
    // table problem.
    super.validate();
    if (m_host == null) {
      throw new IllegalArgumentException(toStringShort() + ": Host is not specified");
    }
    if (m_namespace == null) {
      throw new IllegalArgumentException(toStringShort() + ": Namespace is not specified");
    }
  }

  protected String toStringShort() {
    // Guards against null so it can appear in validation messages before the host or namespace is
    // set.
    return "Namespace/Host "+(getNamespace()!=null?getNamespace().getName():"(null)")+"/"+(getHost()!=null?getHost().getName():"(null)");
  }
  
  @Override
  public String toString() {
 
    StringBuffer sb = new StringBuffer();
    sb.append(toStringShort())
      .append(";\nDefault table: ").append(getDefaultTable())
      .append(";\nTables:\n[");
    
    for (Table table: getTables()) {
      sb.append(table.toString()).append(";\n");
    }
    sb.append("]");
    return sb.toString();
  }
}
