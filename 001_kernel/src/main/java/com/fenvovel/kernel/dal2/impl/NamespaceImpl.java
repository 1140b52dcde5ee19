/*
 * Holds one configured namespace: the hosts that serve it, in the order they were added, and which
 * of them is the default. The configuration parser feeds it XML child nodes through
 * parseChildNode. A "defaults" element fills the inherited settings, and each "host" element
 * builds a namespace host, parses it, registers it here and then registers it on the shared host
 * object. Lookups come in two layers: the protected Internal methods return null when nothing
 * matches, and the public ones throw IllegalArgumentException instead.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Namespace;
import com.fenvovel.kernel.dal2.NamespaceHost;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * This class represents a namespace: the hosts serving it, one of which
 * is the default host, with lookup of a host by name, by number or by
 * the modulo of a key value.
 * 
 * Configuration settings of the namespace are read from its "defaults" element.
 */
public class NamespaceImpl extends NamespaceConfig implements Namespace {
    private static final String ELEMENT_DEFAULTS = "defaults";
    private static final String ELEMENT_HOST = "host";

    /**
     * The position in this list is the host number used by the number and modulo lookups. The name
     * map below holds the same objects keyed by host name, and addNamespaceHost updates both
     * together.
     */
    private List<NamespaceHost> m_namespaceHosts = new ArrayList<NamespaceHost>();
    private Map<String, NamespaceHost> m_namespaceHostsByName = new HashMap<String, NamespaceHost>();
    private NamespaceHost m_defaultNamespaceHost;
    private String m_name;
    /**
     * Read by the query engines, which wrap each SQL operation in a CLI transaction only when this
     * is true.
     */
    private boolean m_cliLogging = false;

    public String getName() {
        return m_name;
    }

    /**
     * The name can be set only once: a second call throws, even with the same name.
     */
    protected void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException(toStringShort() + ": Name is null");
        }
        if (m_name != null) {
            throw new IllegalArgumentException(toStringShort() + ": Name already set");
        }
        m_name = name;
    }

    protected NamespaceImpl() {
    }

    public Collection<NamespaceHost> getAllNamespaceHosts() {
        // This is a read-only view of the live list, so hosts added later show through it, but
        // callers cannot add or remove hosts.
        return Collections.unmodifiableCollection(m_namespaceHosts);
    }

    protected NamespaceHost getDefaultNamespaceHostInternal() {
        return m_defaultNamespaceHost;
    }

    protected NamespaceHost getNamespaceHostByNameInternal(String hostName) {
        return m_namespaceHostsByName.get(hostName);
    }

    protected NamespaceHost getNamespaceHostByNumberInternal(
            int hostNumber) {
        // Out-of-range numbers, including negative ones, give null here rather than an exception;
        // with three hosts only 0, 1 and 2 match.
        return (hostNumber >= 0 && hostNumber < m_namespaceHosts.size())
                ? m_namespaceHosts.get(hostNumber)
                : null;
    }

    protected void addNamespaceHost(
            NamespaceHostImpl namespaceHost,
            boolean defaultHost) {
        if (namespaceHost == null) {
            throw new IllegalArgumentException("Namespace Host is null");
        }
        // Host names must be unique within the namespace, and a duplicate is rejected before
        // either collection is changed.
        if (getNamespaceHostByNameInternal(namespaceHost.getHost().getName()) != null) {
            throw new IllegalArgumentException("Host with name " +
                    namespaceHost.getHost().getName() + "already defined for this Namespace");
        }
        m_namespaceHosts.add(namespaceHost);
        m_namespaceHostsByName.put(namespaceHost.getHost().getName(), namespaceHost);
        // If the new namespace host defines no tables, it has to be
        // initialized with table from namespace
        if (namespaceHost.getNumberOfTables() == 0) {
            // Only the tables the namespace knows at this moment are copied, and the namespace
            // default table is flagged as the host's default. Tables added to the namespace later
            // never reach hosts that were already added.
            for (Table table : getTables()) {
                namespaceHost.addTable(table, table == getDefaultTableInternal());
            }
        }
        // Marking a second host as default makes setDefaultNamespaceHost throw, after that host is
        // already in both collections.
        if (defaultHost) {
            setDefaultNamespaceHost(namespaceHost);
        }
    }

    protected void setDefaultNamespaceHost(NamespaceHost defaultNamespaceHost) {
        if (defaultNamespaceHost == null) {
            throw new IllegalArgumentException("Default Namespace Host is null");
        }
        if (m_defaultNamespaceHost != null) {
            throw new IllegalArgumentException("Default Namespace Host already set");
        }
        m_defaultNamespaceHost = defaultNamespaceHost;
    }

    public int getNumberOfHosts() {
        return m_namespaceHosts.size();
    }

    public NamespaceHost getNamespaceHostByModulo(long value) {
        // A Java remainder can be negative, so it is folded with abs. With 3 hosts, key 7 gives 7
        // % 3 = 1 and key -7 gives -1, and both reach host #1. With no hosts, the long modulo by
        // zero throws ArithmeticException.
        return getNamespaceHostByNumber((int) Math.abs(value % getNumberOfHosts()));
    }

    public NamespaceHost getNamespaceHostByName(String hostName) {
        NamespaceHost namespaceHost = getNamespaceHostByNameInternal(hostName);
        if (namespaceHost == null) {
            throw new IllegalArgumentException("Host " + hostName +
                    " is unknown for the namespace " + getName());
        }
        return namespaceHost;
    }

    public NamespaceHost getNamespaceHostByNumber(
            int hostNumber) {
        NamespaceHost namespaceHost = getNamespaceHostByNumberInternal(hostNumber);
        if (namespaceHost == null) {
            throw new IllegalArgumentException("Host #" + hostNumber +
                    " is unknown for the namespace " + getName());
        }
        return namespaceHost;
    }

    public NamespaceHost getDefaultNamespaceHost() {
        NamespaceHost namespaceHost = getDefaultNamespaceHostInternal();
        if (namespaceHost == null) {
            throw new IllegalArgumentException("Default host is not specified for the namespace " +
                    getName());
        }
        return namespaceHost;
    }

    @Override
    public void parseChildNode(DataSourceConfiguration config, Node node,
                               ConfigurationElementFactory elementFactory) {
        if (node.getNodeName().equals(ELEMENT_DEFAULTS)) {
            parseDefaults(config, node, elementFactory);
        } else if (node.getNodeName().equals(ELEMENT_HOST)) {
            String hostName = XmlUtils.getNodeAttribute(node, "ref");
            boolean defaultHost = XmlUtils.getBooleanAttribute(node, "default");
            // The "ref" attribute names a host declared elsewhere in the configuration, and the
            // cast requires that host to be a HostImpl.
            HostImpl host = (HostImpl) config.getHostByName(hostName);

            NamespaceHostImpl namespaceHost = elementFactory.createNamespaceHost();
            // Namespace and host are set before parse runs, so they are in place while the element
            // is read. Parse also runs before addNamespaceHost, because that method copies the
            // namespace tables only when parsing gave the host none of its own.
            namespaceHost.setNamespace(this);
            namespaceHost.setHost(host);
            namespaceHost.parse(config, node, elementFactory);
            addNamespaceHost(namespaceHost, defaultHost);

            // The back reference makes the same namespace host object reachable both from this
            // namespace and from its host.
            host.addNamespaceHost(namespaceHost);
        } else {
            super.parseChildNode(config, node, elementFactory);
        }
    }

    private void parseDefaults(DataSourceConfiguration config, Node node,
                               ConfigurationElementFactory elementFactory) {
        // Hands the defaults element to the inherited parse method, so its content is read as the
        // namespace's own configuration.
        super.parse(config, node, elementFactory);
    }

    @Override
    protected void validate() {
        // Inherited settings are checked first. After that, a namespace needs a name, a default
        // host and at least one host, and each host is validated in turn; the first failure is
        // thrown.
        super.validate();
        if (m_name == null) {
            throw new IllegalArgumentException(toStringShort() + ": Name is not specified");
        }
        if (m_defaultNamespaceHost == null) {
            throw new IllegalArgumentException(toStringShort() + ": Default host is not specified");
        }
        if (m_namespaceHosts.size() == 0) {
            throw new IllegalArgumentException(toStringShort() + ": Hosts are not specified");
        }
        for (NamespaceHost namespaceHost : m_namespaceHosts) {
            if (namespaceHost == null) {
                throw new IllegalArgumentException(toStringShort() + ": Null napespace host has been added");
            }
            ((NamespaceHostImpl) namespaceHost).validate();
        }
    }

    @Override
    protected String toStringShort() {
        // Used as the prefix of error messages, including those raised before the name is set,
        // when the name shows as null.
        return "Namespace " + getName() + " CLI logging = " + m_cliLogging;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(toStringShort());
        sb.append(";\nDefault host: ").append((m_defaultNamespaceHost != null) ?
                m_defaultNamespaceHost.getHost().getName() : "(null)")
                .append(";\nHosts:\n[");
        for (NamespaceHost namespaceHost : m_namespaceHosts) {
            sb.append(namespaceHost.toString()).append(";\n");
        }
        sb.append("]");
        return sb.toString();
    }

    public boolean isCliLogging() {
        return m_cliLogging;
    }

    public void setCliLogging(boolean logging) {
        m_cliLogging = logging;
    }

}
