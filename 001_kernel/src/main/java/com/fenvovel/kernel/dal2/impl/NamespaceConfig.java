/*
 * Keeps the table list for a namespace or namespace-host definition, with one table marked as the
 * default. Tables are kept in insertion order for lookup by number and in a map for lookup by
 * name. They arrive through parseChildNode from table elements, whose ref is resolved against the
 * DataSourceConfiguration. validate then requires a default table and at least one table. The
 * internal lookups return null when nothing matches and leave the error to subclasses.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public abstract class NamespaceConfig extends AbstractParsable {
  private static final String ELEMENT_TABLE = "table";
  
  protected static final String ATTRIBUTE_REF = "ref"; 
  protected static final String ATTRIBUTE_DEFAULT = "default";
  
  private Table m_defaultTable;

  /**
   * Insertion order sets the table numbers: the first table added is number 0.
   */
  private List<Table> m_tables = new ArrayList<Table>();
  /**
   * Mirrors m_tables by name. addTable keeps the two in step and rejects duplicate names.
   */
  private Map<String, Table> m_tablesByName = new HashMap<String, Table>();
  
  /**
   * Protected constructor
   */
  protected NamespaceConfig() {}
  
  /**
   * Returns default table in the host/namespace definition.
   * 
   * @return default table
   */
  protected Table getDefaultTableInternal() { return m_defaultTable; }
  
  protected void setDefaultTable(Table table) {
    if (table == null) {
      throw new IllegalArgumentException("Table is null");      
    }
    // Can be set only once. addTable checks this itself first, so callers of addTable get an
    // IllegalArgumentException that names the definition.
    if (m_defaultTable != null) {
      throw new IllegalStateException("Default table is already set");
    }
    m_defaultTable = table;
  }
  
  protected Table getTableByNameInternal(String tableName) {
    return m_tablesByName.get(tableName);
  }
  
  protected Table getTableByNumberInternal(int tableNumber) {
    // Numbers at or past the list size give null. For example, with 3 tables, number 3 returns
    // null.
    return (tableNumber < m_tables.size() ? m_tables.get(tableNumber) : null);
  }
    
  /**
   * Returns a list of the tables defined in this host/namespace definition
   * 
   * @return list of the tables defined in this host/namespace definition
   */
  public List<Table> getTables() { return Collections.unmodifiableList(m_tables);}
  
  protected void addTable(Table table, boolean isDefault) {
    if (table == null) {
      throw new IllegalArgumentException("Table is null");
    }
    // All checks run before anything changes, so a rejected table leaves the list, the map and the
    // default as they were.
    if (getTableByNameInternal(table.getName()) != null) {
      throw new IllegalArgumentException(toStringShort()+": Table with name "+table.getName()+"already defined for this NamespaceHost");
    }
    if (isDefault && getDefaultTableInternal() != null) {
      throw new IllegalArgumentException(toStringShort()+": Default table already defined for this NamespaceHost");
    }
    
    if (isDefault) {
      setDefaultTable(table);
    }
    m_tables.add(table);
    m_tablesByName.put(table.getName(), table);
  }
  
  public int getNumberOfTables() {
    return m_tables.size();
  }
  
  public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {
    // Only table elements are read. The ref attribute names a table already in the configuration,
    // and the default attribute marks it as this definition's default.
    if (node.getNodeName().equals(ELEMENT_TABLE)) {
      String tableName = XmlUtils.getNodeAttribute(node, ATTRIBUTE_REF);
      boolean defaultTable = XmlUtils.getBooleanAttribute(node, ATTRIBUTE_DEFAULT);
      Table table = config.getTableByName(tableName);
      addTable(table, defaultTable);
    }
  }
  
  protected void validate() {
    if (m_defaultTable == null) {
      throw new IllegalArgumentException(toStringShort() + ": Default table is not specified");
    }
    if (m_tables.size() == 0) {
      throw new IllegalArgumentException(toStringShort() + ": Tables are not specified");
    }
  }
  
  protected abstract String toStringShort();
    
  @Override
  public String toString() {
 
    StringBuffer sb = new StringBuffer();
    sb.append(toStringShort());
    return sb.toString();
  }

}
