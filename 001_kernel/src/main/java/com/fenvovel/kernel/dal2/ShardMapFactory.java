package com.fenvovel.kernel.dal2;

import java.util.Collection;
import java.util.Map;

/**
 * Use to construct {@link ShardMap}s which will be used to hand off to QueryEngine methods for execution.
 *
 */
public interface ShardMapFactory
{

	/*
	 * The following methods are prefixed with 'allHosts', which means the ShardMaps will list every configured Host.
	 */

	/**
	 * @return a {@link ShardMap} for all of the configured Hosts and all of their tables
	 */
	public ShardMap allHostsAllTables();

	/**
	 * @return a {@link ShardMap} for all of the configured Hosts and the default table of each
	 */
	public ShardMap allHostsDefaultTable();

	/**
	 * @param tableName the name of the table to which this query is to be applied within each host
	 * @return a {@link ShardMap} for all of the configured Hosts and the table with the given name
	 */
	public ShardMap allHostsTableName(String tableName);

	/**
	 * @param tableNumber the number of the table to which this query is to be applied within each host
	 * @return a {@link ShardMap} for all of the configured Hosts and the table with the given number
	 */
	public ShardMap allHostsTableNumber(int tableNumber);

	/**
	 * @param modulo a number used to find the table within each host
	 * @return a {@link ShardMap} for all of the configured Hosts and the table to which the {@code modulo} maps
	 */
	public ShardMap allHostsTableByModulo(long modulo);


	/*
	 * Each of the following ShardMaps list ONLY the default host from the Configuration. They are prefixed with 'defaultHost' and each one selects its tables differently.
	 */

	/**
	 * @return a {@link ShardMap} for the default Host and all of its tables
	 */
	public ShardMap defaultHostAllTables();

	/**
	 * @return a {@link ShardMap} for the default Host and its default table
	 */
	public ShardMap defaultHostDefaultTable();

	/**
	 * @return a {@link ShardMap} for the default Host and the table with the given number
	 *
	 * @param tableNumber the number of the table
	 */
	public ShardMap defaultHostTableNumber(int tableNumber);

	/**
	 * @return a {@link ShardMap} for the default Host and the table with the given name
	 *
	 * @param tableName the name of the table
	 */
	public ShardMap defaultHostTableName(String tableName);

	/**
	 * @return a {@link ShardMap} for the default Host and the table to which the {@code modulo} maps
	 *
	 * @param modulo a number used to find the table
	 */
	public ShardMap defaultHostTableByModulo(long modulo);



	/*
	 * The following create ShardMaps that use only the host selected by the argument 'hostNumber'.
	 */

	/**
	 * @return a {@link ShardMap} for the host with the given number and its default table
	 *
	 * @param hostNumber the number of the host
	 */
	public ShardMap hostNumberDefaultTable(int hostNumber);

	/**
	 * @return a {@link ShardMap} for the host with the given number and all of its tables
	 *
	 * @param hostNumber the number of the host
	 */
	public ShardMap hostNumberAllTables(int hostNumber);

	/**
	 * @return a {@link ShardMap} for the host with the given number and the table with the given number
	 *
	 * @param hostNumber the number of the host
	 * @param tableNumber the number of the table
	 */
	public ShardMap hostNumberTableNumber(int hostNumber, int tableNumber);

	/**
	 * @return a {@link ShardMap} for the host with the given number and the table with the given name
	 *
	 * @param hostNumber the number of the host
	 * @param tableName the name of the table
	 */
	public ShardMap hostNumberTableName(int hostNumber, String tableName);

	/**
	 * @return a {@link ShardMap} for the host with the given number and the table to which the {@code modulo} maps
	 *
	 * @param modulo a number used to find the table
	 * @param hostNumber the number of the host
	 */
	public ShardMap hostNumberTableByModulo(long modulo, int hostNumber);




	/*
	 * The following create ShardMaps that use only the host selected by the argument 'hostName'.
	 */

	/**
	 * @return a {@link ShardMap} for the host with the given name and its default table
	 *
	 * @param hostName the name of the host
	 */
	public ShardMap hostNameDefaultTable(String hostName);

	/**
	 * @return a {@link ShardMap} for the host with the given name and all of its tables
	 *
	 * @param hostName the name of the host
	 */
	public ShardMap hostNameAllTables(String hostName);

	/**
	 * @return a {@link ShardMap} for the host with the given name and the table with the given name
	 *
	 * @param hostName the name of the host
	 * @param tableName the name of the table
	 */
	public ShardMap hostNameTableName(String hostName, String tableName);

	/**
	 * @return a {@link ShardMap} for the host with the given name and the table with the given number
	 *
	 * @param hostName the name of the host
	 * @param tableNumber the number of the table
	 */
	public ShardMap hostNameTableNumber(String hostName, int tableNumber);

	/**
	 * @return a {@link ShardMap} for the host with the given name and the table to which the {@code modulo} maps
	 *
	 * @param modulo a number used to find the table
	 * @param hostName the name of the host
	 */
	public ShardMap hostNameTableByModulo(long modulo, String hostName);

	/**
	 * @param map the hosts mapped to the tables to use on each
	 * @return a {@link ShardMap} for the given hosts and tables
	 */
	public ShardMap hostsAndTables(Map<?, Collection<?>> map);

	/**
	 * @param host the host
	 * @param table the table on the host
	 * @return a {@link ShardMap} for the given host and table
	 */
	public ShardMap hostAndTable(Host host, Table table);



	/*
	 * The following create ShardMaps that use only the host to which the argument 'modulo' maps.
	 */

	/**
	 * @return a {@link ShardMap} for the host to which the {@code modulo} maps and its default table
	 *
	 * @param modulo a number used to find the host
	 */
	public ShardMap hostByModuloDefaultTable(long modulo);

	/**
	 * @return a {@link ShardMap} for the host to which the {@code modulo} maps and all of its tables
	 *
	 * @param modulo a number used to find the host
	 */
	public ShardMap hostByModuloAllTables(long modulo);

	/**
	 * @return a {@link ShardMap} for the host to which the {@code modulo} maps and the table with the given name
	 *
	 * @param modulo a number used to find the host
	 * @param table the name of the table
	 */
	public ShardMap hostByModuloTableName(long modulo, String table);

	/**
	 * @return a {@link ShardMap} for the host to which the {@code modulo} maps and the table with the given number
	 *
	 * @param modulo a number used to find the host
	 * @param table the number of the table
	 */
	public ShardMap hostByModuloTableNumber(long modulo, int table);

	/**
	 * @return a {@link ShardMap} for the host to which the {@code modulo} maps and the table to which the {@code tableModulo} maps
	 *
	 * @param modulo a number used to find the host
	 * @param tableModulo a number used to find the table
	 */
	public ShardMap hostByModuloTablebyModulo(long modulo, long tableModulo);



	/*
	 * The following create ShardMaps that use only the provided 'modulo' to determine the Host and Table to be placed in the returned ShardMap.
	 */

	/**
	 * @return a {@link ShardMap} whose host and table are derived from the {@code modulo}, distributing first across hosts and then across tables
	 *
	 * @param modulo a number used to find the host and table
	 */
	public ShardMap evenDistributionAcrossHostsThenTables(long modulo);

	/**
	 * @return a {@link ShardMap} whose table is derived from the {@code modulo}, distributing across all tables
	 *
	 * @param modulo a number used to find the table
	 */
	public ShardMap evenDistributionAcrossTables(long modulo);
}
