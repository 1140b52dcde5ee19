/*
 * Stores sessions and their attributes through two DAO managers, each attribute kept as an encoded
 * byte array in a row keyed by session id and attribute name. Every public operation logs its
 * query names and parameters on a CliTransaction. Most operations run their database work inside a
 * sessionDao transaction that is ended in a finally block. Readers call accessSession with the
 * read query and writers with the write query before touching rows. getSession rebuilds a Session
 * from its attribute rows, and saveSession later writes back only the names in its removed and
 * accessed sets. Configuration and both DAOs are set up once, by the private constructor of the
 * eager singleton.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.config.ConfigFactory;
import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.ConfigNotFoundException;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.daomanager.DAOManagerFactory;
import com.fenvovel.kernel.daomanager.IDAOManager;
import com.fenvovel.kernel.sessionmanager.Encoder;
import com.fenvovel.kernel.sessionmanager.SessionIDGenerator;
import com.fenvovel.kernel.sessionmanager.SessionManager;
import com.fenvovel.kernel.sessionmanager.SessionlessException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

public final class SessionManagerImpl implements SessionManager {
    private static final Logger logger = Logger.getLogger(SessionManagerImpl.class);
    /**
     * Both DAO managers are assigned only at the end of loadConfig, so an exception earlier in
     * that method leaves them null.
     */
    private static IDAOManager<Session, String> sessionDao;
    private static IDAOManager<BinaryContent, Map<String, Object>> contentDao;

    private static final String PARM = "Parm";

    public static final String CONFIG_PATH = "config/kernel/sessionmanager";
    public static final String CONFIG_FILE = "session_config.properties";
    public static final String RESOURCE_PROVIDER =
            "com.fenvovel.kernel.resourcemanager.provider.ClasspathFileResourceProvider";

    /**
     * The instance is built during class initialisation, so loadConfig runs exactly once, before
     * any caller can reach getInstance.
     */
    private static SessionManagerImpl instance = new SessionManagerImpl();

    public static SessionManagerImpl getInstance() {
        return instance;
    }

    private String applicationName;

    /**
     * Applied by createSession when a new Session reports an interval of 0; loadConfig overwrites
     * it only when MaxInactiveInterval parses as an int.
     */
    private int defaultMaxInactiveInterval = 1800;

    private SessionIDGenerator idGen;

    // Retry time;
    private int retry;

    /**
     * Base pause before a deadlock retry; the real sleep is deadlockWait plus 0 to 199 ms, so 200
     * gives 200 to 399 ms.
     */
    private int deadlockWait;

    private Random random = new Random();
    private SessionManagerImpl() {
        idGen = SessionIDGenerator.getInstance();
        loadConfig();
    }

    /**
     * Sends the "updateSessionHit" update with a Session carrying only the id, and turns an
     * SQLException into a SessionlessException.
     */
    private void updateSessionHit(String sessionId) {
        try {
            Session mockSession = new Session();
            mockSession.setId(sessionId);
            sessionDao.update("updateSessionHit", mockSession);
        } catch (SQLException e) {
            throw new SessionlessException("Update session hit time failed", e);
        }
    }

    /**
     * Returns true when the chosen lock query finds at least one row for the id, so false means no
     * such session. The query name depends on bReadonly, and the lookup runs inside whatever
     * transaction the caller has open.
     */
    private boolean accessSession(String sessionId, boolean bReadonly) {
        CliTransaction ct = new CliTransaction("SQL");
        ct.setFunctionName("accessSession");

        String id = null;
        if (bReadonly) {
            id = "lockSessionForRead";
        } else {
            id = "lockSessionForWrite";
        }
        ct.addData("Query", id);
        ct.addData(PARM, sessionId);

        try {
            Session mockSession = new Session();
            mockSession.setId(sessionId);
            List result = sessionDao.findByQuery(id, mockSession);
            return !result.isEmpty();
        } catch (SQLException e) {
            ct.setStatus(e);
            throw new SessionlessException("Failed to lock session", e);
        } finally {
            ct.complete();
        }
    }
    /**
     * Builds a Session with a generated UUID and the configured application name, then inserts it
     * in its own transaction; any failure is rethrown as SessionlessException.
     */
    @Override
    public Session createSession() {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("createSession");

        Session session = new Session();
        // Only a zero interval is replaced, e.g. 0 becomes 1800 unless the configuration set
        // another default.
        if (session.getMaxInactiveInterval() == 0) {
            session.setMaxInactiveInterval(getDefaultMaxInactiveInterval());
        }
        String sessionId = idGen.genUUID();
        session.setId(sessionId);
        session.setApplicationName(getApplicationName());

        String id = "insertSession";
        ct.addData("Query", id);
        ct.addData(PARM, sessionId);
        ct.addData(PARM, getApplicationName());
        ct.addData(PARM, session.getMaxInactiveInterval() + "");

        try {
            sessionDao.startTransaction();
            sessionDao.save(id, session);
            sessionDao.commitTransaction();
        } catch (Exception e) {
            ct.setStatus(e);
            throw new SessionlessException("Fail to create session", e);
        } finally {
            // The transaction is ended even after a failure; an SQLException from endTransaction
            // is swallowed so it cannot replace the exception already being thrown.
            try {
                sessionDao.endTransaction();
            } catch (SQLException e) {
                // nothing to do with exception
            }
            ct.complete();
        }
        return session;
    }

    /**
     * Uses whatever Encoder.getInstance returns at call time, which is the class named by the
     * Encoder property if loadConfig installed one.
     */
    private Object deserialize(byte[] bytes) {
        CliTransaction cli = new CliTransaction("MODULE");
        cli.setFunctionName("deserialize");
        Object object = Encoder.getInstance().decode(bytes);
        cli.complete();
        return object;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * The hit time is updated before the existence check and without a transaction of its own. The
     * method returns null when the session is missing, has no row for the name, or the row's
     * content is null. Any failure, including one from accessSession, is rethrown wrapped in a
     * SessionlessException.
     */
    public Object getAttribute(String sessionId, String attributeName) {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("getAttribute");
        updateSessionHit(sessionId);
        try {
            if (!accessSession(sessionId, true)) {
                return null;
            }

            String id = "getAttribute";
            ct.addData("Query", id);
            ct.addData(PARM, sessionId);
            ct.addData(PARM, attributeName);

            Map<String, Object> map = new HashMap<String, Object>(2);
            map.put("id", sessionId);
            map.put("attributeName", attributeName);
            List<BinaryContent> contents = contentDao.findByQuery(id, map);
            if (contents == null || contents.size() <= 0) {
                return null;
            }
            // When several rows come back, only the first is decoded.
            byte[] bytes = contents.get(0).getContent();
            if (bytes == null) {
                return null;
            }
            return deserialize(bytes);
        } catch (Exception e) {
            ct.setStatus(e);
            throw new SessionlessException("Fail to fetch attribute", e);
        } finally {
            ct.complete();
        }
    }

    public int getDefaultMaxInactiveInterval() {
        return defaultMaxInactiveInterval;
    }

    /**
     * Takes the read lock inside a transaction, loads the session row, and then decodes every
     * attribute row into it. A missing session returns null, and the finally block ends the
     * transaction without a commit. The hit time is updated only after a successful commit.
     */
    @Override
    public Session getSession(String sessionId) {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("getSession");
        try {
            sessionDao.startTransaction();
            if (!accessSession(sessionId, true)) {
                return null;
            }

            ct.addData("Query", "findById");
            ct.addData(PARM, sessionId);
            Session found = sessionDao.findById(sessionId);

            String id = "getAllAttributes";
            ct.addData("Query", id);
            ct.addData(PARM, sessionId);

            Map<String, Object> param = new HashMap<String, Object>(1);
            param.put("id", sessionId);
            
            List<BinaryContent> attributeList = contentDao.findByQuery(id, param);

            // A null result is treated as a session with no attributes.
            if (attributeList == null) {
                attributeList = new ArrayList<BinaryContent>(0);
            }

            Iterator<BinaryContent> iter = attributeList.iterator();
            while (iter.hasNext()) {
                BinaryContent content = iter.next();
                Object value = deserialize(content.getContent());
                found.setAttribute(content.getAttributeName(), value);
            }
            // Cleared after the loading loop, so saveSession starts from empty removed and
            // accessed sets for a freshly loaded session.
            found.getAccessed().clear();
            found.getRemoved().clear();

            sessionDao.commitTransaction();
            updateSessionHit(sessionId);
            return found;
        } catch (Exception e) {
            ct.setStatus(e);
            throw new SessionlessException("Fail to fetch session", e);
        } finally {
            try {
                sessionDao.endTransaction();
            } catch (SQLException e) {
            }
            ct.complete();
        }
    }

    /**
     * Every failure is logged and not thrown, so the constructor always completes. A missing file
     * yields empty properties, and each setting then falls back to its default. An Encoder class
     * name must be loadable and instantiable through newInstance; on failure the current encoder
     * stays in place.
     */
    private void loadConfig() {
        try {
            IConfig props = null;
            ConfigManager configMgr = new ConfigManager(RESOURCE_PROVIDER, true);
            try {
                props = configMgr.getConfig(CONFIG_PATH, CONFIG_FILE, IConfig.ConfigType.PROPERTY);
            } catch (ConfigNotFoundException ex) {
            	logger.error("Can not load configuration. Empty properties object will be created", ex);
            	props = ConfigFactory.create(IConfig.ConfigType.PROPERTY);
            }
            
            // The current default is passed as the fallback, so an absent key re-parses 1800; an
            // unparseable value leaves the field unchanged.
            String property = props.getProperty("MaxInactiveInterval", "" + defaultMaxInactiveInterval);
            try {
                defaultMaxInactiveInterval = Integer.parseInt(property);
            } catch (Exception e) {
                logger.error("Can not parse configuration", e);
            }
            applicationName = props.getProperty("ApplicationName", null);

            String encoderName = props.getProperty("Encoder", null);
            if (encoderName != null) {
                try {
                    Encoder encoder = (Encoder) (Class.forName(encoderName).newInstance());
                    Encoder.setEncoder(encoder);
                } catch (Exception e) {
                    logger.error("Failed creating encoder, the default encoder is applied ", e);
                }
            }

            // An absent key gives null, and parseInt(null) throws NumberFormatException, so the
            // default of 3 applies.
            String retryString = props.getProperty("Retry");

            // if it failed, use the default value 3.
            try {
                retry = Integer.parseInt(retryString);
            } catch (Exception e) {
                retry = 3;
            }

            String minString = props.getProperty("DeadlockWait");
            // if it failed, use the default value 200.
            try {
                deadlockWait = Integer.parseInt(minString);
            } catch (Exception e) {
                deadlockWait = 200;
            }

            // Both managers come from identical arguments and differ only in their declared type
            // parameters.
            sessionDao = DAOManagerFactory.getDAOManager("sessionmanager", "session", "Session");
            contentDao = DAOManagerFactory.getDAOManager("sessionmanager", "session", "Session");
        } catch (Exception e) {
            logger.error("Load configuration error:", e);
        }
    }

    /**
     * Deletes the attribute rows first and then the session row, inside one transaction that is
     * committed only after both deletes succeed.
     */
    public void removeSession(String sessionId) {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("removeSession");

        try {
            sessionDao.startTransaction();

            String id = "deleteAllAttributes";
            ct.addData("Query", id);
            ct.addData(PARM, sessionId);
            Session mockSession = new Session();
            mockSession.setId(sessionId);
            sessionDao.delete(id, mockSession);

            id = "deleteSession";
            ct.addData("Query", id);
            ct.addData(PARM, sessionId);
            sessionDao.delete(id, mockSession);

            sessionDao.commitTransaction();
        } catch (Exception e) {
            ct.setStatus(e);
            throw new SessionlessException("Fail to delete session", e);
        } finally {
            try {
                sessionDao.endTransaction();
            } catch (SQLException e) {
            }
            ct.complete();
        }
    }

    /**
     * Takes the write lock and returns silently if the session does not exist. The value is
     * serialised before the lookup, and the lockAttribute result picks the path: one or more rows
     * means updateAttribute, none means insertAttribute. Both changes share the sessionDao
     * transaction.
     */
    public void saveAttribute(String sessionId, String attributeName, Object value) {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("saveAttribute");

        try {
            sessionDao.startTransaction();
            if (!accessSession(sessionId, false)) {
                return;
            }

            BinaryContent content = new BinaryContent();
            content.setSessionId(sessionId);
            content.setAttributeName(attributeName);
            content.setContent(serialize(value));

            String id = "lockAttribute";
            ct.addData("Query", id);
            ct.addData(PARM, sessionId);
            ct.addData(PARM, attributeName);

            List<BinaryContent> attributes = contentDao.findByQuery(id, content);
            if (attributes != null && attributes.size() > 0) {
                id = "updateAttribute";
                ct.addData("Query", id);
                ct.addData(PARM, sessionId);
                ct.addData(PARM, attributeName);
                ct.addData(PARM, "Serialized object");

                contentDao.update(id, content);
            } else {
                id = "insertAttribute";
                ct.addData("Query", id);
                ct.addData(PARM, sessionId);
                ct.addData(PARM, attributeName);
                ct.addData(PARM, "Serialized object");

                contentDao.save(id, content);
            }
            sessionDao.commitTransaction();
        } catch (Exception e) {
            ct.setStatus(e);
            throw new SessionlessException("Fail to store session attribute" + attributeName, e);
        } finally {
            try {
                sessionDao.endTransaction();
            } catch (SQLException e) {
            }
            ct.complete();
        }
    }
    /**
     * The accessed set is copied before the loop because saveSessionDetail removes names from it
     * while updating. If a deadlock occurs, the copy is restored, so the next attempt writes every
     * changed attribute again. Each attempt runs in its own transaction, ended in the finally
     * block. The removed and accessed sets are cleared only after a commit.
     */
    @Override
    public void saveSession(Session session) {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("saveModifiedAttribute");

        Set orgAccessed = new HashSet(session.getAccessed());
        
        for (int nRetry = 0; nRetry <= retry; nRetry++) {
            try {
                sessionDao.startTransaction();

                // A session that no longer exists ends the call with no exception; the only trace
                // is the "Invalid session" data on the CliTransaction.
                if (!accessSession(session.getId(), false)) {
                    ct.addData("Invalid session", "id = " + session.getId());
                    ct.complete();
                    return;
                }

                // The timeout is written only when the session reports that its expiry was reset.
                if (session.isExpiredTimeReset()) {
                    sessionDao.update("updateSessionTimeout", session);
                }

                saveSessionDetail(session);
                sessionDao.commitTransaction();
                session.getRemoved().clear();
                session.getAccessed().clear();
                ct.complete();
                return;
            } catch (Exception e) {
                // On a deadlock, restore the accessed set and retry after a randomized wait
                if (e instanceof SQLException && e.getMessage() != null && e.getMessage().indexOf("Deadlock") >= 0) {
                    ct.addData("Dead lock", "Deadlock detected, try restart transaction.");
                    session.setAccessed(new HashSet(orgAccessed));
                    try {
                        Thread.sleep(deadlockWait + random.nextInt(200));
                    } catch (InterruptedException e1) {
                        // nothing to do with it.
                    }
                } else {
                    ct.setStatus(e);
                    ct.complete();
                    throw new SessionlessException("Fail to store session", e);
                }
            } finally {
                try {
                    sessionDao.endTransaction();
                } catch (SQLException e) {
                }
            }
        }

        // Reached only when all retry + 1 attempts ended in a deadlock.
        SessionlessException e = new SessionlessException("Fail to store session and deadlock timeout.");
        ct.setStatus(e);
        ct.complete();
        throw e;
    }

    /**
     * Queues the deletes for removed names, updates for accessed names that already have rows, and
     * inserts for the remaining accessed names in one batch, then executes it. The caller owns the
     * transaction. For example, existing rows {a, b}, removed {a} and accessed {b, c} produce a
     * delete of a, an update of b and an insert of c.
     */
    private void saveSessionDetail(Session session) throws SQLException {
        CliTransaction ct = new CliTransaction("MODULE");
        ct.setFunctionName("saveSessionDetail");

        String sessionId = session.getId();
        try {
            ct.addData("Query", "listAttributeNames");
            ct.addData(PARM, sessionId);

            Map<String, Object> param = new HashMap<String, Object>(1);
            param.put("id", sessionId);
            // Run before startBatch so that its result is available for choosing between update
            // and insert.
            List<BinaryContent> attributeNameList  = contentDao.findByQuery("listAttributeNames", param);

            contentDao.startBatch();

            if (session.getRemoved().size() > 0) {
                String id = "deleteAttribute";
                ct.addData("Query", id);

                StringBuffer cliSqlParm = new StringBuffer();
                Iterator iter = session.getRemoved().iterator();
                while (iter.hasNext()) {
                    String name = (String) iter.next();

                    BinaryContent content = new BinaryContent();
                    content.setSessionId(sessionId);
                    content.setAttributeName(name);
                    cliSqlParm.append(content.toString());

                    contentDao.delete(id, content);
                }
                ct.addData(PARM, cliSqlParm.toString());
            }

            if (session.getAccessed().size() > 0) {
                String id = "updateAttribute";
                ct.addData("Query", id);

                StringBuffer parm = new StringBuffer();
                Iterator<BinaryContent> iter = attributeNameList.iterator();
                while (iter.hasNext()) {
                    String attribute = iter.next().getAttributeName();
                    if (session.getAccessed().contains(attribute)) {
                        BinaryContent content = new BinaryContent();
                        content.setAttributeName(attribute);
                        content.setSessionId(sessionId);
                        content.setContent(serialize(session.getAttribute(attribute)));
                        // Removing updated names leaves only the names with no row, and the insert
                        // loop that follows walks exactly those.
                        session.getAccessed().remove(attribute);
                        parm.append(content.toString());

                        contentDao.update(id, content);
                    }
                }
                ct.addData(PARM, parm.toString());

                id = "insertAttribute";
                ct.addData("Query", id);

                parm = new StringBuffer();
                Iterator accessedIter = session.getAccessed().iterator();
                while (accessedIter.hasNext()) {
                    String attribute = (String) accessedIter.next();
                    BinaryContent content = new BinaryContent();
                    content.setAttributeName(attribute);
                    content.setSessionId(sessionId);
                    content.setContent(serialize(session.getAttribute(attribute)));
                    parm.append(content.toString());

                    contentDao.save(id, content);
                }
                ct.addData(PARM, parm.toString());
            }
            
            contentDao.executeBatch();
        } catch (SQLException e) {
            throw e;
        } finally {
            ct.complete();
        }
    }

    /**
     * The CliTransaction records the encoded length as the size of the stored attribute.
     */
    private byte[] serialize(Object value) {
        CliTransaction cli = new CliTransaction("MODULE");
        cli.setFunctionName("serialize");

        byte[] code = Encoder.getInstance().encode(value);

        cli.addData("size", code.length + "");
        cli.complete();
        return code;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Affects only sessions created after the call; existing rows keep their interval.
     */
    public void setDefaultMaxInactiveInterval(int interval) {
        defaultMaxInactiveInterval = interval;
    }
}
