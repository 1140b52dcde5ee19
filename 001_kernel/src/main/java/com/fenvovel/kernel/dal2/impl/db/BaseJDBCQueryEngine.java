/*
 * Runs find, update and delete queries across shards. Each operation resolves a shard map, builds
 * one task per host and table, runs all the tasks through the configuration's invokeAll, and
 * merges the results by summing row counts or joining entity lists. Subclasses supply the
 * single-table work through the abstract do methods and transformParameters, which is called once
 * per operation, so every task receives the same converted parameters. Inserts skip the tasks and
 * go straight to the single table the shard map names. When the namespace has CLI logging on, each
 * operation is wrapped in a CliTransaction, which is completed in a finally block.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.dal2.CreateException;
import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.FinderException;
import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.RemoveException;
import com.fenvovel.kernel.dal2.ShardMap;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.dal2.UpdateException;
import com.fenvovel.kernel.dal2.impl.BaseDO;
import com.fenvovel.kernel.dal2.impl.BaseQueryEngine;
import com.fenvovel.kernel.dal2.impl.DataSourceConfigurationImpl;
import com.fenvovel.kernel.internal.utils.ReflectionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class BaseJDBCQueryEngine<PK, DO extends BaseDO<PK>> extends BaseQueryEngine<PK, DO> {

    /**
     * Carries one table's row count out of its task, so the merge loop can add the counts from
     * every Future.
     */
    private static final class UpdateResult {
        final int m_numUpdates;

        UpdateResult(int numUpdates) {
            m_numUpdates = numUpdates;
        }

        public int getNumUpdates() {
            return m_numUpdates;
        }
    }

    private static final class DeleteResult {
        final int m_numDeletes;

        DeleteResult(int numDeletes) {
            m_numDeletes = numDeletes;
        }

        public int getNumDeletes() {
            return m_numDeletes;
        }
    }

    /**
     * Wraps one table's found entities, which the merge loop appends to the overall result.
     */
    private static final class FindResult<DO> {
        final List<DO> m_foundEntities;

        FindResult(List<DO> foundEntities) {
            m_foundEntities = foundEntities;
        }

        public List<DO> getFoundEntities() {
            return m_foundEntities;
        }
    }

    /**
     * This class is inner rather than static because call needs the enclosing engine's
     * single-table doFindByQuery. The three callables differ only in which abstract method they
     * call and which checked exception they declare.
     */
    private class FindCallable implements Callable<FindResult<DO>> {
        Host m_host;
        Table m_table;
        String m_queryId;
        Object m_parameters;

        public FindCallable(Host host, Table table, String queryId, Object parameters) {
            m_host = host;
            m_table = table;
            m_queryId = queryId;
            m_parameters = parameters;
        }

        public FindResult<DO> call() throws FinderException {
            List<DO> tableResults = doFindByQuery(m_host, m_table, m_queryId, m_parameters);
            return new FindResult<DO>(tableResults);
        }
    }

    private class UpdateCallable implements Callable<UpdateResult> {
        Host m_host;
        Table m_table;
        String m_queryId;
        Object m_parameters;

        public UpdateCallable(Host host, Table table, String queryId, Object parameters) {
            m_host = host;
            m_table = table;
            m_queryId = queryId;
            m_parameters = parameters;
        }

        public UpdateResult call() throws UpdateException {
            return new UpdateResult(doUpdateByQuery(m_host, m_table, m_queryId, m_parameters));
        }
    }

    private class DeleteCallable implements Callable<DeleteResult> {
        Host m_host;
        Table m_table;
        String m_queryId;
        Object m_parameters;

        public DeleteCallable(Host host, Table table, String queryId, Object parameters) {
            m_host = host;
            m_table = table;
            m_queryId = queryId;
            m_parameters = parameters;
        }

        public DeleteResult call() throws RemoveException {
            return new DeleteResult(doDeleteByQuery(m_host, m_table, m_queryId, m_parameters));
        }
    }

    protected BaseJDBCQueryEngine(DataSourceConfiguration configuration, Namespace namespace) {
        super(configuration, namespace);
    }

    /**
     * Called once per find, update or delete, before the tasks are built. Inserts pass the entity
     * through unchanged.
     */
    protected abstract Object transformParameters(Object parameters);

    protected abstract int doDeleteByQuery(Host host, Table table, String queryId, Object parameters)
            throws RemoveException;

    protected abstract List<DO> doFindByQuery(Host host, Table table, String queryId,
                                              Object parameters) throws FinderException;

    protected abstract void doInsertNew(Host host, Table table, String queryId,
                                        DO entity) throws CreateException;


    protected abstract int doUpdateByQuery(Host host, Table table, String queryId,
                                           Object parameters) throws UpdateException;

    /**
     * The configuration must be a DataSourceConfigurationImpl, or the cast throws
     * ClassCastException. How the tasks are scheduled is left to that class.
     */
    private <T> List<Future<T>> invokeAll(Collection<Callable<T>> tasks) throws InterruptedException {
        return ((DataSourceConfigurationImpl) getConfiguration()).invokeAll(tasks);
    }

    @Override
    protected int doDeleteByQuery(ShardMap shardMap, Integer expectedMaxNumberOfUpdates, String queryId,
                                  Object parameters) throws RemoveException {
        // cli stays null when logging is off, and every later use of it checks for null first.
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName(ReflectionHelper.getCurrentMethodFullName());
        }
        ShardMap dbSharding = createDefaultShardMap(shardMap);
        Object transformedParameters = transformParameters(parameters);
        int numDeletedRows = 0;
        try {
            // The capacity is the total table count across all hosts, which equals the number of
            // tasks built below.
            List<Callable<DeleteResult>> tasks = new ArrayList<Callable<DeleteResult>>(dbSharding.getNumberOfDistinctTables());
            for (Host host : dbSharding.getHosts()) {
                for (Table table : dbSharding.getTables(host)) {
                    tasks.add(new DeleteCallable(host, table, queryId, transformedParameters));
                }
            }
            try {
                List<Future<DeleteResult>> results = invokeAll(tasks);
                for (Future<DeleteResult> result : results) {
                    // get waits for each task in turn. The first Future that failed ends the loop,
                    // so numDeletedRows holds only the counts read before it, and that partial
                    // figure is what the finally block logs.
                    DeleteResult deleteResult = result.get();
                    numDeletedRows += deleteResult.getNumDeletes();
                }
            } catch (Throwable e) {
                Throwable e1 = e;
                if (e1 instanceof ExecutionException && e1.getCause() != null) {
                    e1 = e1.getCause();
                }
                if (!(e1 instanceof RemoveException)) {
                    e1 = new RemoveException(false, e1);
                }
                if (cli != null) {
                    cli.setStatus(e1);
                }
                throw (RemoveException) e1;
            }
            // The bound is inclusive and is checked only after every task has run, so it reports
            // an excess rather than preventing it. With a maximum of 1 and two tables each
            // deleting one row, the total of 2 throws after both deletes are done.
            if (expectedMaxNumberOfUpdates != null &&
                    numDeletedRows > expectedMaxNumberOfUpdates.intValue()) {
                throw DALExceptionHelper.createRemoveException(ReflectionHelper.getCurrentMethodFullName() +
                        " failed: Number of rows deleted: " + numDeletedRows + " maximum expected number: " +
                        expectedMaxNumberOfUpdates.intValue(), cli);
            }
        } finally {
            // Runs on success and on failure alike, so the CLI transaction is always completed
            // with whatever count was reached.
            if (cli != null) {
                cli.addData("Number of rows deleted", String.valueOf(numDeletedRows));
                cli.complete();
            }
        }
        return numDeletedRows;
    }

    @Override
    protected List<DO> doFindByQuery(ShardMap shardMap, Integer expectedMaxNumberOfResults, String queryId,
                                     Object parameters) throws FinderException {
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName(ReflectionHelper.getCurrentMethodFullName());
        }
        ShardMap dbSharding = createDefaultShardMap(shardMap);
        Object transformedParameters = transformParameters(parameters);
        List<DO> foundEntities = new ArrayList<DO>();
        try {
            List<Callable<FindResult<DO>>> tasks = new ArrayList<Callable<FindResult<DO>>>(dbSharding.getNumberOfDistinctTables());
            for (Host host : dbSharding.getHosts()) {
                for (Table table : dbSharding.getTables(host)) {
                    tasks.add(new FindCallable(host, table, queryId, transformedParameters));
                }
            }
            try {
                List<Future<FindResult<DO>>> results = invokeAll(tasks);
                for (Future<FindResult<DO>> result : results) {
                    FindResult<DO> findResult = result.get();
                    // Entity lists are appended one future at a time, with no removal of
                    // duplicates across tables.
                    foundEntities.addAll(findResult.getFoundEntities());
                }
            } catch (Throwable e) {
                Throwable cause = e;
                // Failures are turned into a FinderException in the same way delete turns them
                // into a RemoveException.
                if (cause instanceof ExecutionException) {
                    cause = e.getCause();
                }
                if (!(cause instanceof FinderException)) {
                    cause = new FinderException(false, cause);
                }
                if (cli != null) {
                    cli.setStatus(cause);
                }
                throw (FinderException) cause;
            }
            // With a maximum of 1 and two tables each returning one entity, the list holds 2 and
            // the call throws.
            if (expectedMaxNumberOfResults != null &&
                    foundEntities.size() > expectedMaxNumberOfResults.intValue()) {
                throw DALExceptionHelper.createFinderException(ReflectionHelper.getCurrentMethodFullName() +
                        " failed: Number of rows found: " + foundEntities.size() +
                        " maximum expected number: " + expectedMaxNumberOfResults.intValue(), cli);
            }
        } finally {
            if (cli != null) {
                cli.addData("Number of rows found", String.valueOf(foundEntities.size()));
                cli.complete();
            }
        }
        return foundEntities;
    }

    @Override
    protected void doInsertByQuery(ShardMap shardMap, String queryId, DO entity) throws CreateException {
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName(ReflectionHelper.getCurrentMethodFullName());
        }
        ShardMap dbSharding = createDefaultShardMap(shardMap);
        try {
            // Exactly one table is expected. More than one throws IllegalArgumentException, which
            // is not converted to a CreateException, and a map with no tables makes one of the
            // next calls below throw NoSuchElementException.
            if (dbSharding.getNumberOfDistinctTables() > 1) {
                throw new IllegalArgumentException("Attempt to insert a single record to multiple tables");
            }
            Host host = dbSharding.getHosts().iterator().next();
            Collection<Table> tables = dbSharding.getTables(host);
            // The insert runs directly on the calling thread, not through invokeAll.
            doInsertNew(host, tables.iterator().next(), queryId, entity);
        } finally {
            if (cli != null) {
                cli.complete();
            }
        }
    }

    @Override
    protected int doUpdateByQuery(ShardMap shardMap,
                                  Integer expectedMinNumberOfUpdates, Integer expectedMaxNumberOfUpdates,
                                  String queryId, Object parameters) throws UpdateException {
        CliTransaction cli = null;
        if (getNamespace().isCliLogging()) {
            cli = new CliTransaction("SQL");
            cli.setFunctionName(ReflectionHelper.getCurrentMethodFullName());
        }
        ShardMap dbSharding = createDefaultShardMap(shardMap);
        Object transformedParameters = transformParameters(parameters);
        int numUpdates = 0;
        try {
            List<Callable<UpdateResult>> tasks = new ArrayList<Callable<UpdateResult>>(dbSharding.getNumberOfDistinctTables());
            for (Host host : dbSharding.getHosts()) {
                for (Table table : dbSharding.getTables(host)) {
                    tasks.add(new UpdateCallable(host, table, queryId, transformedParameters));
                }
            }
            try {
                List<Future<UpdateResult>> results = invokeAll(tasks);
                for (Future<UpdateResult> result : results) {
                    UpdateResult updateResult = result.get();
                    numUpdates += updateResult.getNumUpdates();
                }
            } catch (Throwable e) {
                Throwable e1 = e;
                if (e1 instanceof ExecutionException && e1.getCause() != null) {
                    e1 = e1.getCause();
                }
                if (!(e1 instanceof UpdateException)) {
                    e1 = new UpdateException(false, false, e1);
                }
                if (cli != null) {
                    cli.setStatus(e1);
                }
                throw (UpdateException) e1;
            }
            // Both bounds are inclusive and are checked after all updates have run. With a minimum
            // of 1 and a maximum of 1, a total of 0 or of 2 rows throws, and only exactly 1
            // passes.
            if (expectedMinNumberOfUpdates != null &&
                    numUpdates < expectedMinNumberOfUpdates.intValue()) {
                throw DALExceptionHelper.createUpdateException(ReflectionHelper.getCurrentMethodFullName() +
                        " failed: Number of rows updated: " + numUpdates + " minimum expected number: " +
                        expectedMinNumberOfUpdates.intValue(), cli);
            }
            if (expectedMaxNumberOfUpdates != null &&
                    numUpdates > expectedMaxNumberOfUpdates.intValue()) {
                throw DALExceptionHelper.createUpdateException(ReflectionHelper.getCurrentMethodFullName() +
                        " failed: Number of rows updated: " + numUpdates + " maximum expected number: " +
                        expectedMaxNumberOfUpdates.intValue(), cli);
            }
        } finally {
            if (cli != null) {
                cli.addData("Number of rows updated", String.valueOf(numUpdates));
                cli.complete();
            }
        }
        return numUpdates;
    }

    private ShardMap createDefaultShardMap(ShardMap shardMap) {
        // A null map selects the factory's default host and default table, so callers that do not
        // shard still reach one table.
        if (shardMap == null) {
            return getShardMapFactory().defaultHostDefaultTable();
        }
        return shardMap;
    }

}
