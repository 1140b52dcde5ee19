/*
 * Describes one table by its name, which is read from the "name" child of the table's
 * configuration element and checked by validate once parsing is done.
 */
package com.fenvovel.kernel.dal2.impl;

import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.Table;
import com.fenvovel.kernel.util.XmlUtils;

import org.w3c.dom.Node;

public class TableImpl extends AbstractParsable implements Table {
    private static final String ELEMENT_NAME = "name";
    
    private String m_name;
    
    protected TableImpl() {
    }
    
    @Override
    public String getName() {
        return m_name;
    }
    
    protected void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name is null");
        }
        if (m_name != null) {
            throw new IllegalArgumentException("Name already set");
        }
        m_name = name;
    }

    @Override
    protected void parseChildNode(DataSourceConfiguration config, Node node,
                                  ConfigurationElementFactory elementFactory) {
        if (node.getNodeName().equals(ELEMENT_NAME)) {
            // An element with no value gives null here, which setName rejects. A second name
            // element throws, because the name can be set only once. Other child elements are
            // ignored.
            setName(XmlUtils.getStringNodeValueOrNull(node));
        }
    }

    @Override
    protected void validate() {
        if (m_name == null) {
            throw new IllegalArgumentException(toStringShort() + ": Table name is not specified");
        }
    }

    protected String toStringShort() {
        return "Table " + m_name;
    }
    
    @Override
    public String toString() {
        return toStringShort();
    }

}
