package com.fenvovel.kernel.dal2;

import com.fenvovel.kernel.dal2.impl.BaseDO;
import com.fenvovel.kernel.dal2.impl.db.IBatisQueryEngineFactory;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.provider.ClasspathCcmResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.IResourceProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
* A QueryEngine factory is required to create a query engine based on the particular application
* configuration.
*/
public final class QueryEngineFactory {

    private static final Logger  LOGGER   = Logger.getLogger(QueryEngineFactory.class);
    /**
     * Created eagerly when the class initialises. If the constructor throws, class initialisation
     * fails, and every later use of the class fails too.
     */
    private static final QueryEngineFactory INSTANCE = new QueryEngineFactory();

    /**
     * Fixed at construction. It is used only by the getQueryEngine overload that takes a path and
     * a file without a provider.
     */
    private final IResourceProvider m_resProvider;
    private IBatisQueryEngineFactory m_iBatisFactory;

	public static QueryEngineFactory getInstance() {
		return INSTANCE;
    }

    private QueryEngineFactory() {
        m_resProvider = new ClasspathCcmResourceProvider(false);
        m_iBatisFactory = IBatisQueryEngineFactory.getInstance();
    }

    /**
     * Any Throwable is logged and rethrown as QueryEngineException, including a
     * NullPointerException from a null resource. The method declares no checked exception, so
     * QueryEngineException must be unchecked.
     */
    private byte[] loadConfiguration(IResourceProvider resourceProvider, String configPath, String configFile) {
        Resource resource = null;
        try {
            resource = resourceProvider.getResource(configPath, configFile);
            return resource.toBytes();
        }
        catch (Throwable e) {
            LOGGER.error("Can not load Query Engine configuration", e);
            QueryEngineException exception = new QueryEngineException("Can not load Query Engine configuration", e);
            throw exception;
        }
    }

    private byte[] loadConfiguration(String configurationResource) {
        // The name is resolved by the class loader against the class path root, so it should not
        // start with a slash. A missing resource yields null rather than an exception.
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(configurationResource);
        if (is == null) {
            throw new QueryEngineException("Resource " + configurationResource + " could not be found");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Reads in chunks of up to 1024 bytes until read returns -1. A 2500-byte resource is
            // read as, for example, 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
			while ((len = is.read(buf))>0) bos.write(buf, 0, len);
            return bos.toByteArray();
        }
        catch (IOException e) {
            throw new QueryEngineException("Could not read resource " + configurationResource, e);
        }
        finally {
            // The stream is closed on every path, and a failure to close is ignored because the
            // bytes are already read or the read already failed.
            try {
                is.close();
            }
            catch (IOException e) {
                // the content has already been read or the read has already failed
            }
        }
    }

    /**
     * Returns an instance of QueryEngine, loading the configuration through the default class path
     * resource provider.
     *
     * @param configPath  the path of the configuration
     * @param configFile  the name of the configuration file
     * @param namespace   a String representing a namespace that needs to be loaded
     */

    @SuppressWarnings("unchecked")
	public <PK, DO extends BaseDO<PK>> QueryEngine<PK, DO>
			getQueryEngine(final String configPath, final String configFile, final String namespace) {
        // The cast is unchecked. PK and DO are chosen by the caller, and a mismatch only shows up
        // later as a ClassCastException where a data object is used. Each call reloads the
        // configuration, and nothing in this class caches it.
        return (QueryEngine<PK, DO>) m_iBatisFactory.getQueryEngine(
                    loadConfiguration(m_resProvider, configPath, configFile),
                        namespace);
    }

    /**
     * Returns an instance of QueryEngine using a specified ResourceProvider.
     *
     * @param resourceProvider resource provider instance
     * @param configPath  the path of the configuration
     * @param configFile  the name of the configuration file
     * @param namespace   a String representing a namespace that needs to be loaded
     */
    @SuppressWarnings("unchecked")
	public <PK, DO extends BaseDO<PK>> QueryEngine<PK, DO> getQueryEngine(
            final IResourceProvider resourceProvider,
            final String configPath,
            final String configFile,
            final String namespace) {
        // Same as the default-provider overload, but reads the configuration through the caller's
        // provider.
        return (QueryEngine<PK, DO>) m_iBatisFactory.getQueryEngine(
                loadConfiguration(resourceProvider, configPath, configFile),
                namespace);
    }

    /**
     * Returns an instance of QueryEngine using a configuration file provided as a class path resource
     *
     * @param dataSourceConfigurationResource  a string containing class path location of a data source configuration file in
     *                                         iBatis XML format
     * @param namespace   a String representing a namespace that needs to be loaded
     */
    @SuppressWarnings("unchecked")
	public <PK, DO extends BaseDO<PK>> QueryEngine<PK, DO> getQueryEngine(
            final String dataSourceConfigurationResource,
            final String namespace) {
        // Loads the configuration from the class path. A missing or unreadable resource raises
        // QueryEngineException before the iBatis factory is called.
        return (QueryEngine<PK, DO>) m_iBatisFactory.getQueryEngine(
                loadConfiguration(dataSourceConfigurationResource),
                namespace);
    }

    /**
     * Returns an instance of QueryEngine using a configuration, provided as an array of bytes
     *
     * @param dataSourceConfiguration  array of bytes with data source in iBatis XML format
     * @param namespace   a String representing a namespace that needs to be loaded
     */
    @SuppressWarnings("unchecked")
	public <PK, DO extends BaseDO<PK>> QueryEngine<PK, DO> getQueryEngine(
            final byte[] dataSourceConfiguration,
            final String namespace) {
        // The bytes are handed on as given, with no loading step and no error wrapping in this
        // class.
        return (QueryEngine<PK, DO>) m_iBatisFactory.getQueryEngine(
                dataSourceConfiguration,
                namespace);
    }

}
