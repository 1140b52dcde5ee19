/*
 * Exercises a DAO manager for Item rows keyed by Integer, obtained by application, table and type
 * name, against named statements such as insertItem and findByName. Each test starts from a
 * created table with its rows deleted, then checks single operations, commit and rollback, and a
 * batch run inside a transaction.
 */
package com.fenvovel.kernel.daomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class DAOManagerTest {

    private IDAOManager<Item, Integer> dao;

    @Before
    public void setUp() throws Exception {
        dao = DAOManagerFactory.getDAOManager("testapp", "items", "Item");
        // Running createTable and deleteAll before every test keeps rows from one test out of the
        // other's counts.
        dao.update("createTable", null);
        dao.delete("deleteAll", null);
    }

    @Test
    public void savesFindsUpdatesAndDeletes() throws Exception {
        assertEquals(Integer.valueOf(1), dao.save("insertItem", new Item(1, "bolt", 10)));
        dao.save("insertItem", new Item(2, "bolt", 20));

        assertEquals(10, dao.findById(1).getQuantity());
        // The query takes its parameter from an Item here and from a map below; both find the two
        // bolts.
        List<Item> bolts = dao.findByQuery("findByName", new Item(0, "bolt", 0));
        assertEquals(2, bolts.size());
        Map<String, Object> byName = Collections.<String, Object>singletonMap("name", "bolt");
        assertEquals(Integer.valueOf(2), dao.findByQuery("findByName", byName).get(1).getId());

        assertEquals(1, dao.update("updateItem", new Item(1, "nut", 5)));
        assertEquals("nut", dao.findById(1).getName());
        assertEquals(1, dao.delete("deleteItem", new Item(2, null, 0)));
        assertNull(dao.findById(2));
    }

    @Test
    public void transactionCommitsOrRollsBackAndBatchRuns() throws Exception {
        dao.startTransaction();
        dao.save("insertItem", new Item(3, "kept", 1));
        dao.commitTransaction();
        dao.endTransaction();

        dao.startTransaction();
        dao.save("insertItem", new Item(4, "dropped", 1));
        // Ending without commitTransaction discards this insert, so item 4 is absent below.
        dao.endTransaction();

        assertEquals("kept", dao.findById(3).getName());
        assertNull(dao.findById(4));

        dao.startTransaction();
        dao.startBatch();
        dao.save("insertItem", new Item(5, "batch", 1));
        dao.save("insertItem", new Item(6, "batch", 2));
        dao.executeBatch();
        dao.commitTransaction();
        dao.endTransaction();
        assertEquals(2, dao.findByQuery("findByName", new Item(0, "batch", 0)).size());
    }
}
