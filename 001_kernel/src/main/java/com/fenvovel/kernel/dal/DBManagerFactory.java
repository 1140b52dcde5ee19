package com.fenvovel.kernel.dal;

/**
 * Provides the shared database manager instance
 */
public final class DBManagerFactory {

  /**
   * Created eagerly when the class loads, and every caller of getDBManager shares this one
   * instance.
   */
  private  static DBManager manager = new DBManagerImpl();

  private DBManagerFactory() {
  }

  /**
   * Returns the instantiated manager
   * @return DB manager
   */
  public static DBManager getDBManager() {
    return manager;
  }
}
