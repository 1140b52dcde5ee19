package com.fenvovel.kernel.dal;

import com.fenvovel.kernel.util.XmlUtils;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DBManagerImpl implements DBManager {

  private static Logger log = Logger.getLogger(DBManagerImpl.class);

  /**
   * Static and null until initialize() runs. getConnection, getDatabaseType and parseAttributeName
   * all dereference it.
   */
  private static DBPoolConfigManager configMgr = null;

  /**
   * Static, so pools registered through any instance are visible to all instances. Keys are pool
   * names, and registering a second pool under the same name replaces the first entry.
   */
  private static HashMap<String, DBPool> dbPoolMap = new HashMap<String, DBPool>();
  
  protected void registerPool(DBPool dbPool) {
    dbPoolMap.put(dbPool.getName(), dbPool);
  }

  protected void unregisterPool(String dbPoolName) {
    dbPoolMap.remove(dbPoolName);
  }
  
  /**
   * Default constructor.
   */
  public DBManagerImpl() {
  }
  
  public void initialize() {
    // Every call builds a new config manager and registers the configured pools again, replacing
    // existing entries of the same name.
    configMgr = new DBPoolConfigManager();
    List<DBPoolConfig> dbPoolConfigs = configMgr.getAllDBPoolConfig();
    Iterator<DBPoolConfig> itr = dbPoolConfigs.iterator();
    while (itr.hasNext()) {
      DBPoolConfig dbPoolConfig = itr.next();
      DBPool dbPool = new DBPool(dbPoolConfig, configMgr);
      registerPool(dbPool);
    }
  }
  
  public Connection getConnection() throws SQLException{
    return getConnection(DEFAULT_POOL_NAME);
  }

  /**
   * Get a connection from a registered pool, or from a JNDI data source if no such pool is registered.
   * 
   * @param poolName
   *          Name of the pool
   * @return DB connection.
   * @throws SQLException
   *           Database errors
   */
  public Connection getConnection(String poolName) throws SQLException {
    // Registered pools take priority. An unknown name falls back to a JNDI lookup of jndiPrefix +
    // poolName; for example, prefix "jdbc/" with pool "orders" looks up "jdbc/orders".
    DBPool dbPool = dbPoolMap.get(poolName);
    DataSource  dataSource = null;
    if (dbPool == null) {
      try {
        dataSource = (DataSource) configMgr.getJndiContext().lookup(configMgr.getJndiPrefix() + poolName);
      } catch (NamingException e) {
        // A naming failure is logged and then reported below as a missing pool definition, not
        // rethrown.
        log.error(e,e);
      }
      if (dataSource == null) {
        throw new SQLException("No connection pool definition for \"" + poolName + "\"");
      }
    } else {
      dataSource = dbPool.getDataSource();
    }
    Connection con = null;
    // Return a connection from pool
    con = dataSource.getConnection();
    // Throwing SQLException if no connection is received from the pool.
    if (con == null) {
      // Covers data sources that return null instead of throwing.
      throw new SQLException("Get connection failed for \"" + poolName + "\"");
    }
    
    // With resetBeforeBorrow configured, every borrowed connection has auto-commit turned back on
    // before the caller gets it.
    if (configMgr.isResetBeforeBorrow()) {
      reset(con);
    }
    
    return con;
  }

  public String getDatabaseType() {
    return getDatabaseType(DEFAULT_POOL_NAME);
  }
  
  /**
   * Get database type, matched from JDBC metadata against the supported types
   * 
   * @return Database type, or null if the pool is not registered
   */
  public String getDatabaseType(String poolName) {
    DBPool dbPool = dbPoolMap.get(poolName);
    if (dbPool != null) {
      String dbType = dbPool.getDbType();
      // Metadata is queried only when the pool constructor found no type in its attribute values.
      // A result that is still null is not kept, so the query repeats on the next call.
      if (dbType == null) {
        Connection con = null;
        try {
          con = getConnection(poolName);
          DatabaseMetaData meta = con.getMetaData();
          String productName = meta.getDatabaseProductName();
          ArrayList<String> dbTypeDef = configMgr.getDbTypeDef();
  
          for(int i=0;i<dbTypeDef.size();i++){
            String type = dbTypeDef.get(i);
            // Substring match on the lowercased product name, and the first listed type wins. For
            // example, "Oracle" becomes "oracle" and matches a configured "oracle" (configured
            // types are lowercased when read).
            if (productName.toLowerCase().indexOf(type) >= 0) {
              dbType = type;
              break;
            }
          }
          dbPool.setDbType(dbType);
          return dbType;
        } catch (Exception e) {
          // Any failure, including a missing pool or JNDI source, is logged, and the method goes
          // on to return the still-null type.
          log.error(e,e);
        }
        finally {
          if (con != null) {
            try {
              // The connection borrowed for the metadata query is always released, whether or not
              // a type was found.
              con.close();
            }
            catch(SQLException e){
              log.error(e,e);
            }
          }
        }
      }
      return dbType;
    }
    return null;
  }
  
  /**
   * Get the default connection pool properties
   * 
   * @return Properties containing status information
   */
  public HashMap<String, String> getPoolAttributes() {
    return getPoolAttributes(DEFAULT_POOL_NAME);
  }

  /**
   * Get the specified pool information
   * 
   * @param poolName
   *          Name of the pool
   * @return Properties containing status information
   */
  public HashMap<String, String> getPoolAttributes(String poolName) {
    HashMap<String, String> toReturn = new HashMap<String, String>();
    DBPool pool = dbPoolMap.get(poolName);
    // Only registered pools are looked up here, with no JNDI fallback, and an unknown name gives
    // null.
    if(pool == null){
      return null;
    }
      
    DataSource source = pool.getDataSource();
    
    Method[] methods = source.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      String mName = method.getName();
  
      // Only public no-argument getters whose name matches a configured report attribute are read.
      // For example, attribute "maxActive" matches getMaxActive.
      if (mName.startsWith("get") && (method.getParameterTypes().length == 0)) {
  
        String attributeName = parseAttributeName(mName);
        if (attributeName != null) {
          try {
            // A getter that throws or returns null makes this line throw, and the empty catch
            // below skips that attribute.
            String attributeValue = method.invoke(source).toString();
            toReturn.put(attributeName, attributeValue);
          } catch (Exception e) {
            //ignore property
          }
        }
      }
    }
    return toReturn;
  }

  private static String parseAttributeName(String getMethodName) {
    ArrayList<String> reportAttributes = configMgr.getReportAttributes();

    for(int i=0;i<reportAttributes.size();i++){
      String attr = reportAttributes.get(i);
      // The match ignores case, but the key returned keeps the spelling from the configuration.
      if (getMethodName.equalsIgnoreCase(("get"+attr))) {
        return attr;
      }
    }
    return null;
  }

  public List<String> getPoolNames() {
    ArrayList<String> list = new ArrayList<String>();
    // Copied into a new list so callers can close pools while iterating over the result.
    Set<String> keys = dbPoolMap.keySet();
    Iterator<String> it = keys.iterator();
    while(it.hasNext()){
      String name = it.next();
      list.add(name);
    }
    return list;
  }

  /**
   * Reset the connection to default status
   * 
   * @param conn
   *          Database connection
   */
  public void reset(Connection conn) {
    try {
      if (conn != null) {
        //reset autocommit property
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      log.error(e,e);
    }
  }

  /**
   * Close connection to database.
   * 
   * @param conn
   *          Database connection
   */
  public void close(Connection conn){
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (SQLException e) {
      log.error(e,e);
    }
  }
  
  public void closePool(String poolName) {
    DBPool pool = dbPoolMap.get(poolName);
    if(pool == null){
      return;
    }
    pool.close();
    dbPoolMap.remove(poolName);
  }

  /**
   * Generate status for display or storage.
   */
  public String getStatusReport()  {
    // A new formatter on each call, because SimpleDateFormat is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    StringBuffer sb = new StringBuffer(128);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
    sb.append("<dalStatus " + "reportTime=\"" + sdf.format(new Date()) + "\">\r\n");

    List<String> names = getPoolNames();
    for (int i = 0; i < names.size(); i++) {
      String name = names.get(i);
      sb.append("<pool " + "name=\"" + name + "\">\r\n");

      // Names come from the registered pools, so the attribute map here is never null.
      HashMap<String,String> poolAttribute = getPoolAttributes(name);

      Iterator<String> it = poolAttribute.keySet().iterator();
      ArrayList<String> keyList = new ArrayList<String>();
      while(it.hasNext()){
        String key = it.next();
        keyList.add(key);
      }

      Object[]  keyListObject = keyList.toArray();
      
      // Sorted so each pool's attributes appear in a stable alphabetical order.
      Arrays.sort(keyListObject);

      for(int j=0;j<keyListObject.length; j++){
        String key = (String)keyListObject[j];
        String value = poolAttribute.get(key);
        sb.append("<attribute>" + "<key>" + key + "</key><value>" + XmlUtils.getWritableString(String.valueOf(value)) + "</value></attribute>\r\n");
      }
      sb.append("</pool>\r\n");
    }
    sb.append("</dalStatus>");
    return sb.toString();
  }

}
