/*
 * Creates a new IBatisDAOManager for each call, returned through the IDAOManager interface.
 */
package com.fenvovel.kernel.daomanager;

public final class DAOManagerFactory {

	private DAOManagerFactory() {
	}

	public static <EN, PK> IDAOManager<EN, PK> getDAOManager(String appName,
			String dataSet, String namespace) {
		IBatisDAOManager<EN, PK> daoMgr = new IBatisDAOManager<EN, PK>(appName,
				dataSet, namespace);
		return daoMgr;
	}
}
