/*
 * Exercises the SessionManagerImpl singleton after TestConfigRoot.init. It creates sessions, saves
 * and reads attributes by session id, and saves whole Session objects. It also covers expiry after
 * the max inactive interval, removal, and concurrent writes from eight threads, each to the
 * sessions it made itself.
 */
package com.fenvovel.kernel.sessionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.sessionmanager.impl.Session;
import com.fenvovel.kernel.sessionmanager.impl.SessionManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionManagerTest {

    private static SessionManagerImpl manager;

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.init();
        manager = SessionManagerImpl.getInstance();
    }

    @Test
    public void storesSessionsAndTheirAttributes() {
        Session session = manager.createSession();
        // New ids are 32 characters long and the default inactive interval is 1800 seconds.
        assertEquals(32, session.getId().length());
        assertEquals(1800, session.getMaxInactiveInterval());

        manager.saveAttribute(session.getId(), "user", "alice");
        assertEquals("alice", manager.getAttribute(session.getId(), "user"));

        Session loaded = manager.getSession(session.getId());
        // Sessions carry the application name "kernel".
        assertEquals("kernel", loaded.getApplicationName());
        assertEquals("alice", loaded.getAttribute("user"));
        loaded.setAttribute("cart", Integer.valueOf(3));
        loaded.setAttribute("user", "bob");
        manager.saveSession(loaded);
        loaded.removeAttribute("cart");
        // The second save has to drop "cart", so saving writes the session's whole attribute set,
        // not only the additions.
        manager.saveSession(loaded);

        Session reloaded = manager.getSession(session.getId());
        assertEquals("bob", reloaded.getAttribute("user"));
        assertFalse(reloaded.contains("cart"));
        // A missing attribute of a live session reads as null.
        assertNull(manager.getAttribute(session.getId(), "missing"));

        manager.removeSession(session.getId());
        assertNull(manager.getSession(session.getId()));
    }

    @Test
    public void unknownAndExpiredSessionsAreAbsent() throws Exception {
        assertNull(manager.getSession("no-such-session"));
        assertNull(manager.getAttribute("no-such-session", "user"));

        Session session = manager.createSession();
        manager.saveAttribute(session.getId(), "user", "carol");
        // The one-second interval is saved with the session; the 1.5-second sleep then outlasts
        // it.
        session.setMaxInactiveInterval(1);
        manager.saveSession(session);
        Thread.sleep(1500);
        assertNull(manager.getSession(session.getId()));
        assertNull(manager.getAttribute(session.getId(), "user"));
        // Saving an attribute to an expired session must not throw; removal then clears the id.
        manager.saveAttribute(session.getId(), "user", "dave");
        manager.removeSession(session.getId());
    }

    @Test
    public void concurrentSavesOnSessionsOfTheirOwnAllSucceed() throws Exception {
        // Eight threads each create 30 sessions, then wait on the latch so the saves to all 240
        // sessions start together.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        final CountDownLatch start = new CountDownLatch(1);
        List<Future<List<String>>> results = new ArrayList<Future<List<String>>>();
        for (int t = 0; t < 8; t++) {
            results.add(pool.submit(new Callable<List<String>>() {
                public List<String> call() throws Exception {
                    List<String> ids = new ArrayList<String>();
                    for (int i = 0; i < 30; i++) {
                        ids.add(manager.createSession().getId());
                    }
                    // Creation finishes before the latch, so only the saves run concurrently.
                    start.await();
                    for (String id : ids) {
                        manager.saveAttribute(id, "user", id);
                        manager.saveAttribute(id, "cart", id + "-cart");
                    }
                    return ids;
                }
            }));
        }
        start.countDown();
        for (Future<List<String>> result : results) {
            // get() rethrows any failure from a thread, and both attributes of each id must
            // survive the other threads' writes.
            for (String id : result.get()) {
                assertEquals(id, manager.getAttribute(id, "user"));
                assertEquals(id + "-cart", manager.getAttribute(id, "cart"));
                manager.removeSession(id);
            }
        }
        pool.shutdown();
    }
}
