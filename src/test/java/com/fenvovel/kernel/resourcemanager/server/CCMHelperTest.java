/*
 * Exercises the CCM helper against the server held in TestConfigRoot.ccm. It fetches a file,
 * compares timestamps and loads the file once through ConfigManager, which leaves a local copy. It
 * then stops the server and expects a quick fetch failure, while ConfigManager still answers from
 * that copy.
 */
package com.fenvovel.kernel.resourcemanager.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.resourcemanager.Resource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class CCMHelperTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.init();
    }

    @Test
    public void fetchesAndChecksTimestampsThenFallsBackToTheLocalCopyWhenDown() throws Exception {
        File file = TestConfigRoot.write(TestConfigRoot.ccmFolder, "svc/e.properties", "k=v\n");
        // The milliseconds are set so the assertions below can show the fetched timestamp is cut
        // to whole seconds: 1700000000123 comes back as 1700000000000.
        assertTrue(file.setLastModified(1700000000123L));

        Resource resource = CCMHelper.getResource("svc", "e.properties", false);
        assertEquals("k=v\n", new String(resource.toBytes(), StandardCharsets.UTF_8));
        assertEquals(1700000000000L, resource.getTimestamp());
        assertTrue(resource.getURI().toString().endsWith("/ccm/get?baseDir=svc&fileName=e.properties"));

        // The check is true for a timestamp older than the server's (1699999999000 <
        // 1700000000000) and false for an equal one.
        assertTrue(CCMHelper.checkResourceTimestamp("svc", "e.properties", false, 1699999999000L));
        assertFalse(CCMHelper.checkResourceTimestamp("svc", "e.properties", false, 1700000000000L));

        // loaded once through the kernel: a local copy lands in the config root
        ConfigManager manager = new ConfigManager();
        assertEquals("v", manager.getConfig("svc", "e.properties", IConfig.ConfigType.PROPERTY).getProperty("k"));

        TestConfigRoot.ccm.stop();
        long start = System.currentTimeMillis();
        try {
            CCMHelper.getResource("svc", "e.properties", false);
            fail();
        } catch (IOException e) {
            // The failure has to arrive within five seconds, so a stopped server is not waited on
            // at length.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // A fresh ConfigManager still reads k=v, from the local copy made by the earlier load.
        assertEquals("v", new ConfigManager().getConfig("svc", "e.properties", IConfig.ConfigType.PROPERTY).getProperty("k"));
    }
}
