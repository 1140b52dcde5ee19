package com.fenvovel.kernel.sessionmanager;

import com.fenvovel.kernel.sessionmanager.impl.Session;

/**
 * Interface defining API that would be used with clustering implementation
 * could be implemented.
 */
public interface SessionManager
{
  /**
   * Create a new empty session for the client.  The id must be unique within
   * the application.  A client application needs to pass back the session id
   * to find their session later.
   * @return a session instance
   */
  public Session createSession();

  /**
   * Get a session with the identifier
   * @param id a session identifier
   * @return a session or null if the session does not exists
   */
  public Session getSession(String id);

  /**
   * Remove the session removing its attributes
   * @param id a session identifier
   */
  public void removeSession(String id);
  
  /**
   * Save the session attributes back to the database
   * @param session a session instance to be saved.
   */
  public void saveSession(Session session);

  /**
   * Get an attribute's value saved in the database.
   * @param sessionID a session identifier
   * @param name the attribute name
   * @return the attribute value
   */
  public Object getAttribute(String sessionID, String name);

  /**
   * Save an attribute's value in the database.
   * @param sessionID a session identifier
   * @param name the attribute name
   * @param value the attribute's value
   */
  public void saveAttribute(String sessionID, String name, Object value);

  /**
   * Set the default time for the session to expire when created by SessionManager
   * Units are in minutes rather than seconds.
   * @param timeUnit set the idle timeout. Units are in minutes
   */
  public void setDefaultMaxInactiveInterval(int timeUnit); //minutes

  /**
   * Get the default timeout value.
   * @return the default timeout in minutes
   */
  public int getDefaultMaxInactiveInterval();

  /**
   * Set the application name that partitions the object in the database.
   * Two sessions with the same id but different applications are two
   * separate sessions.
   * @param appName an application identifier
   */
  public void setApplicationName(String appName);

  /**
   * Get the application name
   * @return the application name this session manager is bound to
   */
  public String getApplicationName();
}
