package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.CreateException;
import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.FinderException;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.QueryEngine;
import com.fenvovel.kernel.dal2.RemoveException;
import com.fenvovel.kernel.dal2.ShardMap;
import com.fenvovel.kernel.dal2.ShardMapFactory;
import com.fenvovel.kernel.dal2.UpdateException;
import com.fenvovel.kernel.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Base class for QueryEngine, including common functionality.
 *
 * As a generic approach, query names should follow a naming schema. Do not call SQL queries like
 * <code>deleteForSomeUser</code> as it won't work for insert, update, find operations.
 * It's better to add userId as a parameter, like <br/>
 * <code>
 * &lt;!-- remove -1st query parameter---&gt;<br/>
 * &lt;delete id="deleteForTheUser"&gt;<br/>
 * delete from whatever_table where user_id=? and id=?<br/>
 * &lt;/delete&gt;<br/>
 * </code>
 * <p/>
 * Well known delete operations are:
 * <ul>
 * <li>deleteByPrimaryKey - deletes row(s) identified by primary key. Only one parameter is expected.
 * Cluster requests can use wildcards.</li>
 * <li>delete - deletes row(s) identified a number of third, fourth, etc. column values. Then the
 * following query
 * called once:</li>
 * </ul>
 * <code>
 * DO doInstance;<br/>
 * <br/>
 * doInstance.setValueForSecondThirdFourtFivethColumns(val2, val3, ...);<br/>
 * <br/>
 * engine.<b>deleteByQuery</b>("theQueryName", doInstance);<br/>
 * </code>
 * should result in only one call to DB with parameters #2, #3, ... bound:
 * <code>
 * &lt;delete id="theQueryName"&gt;<br/>
 * delete &lt;table_name&gt; where col2 = val2 and col3=val3 and ... and colN=valN<br/>
 * &lt;/delete&gt;<br/>
 * </code>
 * The same for <b><i>update(ByPrimaryKey)</i></b> and <b><i>find(ByPrimaryKey)</i></b> queries - they both
 * accept {@link com.fenvovel.kernel.dal2.DOI} as a parameter object.
 * New instances are inserted with the <code>insert</code> query.
 *
 * @param <PK> Primary key object type (Integer, Long, string or a Composite key class).
 * @param <DO> DO instance type.
 */
@SuppressWarnings("unchecked")
public abstract class BaseQueryEngine<PK, DO extends BaseDO<PK>> implements QueryEngine<PK, DO> {

  private final DataSourceConfiguration m_DBConfiguration;
  private final Namespace m_namespace;
  protected ShardMapFactory m_shardMapFactory;

  /**
   * Creates QueryEngine
   * 
   * @param DBConfiguration
   *          Configruation to be used.
   * @param namespace
   *          Namespace to use to exeute queries
   */
  protected BaseQueryEngine(DataSourceConfiguration DBConfiguration, Namespace namespace) {
    m_DBConfiguration = DBConfiguration;
    m_namespace = namespace;
    // Every engine starts with a DefaultShardMapFactory for its own namespace. Subclasses may
    // replace it through setShardMapFactory.
    setShardMapFactory(new DefaultShardMapFactory(m_namespace));
  }

  public DataSourceConfiguration getConfiguration() {
    return m_DBConfiguration;
  }

  public Namespace getNamespace() {
    return m_namespace;
  }

  public final ShardMapFactory getShardMapFactory() {
    return m_shardMapFactory;
  }

  protected final void setShardMapFactory(ShardMapFactory shardMapFactory) {
    m_shardMapFactory = shardMapFactory;
  }

  /**
   * Executes named query and returns number of updated rows. Query has to be DELETE.
   * 
   * @param shardMap
   *          ShardMap that is used to define what servers are used for current run. If not passed, then 'whole world' shard map
   *          will be used.
   * @param type
   *          How many servers to select out of those, that supports passed shard map. If this value is <code>null</code>, then
   *          'all' are selected.
   * @param queryName
   *          Name of the Query declaration to use. Query match rules defined by singleton of QueryMatcherStrategy interface.
   *          Default implementation relates to iBatis/MyBatis implementation.
   * @param queryParameter
   *          Query parameter passed to query. Query parameter class should then be declared as a parameterClass in a query. Note
   *          that in order to properly map query parameter fields shard annotator to be run first.
   * @return number of deleted rows.
   * @throws RemoveException
   */
  protected abstract int doDeleteByQuery(ShardMap shardMap, Integer type, String queryName, Object queryParameter)
          throws RemoveException;

  /**
   * NB! NOT TO BE USED IN CLIENT CODE. This is implemetation specific query where direct execution is not wise. Use 'named'
   * queries or structured query instead.
   * 
   * Executes query.
   * 
   * @param shardMap
   *          ShardMap that is used to define what servers are used for current run. If not passed, then 'whole world' shard map
   *          will be used.
   * @param type
   *          How many servers to select out of those, that supports passed shard map. If this value is <code>null</code>, then
   *          'all' are selected.
   * @param queryName
   *          Name of the Query declaration to use. Query match rules defined by singleton of QueryMatcherStrategy interface.
   *          Default implementation relates this name to the ORM query name.
   * @param queryParameter
   *          Query parameter passed to query. Query parameter class should then be declared as a parameterClass in a query. Note
   *          that in order to properly map query parameter fields shard annotator to be run first.
   * @return list of found DO instances.
   * @throws FinderException
   */
  protected abstract List<DO> doFindByQuery(ShardMap shardMap, Integer type, String queryName, Object queryParameter)
          throws FinderException;

  /**
   * NB! NOT TO BE USED IN CLIENT CODE. This is implemetation specific query where direct execution is not wise. Use 'named'
   * queries or structured query instead.
   * 
   * Executes insert query.
   * 
   * @param shardMap
   *          ShardMap that is used to define what servers are used for current run. If not passed, then 'whole world' shard map
   *          will be used.
   * @param queryName
   *          Name of the Query declaration to use. Query match rules defined by singleton of QueryMatcherStrategy interface.
   *          Default implementation relates this name to the ORM query name.
   * @param DO
   *          DO instance to insert.
   * @throws CreateException
   */
  protected abstract void doInsertByQuery(ShardMap shardMap, String queryName, DO DO) throws CreateException;

  /**
   * NB! NOT TO BE USED IN CLIENT CODE. This is implemetation specific query where direct execution is not wise. Use 'named'
   * queries or structured query instead.
   * 
   * Executes query.
   * 
   * @param shardMap
   *          ShardMap that is used to define what servers are used for current run. If not passed, then 'whole world' shard map
   *          will be used.
   * @param type
   *          How many servers to select out of those, that supports passed shard map. If this value is <code>null</code>, then
   *          'all' are selected.
   * @param maximumUpdates
   *          checks that update affects at most passed rows.
   * @param queryName
   *          Name of the Query declaration to use. Query match rules defined by singleton of QueryMatcherStrategy interface.
   *          Default implementation relates this name to the ORM query name.
   * @param queryParameter
   *          Query parameter passed to query. Query parameter class should then be declared as a parameterClass in a query. Note
   *          that in order to properly map query parameter fields shard annotator to be run first.
   * @return number of updated rows.
   * @throws UpdateException
   */
  protected abstract int doUpdateByQuery(ShardMap shardMap, Integer type, Integer maximumUpdates, String queryName,
          Object queryParameter) throws UpdateException;

  @Override
  public void deleteByPrimaryKey(ShardMap shardMap, PK id) throws RemoveException {
    // Type 1 asks for a single server, since one key identifies one row. The deleted-row count is
    // discarded.
    doDeleteByQuery(shardMap, 1, "deleteByPrimaryKey", id);
  }

  @Override
  public void deleteByPrimaryKey(ShardMap shardMap, DO DO) throws RemoveException {
    // Only the primary key is read from the DO, and a null DO throws here.
    deleteByPrimaryKey(shardMap, DO.getPrimaryKey());
  }

  public void deleteByPrimaryKey(DO DO) throws RemoveException {
    // A null shard map means the 'whole world' shard map, as the doXxxByQuery contracts state.
    deleteByPrimaryKey(null, DO);
  }

  public void deleteByPrimaryKey(PK primaryKey) throws RemoveException {
    deleteByPrimaryKey(null, primaryKey);
  }

  @Override
  public int deleteByQuery(ShardMap shardMap, String queryName, DO DO) throws RemoveException {
    // A null type selects all servers that support the shard map, because a query-based delete may
    // match rows on several of them.
    return doDeleteByQuery(shardMap, null, queryName, DO);
  }

  @Override
  public int deleteByQuery(ShardMap shardMap, String queryName, Map<String, Object> map) throws RemoveException {
    return doDeleteByQuery(shardMap, null, queryName, map);
  }

  public int deleteByQuery(ShardMap shardMap, String queryName, Object... paramValueNames) throws RemoveException {
    // Java tries the DO and Map overloads before the varargs one, so a call with a single DO or
    // Map argument never arrives here.
    return deleteByQuery(shardMap, queryName, Utils.asNameValueMap(paramValueNames));
  }

  public int deleteByQuery(String queryName, DO DO) throws RemoveException {
    return deleteByQuery(null, queryName, DO);
  }

  @Override
  public int deleteByQuery(String queryName, Map<String, Object> paramValues) throws RemoveException {
    return deleteByQuery(null, queryName, paramValues);
  }

  public int deleteByQuery(String queryName, Object... paramValueNames) throws RemoveException {
    // The array is passed on as the varargs array itself. The null shard map binds to the ShardMap
    // overload because the two-parameter form takes only two arguments.
    return deleteByQuery(null, queryName, paramValueNames);
  }

  @Override
  public DO findByPrimaryKey(ShardMap shardMap, PK primaryKey) throws FinderException {
    List<DO> qResult = doFindByQuery(shardMap, 1, "findByPrimaryKey", primaryKey);
    // doFindByQuery must return a non-null list here. Rows beyond the first are dropped, and an
    // empty list gives null.
    return qResult.size() > 0 ? qResult.get(0) : null;
  }

  /**
   * Executes findByPrimaryKey query. ID for the search is obtained from the <code>primaryKeyDO</code> instance.
   * 
   * @param shardMap
   *          Identifies what shards to run query for.
   * @param primaryKeyDO
   *          Object which contains PK value.
   * @return found DO instance or <code>null</code> if nothing is found.
   * 
   * @throws FinderException
   *           thrown when the query fails.
   */
  public DO findByPrimaryKey(ShardMap shardMap, DO primaryKeyDO) throws FinderException {
    // Only the key is read from primaryKeyDO, and a null DO throws here.
    return findByPrimaryKey(shardMap, primaryKeyDO.getPrimaryKey());
  }

  public DO findByPrimaryKey(DO primaryKeyDO) throws FinderException {
    return findByPrimaryKey(null, primaryKeyDO);
  }

  /**
   * Executes <code>findByPrimaryKey</code> QueryEngine method, similar to
   * {@link QueryEngine#findByPrimaryKey(ShardMap, Object)}, but doesn't pass any ShardMap.
   * 
   * @param primaryKeyValue
   *          Primary key value to search for.
   * @return found DO instance or <code>null</code> if nothing is found.
   * @throws FinderException
   *           thrown when the query fails.
   */
  public DO findByPrimaryKey(PK primaryKeyValue) throws FinderException {
    return findByPrimaryKey(null, primaryKeyValue);
  }

  @Override
  public List<DO> findByQuery(ShardMap shardMap, String queryName, DO DO) throws FinderException {
    // A null type queries every server that supports the shard map.
    return doFindByQuery(shardMap, null, queryName, DO);
  }

  public List<DO> findByQuery(String queryName, DO DO) throws FinderException {
    return findByQuery(null, queryName, DO);
  }

  @Override
  public List<DO> findByQuery(ShardMap shardMap, String queryName, Map<String, Object> params) throws FinderException {
    return doFindByQuery(shardMap, null, queryName, params);
  }

  public List<DO> findByQuery(String queryName, Map<String, Object> params) throws FinderException {
    return findByQuery(null, queryName, params);
  }

  public List<DO> findByQuery(ShardMap shardMap, String queryName, Object... paramValueNames) throws FinderException {
    // Overload choice works as in deleteByQuery: a single DO or Map argument goes to the typed
    // overloads.
    return findByQuery(shardMap, queryName, Utils.asNameValueMap(paramValueNames));
  }

  public List<DO> findByQuery(String queryName, Object... paramValueNames) throws FinderException {
    return findByQuery(null, queryName, paramValueNames);
  }

  /**
   * Inserts DO instance using the named query and marks it as not local anymore.
   * 
   * @throws CreateException
   * 
   */
  public void insertByQuery(ShardMap shardMap, String queryName, DO doInstance) throws CreateException {
    // The local flag is cleared only after the insert returns. If doInsertByQuery throws
    // CreateException, the DO stays local.
    doInsertByQuery(shardMap, queryName, doInstance);
    setLocal(doInstance, false);
  }

  public void insertByQuery(String queryName, DO doInstance) throws CreateException {
    insertByQuery(null, queryName, doInstance);
  }

  @Override
  public void insertNew(ShardMap shardMap, DO DO) throws CreateException {
    // New instances always go through the query named "insert", so every DO type must declare it.
    insertByQuery(shardMap, "insert", DO);
  }

  public void insertNew(DO DO) throws CreateException {
    insertNew(null, DO);
  }

  /**
   * Sets local flag of the passed DO instance.
   * 
   * @param localDO
   *          DO instance which local flag should change.
   * @param set
   *          New value of the local flag.
   */
  protected void setLocal(DO localDO, boolean set) {
    // This method exists because BaseDO.setLocal is package-private; subclasses outside this
    // package reach the flag through it.
    localDO.setLocal(set);
  }

  /**
   * The first 1 is the server count (type), so only one server runs the update. The number of
   * updated rows is not returned.
   */
  @Override
  public void updateByPrimaryKey(ShardMap shardMap, DO primaryKeyDO) throws UpdateException {
    // update by PK, so maximum is set to 1!
    doUpdateByQuery(shardMap, 1, 1, "updateByPrimaryKey", primaryKeyDO);
  }

  public void updateByPrimaryKey(DO primaryKeyDO) throws UpdateException {
    updateByPrimaryKey(null, primaryKeyDO);
  }

  public int updateByQuery(ShardMap shardMap, String queryName, DO DO) throws UpdateException {
    // Both limits are null: all matching servers are used and there is no cap on affected rows.
    return doUpdateByQuery(shardMap, null, null, queryName, DO);
  }

  public int updateByQuery(String queryName, DO DO) throws UpdateException {
    return updateByQuery(null, queryName, DO);
  }

  @Override
  public int updateByQuery(ShardMap shardMap, String queryName, Map<String, Object> nameValuePairs) throws UpdateException {
    return doUpdateByQuery(shardMap, null, null, queryName, nameValuePairs);

  }

  public int updateByQuery(String queryName, Map<String, Object> nameValuePairs) throws UpdateException {
    return updateByQuery(null, queryName, nameValuePairs);
  }

  public int updateByQuery(ShardMap shardMap, String queryName, Object... nameValuePairs) throws UpdateException {
    // Java tries the DO and Map overloads first, so a single DO or Map argument never arrives
    // here.
    return updateByQuery(shardMap, queryName, Utils.asNameValueMap(nameValuePairs));
  }

  public int updateByQuery(String queryName, Object... nameValuePairs) throws UpdateException {
    return updateByQuery(null, queryName, nameValuePairs);
  }
}
