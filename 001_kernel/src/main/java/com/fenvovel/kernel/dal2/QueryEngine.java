package com.fenvovel.kernel.dal2;

import java.util.List;
import java.util.Map;

/**
 * A query engine takes data objects and applies them on a parsed query (from a configuration
 * file) and executes it to apply the data object field values as part of the query
 * <p/>
 * Instances are obtained through {@link QueryEngineFactory}.
 *
 */
public interface QueryEngine<PK, DO extends DOI<PK>> {

    /**
     * Name of the query used for inserting a new record.
     */
    public static final String INSERT_NEW_QUERY = "insert";

    /**
     * Name of the query used to find a record by primary key, the counterpart of INSERT_NEW_QUERY.
     * As a compile-time String constant its value is copied into calling classes, so a changed
     * value reaches callers only once they are recompiled. Configurations that define this query
     * name must change with it.
     */
    public static final String FIND_BY_PRIMARY_KEY_QUERY = "findByPrimaryKey";

    /**
     * Name of the query used to delete a record by primary key. The same recompilation rule
     * applies, and configurations that define this name must be kept in step with it.
     */
    public static final String DELETE_BY_PRIMARY_KEY_QUERY = "deleteByPrimaryKey";

    /**
     * Name of the query used to update a record by primary key. The same recompilation rule
     * applies, and configurations that define this name must be kept in step with it.
     */
    public static final String UPDATE_BY_PRIMARY_KEY_QUERY = "updateByPrimaryKey";

    // ----------------------------------------------------------
    // INSERT
    // ----------------------------------------------------------

    /**
     * Inserts a new record into the database.
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to insert the row. The
     * {@link ShardMapFactory} constructs the appropriate map.
     * 
     * @param shardMap a map on which the insert will be executed
     * @param dataObject the data object to be inserted
     */
    public void insertNew(ShardMap shardMap, DO dataObject)
            throws CreateException;

    /**
     * Inserts a new record into the database.
     * 
     * @param dataObject the data object to be inserted
     */
    public void insertNew(DO dataObject) throws CreateException;

    /**
     * The generic version of insertNew.
     * 
     * @param query the query name to execute
     * @param shardMap a map on which the insert will be executed
     * @param dataObject the data object to be inserted
     */
    public void insertByQuery(ShardMap shardMap, String query, DO dataObject)
            throws CreateException;

    /**
     * Inserts a data object into the database, based on the query name that is passed.
     * 
     * @param query the query name to execute
     * @param dataObject the data object to be inserted
     */
    public void insertByQuery(String query, DO dataObject) throws CreateException;

    // ----------------------------------------------------------
    // DELETE
    // ----------------------------------------------------------

    /**
     * Deletes a record from the underlying database based on the passed Primary Key.
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to delete the row. The
     * {@link ShardMapFactory} constructs the appropriate map.
     *
     * @param shardMap the ShardMap to guide the deletion
     * @param primaryKey the primary key to use to find the correct record to delete
     */
    public void deleteByPrimaryKey(ShardMap shardMap, PK primaryKey)
            throws RemoveException;

    /**
     * Deletes a record from the underlying database based on the passed Data Object.
     * 
     * @param shardMap the ShardMap to guide the deletion
     * @param dataObject the data object from which the primary key will be extracted
     */
    public void deleteByPrimaryKey(ShardMap shardMap, DO dataObject)
            throws RemoveException;

    /**
     * Deletes a record from the underlying database based on the passed Primary Key.
     * 
     * @param primaryKey the primary key to use to find the correct record to delete
     */
    public void deleteByPrimaryKey(PK primaryKey) throws RemoveException;

    /**
     * Deletes a record from the underlying database based on the passed Data Object.
     * 
     * @param dataObject the data object from which the primary key will be extracted
     */
    public void deleteByPrimaryKey(DO dataObject) throws RemoveException;

    /**
     * The generic version of deleteByPrimaryKey.
     *
     * @param shardMap the ShardMap to guide the deletion
     * @param queryName the query name to execute
     * @param dataObject the data object from which the query parameters will be extracted
     *
     * @return the number of objects deleted
     */
    public int deleteByQuery(ShardMap shardMap, String queryName, DO dataObject)
            throws RemoveException;

    /**
     * Deletes data from the database, based on the query name that is passed.
     * 
     * @param queryName the query name to execute
     * @param dataObject the data object from which the query parameters will be extracted
     * 
     * @return the number of objects deleted
     */
    public int deleteByQuery(String queryName, DO dataObject) throws RemoveException;

    /**
     * The generic version of deleteByPrimaryKey.
     *
     * @param shardMap the ShardMap to guide the deletion
     * @param queryName the query name to execute
     * @param queryParams the parameters to be used within the query
     *
     * @return the number of objects deleted
     */
    public int deleteByQuery(ShardMap shardMap, String queryName, Map<String, Object> queryParams)
            throws RemoveException;

    /**
     * Deletes data from the database, based on the query name that is passed.
     *
     * @param queryName the query name to execute
     * @param queryParams the query parameters to be used with the query
     *
     * @return the number of objects deleted
     */
    public int deleteByQuery(String queryName, Map<String, Object> queryParams) throws RemoveException;


    // ----------------------------------------------------------
    // SELECT
    // ----------------------------------------------------------

    /**
     * Find the specified data object, by primary key.
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to search for the row. The
     * {@link ShardMapFactory} constructs the appropriate map.
     *
     * @param shardMap The shardMap instance
     * @param primaryKey The primary key of the data object to be retrieved
     * @return the data object found
     * @throws FinderException if any errors result from the execution of this query
     */
    public DO findByPrimaryKey(ShardMap shardMap, PK primaryKey) throws FinderException;

    /**
     * Find the specified data object, by its primary key.
     *
     * @param shardMap The ShardMap to be used in executing this query
     * @param dataObject The data object whose primary key is used
     * @return the data object found
     * @throws FinderException if any errors result from the execution of this query
     */
    public DO findByPrimaryKey(ShardMap shardMap, DO dataObject) throws FinderException;

    /**
     * Find a record from the underlying database based on the passed Primary Key.
     * 
     * @param primaryKey The primary key of the data object to be retrieved
     * @return the data object found
     */
    public DO findByPrimaryKey(PK primaryKey) throws FinderException;

    /**
     * Find the specified data object, by its primary key.
     *
     * @param dataObject The data object whose primary key is used
     * @return the data object found
     * @throws FinderException if any errors result from the execution of this query
     */
    public DO findByPrimaryKey(DO dataObject) throws FinderException;

    /**
     * Queries a database (based on the query name and the query parameters, which are in a Map
     * object).
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to search for the rows based on the
     * query in question. The {@link ShardMapFactory} constructs the appropriate map.
     *
     * @param queryName the query name to retrieve
     * @param queryParams the query parameters to set
     * @param shardMap a runtime map constructed by the ShardMapFactory
     *
     * @return a list of objects retrieved from querying the database
     */
    public List<DO> findByQuery(ShardMap shardMap, String queryName, Map<String, Object> queryParams)
            throws FinderException;

    /**
     * Queries a database (based on the query name and the query parameters, which are in a Map
     * object).
     * 
     * @param queryName the query name to retrieve
     * @param queryParams the parameters to set
     * 
     * @return a list of objects retrieved from querying the database
     */
    public List<DO> findByQuery(String queryName, Map<String, Object> queryParams)
            throws FinderException;

    /**
     * Queries a database (based on the query name and the query parameters, which are in the
     * Data Object passed to the method).
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to search for the rows based on the
     * query in question. The {@link ShardMapFactory} constructs the appropriate map.
     *
     * @param queryName The query name to retrieve
     * @param dataObject the DO from which data is used for the query parameters
     * @param shardMap a runtime map constructed by the ShardMapFactory
     * 
     * @return a list of objects retrieved from querying the database
     */
    public List<DO> findByQuery(ShardMap shardMap, String queryName, DO dataObject)
            throws FinderException;

    /**
     * Queries a database (based on the query name and the query parameters, which are in the
     * Data Object passed to the method).
     * 
     * @param queryName the query name to retrieve
     * @param dataObject the DO from which data is used for the query parameters
     * 
     * @return a list of objects retrieved from querying the database
     */
    public List<DO> findByQuery(String queryName, DO dataObject) throws FinderException;

    // ----------------------------------------------------------
    // UPDATE
    // ----------------------------------------------------------

    /**
     * Updates the data object in the database, found by its Primary Key.
     *
     * @param dataObject The object that is to be saved
     * @throws UpdateException if the update fails
     */
    public void updateByPrimaryKey(DO dataObject) throws UpdateException;

    /**
     * Updates the data object in the database, found by its Primary Key.
     *
     * @param shardMap the ShardMap owning the update
     * @param dataObject The object that is to be saved
     * @throws UpdateException if the update fails
     */
    public void updateByPrimaryKey(ShardMap shardMap, DO dataObject) throws UpdateException;

    /**
     * Updates a data object into the database, based on the query name that is passed.
     * 
     * @param queryName The name of the DAO Query to be used for this update
     * @param dataObject the data object to be updated
     * @return the number of rows updated
     */
    public int updateByQuery(String queryName, DO dataObject) throws UpdateException;

    /**
     * Updates the database, based on the query name and the query parameters that are passed.
     *
     * @param queryName the query name to execute
     * @param queryParams the parameters to be used within the query
     * @return the number of rows updated
     */
    public int updateByQuery(String queryName, Map<String, Object> queryParams) throws UpdateException;

    /**
     * The generic version of updateByQuery.
     * <p/>
     * The {@link ShardMap} object tells the QueryEngine where to update the rows based on the
     * query in question. The {@link ShardMapFactory} constructs the appropriate map.
     *
     * @param queryName the query name to execute
     * @param shardMap the ShardMap that will be used for this update
     * @param dataObject the data object from which the updateable attributes will be extracted
     * @return the total number of rows updated on all tables defined in the shardMap
     */
    public int updateByQuery(ShardMap shardMap, String queryName, DO dataObject)
            throws UpdateException;

    /**
     * The generic version of updateByQuery.
     *
     * @param queryName the query name to execute
     * @param shardMap the ShardMap that will be used for this update
     * @param queryParams the parameters to be used within the query
     * @return the total number of rows updated on all tables defined in the shardMap
     */
    public int updateByQuery(ShardMap shardMap, String queryName, Map<String, Object> queryParams) throws UpdateException;

    // ----------------------------------------------------------
    // GETTERS & SETTERS
    // ----------------------------------------------------------

    /**
     * @return the shard map factory instance to be used by the query engine.
     */
    public ShardMapFactory getShardMapFactory();

    /**
     * @return the configuration instanced used by this query engine instance
     */
    public DataSourceConfiguration getConfiguration();

    /**
     * @return the namespace of this query engine
     */
    public Namespace getNamespace();
}
