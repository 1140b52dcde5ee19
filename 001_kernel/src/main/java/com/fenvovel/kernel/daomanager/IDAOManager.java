/*
 * Declares the data access operations a DAO manager offers over entities of type EN with keys of
 * type PK. These are insert, update, delete and lookups by named query, plus transaction, batch
 * and cache control. IBatisDAOManager implements them on an iBatis SqlMapClient.
 */
package com.fenvovel.kernel.daomanager;

import com.ibatis.sqlmap.engine.execution.BatchException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public interface IDAOManager<EN, PK> {

	/**
	 * The statement name that IBatisDAOManager qualifies with the namespace for findById.
	 */
	public static final String findByIdQuery = "findById";

	/**
	 * Returns the PK of the inserted record
	 * 
	 * @param query
	 * @param entity
	 * @return The PK of insertion
	 * @throws SQLException
	 */
	public PK save(String query, EN entity) throws SQLException;

	public int update(String updateTx, EN entity) throws SQLException;

	public int delete(String deleteTx, EN entity) throws SQLException;

	public EN findById(PK id) throws SQLException;

	public List<EN> findByQuery(String queryID, EN param) throws SQLException;

	public List<EN> findByQuery(String queryID, Map<String, Object> param)
			throws SQLException;

	/**
	 * IBatisDAOManager passes these straight to its SqlMapClient, where the usual order is start,
	 * then commit, then end.
	 */
	public void startTransaction() throws SQLException;

	public void startTransaction(int transactionIsolation) throws SQLException;

	public void commitTransaction() throws SQLException;

	public void endTransaction() throws SQLException;

	public Connection getCurrentConnection() throws SQLException;

	public DataSource getDataSource();

	/**
	 * startBatch opens a batch that executeBatch or executeBatchDetailed then runs; the int is the
	 * count iBatis reports.
	 */
	public void startBatch() throws SQLException;

	public int executeBatch() throws SQLException;

	public List<?> executeBatchDetailed() throws SQLException, BatchException;

	public void flushDataCache();

	public void flushDataCache(String cacheId);

}
