/*
 * Tests DBHelper against pools declared in a dal.properties file that setUp writes into the shared
 * config root before calling DBHelper.initialize(). The file sets default attribute values per
 * data source class, attributes for each pool, the attributes to report and the supported database
 * types. The tests check working connections, reset, attribute reports, the XML status report,
 * password masking in the log, and the failure paths.
 */
package com.fenvovel.kernel.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

public class DBHelperTest {

    /**
     * Collects the DBPoolConfigManager log so the test can check what the configuration step
     * wrote.
     */
    private static final StringWriter configLog = new StringWriter();

    @BeforeClass
    public static void setUp() throws Exception {
        // INFO is set on this logger so the pool configuration lines reach the writer whatever the
        // global log4j level is.
        Logger logger = Logger.getLogger(DBPoolConfigManager.class);
        logger.setLevel(Level.INFO);
        logger.addAppender(new WriterAppender(new SimpleLayout(), configLog));
        // "audit" is never connected to; "unlisted" has no definition and is left out
        TestConfigRoot.write(TestConfigRoot.init(), "config/kernel/dal.properties",
                "poolName=default, reports, audit, unlisted\n"
                + "supportDbTypes=mysql,mariadb\n"
                + "reportAttributes=maxActive,numActive,url,validationQuery\n"
                + "resetBeforeBorrow=true\n"
                + "defaultAttributesValues.org.apache.commons.dbcp.BasicDataSource=maxActive=4,maxWait=5000\n"
                + "jdbc.connectionPool.default=driverClassName=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/test,username=root\n"
                + "jdbc.connectionPool.reports=driverClassName=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/test,username=root,maxActive=2\n"
                + "jdbc.connectionPool.audit=driverClassName=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/dal2_host1,username=kernel,password=kernel,validationQuery=SELECT 1 FROM DUAL WHERE 1<2\n");
        // Must run after the file is written, because initialization reads the pool definitions
        // from it.
        DBHelper.initialize();
    }

    /**
     * Returns the single value of SELECT 1, which proves the connection reaches a working
     * database.
     */
    private static int selectOne(Connection conn) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT 1");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void poolsGiveWorkingConnectionsAndReportThemselves() throws Exception {
        Connection conn = DBHelper.getConnection();
        // Autocommit is turned off first so that the test can see reset set it back to true.
        conn.setAutoCommit(false);
        assertEquals(1, selectOne(conn));
        DBHelper.reset(conn);
        assertTrue(conn.getAutoCommit());
        DBHelper.close(conn);

        Connection reports = DBHelper.getConnection("reports");
        assertEquals(1, selectOne(reports));
        // While the one reports connection is open, numActive reads "1"; attribute values come
        // back as strings.
        assertEquals("1", DBHelper.getPoolAttributes("reports").get("numActive"));
        DBHelper.close(reports);

        // Expected to be mariadb, the type named in the pool URLs and listed in supportDbTypes.
        assertEquals("mariadb", DBHelper.getDatabaseType());
        String report = DBHelper.getStatusReport();
        assertTrue(report, report.contains("<pool name=\"reports\">"));
        assertTrue(report, report.contains("<key>maxActive</key><value>2</value>"));
        // 4 comes from the BasicDataSource defaults, which the default pool does not override; the
        // reports pool sets its own value of 2.
        assertTrue(report, report.contains("<key>maxActive</key><value>4</value>"));
        // The "<" in the audit validation query must appear escaped as &lt;, and the parse below
        // fails if the report is not well-formed XML.
        assertTrue(report, report.contains("<value>SELECT 1 FROM DUAL WHERE 1&lt;2</value>"));
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(report)));

        // The logged audit definition must show the password as **** and never its real value.
        assertTrue(configLog.toString(), configLog.toString().contains("username=kernel,password=****,"));
        assertFalse(configLog.toString(), configLog.toString().contains("password=kernel"));
    }

    @Test
    public void aValueItsDataSourceCannotTakeFailsThePool() throws Exception {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("maxActive", "many");
        try {
            // BasicDataSource cannot take "many" as maxActive, so building the pool fails, and the
            // message names the pool.
            new DBPool(new DBPoolConfig("bad", BasicDataSource.class, attributes), new DBPoolConfigManager());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Cannot configure pool bad", e.getMessage());
        }
    }

    @Test
    public void unknownPoolGoesToJndiAndShutdownClosesThePools() throws Exception {
        try {
            // A pool name that has no definition in the file fails with an SQLException that
            // quotes the name.
            DBHelper.getConnection("unknown");
            fail();
        } catch (SQLException e) {
            assertEquals("No connection pool definition for \"unknown\"", e.getMessage());
        }
        DBHelper.shutdown();
        // After shutdown the helper no longer holds any pool names.
        assertTrue(DBHelper.getPoolNames().isEmpty());
    }
}
