package com.fenvovel.kernel.dal2;

/**
 * A table in the data source.
 *
 * @see NamespaceHost
 */
public interface Table {

    /**
     * @return the name of this table
     */
    public String getName();

}
