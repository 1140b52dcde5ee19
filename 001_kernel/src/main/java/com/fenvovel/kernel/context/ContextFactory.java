package com.fenvovel.kernel.context;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The ContextFactory is used to create Context objects based on
 * the desired ContextType. This defers the actual type of Context
 * creation till run time.
 * 
 */
public final class ContextFactory
{
   /* ********************************************************************
    * CONSTANTS
    * ********************************************************************
    */
   private static final Logger logger = Logger.getLogger( ContextFactory.class );

   /* ********************************************************************
    * CONSTRUCTORS
    * ********************************************************************
    */
   private ContextFactory()
   {     
   }
   
   /* ********************************************************************
    * PUBLIC METHODS
    * ********************************************************************
    */
   /**
    * This static method creates a new Context object based on
    * the desired output type, and also initializes the Context
    * object with name/value pairs from the given Map.
    * 
    * @param contextType
    *           - TNCONTEXT, REQUEST, DEVICE_REQUEST or WEB_REQUEST
    * @param paramMap
    *           Map containing String key, String value pairs to initialize
    *           the given Context.
    * @return
    *         Returns an initialized IContext object, or null if it can not be created
    */
   public static IContext createContext( ContextType contextType, Map<String, String> paramMap )
   {
     // A null contextType throws NullPointerException here, outside the try.
     String contextClassname = contextType.getContextClassname();    
     IContext context = null;
     
     try
     {
        // Resolved with this class's loader. The class needs a public no-argument constructor and
        // must implement IContext.
        Class< ? > contextClass = Class.forName( contextClassname );
        context = (IContext)contextClass.newInstance();
        // init(Map) skips unknown keys. A null paramMap fails inside init and ends in the catch
        // below.
        context.init( paramMap );   
     }
     catch( Throwable e )
     {
        // Every failure is logged and null is returned, so callers must check for null.
        logger.error( "Can not create context", e );
        context = null;
     }
     
     return context;
   }
}
