package com.fenvovel.kernel.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Database manager. This class is responsible of initializing ad providing access to connection and connection pools.
 */
public interface DBManager {

  /**
   * The pool name used by the no-argument forms of getConnection, getDatabaseType and
   * getPoolAttributes. A pool under this name must be configured for those calls to work.
   */
  public static final String DEFAULT_POOL_NAME = "default";

  /**
   * Initialize DB manager
   */
  void initialize();

  /**
   * Get default connection
   * 
   * @return JDBC Connection
   * @throws SQLException Thrown if any SQL error happens
   */
  Connection getConnection() throws SQLException;

  /**
   * Get a connection from specified pool
   * 
   * @param name
   *          Name of the pool
   * @return JDBC Connection
   * @throws SQLException
   *           Encapsulated Database errors
   */
  Connection getConnection(String name) throws SQLException;

  /**
   * Get database type of the default pool, matched from JDBC metadata against the supported types
   * 
   * @return Database type
   */
  String getDatabaseType();

  /**
   * Get database type of a pool, matched from JDBC metadata against the supported types
   * 
   * @param poolName
   *          Pool to query
   * @return Database type
   */
  String getDatabaseType(String poolName);

  /**
   * Return a connection
   * 
   * @param conn Database connection
   */
  void close(Connection conn);

  /**
   * Reset the connection to default status
   * 
   * @param conn Database connection
   */
  void reset(Connection conn);

  /**
   * Get all pool name registered against this manager
   * 
   * @return List of pool name
   */
  List<String> getPoolNames();

  /**
   * Get Properties matching connection pool technology attribut (as in bean).
   * Attributes are dependant on the implementation of the connection pool.
   * 
   * @return Properties Key=attribute name (as in bean method), val=attribute
   *         value (as String)
   */
  HashMap<String, String> getPoolAttributes();

  /**
   * Get Properties providing status information on spcified connection pool
   * technology specific method. Attributes are dependant on the implementation
   * of the connection pool.
   * 
   * @param poolName on which Database are the attributes requested
   * @return Properties Key=attribute name (as in bean method), val=attribute
   *         value (as String)
   */
  HashMap<String, String> getPoolAttributes(String poolName);

  
  /**
   * Get pool status report
   * @return pool status report, xml formatted
   */
  String getStatusReport();

  /**
   * Close pool and remove them from DBManager
   * 
   * @param poolName pool name
   */
  void closePool(String poolName);
}
