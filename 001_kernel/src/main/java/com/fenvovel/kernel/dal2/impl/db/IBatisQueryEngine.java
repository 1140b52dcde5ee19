/*
 * Runs a namespace's find, insert, update and delete statements through the SqlMapClient of the
 * IBatisHost given for each call. Each operation takes the same path. It opens a CLI transaction
 * when the namespace has CLI logging on, turns the parameters into a map, adds the table name
 * under a reserved key and runs the statement whose id carries the namespace prefix. It then turns
 * any SQLException into the matching data-access exception and completes the transaction in a
 * finally block.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.dal2.CreateException;
import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.FinderException;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.RemoveException;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.dal2.UpdateException;
import com.fenvovel.kernel.dal2.impl.BaseDO;
import com.fenvovel.kernel.internal.utils.ReflectionHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IBatisQueryEngine<PK, DO extends BaseDO<PK>> extends BaseJDBCQueryEngine<PK, DO> {

    /**
     * Reserved map keys: the table name is always added under the first, and a parameter of a type
     * ClassInfo reports as known is passed whole under the second.
     */
    public static final String TABLE_NAME_PARAMETER = "com_fenvovel_kernel_dal_TableName";
    public static final String VALUE_PARAMETER = "com_fenvovel_kernel_dal_Value";

    //
    // Map of the parameters passed to iBATIS queries.
    //

    private static class ParameterMap extends HashMap<String, Object> {

    }

    private static final Logger LOGGER = Logger.getLogger(IBatisQueryEngine.class);

    private static final String NAMESPACE_SEPARATOR = ".";

    public IBatisQueryEngine(DataSourceConfiguration dbConfig, Namespace namespace) {
        super(dbConfig, namespace);
    }

    @Override
    protected int doDeleteByQuery(Host host, Table table, String deleteTx, Object parameters) throws RemoveException {

        // Created only when the namespace turns on CLI logging. It is completed in finally, so it
        // is closed on both success and failure, a failing parameter transformation included.
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName("Execute delete query against table " + table.getName() + " at the host " + host.getName());
        }

        int updateCount = 0;
        try {
            Map<String, Object> parametersMap = transformParameters(parameters);
            // Added after the caller's entries, so for a Map argument an entry under this key is
            // replaced, while a bean with such a property is rejected in addBeanPropertiesToMap.
            parametersMap.put(TABLE_NAME_PARAMETER, table.getName());

            updateCount = getSqlMapClient(host).delete(getFullQueryId(deleteTx), parametersMap);

        } catch (SQLException e) {
            // The CLI transaction receives the exception as its status before the finally block
            // completes it. Other exceptions, such as the one for a non-iBATIS host, pass through
            // unconverted, and the transaction is still completed.
            throw DALExceptionHelper.createRemoveException(ReflectionHelper.getCurrentMethodFullName() + " failed", e, host, cli);
        } finally {

            if (cli != null) {
                // After a failure the count is still 0, so the log records zero rows deleted.
                cli.addData("Number of rows deleted", String.valueOf(updateCount));
                cli.complete();
            }

        }

        return updateCount;
    }

    /**
     * Example: namespace orders and query id findAll give orders.findAll, which is the statement
     * id looked up in the SQL map.
     */
    private String getFullQueryId(String queryId) {
        return getNamespace().getName() + NAMESPACE_SEPARATOR + queryId;
    }

    @Override
    protected List<DO> doFindByQuery(Host host, Table table, String query, Object parameters) throws FinderException {
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName("Execute find query against table " + table.getName() + " at the host " + host.getName());
        }

        List<DO> entityList = null;
        try {
            Map<String, Object> parametersMap = transformParameters(parameters);
            parametersMap.put(TABLE_NAME_PARAMETER, table.getName());

            // queryForList returns a raw List, so the element type DO is assumed, not checked.
            entityList = getSqlMapClient(host).queryForList(getFullQueryId(query), parametersMap);

        } catch (SQLException e) {
            throw DALExceptionHelper.createFinderException(ReflectionHelper.getCurrentMethodFullName() + " failed", e, host, cli);
        } finally {
            if (cli != null) {
                // A null list here means the query failed, and it is logged as zero rows.
                cli.addData("Number of rows found", entityList != null ? String.valueOf(entityList.size()) : "0");
                cli.complete();
            }

        }

        return entityList;
    }

    /**
     * Only IBatisHost carries a SqlMapClient; any other Host is rejected with
     * IllegalArgumentException.
     */
    private SqlMapClient getSqlMapClient(Host host) {
        if (host instanceof IBatisHost) {
            return ((IBatisHost) host).getSqlMapClient();
        } else {
            throw new IllegalArgumentException("The host provided as a hint is not an iBATIS DB Host: " + host);
        }
    }

    @Override
    protected void doInsertNew(Host host, Table table, String insertTx, DO entity) throws CreateException {

        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName("Execute insert query against table " + table.getName() + " at the host " + host.getName());
        }

        PK pk = null;
        try {
            // The entity itself is the parameter object, so its readable properties become the
            // statement's parameters.
            Map<String, Object> parametersMap = transformParameters(entity);
            parametersMap.put(TABLE_NAME_PARAMETER, table.getName());

            // iBATIS returns the key produced by the insert statement, or null when it produces
            // none; the cast to PK is unchecked.
            pk = (PK) getSqlMapClient(host).insert(getFullQueryId(insertTx), parametersMap);

        } catch (SQLException e) {

            throw DALExceptionHelper.createCreateException(ReflectionHelper.getCurrentMethodFullName() + " failed", e, host, cli);

        } finally {
            if (cli != null) {
                cli.complete();
            }

        }
        // The entity's primary key is left as it was when the statement returns no key.
        if (pk != null) {
            entity.setPrimaryKey(pk);
        }

    }

    @Override
    protected int doUpdateByQuery(Host host, Table table, String updateTx, Object parameters) throws UpdateException {
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName("Execute update query against table " + table.getName() + " at the host " + host.getName());
        }

        int updateCount = 0;
        try {
            Map<String, Object> parametersMap = transformParameters(parameters);
            parametersMap.put(TABLE_NAME_PARAMETER, table.getName());

            updateCount = getSqlMapClient(host).update(getFullQueryId(updateTx), parametersMap);

        } catch (SQLException e) {
            throw DALExceptionHelper.createUpdateException(ReflectionHelper.getCurrentMethodFullName() + " failed", e, host, cli);
        } finally {
            if (cli != null) {
                cli.addData("Number of rows updated", String.valueOf(updateCount));
                cli.complete();
            }
        }

        return updateCount;

    }

    /**
     * A Map argument is copied shallowly into a new map, so adding the table name never changes
     * the caller's map; any other argument is split into bean properties. A null argument is not a
     * Map, and getClass in addBeanPropertiesToMap then throws NullPointerException.
     */
    @Override
    protected ParameterMap transformParameters(Object parameters) {
        ParameterMap parametersMap = new ParameterMap();

        if (parameters instanceof Map) {
            // Parameters are Map<String,Object>
            parametersMap.putAll((Map<String, Object>) parameters);
        } else {
            // Create map of the properties of the passed Object
            addBeanPropertiesToMap(parameters, parametersMap);
        }

        return parametersMap;
    }

    private void addBeanPropertiesToMap(Object parameters, ParameterMap parametersMap) {
        Class<?> clazz = parameters.getClass();

        // Types that ClassInfo reports as known are not split into properties but passed whole
        // under VALUE_PARAMETER, so the statement sees a single value.
        if (ClassInfo.isKnownType(clazz)) {
            parametersMap.put(VALUE_PARAMETER, parameters);
            return;
        }

        ClassInfo classInfo = ClassInfo.getInstance(clazz);

        for (String propertyName : classInfo.getReadablePropertyNames()) {

            // The table name would overwrite a bean property with the reserved name, so such a
            // property is logged and rejected.
            if (TABLE_NAME_PARAMETER.equals(propertyName)) {

                String message = new StringBuilder().append("DO ").append(parameters).append(" defines property which is reserved for internal usage: ").append(TABLE_NAME_PARAMETER)
                        .toString();

                LOGGER.error(message);
                throw new IllegalArgumentException(message);
            }

            try {
                parametersMap.put(propertyName, classInfo.getPropertyValue(propertyName, parameters));
            } catch (Throwable e) {
                String message = "Can not create map of properties for the object " + parameters;
                LOGGER.error(message, e);
                throw new IllegalArgumentException(message, e);
            }

        }
    }

}
