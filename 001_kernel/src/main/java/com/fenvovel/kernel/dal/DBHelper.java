package com.fenvovel.kernel.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * DB helper functions. DB operations are normally in a separate class. Those classes can call these functions to get
 * connections from the configured pools.
 */
public final class DBHelper {

  /**
   * The manager is fetched once when the class loads, so every helper call shares the single
   * instance held by DBManagerFactory.
   */
  private static DBManager manager = DBManagerFactory.getDBManager();
  /**
   * Set only by initialize(). While it is false, every method except closePool and shutdown throws
   * IllegalStateException.
   */
  private static boolean initialized = false;

  private DBHelper() {
  }

  private static void checkInitialization() {
    if (!initialized) {
      throw new IllegalStateException("DBManager is not initialized.");
    }
  }

  /**
   * Initialize with properties. The properties are ignored.
   * 
   * @param properties
   *          Properties to read from
   */
  public static synchronized void initialize(Properties properties) {
    // The properties are dropped and the call delegates, so calling again after initialization
    // does nothing.
    initialize();
  }

  /**
   * Initialize database connections using properties files
   */
  public static synchronized void initialize() {
    // The guard together with synchronized means the configuration is loaded and the pools are
    // built once, however often initialize is called.
    if (!initialized) {
      manager.initialize();
      // Set only after manager.initialize() returns, so if that throws, the flag stays false and a
      // later call tries again.
      initialized = true;
    }
  }
  
  /**
   * Close connection
   * @param conn Database connection
   */
  public static void close(Connection conn) {
    checkInitialization();
    manager.close(conn);
  }

  /**
   * Get connection from default pool
   * 
   * @return JDBC Connection
   * @throws SQLException
   *           Encapsulated Database errors
   */
  public static Connection getConnection() throws SQLException {
    checkInitialization();
    return manager.getConnection();
  }

  /**
   * Get connection from specified pool
   * 
   * @param poolName
   *          Name of the pool to get connection from
   * @return JDBC Connection
   * @throws SQLException
   *           Encapsulated Database errors
   */
  public static Connection getConnection(String poolName) throws SQLException {
    checkInitialization();
    return manager.getConnection(poolName);
  }

  /**
   * Get database type of the default pool, matched from JDBC metadata against the supported types
   * 
   * @return Database type
   */
  public static String getDatabaseType() {
    checkInitialization();
    return manager.getDatabaseType();
  }

  /**
   * Get database type of a pool, matched from JDBC metadata against the supported types
   * 
   * @param poolName
   *          Pool to query
   * @return Database type
   */
  public static String getDatabaseType(String poolName) {
    checkInitialization();
    return manager.getDatabaseType(poolName);
  }

  /**
   * Get Properties matching connection pool technology attributes (as in bean).
   * Attributes are dependant on the implementation of the connection pool.
   * 
   * @return Properties Key=attribute name (as in bean method), val=attribute
   *         value (as String)
   */
  public static HashMap<String, String> getPoolAttributes() {
    checkInitialization();
    return manager.getPoolAttributes();
  }

  /**
   * Get Properties providing status information on spcified connection pool
   * technology specific method. Attributes are dependant on the implementation
   * of the connection pool.
   * 
   * @param poolName
   *          on which Database are the attributes requested
   * @return Properties Key=attribute name (as in bean method), val=attribute
   *         value (as String)
   */
  public static HashMap<String, String> getPoolAttributes(String poolName) {
    checkInitialization();
    return manager.getPoolAttributes(poolName);
  }
  
  /**
   * Returns all registered pool names
   * @return Pool names
   */
  public static List<String> getPoolNames() {
    checkInitialization();
    return manager.getPoolNames();
  }

  /**
   * Get DAL status
   * @return DAL status, xml formatted
   */
  public static String getStatusReport() {
    checkInitialization();
    return manager.getStatusReport();
  }

  /**
   * Reset the connection to default status
   * 
   * @param conn Database connection
   */
  public static void reset(Connection conn){
    checkInitialization();
    manager.reset(conn);
  }

  /**
   * Close pool by name
   * @param name Pool name
   */
  public static void closePool(String name) {
    // Unlike the other methods, this returns quietly before initialization, so shutdown paths
    // never throw.
    if (initialized) {
      manager.closePool(name);
    }
  }

  /**
   * Clean up all registered connection pool
   */
  public static void shutdown() {
    if (initialized) {
      // The manager hands back a fresh list, so closePool can remove pools from the manager's map
      // while this loop runs.
      List<String> poolNames = manager.getPoolNames();
      for (String poolName : poolNames) {
        closePool(poolName);
      }
    }
  }
}
