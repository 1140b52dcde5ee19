/*
 * Builds ShardMap hints that say which hosts of one namespace an operation should touch, and which
 * tables on each host. Most public methods find hosts through the Namespace by name, number,
 * modulo, default or all, and find tables through each NamespaceHost. They then fill a
 * ShardMapImpl and pass it to verifyHint, which throws IllegalArgumentException when a host is
 * null, a host has no tables or a table is null. The four hints that take no arguments are built
 * on their first call and cached in m_shardMaps, so later calls return the same instance. Every
 * other method builds a new hint on each call.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.Host;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.NamespaceHost;
import com.fenvovel.kernel.dal2.ShardMap;
import com.fenvovel.kernel.dal2.ShardMapFactory;
import com.fenvovel.kernel.dal2.Table;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;

public class DefaultShardMapFactory implements ShardMapFactory {

  // Cached hints, indexed by the HintType ordinal
  private ShardMap[] m_shardMaps;

  /**
   * The namespace that every host and table lookup runs against. It is fixed when the factory is
   * built.
   */
  private final Namespace m_namespace;

  /**
   * Names the four hints that take no arguments and so can be cached. Each constant's ordinal is
   * its slot in m_shardMaps.
   */
  public enum HintType {
    DefaultHostDefaultTable,
    DefaultHostAllTables,
    AllHostsAllTables,
    AllHostsDefaultTable;

    /**
     * -1 means the value has not been computed yet. Any value of 0 or more is the cached result.
     */
    private static int s_maxOrdinal = -1;

    public static int getMaxOrdinal() {
      if (s_maxOrdinal >= 0) {
        return s_maxOrdinal;
      }
      // Scans every constant once for the largest ordinal. With the four constants above this
      // gives 3, so the cache array gets 4 slots.
      for (HintType hintType: EnumSet.allOf(HintType.class)) {
        if (hintType.ordinal() > s_maxOrdinal) {
          s_maxOrdinal = hintType.ordinal();
        }
      }
      return s_maxOrdinal;
    }
  }

  public DefaultShardMapFactory(Namespace namespace) {
    m_namespace = namespace;
    // One slot per ordinal lets the cached accessors index with ordinal() directly.
    m_shardMaps = new ShardMap[HintType.getMaxOrdinal() + 1];
  }

  private Namespace getNamespace() {
    return m_namespace;
  }

  /**
   * Checks the finished hint rather than its inputs, so every builder reports a missing host or
   * table in the same way. The order of checks is: null map, no hosts, then for each host a null
   * host, no tables, and any null table. On success it returns the same map.
   */
  private ShardMap verifyHint(ShardMap shardMap) {
    if (shardMap == null) {
      throw new IllegalArgumentException("ShardMap is null");
    }
    if (shardMap.getHosts() == null || shardMap.getHosts().size() == 0) {
      throw new IllegalArgumentException("No hosts in the hint");
    }
    for (Host host: shardMap.getHosts()) {
      if (host == null) {
        throw new IllegalArgumentException("null host in the hint");
      }
      Collection<Table> tables = shardMap.getTables(host);
      if (tables == null || tables.size() == 0) {
        throw new IllegalArgumentException("No tables for the host: " + host.getName() + " in the hint");
      } else {
        for (Table table: tables) {
          if (table == null) {
            throw new IllegalArgumentException("null table for the host: " + host.getName() + " in the hint");
          }
        }
      }
    }
    return shardMap;
  }

  /**
   * Takes the namespace host's Host and builds a hint with one host and one table through
   * hostAndTable, which runs the verification.
   */
  private ShardMap namespaceHostAndTable(NamespaceHost namespaceHost, Table table) {
    return hostAndTable(namespaceHost.getHost(), table);
  }

  private ShardMap hostAllTables(NamespaceHost namespaceHost) {
    ShardMapImpl hint = null;
    // Create a new one
    hint = new ShardMapImpl(1);
    // Puts every table of the namespace host into a one-host hint. An empty table list fails
    // verification.
    hint.addTables(namespaceHost.getHost(), namespaceHost.getTables());
    verifyHint(hint);
    return hint;
  }

  /**
   * Parm: null - all tables
   * String - table name
   * Integer - table number
   * Long - modulo for table
   * Boolean - default table
   *
   * @param table a table specification
   * @return a hint
   */
  private ShardMap allHostsAndTable(Object table) {
    Collection<NamespaceHost> namespaceHosts;
    ShardMapImpl hint = null;
    namespaceHosts = getNamespace().getAllNamespaceHosts();
    // Create a new hint
    hint = new ShardMapImpl(namespaceHosts.size());
    // Applies the same table selector on each namespace host. For example, a String picks the
    // table of that name on every host, and getTableByName throws if any host lacks it. A selector
    // of a type not listed adds no table.
    for (NamespaceHost namespaceHost: namespaceHosts) {
      if (table == null) {
        hint.addTables(namespaceHost.getHost(), namespaceHost.getTables());
      } else if (table instanceof String) {
        hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByName((String) table));
      } else if (table instanceof Integer) {
        hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByNumber((Integer) table));
      } else if (table instanceof Long) {
        hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByModulo((Long) table));
      } else if (table instanceof Boolean) {
        // Only the type of the Boolean matters here: TRUE and FALSE both select the default table.
        hint.addTable(namespaceHost.getHost(), namespaceHost.getDefaultTable());
      }
    }
    verifyHint(hint);
    return hint;
  }

  /**
   * Built on the first call and cached. Every later call returns the same ShardMap instance.
   */
  public ShardMap allHostsAllTables() {
    int hintTypeIdx = HintType.AllHostsAllTables.ordinal();
    if (m_shardMaps[hintTypeIdx] == null) {
      m_shardMaps[hintTypeIdx] = allHostsAndTable(null);
    }
    return m_shardMaps[hintTypeIdx];
  }

  public ShardMap allHostsDefaultTable() {
    int hintTypeIdx = HintType.AllHostsDefaultTable.ordinal();
    if (m_shardMaps[hintTypeIdx] == null) {
      // Boolean.TRUE is passed only as a type marker, so allHostsAndTable picks each host's
      // default table.
      m_shardMaps[hintTypeIdx] = allHostsAndTable(Boolean.TRUE);
    }
    return m_shardMaps[hintTypeIdx];
  }
  public ShardMap allHostsTableByModulo(long value) {
    // The long autoboxes to Long, which allHostsAndTable reads as a table modulo. The result is
    // not cached because it depends on the argument.
    return allHostsAndTable(value);
  }
  public ShardMap allHostsTableName(String tableName) {
    return allHostsAndTable(tableName);
  }
  public ShardMap allHostsTableNumber(int tableNumber) {
    // The int autoboxes to Integer, which selects the table with that number on every host.
    return allHostsAndTable(tableNumber);
  }

  public ShardMap defaultHostAllTables() {
    int hintTypeIdx = HintType.DefaultHostAllTables.ordinal();
    if (m_shardMaps[hintTypeIdx] == null) {
      // Cached after the first call, so the default namespace host is looked up only once per
      // factory for this hint.
      m_shardMaps[hintTypeIdx] = hostAllTables(getNamespace().getDefaultNamespaceHost());
    }
    return m_shardMaps[hintTypeIdx];
  }

  public ShardMap defaultHostDefaultTable() {
    int hintTypeIdx = HintType.DefaultHostDefaultTable.ordinal();
    if (m_shardMaps[hintTypeIdx] == null) {
      NamespaceHost namespaceHost = getNamespace().getDefaultNamespaceHost();
      ShardMap shardMap = namespaceHostAndTable(namespaceHost, namespaceHost.getDefaultTable());
      m_shardMaps[hintTypeIdx] = shardMap;
    }
    return m_shardMaps[hintTypeIdx];
  }

  /**
   * Looks up the default namespace host again on every call. Only the hints that take no arguments
   * are cached.
   */
  public ShardMap defaultHostTableByModulo(long value) {
    NamespaceHost namespaceHost = getNamespace().getDefaultNamespaceHost();
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByModulo(value));
  }

  public ShardMap defaultHostTableName(String tableName) {
    NamespaceHost namespaceHost = getNamespace().getDefaultNamespaceHost();
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByName(tableName));
  }

  public ShardMap defaultHostTableNumber(int tableNumber) {
    NamespaceHost namespaceHost = getNamespace().getDefaultNamespaceHost();
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByNumber(tableNumber));
  }

  public ShardMap hostByModuloAllTables(long hostModulo) {
    // hostModulo picks the namespace host through getNamespaceHostByModulo, and all of that host's
    // tables go into the hint.
    return hostAllTables(getNamespace().getNamespaceHostByModulo(hostModulo));
  }

  public ShardMap hostByModuloDefaultTable(long hostModulo) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByModulo(hostModulo);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getDefaultTable());
  }

  /**
   * The host and the table are picked by two separate modulo values.
   * evenDistributionAcrossHostsThenTables instead uses one value for both.
   */
  public ShardMap hostByModuloTablebyModulo(long hostModulo, long tableModulo) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByModulo(hostModulo);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByModulo(tableModulo));
  }

  public ShardMap hostByModuloTableName(long hostModulo, String tableName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByModulo(hostModulo);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByName(tableName));
  }

  public ShardMap hostByModuloTableNumber(long hostModulo, int tableNumber) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByModulo(hostModulo);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByNumber(tableNumber));
  }

  public ShardMap hostNameAllTables(String hostName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByName(hostName);
    return hostAllTables(namespaceHost);
  }

  public ShardMap hostNameDefaultTable(String hostName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByName(hostName);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getDefaultTable());
  }

  /**
   * Takes the table modulo before the host name, the reverse of hostNameTableName's argument
   * order.
   */
  public ShardMap hostNameTableByModulo(long tableModulo, String hostName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByName(hostName);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByModulo(tableModulo));
  }

  public ShardMap hostNameTableName(String hostName, String tableName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByName(hostName);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByName(tableName));
  }

  public ShardMap hostNameTableNumber(String hostName, int tableNumber) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByName(hostName);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByNumber(tableNumber));
  }

  public ShardMap hostNumberAllTables(int hostNumber) {
    return hostAllTables(getNamespace().getNamespaceHostByNumber(hostNumber));
  }

  public ShardMap hostNumberDefaultTable(int hostNumber) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByNumber(hostNumber);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getDefaultTable());
  }

  /**
   * Takes the table modulo before the host number, the reverse of hostNumberTableName's argument
   * order.
   */
  public ShardMap hostNumberTableByModulo(long tableModulo, int hostNumber) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByNumber(hostNumber);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByModulo(tableModulo));
  }

  public ShardMap hostNumberTableName(int hostNumber, String tableName) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByNumber(hostNumber);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByName(tableName));
  }

  public ShardMap hostNumberTableNumber(int hostNumber, int tableNumber) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByNumber(hostNumber);
    return namespaceHostAndTable(namespaceHost, namespaceHost.getTableByNumber(tableNumber));
  }

  /**
   * Map key can be
   * String - host name
   * Integer - host number
   * Long - host modulo
   * Boolean - default host
   * NamespaceHost or Host
   *
   * Map Value list can contain
   * null - all tables
   * String - table name
   * Integer - table number
   * Long - modulo for table
   * Boolean - default table
   * Table
   *
   * @param hostsAndTables a list of hosts and tables
   * @return a hint
   */
  public ShardMap hostsAndTables(Map<?, Collection<?>> hostsAndTables) {
    Collection<NamespaceHost> namespaceHosts;
    ShardMapImpl hint = null;
    namespaceHosts = getNamespace().getAllNamespaceHosts();
    // Create a new hint
    hint = new ShardMapImpl(namespaceHosts.size());
    // Each map entry names one host and a collection of table selectors. Entries are handled in
    // the map's iteration order, and their tables build up in one hint.
    for (Map.Entry<?, Collection<?>> entry: hostsAndTables.entrySet()) {
      Object hostObj = entry.getKey();
      NamespaceHost namespaceHost = null;
      // Keys are matched by runtime type in this order. A Host key is resolved back to its
      // namespace host by its name, and any Boolean key selects the default host.
      if (hostObj instanceof String) {
        namespaceHost = getNamespace().getNamespaceHostByName((String) hostObj);
      } else if (hostObj instanceof Integer) {
        namespaceHost = getNamespace().getNamespaceHostByNumber((Integer) hostObj);
      } else if (hostObj instanceof Long) {
        namespaceHost = getNamespace().getNamespaceHostByModulo((Long) hostObj);
      } else if (hostObj instanceof Boolean) {
        namespaceHost = getNamespace().getDefaultNamespaceHost();
      } else if (hostObj instanceof NamespaceHost) {
        namespaceHost = (NamespaceHost) hostObj;
      } else if (hostObj instanceof Host) {
        namespaceHost = getNamespace().getNamespaceHostByName(((Host) hostObj).getName());
      }

      // Each selector adds tables for that entry's host. For example, {"h1": [null], 2: ["t1",
      // 7L]} adds every table of h1, and on host number 2 it adds t1 and the table at 7 modulo
      // that host's table count. A Table selector is added as it is.
      for (Object table: entry.getValue()) {
        if (table == null) {
          hint.addTables(namespaceHost.getHost(), namespaceHost.getTables());
        } else if (table instanceof String) {
          hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByName((String) table));
        } else if (table instanceof Integer) {
          hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByNumber((Integer) table));
        } else if (table instanceof Long) {
          hint.addTable(namespaceHost.getHost(), namespaceHost.getTableByModulo((Long) table));
        } else if (table instanceof Boolean) {
          hint.addTable(namespaceHost.getHost(), namespaceHost.getDefaultTable());
        } else if (table instanceof Table) {
          hint.addTable(namespaceHost.getHost(), (Table) table);
        }
      }
    }
    // Verification runs once, after all entries have been added.
    verifyHint(hint);
    return hint;
  }
  /**
   * The builder for one host and one table that every single-target method ends in. The host and
   * table are used as given and are not looked up in the namespace.
   */
  public ShardMap hostAndTable(Host host, Table table) {
    ShardMapImpl hint = null;
    hint = new ShardMapImpl(1);
    hint.addTable(host, table);
    verifyHint(hint);
    return hint;
  }

  /**
   * One value picks the host through the namespace and then picks the table on that host. For
   * example, if the chosen host has 4 tables, a modulo of 10 gives table 10 % 4 = 2.
   */
  public ShardMap evenDistributionAcrossHostsThenTables(long modulo) {
    NamespaceHost namespaceHost = getNamespace().getNamespaceHostByModulo(modulo);
    Table table = namespaceHost.getTableByModulo(modulo);
    return hostAndTable(namespaceHost.getHost(), table);
  }

  /**
   * Treats the tables of all hosts as one sequence, in the order getAllNamespaceHosts returns
   * them, and picks one position in it by modulo.
   */
  public ShardMap evenDistributionAcrossTables(long modulo) {
    // Total number of tables across all hosts
    int totalNumberOfTables = 0;
    for (NamespaceHost namespaceHost: getNamespace().getAllNamespaceHosts()) {
      totalNumberOfTables += namespaceHost.getNumberOfTables();
    }
    // The remainder keeps the sign of modulo, and abs folds it into 0..total-1. For example, -7
    // over 5 tables gives -2, and so table 2.
    int tableNumber = (int) Math.abs(modulo % totalNumberOfTables);
    int numSkippedTables = 0;
    // The second pass needs the same host order as the first pass. With hosts of 2 and 3 tables
    // and modulo 8: the position is 3, the first host is skipped (3 is not less than 2), and the
    // second host gets table 3 - 2 = 1.
    for (NamespaceHost namespaceHost: getNamespace().getAllNamespaceHosts()) {
      int numTablesOnHost = namespaceHost.getNumberOfTables();
      if (tableNumber < numSkippedTables + numTablesOnHost) {
        Table table = namespaceHost.getTableByNumber(tableNumber - numSkippedTables);
        return hostAndTable(namespaceHost.getHost(), table);
      }
      numSkippedTables += numTablesOnHost;
    }
    // Reached only if the second pass counts fewer tables than the first pass.
    throw new IllegalArgumentException("ShardMap could not be created");
  }

}
