/*
 * Checked exception raised when a configuration cannot be loaded, recording the requested path and
 * file alongside the underlying cause.
 */
package com.fenvovel.kernel.config;

public class ConfigNotFoundException extends Exception
{
   /* ********************************************************************
    * CONSTANTS
    * ********************************************************************
    */
   private static final long serialVersionUID = 7918990143013707641L;
   
   /* ********************************************************************
    * DATA MEMBERS
    * ********************************************************************
    */

   private String m_configPath;
   private String m_configFile;

      
   /* ********************************************************************
    * CONSTRUCTORS
    * ********************************************************************
    */
   public ConfigNotFoundException( String msg, String configPath, String configFile, Throwable cause )
   {
      // ConfigManager passes the ResourceNotFoundException or IOException it caught as the cause.
      super( msg, cause );
      
      m_configPath = null; 
      m_configFile = null;
      
      // ConfigManager passes the same path and file it gave the resource provider, so these
      // identify the failed lookup; either may be null if the caller passed null.
      m_configPath = configPath;
      m_configFile = configFile;
   }
   
   
   /* ********************************************************************
    * PUBLIC METHODS 
    * ********************************************************************
    */
   public String getConfigFile()
   {
      return m_configFile;
   }

   public String getConfigPath()
   {
      return m_configPath;
   }   
}
