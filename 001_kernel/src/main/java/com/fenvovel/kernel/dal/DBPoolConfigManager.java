/*
 * Reads dal.properties from config/kernel/ once, when constructed, and keeps the parsed settings
 * for DBManagerImpl and DBPool. These are the data source class, the supported database types,
 * report attribute names, one DBPoolConfig per defined pool, the JNDI prefix and context, and the
 * reset-before-borrow flag. Parsing runs in a fixed order because the per-class default attributes
 * must be loaded before the pool definitions copy them. The getters return the live collections,
 * not copies, so callers share the same lists.
 */
package com.fenvovel.kernel.dal;

import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.ConfigNotFoundException;
import com.fenvovel.kernel.config.IConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class DBPoolConfigManager {

  private static Logger logger = Logger.getLogger(DBPoolConfigManager.class);

  public static final String CONFIG_PATH = "config/kernel/";
  public static final String CONFIG_FILE = "dal.properties";
  private static final String defaultClassName = "org.apache.commons.dbcp.BasicDataSource";
  
  private Class<?> dataSourceClass;
  private String dataSourceClassName;
  private String dbmanagerImpl;
  private List<DBPoolConfig> poolConfigs = new ArrayList<DBPoolConfig>();
  private String jndiPrefix;
  private Context jndiContext;
  private ArrayList<String> dbTypeDef = new ArrayList<String>();
  private boolean resetBeforeBorrow = false;
  private HashMap<String, String> defaultAttributesValues = new HashMap<String, String>();
  private ArrayList<String> reportAttributes = new ArrayList<String>();
  
  /**
   * Fails with IllegalStateException when the properties file cannot be found; a token without "="
   * in defaultAttributesValues throws NoSuchElementException out of here too.
   */
  DBPoolConfigManager() {
    loadDBPoolConfig();
  }

  /**
   * Linear search that returns the first config with an equal name, or null when none matches.
   */
  public DBPoolConfig getDBPoolConfig(String poolName) {
    for (int i = 0; i < poolConfigs.size(); i++) {
      DBPoolConfig config = poolConfigs.get(i);
      if (config.getPoolName().equals(poolName)) {
        return config;
      }
    }
    return null;
  }

  public List<DBPoolConfig> getAllDBPoolConfig() {
    return poolConfigs;
  }

  public ArrayList<String> getDbTypeDef() {
    return dbTypeDef;
  }

  public String getJndiPrefix() {
    return jndiPrefix;
  }

  public Context getJndiContext() {
    return jndiContext;
  }

  public boolean isResetBeforeBorrow() {
    return resetBeforeBorrow;
  }
  
  public ArrayList<String> getReportAttributes() {
    return reportAttributes;
  }

  public String getDbmanagerImpl() {
    return dbmanagerImpl;
  }

  private void loadDBPoolConfig() {
    ConfigManager configMgr = new ConfigManager();
    IConfig config = null;
    try {
      config = configMgr.getConfig(CONFIG_PATH, CONFIG_FILE, IConfig.ConfigType.PROPERTY);
    } catch (ConfigNotFoundException e) {
      logger.error("loadDBPoolConfig()", e);
      throw new IllegalStateException("Cannot load " + CONFIG_FILE, e);
    }
    parseDBPoolConfig(config);
  }

  private void parseDBPoolConfig(IConfig config) {
    dataSourceClassName = config.getProperty("dataSourceImpl");
    if (dataSourceClassName == null || dataSourceClassName.length() == 0) {
      logger.warn("dataSourceImpl is not provided, using default " + defaultClassName);
      dataSourceClassName = defaultClassName;
    }
    if (logger.isInfoEnabled()) {
      logger.info(("dataSourceImpl\t:\t" + dataSourceClassName));
    }
    // A missing class is only logged; dataSourceClass stays null, every pool config gets that
    // null, and each DBPool then fails in its constructor.
    try {
      dataSourceClass = Class.forName(dataSourceClassName);
    } catch (ClassNotFoundException e) {
      logger.fatal(e, e);
    }

    dbmanagerImpl = config.getProperty("dbmanagerImpl");
    if (logger.isInfoEnabled()) {
      logger.info("dbmanagerImpl\t:\t" + dbmanagerImpl);
    }

    String supportDbTypes = config.getProperty("supportDbTypes");
    if (supportDbTypes != null) {
      // Tokens are trimmed and lowercased, so "mysql, Oracle" yields "oracle", as the substring
      // matching elsewhere needs.
      StringTokenizer st = new StringTokenizer(supportDbTypes, ",");
      while (st.hasMoreTokens()) {
        dbTypeDef.add(st.nextToken().trim().toLowerCase());
      }
    }

    // The key carries the full class name, for example
    // "defaultAttributesValues.org.apache.commons.dbcp.BasicDataSource", so defaults apply only to
    // the class chosen above.
    String defaultAttributesValuesStr = config.getProperty("defaultAttributesValues." + dataSourceClassName);
    if (defaultAttributesValuesStr != null) {
      StringTokenizer st = new StringTokenizer(defaultAttributesValuesStr, ",");
      while (st.hasMoreTokens()) {
        loadDefaultAttributesValue(st.nextToken());
      }
    }

    // Names are kept untrimmed and are matched case-insensitively against getter names when
    // DBManagerImpl builds pool attributes, so "maxActive" selects getMaxActive.
    String reportAttributesStr = config.getProperty("reportAttributes");
    if (reportAttributesStr != null) {
      StringTokenizer st = new StringTokenizer(reportAttributesStr, ",");
      while (st.hasMoreTokens()) {
        reportAttributes.add(st.nextToken());
      }
    }

    // Pool names are trimmed. Each pool needs its own jdbc.connectionPool.<name> entry; a name
    // without one, or with a malformed one, is left out.
    String poolName = config.getProperty("poolName");
    if (poolName != null) {
      StringTokenizer st = new StringTokenizer(poolName, ",");
      while (st.hasMoreTokens()) {
        String name = st.nextToken().trim();
        DBPoolConfig dbpoolconfig = parseDBPoolConfig(name, config);
        if (dbpoolconfig != null) {
          poolConfigs.add(dbpoolconfig);
        }
      }
    }

    // An empty prefix makes the JNDI lookup name just the pool name.
    jndiPrefix = config.getProperty("jndiPrefix");
    if (jndiPrefix == null) {
      jndiPrefix = "";
    }
    // If the InitialContext is built but the lookup fails, jndiContext keeps the InitialContext;
    // if construction itself fails, it stays null.
    try {
      jndiContext = new InitialContext();
      jndiContext = (Context) jndiContext.lookup("java:/comp/env");
    } catch (NamingException e) {
      logger.error("can not find context \"java:/comp/env\"");
    }
    
    if (logger.isInfoEnabled()) {
      logger.info("Database access layer initialized");    
    }
    
    // Any value other than "true", in any letter case, leaves the flag false.
    if("true".equalsIgnoreCase(config.getProperty("resetBeforeBorrow"))){
      resetBeforeBorrow = true;
    }
  }

  /**
   * Splits on "=", so "maxActive=10" stores key maxActive with value "10"; tokens are not trimmed,
   * and the value ends at the next "=".
   */
  private void loadDefaultAttributesValue(String keyValue) {
    StringTokenizer st = new StringTokenizer(keyValue, "=");
    String key = st.nextToken();
    String value = st.nextToken();
    defaultAttributesValues.put(key, value);
  }

  /**
   * Copies the defaults first and then the pool's own entries, so a pool entry overrides a default
   * with the same key. For example, a default maxActive=10 with a pool definition containing
   * "maxActive=20" yields 20.
   */
  private DBPoolConfig parseDBPoolConfig(String poolName, IConfig config) {
    String poolDefinition = config.getProperty("jdbc.connectionPool." + poolName);
    if (logger.isInfoEnabled()) {
      // Passwords are masked, so the log never holds a database credential.
      logger.info(poolName + "\t:\t" + String.valueOf(poolDefinition).replaceAll("(?i)(password=)[^,]*", "$1****"));
    }
    if (poolDefinition != null) {
      try {
        HashMap<String, String> poolAttributes = new HashMap<String, String>();
        Set<String> keys = defaultAttributesValues.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
          String key = it.next();
          String value = defaultAttributesValues.get(key);
          poolAttributes.put(key, value);
        }

        StringTokenizer st = new StringTokenizer(poolDefinition, ",");
        while (st.hasMoreTokens()) {
          String keyValue = st.nextToken().trim();
          StringTokenizer st2 = new StringTokenizer(keyValue, "=");
          String key = st2.nextToken();
          String value = st2.nextToken();
          poolAttributes.put(key, value);
        }

        // Every pool shares the one data source class read above.
        DBPoolConfig poolConfig = new DBPoolConfig(poolName, dataSourceClass, poolAttributes);
        return poolConfig;
      } catch (Exception e) {
        logger.error(e, e);
      }
    }
    return null;
  }

}
