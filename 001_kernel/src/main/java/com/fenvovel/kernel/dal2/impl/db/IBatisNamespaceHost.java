/*
 * Namespace-to-host binding that can name its own SQL map resource in an sqlMapPath element, using
 * the same element name as IBatisNamespace; IBatisHost reads this path when it builds its
 * configuration.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.impl.ConfigurationElementFactory;
import com.fenvovel.kernel.dal2.impl.NamespaceHostImpl;
import com.fenvovel.kernel.util.XmlUtils;

import org.w3c.dom.Node;

public class IBatisNamespaceHost extends NamespaceHostImpl {

    private String m_sqlMapPath;

    @Override
    public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {

        if (IBatisNamespace.ELEMENT_SQL_MAP_PATH.equals(node.getNodeName())) {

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
     * Runs the inherited checks first, then requires a path, whether set by the host's own element
     * or taken from the namespace; only null is rejected here, not an empty string.
     */
    @Override
    protected void validate() {
        super.validate();

        if (m_sqlMapPath == null) {
            throw new IllegalArgumentException(toStringShort() + ": SQL map path is not specified");
        }
    }

    @Override
    protected String toStringShort() {
        return "iBATIS " + super.toStringShort();
    }

    @Override
    public String toString() {
        return super.toString() + ";\nSQL map path=" + m_sqlMapPath;
    }
}
