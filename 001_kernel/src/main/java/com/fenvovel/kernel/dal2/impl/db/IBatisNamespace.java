/*
 * Adds an sqlMapPath element to a namespace's configuration and hands it down as the default SQL
 * map resource to each namespace host added to it that has no path of its own.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.impl.ConfigurationElementFactory;
import com.fenvovel.kernel.dal2.impl.NamespaceHostImpl;
import com.fenvovel.kernel.dal2.impl.NamespaceImpl;
import com.fenvovel.kernel.util.Utils;
import com.fenvovel.kernel.util.XmlUtils;

import org.w3c.dom.Node;

public class IBatisNamespace extends NamespaceImpl {

    static final String ELEMENT_SQL_MAP_PATH = "sqlMapPath";

    private String m_sqlMapPath;

    @Override
    public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {

        if (ELEMENT_SQL_MAP_PATH.equals(node.getNodeName())) {

            // Stores whatever the helper returns, which may be null.
            m_sqlMapPath = XmlUtils.getStringNodeValueOrNull(node);

        } else {

            super.parseChildNode(config, node, elementFactory);

        }

    }

    public String getSqlMapPath() {
        return m_sqlMapPath;
    }

    public void setSqlMapPath(String sqlMapPath) {
        m_sqlMapPath = sqlMapPath;
    }

    /**
     * The superclass registers the host first. Then a null or empty host path is filled from this
     * namespace's path as it stands at that moment, while a host's own path is kept.
     */
    @Override
    protected void addNamespaceHost(NamespaceHostImpl namespaceHost, boolean defaultHost) {
        super.addNamespaceHost(namespaceHost, defaultHost);

        IBatisNamespaceHost iBatisNamespaceHost = (IBatisNamespaceHost) namespaceHost;
        if (Utils.isNullOrEmpty(iBatisNamespaceHost.getSqlMapPath())) {
            iBatisNamespaceHost.setSqlMapPath(m_sqlMapPath);
        }

    }

    @Override
    protected String toStringShort() {
        return "iBATIS " + super.toStringShort();
    }
}
