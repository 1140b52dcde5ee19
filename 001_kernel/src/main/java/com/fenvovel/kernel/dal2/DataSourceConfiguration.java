package com.fenvovel.kernel.dal2;

import java.util.Collection;

/**
 * Interface towards the database layer configuration.
 *
 */
public interface DataSourceConfiguration {

    /**
     * @return all hosts managed by this application
     */
    public Collection<Host> getHosts();

    /**
     * @param name the name of the host to retrieve
     * 
     * @return the {@link Host} for the given name or null if not found
     */
    public Host getHostByName(String name);

    /**
     * @return all namespaces managed by this application
     */
    public Collection<Namespace> getNamespaces();

    /**
     * @param name the name of the namespace to retrieve
     * 
     * @return the {@link Namespace} for the given name or null if not found
     */
    public Namespace getNamespaceByName(String name);

    /**
     * @return all tables managed by this application
     */
    public Collection<Table> getTables();

    /**
     * @param tableName the name of the table to retrieve
     * 
     * @return the {@link Table} for the given name or null if not found
     */
    public Table getTableByName(String tableName);

	/**
	 * @return the size of the worker thread pool
	 */
	public int getWorkerThreadPoolSize();

}
