package com.fenvovel.kernel.dal2;

import java.util.List;

/**
 * Defines database hosts in the context of a namespace. For a given {@link Namespace}, it pairs a
 * database host with a list of tables.
 *
 */
public interface NamespaceHost {

    /**
     * @return the namespace to which this object is attached
     */
    public Namespace getNamespace();

    /**
     * Must not be {@code null}.
     * 
     * @return the host to which this object is attached
     */
    public Host getHost();

    /**
     * @return an ordered list of the {@link Table}s owned by this host
     */
    public List<Table> getTables();

    /**
     * @return the number of tables configured for this host
     */
    public int getNumberOfTables();

    /**
     * @return the default table for this host
     */
    public Table getDefaultTable();

    /**
     * @return the table for the given name or <code>null</code> if not found within this host
     */
    public Table getTableByName(String tableName);

    /**
     * @return the table for the given number
     */
    public Table getTableByNumber(int tableNumber);

    /**
     * @return the Table into which the given modulo is big enough to put it
     */
    public Table getTableByModulo(long modulo);

}
