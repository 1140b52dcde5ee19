package com.fenvovel.kernel.dal2;

import java.util.Collection;

/**
 * Groups Logical tables into logical configuration structures. Implementations of this
 * interface must provide an ordered set of {@link NamespaceHost}s for the {@link Namespace} which
 * defines the backing 'specific' tables managed by this application.
 *
 */
public interface Namespace {

    /**
     * Should not be {@code null} or empty.
     *
     * @return the name of this namespace
     */
    public String getName();

    /**
     * @return an ordered list of the {@link NamespaceHost}s owned by this namespace
     */
    public Collection<NamespaceHost> getAllNamespaceHosts();

    /**
     * @return the number of hosts managed by this namespace
     */
    public int getNumberOfHosts();

    /**
     * @return the default host for this namespace
     */
    public NamespaceHost getDefaultNamespaceHost();

    /**
     * @return the host for the given name or <code>null</code> if not found within this namespace
     */
    public NamespaceHost getNamespaceHostByName(String hostName);

    /**
     * @return the host managed by this application for the given number
     */
    public NamespaceHost getNamespaceHostByNumber(int hostNumber);

    /**
     * @return the NamespaceHost into which the given modulo is big enough to put it
     */
    public NamespaceHost getNamespaceHostByModulo(long modulo);

    /**
     * @return whether or not CLI logging is enabled for this namespace
     */
    public boolean isCliLogging();

    /**
     * @param cliLogging whether or not CLI logging is enabled for this namespace
     */
    public void setCliLogging(boolean cliLogging);

}
