package com.fenvovel.kernel.context;

/**
 * The ContextType enumeration declares the type of IContext object that
 * the Kernel knows. Use of enumeration allows the retrieval of Context
 * class to be deferred until run time.
 * 
 */
public enum ContextType
{
  /**
   * Class names are resolved only at runtime in ContextFactory. A moved or renamed class makes
   * createContext return null instead of failing at compile time.
   */
  TNCONTEXT("com.fenvovel.kernel.context.impl.TnContext"),
  REQUEST(  "com.fenvovel.kernel.context.impl.RequestContext"),
  DEVICE_REQUEST( "com.fenvovel.kernel.context.impl.DeviceRequestContext"),
  WEB_REQUEST( "com.fenvovel.kernel.context.impl.WebRequestContext");
 
  private final String  m_contextClassname;
  
  private ContextType( String contextClassname )
  {
     m_contextClassname = contextClassname;
  }
  
  public String getContextClassname()
  {
     return m_contextClassname;
  }
}
