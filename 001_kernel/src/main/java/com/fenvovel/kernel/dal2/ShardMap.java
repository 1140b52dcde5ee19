package com.fenvovel.kernel.dal2;

import java.util.Set;

/**
 * This is a Map of which hosts and tables are involved in a particular query execution.
 *
 */
public interface ShardMap
{

	/**
	 * @return the set of hosts on which this query must execute
	 */
	public Set<Host> getHosts();

	/**
	 * This method is for looking up which tables to use on a host for a query.
	 *
	 * @param host a host included in the result of getHosts()
	 * @return the set of tables on the given host on which this query must execute
	 */
	public Set<Table> getTables(Host host);

	/**
	 * @return the number of distinct tables which are queried by this shard map
	 */
	public int getNumberOfDistinctTables();

}
