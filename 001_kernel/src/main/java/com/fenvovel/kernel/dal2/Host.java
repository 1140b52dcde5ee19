package com.fenvovel.kernel.dal2;

import java.util.Collection;

/**
 * Defines a database host that can be part of a namespace.
 *
 */
public interface Host {

    /**
     * @return the type of persistence engine supported on this host
     */
    public PersistenceEngineType getPersistenceEngineType();

    /**
     * Should not be {@code null} or empty.
     *
     * @return the name of this host
     */
    public String getName();

    /**
     * Must never return {@code null}.
     *
     * @return the {@link NamespaceHost}s in which this host exists, ie this host and each associated
     *         {@link Table} is part of the logical namespace. The list can be empty but should not
     *         contain duplicates
     */
    public Collection<NamespaceHost> getNamespaces();

    /**
     * @return the number of namespaces to which this host belongs
     */
    public int getNumberOfNamespaces();

}
