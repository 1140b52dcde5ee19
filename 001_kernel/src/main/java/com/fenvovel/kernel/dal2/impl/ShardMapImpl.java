/*
 * Records which tables on which hosts an operation targets, as a map from each host to a set of
 * tables that grows as entries are added. The query engines walk getHosts and then getTables for
 * each host to build one task per table.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.ShardMap;
import com.fenvovel.kernel.dal2.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShardMapImpl implements ShardMap {
    /**
     * Sixteen host entries fit before the map first resizes.
     */
    private static final int INITIAL_CAPACITY = 0x10;

    private Map<Host, Set<Table>> m_tablesOfHost;

    ShardMapImpl(int initialCapacity) {
        m_tablesOfHost = new HashMap<Host, Set<Table>>(initialCapacity);
    }

    ShardMapImpl() {
        this(INITIAL_CAPACITY);
    }

    public Set<Host> getHosts() {
        return m_tablesOfHost.keySet();
    }

    public Set<Table> getTables(Host host) {
        if (host == null) {
            throw new IllegalArgumentException("Host is null");
        }
        // Returns null for a host that was never added. A host that was added always has a set,
        // which is empty if addTables was given an empty collection.
        return m_tablesOfHost.get(host);
    }

    void addTable(Host host, Table table) {
        Set<Table> tables = m_tablesOfHost.get(host);
        if (tables == null) {
            // Sets are created on first use for a host, and repeated tables collapse according to
            // the tables' equals.
            tables = new HashSet<Table>(1);
            m_tablesOfHost.put(host, tables);
        }
        tables.add(table);
    }

    void addTables(Host host, Collection<Table> tables) {
        Set<Table> tablesOfHost = m_tablesOfHost.get(host);
        if (tablesOfHost == null) {
            tablesOfHost = new HashSet<Table>(tables.size());
            m_tablesOfHost.put(host, tablesOfHost);
        }
        tablesOfHost.addAll(tables);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ShardMap: [");
        for (Host host : getHosts()) {
            sb.append("Host: ").append(host.getName()).append(" Tables: [");
            for (Table table : getTables(host)) {
                sb.append(table.getName()).append("; ");
            }
            sb.append("]; ");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Counts every table of every host, so two tables on one host count as two.
     */
    public int getNumberOfDistinctTables() {
        int numberOfTables = 0;
        for (Set<Table> tables : m_tablesOfHost.values()) {
            numberOfTables += tables.size();
        }
        return numberOfTables;
    }

}
