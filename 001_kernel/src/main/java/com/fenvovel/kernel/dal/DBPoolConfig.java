/*
 * Holds one pool's name, data source class and attribute map as parsed by DBPoolConfigManager,
 * which DBPool reads when it builds the pool.
 */
package com.fenvovel.kernel.dal;

import java.util.HashMap;

public class DBPoolConfig {

  private String poolName;
  private Class<?> dataSourceClass;
  private HashMap<String, String> poolAttributes;

  /**
   * The attribute map is kept by reference, not copied, so later changes to it reach any DBPool
   * built afterwards.
   */
  DBPoolConfig(String poolName, Class<?> dataSourceClass, HashMap<String, String> poolAttributes) {
    this.poolName = poolName;
    this.dataSourceClass = dataSourceClass;
    this.poolAttributes = poolAttributes;
  }

  public HashMap<String, String> getPoolAttributes() {
    return poolAttributes;
  }

  public void setPoolAttributes(HashMap<String, String> poolAttributes) {
    this.poolAttributes = poolAttributes;
  }

  public String getPoolName() {
    return poolName;
  }

  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  public Class<?> getDataSourceClass() {
    return dataSourceClass;
  }

  public void setDataSourceClass(Class<?> dataSourceClass) {
    this.dataSourceClass = dataSourceClass;
  }

  @Override
  public String toString() {
    return "poolName=" + this.poolName + ",dataSourceClass=" + this.dataSourceClass + ",poolAttributes="
        + this.poolAttributes;
  }

}
