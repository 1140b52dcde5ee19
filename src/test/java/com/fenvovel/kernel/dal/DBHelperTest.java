package com.fenvovel.kernel.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBHelperTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.write(TestConfigRoot.init(), "config/kernel/dal.properties",
                "poolName=default, reports\n"
                + "supportDbTypes=mysql,mariadb\n"
                + "reportAttributes=maxActive,numActive,url\n"
                + "resetBeforeBorrow=true\n"
                + "defaultAttributesValues.org.apache.commons.dbcp.BasicDataSource=maxActive=4,maxWait=5000\n"
                + "jdbc.connectionPool.default=driverClassName=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/test,username=root\n"
                + "jdbc.connectionPool.reports=driverClassName=org.mariadb.jdbc.Driver,url=jdbc:mariadb://127.0.0.1:3306/test,username=root,maxActive=2\n");
        DBHelper.initialize();
    }

    private static int selectOne(Connection conn) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT 1");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void poolsGiveWorkingConnectionsAndReportThemselves() throws Exception {
        Connection conn = DBHelper.getConnection();
        conn.setAutoCommit(false);
        assertEquals(1, selectOne(conn));
        DBHelper.reset(conn);
        assertTrue(conn.getAutoCommit());
        DBHelper.close(conn);

        Connection reports = DBHelper.getConnection("reports");
        assertEquals(1, selectOne(reports));
        assertEquals("1", DBHelper.getPoolAttributes("reports").get("numActive"));
        DBHelper.close(reports);

        assertEquals("mariadb", DBHelper.getDatabaseType());
        String report = DBHelper.getStatusReport();
        assertTrue(report, report.contains("<pool name=\"reports\">"));
        assertTrue(report, report.contains("<key>maxActive</key><value>2</value>"));
        assertTrue(report, report.contains("<key>maxActive</key><value>4</value>"));
    }

    @Test
    public void unknownPoolGoesToJndiAndShutdownClosesThePools() throws Exception {
        try {
            DBHelper.getConnection("unknown");
            fail();
        } catch (SQLException e) {
            assertEquals("No connection pool definition for \"unknown\"", e.getMessage());
        }
        DBHelper.shutdown();
        assertTrue(DBHelper.getPoolNames().isEmpty());
    }
}
