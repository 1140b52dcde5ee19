package com.fenvovel.kernel.sessionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.sessionmanager.impl.Session;
import com.fenvovel.kernel.sessionmanager.impl.SessionManagerImpl;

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
        assertEquals(32, session.getId().length());
        assertEquals(1800, session.getMaxInactiveInterval());

        manager.saveAttribute(session.getId(), "user", "alice");
        assertEquals("alice", manager.getAttribute(session.getId(), "user"));

        Session loaded = manager.getSession(session.getId());
        assertEquals("kernel", loaded.getApplicationName());
        assertEquals("alice", loaded.getAttribute("user"));
        loaded.setAttribute("cart", Integer.valueOf(3));
        loaded.setAttribute("user", "bob");
        manager.saveSession(loaded);
        loaded.removeAttribute("cart");
        manager.saveSession(loaded);

        Session reloaded = manager.getSession(session.getId());
        assertEquals("bob", reloaded.getAttribute("user"));
        assertFalse(reloaded.contains("cart"));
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
        session.setMaxInactiveInterval(1);
        manager.saveSession(session);
        Thread.sleep(1500);
        assertNull(manager.getSession(session.getId()));
        assertNull(manager.getAttribute(session.getId(), "user"));
        manager.saveAttribute(session.getId(), "user", "dave");
        manager.removeSession(session.getId());
    }
}
