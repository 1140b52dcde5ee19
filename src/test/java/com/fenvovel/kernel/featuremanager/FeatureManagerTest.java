/*
 * Checks per-partner feature flags and feature configuration for the nav application, read from
 * property files that setUp writes under a test config root. Flags sit in
 * partner/appFeatures.properties and configuration in partner/feature/file; calls that name no
 * partner answer from the FenvoVel files, as the asserted values show. Configuration stays cached
 * after a change on disk until that feature is flushed.
 */
package com.fenvovel.kernel.featuremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.featuremanager.impl.BaseFeatureManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class FeatureManagerTest {

    private static File root;

    @BeforeClass
    public static void setUp() throws Exception {
        root = TestConfigRoot.init();
        String app = "config/kernel/featureManager/nav/";
        // The asserts show weather=no read as false here and Acme's weather=TRUE read as true.
        TestConfigRoot.write(root, app + "FenvoVel/appFeatures.properties", "traffic=true\nweather=no\n");
        TestConfigRoot.write(root, app + "FenvoVel/traffic/configure.properties", "refresh=30\n");
        TestConfigRoot.write(root, app + "FenvoVel/traffic/limits.properties", "max=5\n");
        TestConfigRoot.write(root, app + "Acme/appFeatures.properties", "traffic=false\nweather=TRUE\n");
        TestConfigRoot.write(root, app + "Acme/weather/configure.properties", "units=metric\n");
    }

    @Test
    public void answersPerPartnerAndReloadsAfterFlush() throws Exception {
        BaseFeatureManager features = BaseFeatureManager.getInstance("nav");
        assertEquals(Boolean.TRUE, features.getFeatures().get("traffic"));
        assertEquals(Boolean.FALSE, features.getFeatures().get("weather"));
        assertTrue(features.isFeatureEnabled("traffic"));
        assertFalse(features.isFeatureEnabled("Acme", "traffic"));
        assertTrue(features.isFeatureEnabled("Acme", "weather"));
        assertFalse(features.isFeatureEnabled("unknown"));

        assertEquals("30", features.getFeatureConfig("traffic").getProperty("refresh"));
        // The four-argument form picks a named file, limits.properties, instead of
        // configure.properties.
        assertEquals("5", features.getFeatureConfig("FenvoVel", "traffic", "limits.properties", IConfig.ConfigType.PROPERTY).getProperty("max"));
        assertEquals("metric", features.getFeatureConfig("Acme", "weather", IConfig.ConfigType.PROPERTY).getProperty("units"));
        assertNull(features.getFeatureConfig("missing"));
        // An unknown partner yields an empty feature map rather than null, and its features count
        // as disabled.
        assertTrue(features.getFeatures("NoSuchPartner").isEmpty());
        assertFalse(features.isFeatureEnabled("NoSuchPartner", "traffic"));

        File changed = TestConfigRoot.write(root, "config/kernel/featureManager/nav/FenvoVel/traffic/configure.properties", "refresh=60\n");
        // Pushing the timestamp five seconds ahead makes the change show by modification time, yet
        // the old value still comes back until flush.
        changed.setLastModified(System.currentTimeMillis() + 5000);
        assertEquals("30", features.getFeatureConfig("traffic").getProperty("refresh"));
        features.flush("traffic");
        assertEquals("60", features.getFeatureConfig("traffic").getProperty("refresh"));
    }
}
