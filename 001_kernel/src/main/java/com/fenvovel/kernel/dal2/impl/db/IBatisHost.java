/*
 * Collects a host's dataSource and settings elements from its XML configuration. It then writes
 * them, with the SQL map resource of each namespace host, into an iBATIS SqlMapConfig document and
 * builds the SqlMapClient from it. Parsing fills the settings map, the data-source property map
 * and the data-source type. createSqlMapClient must run after parsing and after the namespace
 * hosts are attached, because the document is assembled from that state when it is called; until
 * then getSqlMapClient returns null.
 */
package com.fenvovel.kernel.dal2.impl.db;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.fenvovel.kernel.dal2.DataSourceConfiguration;
import com.fenvovel.kernel.dal2.NamespaceHost;
import com.fenvovel.kernel.dal2.impl.ConfigurationElementFactory;
import com.fenvovel.kernel.dal2.impl.HostImpl;
import com.fenvovel.kernel.util.Utils;
import com.fenvovel.kernel.util.XmlUtils;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Host whose data is accessed through an iBATIS SQL map client built from the
 * host configuration.
 */
class IBatisHost extends HostImpl {

    private static final String ELEMENT_DATA_SOURCE = "dataSource";
    private static final String ATTRIBUTE_TYPE = "type";
    private static final String DEFAULT_DATA_SOURCE_TYPE = "SIMPLE";
    private static final String ELEMENT_PROPERTY = "property";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_VALUE = "value";
    private static final String ELEMENT_SETTINGS = "settings";

    /**
     * Fixed pieces of the document, written in the order part1, settings, part2, dataSource,
     * part3, one sqlMap line per namespace host, part4.
     */
    String part1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE sqlMapConfig PUBLIC \"-//ibatis.apache.org//DTD SQL Map Config 2.0//EN\"\n"
            + "\"http://ibatis.apache.org/dtd/sql-map-config-2.dtd\">\n"
            + "<!-- Always ensure to use the correct XML header as above! -->\n"
            + "<sqlMapConfig>\n"
            + "    <!-- These settings control SqlMap configuration details, primarily to do with transaction"
            + " management. They are all optional (see the Developer Guide for more). -->\n";

    String part2 = "    <!-- Configure a datasource to use with this SQL Map using SimpleDataSource. -->\n"
            + "    <transactionManager type=\"JDBC\">\n";

    String part3 = "    </transactionManager>\n";

    String part4 = "</sqlMapConfig>\n";

    /**
     * sqlMap and terminator wrap each SQL map resource path into a self-closing sqlMap element.
     */
    String sqlMap = "    <sqlMap resource=\"";

    String terminator = "\" />\n";

    // Starting configuration elements
    private String m_dataSourceType; // <dataSource type
    /**
     * HashMaps, so settings attributes and data-source properties come out in no fixed order, and
     * a repeated name keeps the last value parsed.
     */
    private Map<String, String> m_settings = new HashMap<String, String>(); // <settings
    private Map<String, String> m_dataSourceProperties = new HashMap<String, String>(); // <property

    private SqlMapClient m_sqlMapClient;

    public SqlMapClient getSqlMapClient() {
        return m_sqlMapClient;
    }

    /**
     * Configuring iBatis DataSource for this host.
     */
    void createSqlMapClient() {
        // Transform elements into DB (iBatis) specific configuration

        String sqlMapConfig = createIBatisSqlMapConfig();

        Reader reader = new StringReader(sqlMapConfig);
        // iBATIS loads the sqlMap resource paths through this class loader; the setting is static,
        // so it applies to all iBATIS resource loading in the process, not just this host.
        Resources.setDefaultClassLoader(getClass().getClassLoader());
        // Each call builds a new client and replaces the previous one.
        m_sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader);

    }

    /**
     * Setting and property values are escaped for XML; names and paths are written between quotes
     * exactly as given, so they must already be valid XML attribute text.
     */
    private String createIBatisSqlMapConfig() {
        StringBuffer sb = new StringBuffer();

        sb.append(part1);
        // The settings element is written only when at least one setting was parsed.
        if (m_settings.size() > 0) {
            sb.append("    <settings");
            for (Map.Entry<String, String> entry : m_settings.entrySet()) {
                // Each setting becomes an attribute of the one settings element, named after its
                // key; for example the entry a=1 is written as a="1".
                sb.append(" ").append(entry.getKey()).append("=\"").append(XmlUtils.getWritableString(entry.getValue())).append("\"");
            }
            sb.append(" />\n");
        }

        sb.append(part2);
        sb.append("        <dataSource ").append(" type=\"").append(m_dataSourceType).append("\">\n");

        for (Map.Entry<String, String> entry : m_dataSourceProperties.entrySet()) {
            sb.append("            <property name=\"").append(entry.getKey()).append("\" value=\"").append(XmlUtils.getWritableString(entry.getValue())).append("\" />\n");
        }

        sb.append("        </dataSource>\n");

        sb.append(part3);

        for (NamespaceHost namespaceHost : getNamespaces()) {
            // Every namespace host attached here must be an IBatisNamespaceHost, otherwise the
            // cast throws ClassCastException.
            sb.append(sqlMap).append(((IBatisNamespaceHost) namespaceHost).getSqlMapPath()).append(terminator);
        }

        sb.append(part4);

        return sb.toString();
    }

    /**
     * Both attributes are required and neither may be empty; they are stored trimmed, so a name of
     * " a " with a value of " 1 " is stored as a=1.
     */
    private void parseProperty(Node node, Map<String, String> properties) {
        String name = XmlUtils.getNodeAttribute(node, ATTRIBUTE_NAME);
        if (Utils.isNullOrEmpty(name)) {
            throw new IllegalArgumentException(toStringShort() + ": Null or empty property name");
        }
        String value = XmlUtils.getNodeAttribute(node, ATTRIBUTE_VALUE);
        if (Utils.isNullOrEmpty(value)) {
            throw new IllegalArgumentException(toStringShort() + ": Null or empty value of the property " + name);
        }
        properties.put(name.trim(), value.trim());
    }

    @Override
    public void parseChildNode(DataSourceConfiguration config, Node node, ConfigurationElementFactory elementFactory) {
        // Parse host-specific elements

        // <dataSource type="SIMPLE">
        //   <property name="JDBC.Driver" value="com.mysql.jdbc.Driver" />
        //   <property name="JDBC.ConnectionURL"  ... />
        //   <property name="JDBC.Username" ... />
        //   <property name="JDBC.Password"   ... />
        // </dataSource>

        if (node.getNodeName().equals(ELEMENT_DATA_SOURCE)) {
            // The dataSource and settings elements are consumed here and never reach the
            // superclass parser.
            parseDataSource(node);

            // <settings> with nested <property name="..." value="..." /> elements
        } else if (node.getNodeName().equals(ELEMENT_SETTINGS)) {
            parseSettings(node);

        } else {
            // Parse namespaces by more generic method
            super.parseChildNode(config, node, elementFactory);
        }
    }

    /**
     * Only property element children count; text, comments and other elements are skipped. A
     * second settings element adds to the same map.
     */
    private void parseSettings(Node root) {
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(ELEMENT_PROPERTY)) {
                parseProperty(node, m_settings);
            }
        }
    }

    private void parseDataSource(Node root) {
        // A missing or empty type attribute falls back to SIMPLE.
        m_dataSourceType = XmlUtils.getNodeAttribute(root, ATTRIBUTE_TYPE);
        if (Utils.isNullOrEmpty(m_dataSourceType)) {
            m_dataSourceType = DEFAULT_DATA_SOURCE_TYPE;
        }

        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(ELEMENT_PROPERTY)) {
                parseProperty(node, m_dataSourceProperties);
            }
        }

    }

}
