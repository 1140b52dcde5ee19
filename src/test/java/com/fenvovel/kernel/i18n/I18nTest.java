/*
 * Checks message lookup and formatting across the resource bundles named in a registry file that
 * setUp writes, where each entry pairs a bundle name with a resource type and Locales lists the
 * supported locales. Messages take positional or named arguments and are formatted in the locale
 * asked for. An unregistered locale and a missing key each raise an exception with a fixed text,
 * while a direct bundle lookup returns null for the key. A further registry file can be loaded by
 * path, and one without Locales is refused.
 */
package com.fenvovel.kernel.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class I18nTest {

    private static final String BUNDLE = "i18ntest.Messages";

    @BeforeClass
    public static void setUp() throws Exception {
        // Bundles are separated by commas and each gives name;type, so both test bundles register
        // as message resources for en_US and fr_FR.
        TestConfigRoot.write(TestConfigRoot.init(), "config/kernel/i18nResourceBundles.properties",
                "ResourceBundles=" + BUNDLE + ";MESSAGE_RESOURCE_TYPE,i18ntest.Trips;MESSAGE_RESOURCE_TYPE\nLocales=en_US,fr_FR\n");
    }

    @Test
    public void messagesComeInEachRegisteredLocaleWithArguments() throws Exception {
        assertEquals("Hello Ann", MessageResourceBundle.getResource(BUNDLE, Locale.US, "greeting").getMessage(new Object[] {"Ann"}));
        assertEquals("Bonjour Ann", MessageResourceBundle.getResource(BUNDLE, Locale.FRANCE, "greeting").getMessage(new Object[] {"Ann"}));

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("name", "Zoë");
        args.put("count", 3);
        // ResourceManager hands back a more general type, so the cast is needed to reach the
        // named-argument getMessage.
        MessageResource order = (MessageResource) ResourceManager.getResource(BUNDLE, Locale.FRANCE, "order");
        assertEquals("Zoë a commandé 3 cafés au café", order.getMessage(args));
        assertEquals(Locale.FRANCE, order.getLocale());
    }

    @Test
    public void messageFromAParentFileFormatsInTheRequestedLocale() throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("t", 3725);
        MessageResource eta = MessageResourceBundle.getResource("i18ntest.Trips", Locale.US, "eta");
        // 3725 seconds is 1 hour (3600), 2 minutes (120) and 5 seconds, hence 1hr2min5sec.
        assertEquals("About 1hr2min5sec", eta.getMessage(args));
    }

    @Test
    public void unregisteredLocaleAndMissingKeyGiveTheDocumentedErrors() throws Exception {
        try {
            ResourceManager.getResource(BUNDLE, Locale.GERMANY, "greeting");
            fail();
        } catch (UnsupportedLocaleException e) {
            assertEquals("Locale: de_DE is not supported", e.getMessage());
        }
        try {
            ResourceManager.getResource(BUNDLE, Locale.US, "farewell");
            fail();
        } catch (ResourceException e) {
            assertEquals("Resource: farewell cannot be found in bundle " + BUNDLE + " for locale: en_US", e.getMessage());
        }
        // Unlike ResourceManager, the bundle's own getResource reports a missing key as null.
        assertNull(ResourceBundleRegistry.lookupBundle(BUNDLE, Locale.US).getResource("farewell"));
    }

    @Test
    public void registryLoadsTheNamedFileAndRefusesOneWithoutLocales() throws Exception {
        File root = TestConfigRoot.init();
        TestConfigRoot.write(root, "config/kernel/extra/bundles.properties", "ResourceBundles=i18ntest.Trips;MESSAGE_RESOURCE_TYPE\nLocales=en_GB\n");
        ResourceBundleRegistry.loadRegistry("config/kernel/extra/bundles.properties");
        assertTrue(ResourceBundleRegistry.isSupportedLocale(Locale.UK));

        TestConfigRoot.write(root, "config/kernel/extra/nolocales.properties", "ResourceBundles=" + BUNDLE + ";MESSAGE_RESOURCE_TYPE\n");
        try {
            ResourceBundleRegistry.loadRegistry("config/kernel/extra/nolocales.properties");
            fail();
        } catch (ResourceBundleException e) {
            // The message only has to end with the file's path, so any wording before it may
            // change.
            assertTrue(e.getMessage(), e.getMessage().endsWith("config/kernel/extra/nolocales.properties"));
        }
    }

    @Test
    public void localeHelperTakesOneTwoOrThreeParts() {
        // Parts split on underscores become language, country and variant in that order.
        assertEquals(new Locale("en"), LocaleHelper.getLocale("en"));
        assertEquals(Locale.US, LocaleHelper.getLocale("en_US"));
        assertEquals(new Locale("de", "DE", "WIN"), LocaleHelper.getLocale("de_DE_WIN"));
        try {
            LocaleHelper.getLocale(new String[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
