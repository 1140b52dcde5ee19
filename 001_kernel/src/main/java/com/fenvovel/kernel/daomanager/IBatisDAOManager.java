/*
 * Gives data access for one application and data set through an iBatis SqlMapClient, addressing
 * statements as namespace plus name. The constructor derives a key from the app name and data set.
 * If the static registry has no client for that key, it builds one through registerSqlMapClient,
 * then reads it back, so managers with the same key share one client. Each CRUD method has a form
 * using the manager's own namespace and one taking an explicit namespace. Transaction, batch and
 * cache calls pass straight to the shared client.
 */
package com.fenvovel.kernel.daomanager;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.engine.execution.BatchException;
import com.fenvovel.kernel.resourcemanager.server.CCMHelper;
import com.fenvovel.kernel.util.InternalKernelError;

import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class IBatisDAOManager<EN, PK> implements IDAOManager<EN, PK> {

	private static final Logger logger = Logger
			.getLogger(IBatisDAOManager.class);
	private static final String sqlMapConfig = "SqlMapConfig.xml".intern();
	private static final String rootUrl = "rootUrl";
	/**
	 * Shared by all instances and keyed by generateRegKey; nothing here removes an entry, so a
	 * client lives as long as the class.
	 */
	private static final ConcurrentHashMap<String, SqlMapClient> sqlMapClientRegistry = new ConcurrentHashMap<String, SqlMapClient>();
	private static final String nsSeparator = ".";
	private final String appName;
	private final String dataSet;
	private final String namespace;
	private final String regKey;
	private final SqlMapClient sqlMapClient;

	protected IBatisDAOManager(String appName, String dataSet, String namespace) {
		this.namespace = namespace;
		this.regKey = generateRegKey(appName, dataSet);
		// This unlocked check is a fast path; registerSqlMapClient repeats it under the class lock
		// before building.
		if (sqlMapClientRegistry.get(regKey) == null)
			registerSqlMapClient(appName, dataSet);
		this.appName = appName;
		this.dataSet = dataSet;
		// Read after registration, so the field holds whichever client was stored first for this
		// key.
		this.sqlMapClient = sqlMapClientRegistry.get(regKey);
	}

	/**
	 * Synchronized on the class. A client is built only if none is stored under the key yet, so
	 * managers made at the same time share one client.
	 */
	private static synchronized void registerSqlMapClient(String appName,
			String dataSet) {
		String regKey = generateRegKey(appName, dataSet);
		if (sqlMapClientRegistry.get(regKey) != null)
			return;
		SqlMapClient sqlMapClient = createSqlMapClient(appName, dataSet);
		sqlMapClientRegistry.put(regKey, sqlMapClient);
	}

	private static String generateRegKey(String appName, String dataSet) {
		// For app "shop" and data set "main" this gives "shop.main".
		return appName + "." + dataSet;
	}

	private static SqlMapClient createSqlMapClient(String appName, String dataSet) {

		SqlMapClient sqlMapClient = null;
		try {
			String baseDirectory = appName + "/" + dataSet;
			// Sets the default loader used by iBatis Resources globally, so lookups go through
			// this class's loader.
			Resources.setDefaultClassLoader(IBatisDAOManager.class
					.getClassLoader());
			Reader reader = null;
			Properties props = new Properties();
			try {
				// First attempt reads from the classpath. For "shop" and "main" it opens
				// "config/kernel/shop/main/SqlMapConfig.xml". rootUrl is set to that directory's
				// URL and passed to the builder as a property the config file can use.
				String configBase = "config/kernel/" + baseDirectory + "/";
				reader = Resources.getResourceAsReader(configBase
						+ sqlMapConfig);
				URL url = Resources.getResourceURL(configBase);
				props.put(rootUrl, url.toString());
				sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader,
						props);
				reader.close();
				return sqlMapClient;
			} catch (Exception e) {
				// Any failure in the classpath attempt, including a missing resource, falls
				// through to loading the same file from the URL built by CCMHelper.
				logger.error(
						"createSqlMapClient(String, String)", e); //$NON-NLS-1$
				if (reader != null)
					reader.close();

				String url = CCMHelper.buildUrl(baseDirectory, sqlMapConfig,
						false);
				reader = Resources.getUrlAsReader(url);
				// rootUrl becomes the URL with the trailing "SqlMapConfig.xml" cut off, i.e. its
				// directory part, matching what the classpath branch sets.
				props.put(rootUrl, url.substring(0, url.length()
						- sqlMapConfig.length()));
				sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader,
						props);
				reader.close();
				return sqlMapClient;
			}
		} catch (Exception e) {
			// Failures of the fallback, or of closing a reader, end here and surface as an
			// unchecked InternalKernelError.
			logger.error("createSqlMapClient(String, String)", e); //$NON-NLS-1$
			throw new InternalKernelError(
					"Error initializing MyAppSqlConfig class. Cause: " + e, e);
		}
	}

	protected SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	/**
	 * 
	 * @param insertTx
	 *            - Name of insert Tx to invoke from the SqlMap.(xml) file.
	 * @param entity
	 * @return - prime key of the table for which row is inserted.
	 * @throws SQLException
	 */
	public PK save(String insertTx, EN entity) throws SQLException {
		return save(insertTx, entity, namespace);
	}

	public PK save(String insertTx, EN entity, String namespace)
			throws SQLException {
		PK pk = null;
		try {
			// The statement id is namespace, ".", name; for example "orders" and "insertOrder"
			// give "orders.insertOrder". The value iBatis returns from insert is cast unchecked to
			// PK.
			pk = (PK) getSqlMapClient().insert(namespace + nsSeparator + insertTx,
					entity);
			return pk;
		} catch (SQLException e) {
			logger.error("save(String, EN, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * The finds the entity for the given entity id, and return respective
	 * entity
	 * 
	 * @param id
	 *            - the object id for the entity.
	 * @return - entity.
	 * @throws SQLException
	 */
	public EN findById(PK id) throws SQLException {
		return findById(id, namespace);
	}

	public EN findById(PK id, String namespace) throws SQLException {
		EN entity = null;
		try {
			// Always runs the statement named by IDAOManager.findByIdQuery in the given namespace,
			// e.g. "orders.findById"; String.valueOf makes a null namespace read "null".
			entity = (EN) getSqlMapClient().queryForObject(
					(new StringBuilder(String.valueOf(namespace)))
							.append(".").append( //$NON-NLS-1$
							IDAOManager.findByIdQuery).toString(), id);
			return entity;
		} catch (SQLException e) {
			logger
					.error(
							"findById(PK, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * Executes the given query and return the list of entities.
	 * 
	 * @param query
	 *            - name of the query to be executed.
	 * @param paramObject
	 *            - input entity to be used in query execution.
	 * @return - list of entities found in the search.
	 * @throws SQLException
	 */
	public List<EN> findByQuery(String query, EN paramObject)
			throws SQLException {
		return findByQuery(query, paramObject, namespace);
	}

	public List<EN> findByQuery(String query, EN paramObject, String namespace)
			throws SQLException {
		List<EN> entityList = null;
		try {
			// Uses the sqlMapClient field directly, so an override of getSqlMapClient does not
			// apply to this overload.
			entityList = sqlMapClient.queryForList(namespace + nsSeparator + query,
					paramObject);
			return entityList;
		} catch (SQLException e) {
			logger.error("findByQuery(String, EN, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	public List<EN> findByQuery(String query, Map<String, Object> paramMap)
			throws SQLException {
		return findByQuery(query, paramMap, namespace);
	}

	public List<EN> findByQuery(String query, Map<String, Object> paramMap,
			String namespace) throws SQLException {
		List<EN> entityList = null;
		try {
			entityList = getSqlMapClient().queryForList(namespace + nsSeparator + query,
					paramMap);
			return entityList;
		} catch (SQLException e) {
			logger.error("findByQuery(String, Map<String,Object>, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	public int delete(String deleteTx, EN entity) throws SQLException {
		return delete(deleteTx, entity, namespace);
	}

	public int delete(String insertTx, EN entity, String namespace)
			throws SQLException {
		int noOfRecords = -1;
		try {
			// Returns the row count iBatis reports; a SQLException is logged and rethrown
			// unchanged, as in the other CRUD methods.
			noOfRecords = getSqlMapClient().delete(namespace + nsSeparator + insertTx,
					entity);
			return noOfRecords;
		} catch (SQLException e) {
			logger.error("delete(String, EN, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	public String getNamespace() {
		return namespace;
	}

	public int update(String updateTx, EN entity) throws SQLException {
		return update(updateTx, entity, namespace);
	}

	public int update(String updateTx, EN entity, String namespace)
			throws SQLException {
		int noOfRecords = -1;
		try {
			noOfRecords = getSqlMapClient().update(namespace + nsSeparator + updateTx,
					entity);
			return noOfRecords;
		} catch (SQLException e) {
			logger.error( "update(String, EN, String)", e); //$NON-NLS-1$
			throw e;
		}
	}

	public void commitTransaction() throws SQLException {
		// Transaction and batch calls act on the client shared by every manager with the same app
		// name and data set.
		getSqlMapClient().commitTransaction();
	}

	public void endTransaction() throws SQLException {
		getSqlMapClient().endTransaction();
	}

	public int executeBatch() throws SQLException {
		return getSqlMapClient().executeBatch();
	}

	public List<?> executeBatchDetailed() throws SQLException, BatchException {
		return getSqlMapClient().executeBatchDetailed();
	}

	public void flushDataCache() {
		getSqlMapClient().flushDataCache();
	}

	public void flushDataCache(String cacheID) {
		getSqlMapClient().flushDataCache(cacheID);
	}

	public Connection getCurrentConnection() throws SQLException {
		return getSqlMapClient().getCurrentConnection();
	}

	public DataSource getDataSource() {
		return getSqlMapClient().getDataSource();
	}

	public void startBatch() throws SQLException {
		getSqlMapClient().startBatch();
	}

	public void startTransaction() throws SQLException {
		getSqlMapClient().startTransaction();
	}

	public void startTransaction(int transactionIsolation) throws SQLException {
		getSqlMapClient().startTransaction(transactionIsolation);
	}

	public String getAppName() {
		return appName;
	}

	public String getDataSet() {
		return dataSet;
	}

}// end IBatisDAOManager
