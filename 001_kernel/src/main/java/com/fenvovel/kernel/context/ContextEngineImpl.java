/*
 * Compiles a Groovy rule set once from a Resource and evaluates it to compute a key from an
 * IContext. The constructor decodes the resource bytes as UTF-8 and parses them into a class, and
 * computeKey builds a new instance of that class for each context and calls its no-argument
 * computeKey. Each failure is logged and yields a null key instead of an exception.
 */
package com.fenvovel.kernel.context;

import com.fenvovel.kernel.resourcemanager.Resource;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * The ContextEngineImpl implements the ContextEngine. The concrete
 * implementation uses Groovy as the language used for the encoding
 * of the rulesets.
 * 
 */
public class ContextEngineImpl implements ContextEngine {

    private static final Logger logger = Logger.getLogger( ContextEngineImpl.class );

    private final Class<?> groovyClass;


    /**
     * Constructor that compiles the Groovy rule set held by the given resource.
     * 
     * @param ruleSet
     */
    public ContextEngineImpl( Resource ruleSet ) {      
        ClassLoader parentCL = getClass().getClassLoader();
        // The loader's parent is this class's loader, so the script can refer to kernel types such
        // as IContext.
        GroovyClassLoader loader = new GroovyClassLoader( parentCL );

        String ruleText = new String( ruleSet.toBytes(), StandardCharsets.UTF_8 );
        Class<?> clazz = null;
                
        try
        {
           clazz = loader.parseClass( ruleText );
        }
        catch( Throwable e )
        {
           logger.error( "Can not parse Groovy class", e );
        }
        
        // Stays null when parsing failed; computeKey checks for that and returns null.
        this.groovyClass = clazz;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvovel.kernel.context.
     * ContextEngine#computeKey(com.fenvovel.kernel.context.IContext)
     */
    public String computeKey( IContext ctx ) {
        if( groovyClass == null )
        {
           logger.error( "Attempt to invoke non-initialized Groovy class" );
           return null;
        }
        
        Constructor<?> groovyClassConst = null;
        GroovyObject groovyObject = null;
        
        try
        {
           // The rule class must declare a public constructor taking one IContext, and a new
           // instance is created on every call.
           groovyClassConst = groovyClass.getConstructor( IContext.class );
           groovyObject = (GroovyObject)groovyClassConst.newInstance( ctx );
        }
        catch( Throwable e )
        {
           logger.error( "Can not process rules", e );
        }

        String key = null;
        
        try
        {
           // If construction failed, groovyObject is null and this line throws, which the catch
           // below logs, so the key stays null; a non-String result fails the cast the same way.
           key = (String)groovyObject.invokeMethod( "computeKey", null );        
        }
        catch( Throwable e )
        {
           logger.error( "Can not invoke computeKey method", e );
        }
        
        return key;
    }

    public Class<?> getGroovyClass() {
      return groovyClass;
    }
}
