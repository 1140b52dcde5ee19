/*
 * Tests the dal2 query engine for UserDO rows keyed by Long, built from users.xml on the
 * classpath. All tests share one engine and its ShardMapFactory, and deleteAll runs on every host
 * and table before each test so that each one starts with empty tables. The tests cover plain and
 * sharded insert, find, update and delete, a refused insert, every factory overload, configuration
 * checks, and how errors are classified.
 */
package com.fenvovel.kernel.dal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.resourcemanager.provider.ClasspathFileResourceProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryEngineTest {

    /**
     * One engine for the whole class, built once from the classpath configuration.
     */
    private static QueryEngine<Long, UserDO> engine;

    private static ShardMapFactory shards;

    /**
     * The raw bytes of users.xml, used to build engines from bytes and to edit the text in the
     * configuration tests.
     */
    private static byte[] configBytes;

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.init();
        // TestConfigRoot.init() runs first so that the kernel settings exist before the factory
        // reads any of them.
        engine = QueryEngineFactory.getInstance().getQueryEngine("dal2/users.xml", "User");
        shards = engine.getShardMapFactory();
        InputStream in = QueryEngineTest.class.getResourceAsStream("/dal2/users.xml");
        configBytes = in.readAllBytes();
        in.close();
    }

    @Before
    public void emptyTables() throws Exception {
        // Clears every table on every host so that rows left by an earlier test or a failed run do
        // not change the counts.
        engine.deleteByQuery(shards.allHostsAllTables(), "deleteAll", Collections.<String, Object>emptyMap());
    }

    private static UserDO user(long id, String name) {
        UserDO user = new UserDO();
        user.setId(id);
        user.setName(name);
        return user;
    }

    /**
     * Sorting makes the comparison independent of the order in which rows come back from several
     * hosts and tables.
     */
    private static List<Long> ids(List<UserDO> users) {
        List<Long> ids = new ArrayList<Long>();
        for (UserDO user : users) {
            ids.add(user.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void callerClassesInsertFindUpdateAndDeleteWithCliRecords() throws Exception {
        final List<String> records = new ArrayList<String>();
        // Collects every message logged at INFO or above under this logger name while the calls
        // below run.
        Logger cliLogger = Logger.getLogger("com.fenvovel.cli.client.CliTransaction");
        cliLogger.setLevel(Level.INFO);
        cliLogger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) { records.add(event.getRenderedMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });

        // The BOF works through a DAO over the shared engine; create returns a BO that is not
        // local, and createLocal returns one that is.
        UserBOF bof = new UserBOF(new UserDAO(engine));
        UserBOF.UserBO created = bof.create(1, "ann");
        assertFalse(created.isLocal());
        assertTrue(bof.createLocal().isLocal());
        assertEquals(Long.valueOf(1), bof.findByName("ann").getDO().getId());

        UserDO stored = engine.findByPrimaryKey(1L);
        stored.setName("bea");
        engine.updateByPrimaryKey(stored);
        // findByPrimaryKey also accepts a whole UserDO and looks it up by its id, so the null name
        // does not matter.
        assertEquals("bea", engine.findByPrimaryKey(user(1, null)).getName());
        // The rename query changes the name bea to cid and reports one row changed.
        assertEquals(1, engine.updateByQuery("rename", Map.<String, Object>of("name", "bea", "newName", "cid")));
        assertEquals(1, engine.findByQuery("findByName", Map.<String, Object>of("name", "cid")).size());

        engine.deleteByPrimaryKey(1L);
        assertNull(engine.findByPrimaryKey(1L));
        // The calls above must have logged at least eight records, the first beginning with its
        // type and function fields.
        assertTrue(records.toString(), records.size() >= 8);
        assertTrue(records.get(0), records.get(0).startsWith("type=SQL function="));
    }

    @Test
    public void shardMapsRouteEachCall() throws Exception {
        // Row 10 goes to host2, table dal2_user_1, by name and row 11 to host 0, table 1, by
        // number. The later asserts show row 12, placed by modulo, on host2 in the default table,
        // and row 13, given no map, in the default host's default table.
        engine.insertNew(shards.hostNameTableName("host2", "dal2_user_1"), user(10, "a"));
        engine.insertNew(shards.hostNumberTableNumber(0, 1), user(11, "b"));
        engine.insertNew(shards.hostByModuloDefaultTable(13), user(12, "c"));
        engine.insertNew(user(13, "d"));

        // Without a map only the default host's default table is searched, so only row 13 is
        // found.
        assertEquals(Collections.singletonList(13L), ids(engine.findByQuery("findAll", Collections.<String, Object>emptyMap())));
        assertEquals(List.of(10L, 12L), ids(engine.findByQuery(shards.hostNameAllTables("host2"), "findAll", Collections.<String, Object>emptyMap())));
        // The default host holds row 11 in table 1 and row 13 in its default table, which shows
        // that host number 0 is the default host.
        assertEquals(List.of(11L, 13L), ids(engine.findByQuery(shards.defaultHostAllTables(), "findAll", Collections.<String, Object>emptyMap())));
        assertEquals("a", engine.findByPrimaryKey(shards.hostNameTableName("host2", "dal2_user_1"), 10L).getName());
        // Row 10 is not in the default host's default table, so a lookup without a map misses it.
        assertNull(engine.findByPrimaryKey(10L));
        assertEquals(4, engine.findByQuery(shards.allHostsAllTables(), "findAll", Collections.<String, Object>emptyMap()).size());
        // Only row 10 is named a; after it is renamed, rows 10 and 11 are both named b.
        assertEquals(1, engine.updateByQuery(shards.allHostsAllTables(), "rename", Map.<String, Object>of("name", "a", "newName", "b")));
        assertEquals(2, engine.findByQuery(shards.allHostsAllTables(), "findByName", Map.<String, Object>of("name", "b")).size());
        // Two rows sit in the default tables across the hosts: row 12 on host2 and row 13 on the
        // default host.
        assertEquals(2, engine.deleteByQuery(shards.allHostsDefaultTable(), "deleteAll", Collections.<String, Object>emptyMap()));
    }

    @Test
    public void insertIntoTwoTablesOfOneHostIsRefused() throws Exception {
        try {
            // A map of several tables on one host is refused for a single-row insert, and the
            // check below confirms that nothing was written.
            engine.insertNew(shards.defaultHostAllTables(), user(20, "x"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Attempt to insert a single record to multiple tables", e.getMessage());
        }
        assertTrue(engine.findByQuery(shards.allHostsAllTables(), "findAll", Collections.<String, Object>emptyMap()).isEmpty());
    }

    @Test
    public void everyFactoryOverloadGivesAWorkingEngine() throws Exception {
        engine.insertNew(user(30, "z"));
        QueryEngineFactory factory = QueryEngineFactory.getInstance();
        List<QueryEngine<Long, UserDO>> engines = new ArrayList<QueryEngine<Long, UserDO>>();
        // Building from bytes, from a folder and file name, and with an explicit classpath
        // provider must each reach the same database as the shared engine, which inserted row 30.
        engines.add(factory.<Long, UserDO>getQueryEngine(configBytes, "User"));
        engines.add(factory.<Long, UserDO>getQueryEngine("dal2", "users.xml", "User"));
        engines.add(factory.<Long, UserDO>getQueryEngine(new ClasspathFileResourceProvider(), "dal2", "users.xml", "User"));
        for (QueryEngine<Long, UserDO> other : engines) {
            assertEquals("z", other.findByPrimaryKey(30L).getName());
        }
    }

    /**
     * Returns the message of the cause wrapped in QueryEngineException. fail() throws an
     * AssertionError, which this catch does not take, so the return null only satisfies the
     * compiler.
     */
    private static String configurationError(String xml) {
        try {
            QueryEngineFactory.getInstance().getQueryEngine(xml.getBytes(StandardCharsets.UTF_8), "User");
            fail();
            return null;
        } catch (QueryEngineException e) {
            return e.getCause().getMessage();
        }
    }

    @Test
    public void configurationRulesAreEnforced() {
        String text = new String(configBytes, StandardCharsets.UTF_8);
        // Each case edits one part of the valid configuration: host1 loses its engine attribute,
        // no host is the default, the password is empty, and the last document has no dbconfig
        // node.
        assertTrue(configurationError(text.replace("engine=\"MySQL\"", "")).endsWith("engine type is not specified for the host host1"));
        assertTrue(configurationError(text.replace(" default=\"true\"/>\n      <host", "/>\n      <host")).endsWith("Default host is not specified"));
        assertTrue(configurationError(text.replace("Password\" value=\"kernel\"", "Password\" value=\"\"")).endsWith("Null or empty value of the property JDBC.Password"));
        assertTrue(configurationError("<config/>").startsWith("Node dbconfig not found"));
    }

    @Test
    public void duplicateKeyAndUnreachableHostAreFlagged() throws Exception {
        engine.insertNew(user(40, "dup"));
        try {
            // A second insert of id 40 is classed as a unique-constraint violation and not as a
            // data source failure.
            engine.insertNew(user(40, "dup"));
            fail();
        } catch (CreateException e) {
            assertTrue(e.isUniqueConstraintViolationException());
            assertFalse(e.isDataSourceException());
        }

        // Port 1 makes host1 unreachable. Building the engine still succeeds, and the failure only
        // appears on the first query, as a FinderException marked as a data source failure.
        String text = new String(configBytes, StandardCharsets.UTF_8).replace("127.0.0.1:3306/dal2_host1", "127.0.0.1:1/dal2_host1");
        QueryEngine<Long, UserDO> down = QueryEngineFactory.getInstance().getQueryEngine(text.getBytes(StandardCharsets.UTF_8), "User");
        try {
            down.findByPrimaryKey(40L);
            fail();
        } catch (FinderException e) {
            assertTrue(e.isDataSourceException());
        }
    }
}
