/*
 * Tests that ConfigManager finds properties files in the config root, on the classpath and on the
 * CCM test server, and that ConfigFactory lays values over defaults. Every test relies on
 * TestConfigRoot.init() having set up the root and the CCM port first. Non-ASCII values check that
 * text survives both reading and storing.
 */
package com.fenvovel.kernel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.resourcemanager.provider.ServerClasspathResourceProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigManagerTest {

    private static File root;

    @BeforeClass
    public static void setUp() throws Exception {
        // Shared with other test classes: init() only creates the root on its first call and
        // returns that same folder afterwards.
        root = TestConfigRoot.init();
    }

    @Test
    public void readsPropertiesFromTheConfigRoot() throws Exception {
        // "Malmö" only reads back correctly if the file is decoded as UTF-8.
        TestConfigRoot.write(root, "app/local.properties", "name=root copy\ncity=Malmö\n");
        IConfig config = new ConfigManager().getConfig("app", "local.properties", IConfig.ConfigType.PROPERTY);
        assertEquals("root copy", config.getProperty("name"));
        assertEquals("Malmö", config.getProperty("city"));
    }

    @Test
    public void readsPropertiesFoundOnlyOnTheClasspath() throws Exception {
        // The file is on the test classpath and not in the root, so this test goes through the
        // classpath provider.
        ConfigManager manager = new ConfigManager(new ServerClasspathResourceProvider(false));
        IConfig config = manager.getConfig("testconfig", "classpath.properties", IConfig.ConfigType.PROPERTY);
        assertEquals("grüß dich", config.getProperty("greeting"));
    }

    @Test
    public void fetchesPropertiesFoundOnlyOnCcmAndSavesThemInTheRoot() throws Exception {
        // Writing into the CCM folder makes the file reachable only through the CCM server that
        // TestConfigRoot started.
        TestConfigRoot.write(TestConfigRoot.ccmFolder, "remote/ccm-only.properties", "city=Zürich\n");
        IConfig config = new ConfigManager().getConfig("remote", "ccm-only.properties", IConfig.ConfigType.PROPERTY);
        assertEquals("Zürich", config.getProperty("city"));
        // The fetched file must also be saved under the root, at the same relative path.
        assertTrue(new File(root, "remote/ccm-only.properties").isFile());
    }

    @Test
    public void missingConfigGivesConfigNotFoundException() {
        try {
            new ConfigManager().getConfig("app", "absent.properties", IConfig.ConfigType.PROPERTY);
            fail();
        } catch (ConfigNotFoundException e) {
            // The exception reports only the file name, without its folder.
            assertEquals("absent.properties", e.getConfigFile());
        }
    }

    @Test
    public void factoryFallsBackToDefaultsAndStoresUtf8() throws Exception {
        // The second stream overrides the first, so a comes from it and b falls back to the
        // default stream.
        IConfig config = ConfigFactory.create(IConfig.ConfigType.PROPERTY,
                new ByteArrayInputStream("a=default\nb=default\n".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("a=ñandú\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("ñandú", config.getProperty("a"));
        assertEquals("default", config.getProperty("b"));

        // Reading back the output of toBytes checks that "ñandú" is kept intact when stored.
        IConfig copy = ConfigFactory.create(IConfig.ConfigType.PROPERTY, new ByteArrayInputStream(config.toBytes()));
        assertEquals("ñandú", copy.getProperty("a"));
    }
}
