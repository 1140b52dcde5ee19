/*
 * Builds one named connection pool. The constructor creates a DataSource of the configured class
 * and turns each configured attribute into a bean setter call through reflection. It also notes a
 * database type when an attribute value names a supported type. DBManagerImpl registers each pool
 * by name and hands out its data source. When no type was found here, it caches the type it reads
 * from metadata through setDbType, and it calls close when the pool is removed.
 */
package com.fenvovel.kernel.dal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class DBPool {

  private static final Logger logger = Logger.getLogger(DBPool.class);
  
  private String name;
  /**
   * Null until an attribute value or, later, DBManagerImpl.getDatabaseType fills it; when several
   * attribute values match, the one seen last in the map's unordered iteration wins.
   */
  private String dbType;
  private DataSource dataSource;
  private DBPoolConfigManager configManager;

  /**
   * Attributes are applied in HashMap iteration order, which is unspecified. A null class from
   * DBPoolConfigManager, left when its class name was not found, fails here too and is turned into
   * the IllegalArgumentException below.
   */
  DBPool(DBPoolConfig config, DBPoolConfigManager configManager) {
    name = config.getPoolName();
    this.configManager = configManager;
    try {
    	 // The data source class needs a public no-argument constructor. Any failure here or while
    	 // applying attributes is logged as fatal and fails the pool.
    	 dataSource = (DataSource) config.getDataSourceClass().newInstance();
      HashMap<String, String> poolAttributes = config.getPoolAttributes();
      Set<Map.Entry<String, String>> entries = poolAttributes.entrySet();
      Iterator<Map.Entry<String, String>> it = entries.iterator();
      while(it.hasNext()) {
        Map.Entry<String, String> entry = it.next();
        String key = entry.getKey();
        String methodName = getSetMethodName(key);
        String value = entry.getValue();
        // Example: with supported type "oracle", a value whose lowercased text contains "oracle",
        // such as a JDBC URL naming that driver, sets dbType to "oracle"; within one value the
        // first listed type wins.
        ArrayList<String> dbTypeDef = configManager.getDbTypeDef();
        for(int i=0; i< dbTypeDef.size(); i++) {
          String type = dbTypeDef.get(i);
          if (value.toLowerCase().indexOf(type) >= 0) {
            dbType = type;
            break;
          }
        }
        set(methodName, value);
      }
    }
    catch (Exception e) {
      logger.fatal(e,e);
      throw new IllegalArgumentException("Cannot configure pool " + name, e);
    }
  }

  /**
   * Capitalizes only the first character, so "maxActive" becomes "setMaxActive" and the rest of
   * the key keeps its case.
   */
  private static String getSetMethodName(String key) {
    char firstChar = key.charAt(0);
    char newFirstChar = Character.toUpperCase(firstChar);
    return "set" + newFirstChar + key.substring(1);
  }

  /**
   * Every public method with this name is tried. Only String, int, boolean, long and float
   * parameters are set; other types are passed over. A value that does not parse or that the
   * setter refuses fails the pool through the constructor's catch.
   */
  private void set(String methodName, String value) {
    Method[] methods = dataSource.getClass().getMethods();
    for (int i = 0; i< methods.length; i++) {
      Method method = methods[i];
      if (method.getName().equals(methodName)) {
        Class<?> types[] = method.getParameterTypes();
        String typeName = types[0].toString();
        try {
          if (typeName.equals("class java.lang.String")) {
            method.invoke(dataSource, value);
          }
          else if (typeName.equals("int")){
            method.invoke(dataSource, Integer.valueOf(value));
          }
          else if (typeName.equals("boolean")){
            method.invoke(dataSource, Boolean.valueOf(value));
          }
          else if (typeName.equals("long")){
            method.invoke(dataSource, Long.valueOf(value));
          }
          else if (typeName.equals("float")){
            method.invoke(dataSource, Float.valueOf(value));
          }
        }
        catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException e) {
          // logged once, with this cause, by the constructor's catch
          throw new IllegalArgumentException("Cannot call " + methodName, e);
        }
      }
    }
  }

  public String getName() {
    return name;
  }

  public DataSource getDataSource() {
    return dataSource;
  }
  
  public String getDbType() {
    return dbType;
  }

  public void setDbType(String dbType) {
    this.dbType = dbType;
  }
  
  public DBPoolConfigManager getConfigManager() {
    return configManager;
  }

  /**
   * Only a BasicDataSource is closed; for any other class the call does nothing, and a close
   * failure is logged rather than thrown.
   */
  public void close() {
    if(dataSource instanceof BasicDataSource) {
      BasicDataSource basicDataSource = (BasicDataSource)this.dataSource;
      try {
        basicDataSource.close();
      }
      catch (SQLException e) {
        logger.error("close()", e);
      }
    }
  }
  
}
