package com.fenvovel.kernel.i18n;

import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.ConfigNotFoundException;
import com.fenvovel.kernel.config.IConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * @brief This is a static registry class that handles the registration of resource
 *        bundles based on a convention that supports all resource types and
 *        message bundles.
 * 
 *        Note this class is essentially a dictionary of TNResourceBundles
 *        registered to key formated as [Resource Bundle Name]_[Locale.toString()]
 * 
 *
 */
public final class ResourceBundleRegistry {
    private static final Logger logger = Logger.getLogger(ResourceBundleRegistry.class);
	private static final String RESOURCE_CONFIGS = "resourceConfigs";
	private static final String LOCALE_CONFIGS = "localeConfigs";
	
    public static final String CONFIG_PATH = "config/kernel/";
    public static final String CONFIG_FILE = "i18nResourceBundles.properties";
    
    // Key: bundleName | String value: which is the bundle type
    private static Map<String, String> baseResourceBundles = new HashMap<String, String>();
    private static HashMap<String, TNResourceBundle> resourceMap;
    private static Set<Locale> supportedLocales;

    static {
        // Both collections are created before loadRegistry runs, since registration writes into
        // them.
        resourceMap = new HashMap<String, TNResourceBundle>();
        supportedLocales = new HashSet<Locale>();
        // Register Base Resource Bundles for supported locales
        try {
			// Failures are only logged, so the class still loads, possibly with no bundles or
			// locales registered.
			loadRegistry();
		} catch (ResourceBundleException e) {
		logger.error("Static initializer - loadRegistry()", e);
		} catch (Exception ex) {
		logger.error("Static initializer - General Exception - loadRegistry()", ex);
		}
    } // End of static resource registration

    private ResourceBundleRegistry() {
    }

    /**
     * Load the default configuration registry file.
     * @throws ResourceBundleException
     */
    public static synchronized void loadRegistry()
            throws ResourceBundleException {
        loadRegistry(CONFIG_PATH + CONFIG_FILE);
    }

    /**
     * Load the default configuration registry file. Binds correspoding localeParams to localeSupport
     * and then registers the configured resources for every configured locale,
     * which sets up baseResourceDefinition. 
     * 
     * Must be called and initialized or no reseources can be retrieved.
     * 
     * ASSUMES: a single thread will be processing thread when calling this method.
     * 
     * @param fileName name of config resource to load
     * @throws ResourceBundleException
     */
    @SuppressWarnings("unused")
    public static synchronized void loadRegistry(String fileName)
            throws ResourceBundleException {
        
    	Map<String, List<String>> configMap;
		
		try {
			configMap = loadConfig(fileName);
		} catch (ConfigNotFoundException e) {
			throw new ResourceBundleException("Error loading configuration: " + fileName, e);
		}
		if (configMap == null) {
			throw new ResourceBundleException("ResourceBundles or Locales missing in configuration: " + fileName);
		}
    	List<String> resourceConfigs = configMap.get(RESOURCE_CONFIGS);
    	List<String> localeConfigs = configMap.get(LOCALE_CONFIGS);
    	
        loadRegistry(resourceConfigs, localeConfigs);
    }
    
    public static synchronized void loadRegistry(List<String> resConfigs, List<String> localesList) 
    		throws ResourceBundleException {
        
        // Each locale joins supportedLocales before its bundles register. A failure on any entry
        // throws at once and leaves the locales and bundles already registered in place.
        for (String localeStr : localesList) {
        	
        	Locale bundleLocale = LocaleHelper.getLocale(localeStr);
        	ResourceBundleRegistry.supportedLocales.add(bundleLocale);
        	
        	for (String resConfig : resConfigs) {
        	 	
                // Each entry has the form name;TYPE, e.g. "msgs;MESSAGE_RESOURCE_TYPE"; an entry
                // without ";" throws ArrayIndexOutOfBoundsException. Parts are not trimmed.
                String[] resBundleSplit = resConfig.split(";");
                String bundleName = resBundleSplit[0];
                String bundleTypeStr = resBundleSplit[1];
                registerBundle(bundleLocale, bundleName, bundleTypeStr);
            }
        } 
    }
    
    /**
     * registerSupportedLocale(Locale ) - Registers all baseResourceDefinition for a given locale
     * @param bundleLocale
     * @throws ResourceBundleException
     */
    static synchronized void registerSupportedLocale(Locale bundleLocale)
            throws ResourceBundleException {
        // Registers every bundle already recorded in baseResourceBundles for the new locale;
        // stored types are enum names, which valueOf in registerBundle parses back.
        ResourceBundleRegistry.supportedLocales.add(bundleLocale);
        Map<String, String> baseBundles = ResourceBundleRegistry.getBaseResourceBundles();
        Set<Map.Entry<String, String>> entries = baseBundles.entrySet();
        for (Map.Entry<String, String>  bundleName : entries) {
            registerBundle(bundleLocale, bundleName.getKey(), bundleName.getValue());
        }
    }
    
    public static Map<String, String> getBaseResourceBundles() {
        // Returns the live map, not a copy; changes write through to the registry.
        // getSupportedLocales does the same with its set.
        return baseResourceBundles;
    }

    public static Set<Locale> getSupportedLocales() {
        return supportedLocales;
    }

    public static boolean isSupportedLocale(Locale locale) {
        // Exact match only: en_US does not cover en or en_GB.
        return supportedLocales.contains(locale);
    }
    
    /**
     * Generates a key based on the bundleName and locale.toString 
     * @param bundleName
     * @param locale
     * @return
     */
    static String regKeyGen(String bundleName, Locale locale) {
        // e.g. "msgs" with en_US gives "msgs_en_US"; a language-only locale gives "msgs_en".
        return bundleName + "_" + locale.toString();
    }
    
    @SuppressWarnings("unused")
	private static Map<String, List<String>> loadConfig(String fileName) throws ConfigNotFoundException 
    {
    	IConfig config = null;
    	Map<String, List<String>> configMap = null;
       	
        ConfigManager configMgr = new ConfigManager();
        // The folder part, up to the last '/', is the config path; the rest is the file name.
        int fileStart = fileName.lastIndexOf('/') + 1;
        config = configMgr.getConfig(fileName.substring(0, fileStart), fileName.substring(fileStart), IConfig.ConfigType.PROPERTY);

        String resBundleStr = config.getProperty("ResourceBundles");
        String localesStr = config.getProperty("Locales");
    	
    	List<String> baseResourceConfigs = null;
    	List<String> localeConfigs = null;
    	    	
    	// Returns null unless both ResourceBundles and Locales are present and non-empty.
    	if ((resBundleStr != null) && (localesStr != null) && 
        		(resBundleStr.compareTo("") != 0) && (localesStr.compareTo("") != 0)) {
        	
        	baseResourceConfigs = parseBaseResourceConfigs(resBundleStr);
        	localeConfigs = parseLocales(localesStr);
        	
    		configMap = new HashMap<String, List<String>>();
    		configMap.put(RESOURCE_CONFIGS, baseResourceConfigs);
    		configMap.put(LOCALE_CONFIGS, localeConfigs);
	    }
    	
    	return configMap;
    }
    
        
       
    /*
     * Parse config "ResourceBundles"
     */
    private static List<String> parseBaseResourceConfigs(String resBundleStr) 
    {
    	List<String> baseResources = new ArrayList<String>();
    	// Entries keep surrounding spaces, so "a;X, b;Y" yields " b;Y" with a leading space.
    	String[] resBundlesArray = resBundleStr.split(",");
    	
    	for (String bundleConfigStr : resBundlesArray) {
    		baseResources.add(bundleConfigStr);	
    	}
    	
    	return baseResources;
    }
    
    /*
     * parse config "Locales"
     */
    private static List<String> parseLocales(String localesStr)
    {
    	List<String> locales = new ArrayList<String>();
    	// Same for locales: "en_US, fr_FR" yields the entry " fr_FR".
    	String[] localesArray = localesStr.split(",");
    	
    	for (String locale : localesArray) {
    		locales.add(locale);
    	}
    	
    	return locales;
    }
    
    /**
     * @param bundleType
     * @return the TNResourceBundleFactory associated with the bundleType
     * @throws ResourceBundleException
     */
    static TNResourceBundleFactory getBundleFactory(Resource.ResourceType bundleType) throws ResourceBundleException {
        TNResourceBundleFactory bundleFactory = null;
        // IMAGE_RESOURCE_TYPE has no factory and reaches the default branch; a new factory is
        // created on each call.
        switch (bundleType) {
        case MESSAGE_RESOURCE_TYPE:
             bundleFactory = new MessageResourceBundleFactory();
             break;
        case AUDIO_RESOURCE_TYPE:
            bundleFactory = new AudioResourceBundleFactory();
            break;
        default:
            throw new ResourceBundleException("Registering resource failed: bundleType " + bundleType + " is not supported");
        }
        return bundleFactory;
    }

    /*
     * Registers bundleName as resourceBundle
     */
    private static synchronized void registerBundle(String bundleKey, TNResourceBundle resourceBundle) {
        TNResourceBundle regResource = resourceMap.get(bundleKey);
        // The first bundle registered under a key wins; later ones for the same key are dropped,
        // so reloading never replaces a bundle.
        if (regResource == null) {
            resourceMap.put(bundleKey, resourceBundle);
        }
    }

    /**
     * Registers a resource/message bundle for all supported locales. A bundle
     * must be registered before it can be looked up.
     * 
     * ASSUMES: This is a single threaded method.
     * 
     * @param bundleName
     *            name of resource/message bundle
     * @param bundleType
     *            enumerated type of bundle
     * @throws ResourceBundleException
     */
    public static synchronized void registerBundle(String bundleName, Resource.ResourceType bundleType) throws ResourceBundleException {
        TNResourceBundleFactory factory = getBundleFactory(bundleType);
        if (factory != null) {
            // Only locales supported at this moment get the bundle; a locale added later picks it
            // up through registerSupportedLocale via baseResourceBundles.
            Set<Locale> locales = getSupportedLocales();
            for (Locale locale : locales) {
                TNResourceBundle bundle = factory.getBundle(bundleName, locale);
                // A null bundle is skipped silently, unlike the per-locale overload, which throws;
                // audio bundles therefore never register here.
                if (bundle != null) {
                    registerBundle(regKeyGen(bundleName, locale), bundle);
                    baseResourceBundles.put(bundleName, bundleType.toString());
                }
            }
        } 
    }

    /**
     * Registers a resource/message bundle for the given locale. A bundle must
     * be registered before it can be looked up.
     */
    private static void registerBundle(Locale bundleLocale, String bundleName, String bundleTypeStr) throws ResourceBundleException {

        // Not synchronized itself; reached only from the synchronized loadRegistry and
        // registerSupportedLocale.
        Resource.ResourceType resType = null;
        try {
            // The type text must match an enum constant name exactly, including case.
            resType = Resource.ResourceType.valueOf(bundleTypeStr);
        } catch (IllegalArgumentException ex) {
            throw new ResourceBundleException("ResourceBundle: " + bundleName + " specified an invalid resource type: "
                    + bundleTypeStr);
        }

        TNResourceBundleFactory factory = getBundleFactory(resType);
        TNResourceBundle bundle = factory.getBundle(bundleName, bundleLocale);
        if (bundle == null) {
            throw new ResourceBundleException("Could not find bundle: " + bundleName + " for locale " + bundleLocale);
        }

        registerBundle(regKeyGen(bundleName, bundleLocale), bundle);
        baseResourceBundles.put(bundleName, bundleTypeStr);
    }

    /**
     * Performs lookup of registered bundleName; throws if the bundle is not
     * registered.
     * 
     * @param bundleName
     * @param locale
     * @return registered TNResourceBundle
     * @throws ResourceBundleException
     */
    public static TNResourceBundle lookupBundle(String bundleName, Locale locale) throws ResourceBundleException {

        String resourceBundleKey = regKeyGen(bundleName, locale);
        TNResourceBundle bundle = resourceMap.get(resourceBundleKey);
        if (bundle == null) {
            // There is no fallback between locales; the key must have been registered for this
            // exact locale.
            if (resourceMap.containsKey(resourceBundleKey)) {
                throw new ResourceBundleException("Resource Bundle registration corrupted: " + resourceBundleKey
                        + " for locale " + locale, resourceBundleKey, locale);
            } else {
                throw new ResourceBundleException("Resource Bundle not registered: " + resourceBundleKey + " for locale "
                        + locale, resourceBundleKey, locale);
            }
        }
        return bundle;
    }

}
