/*
 * Saves a Properties object through PropertyHelper under a fresh folder inside its config
 * directory. It then reads the file back and removes what it wrote.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class PropertyHelperTest {

    @Test
    public void savesAndReadsPropertiesInItsConfigFolder() throws Exception {
        // nanoTime makes the folder name new on each run, so a file left by an earlier run cannot
        // be read by mistake.
        String folder = "kernel-test-" + System.nanoTime() + File.separator;
        Properties props = new Properties();
        props.setProperty("mode", "saved");
        PropertyHelper.saveProperties(props, folder, "helper.properties", "test");
        File saved = PropertyHelper.getConfigFile(folder + "helper.properties");
        try {
            assertEquals(new File(PropertyHelper.getConfigDir(), folder + "helper.properties"), saved);
            assertEquals("saved", PropertyHelper.getProperties(folder + "helper.properties").getProperty("mode"));
            // A file that does not exist reads as null, not as an empty Properties.
            assertNull(PropertyHelper.getProperties(folder + "absent.properties"));
        } finally {
            saved.delete();
            // The file is deleted before its folder because File.delete does not remove a
            // directory that still has contents.
            saved.getParentFile().delete();
        }

        // a folder given without a trailing separator holds the file too
        String bare = "kernel-test-" + System.nanoTime();
        // The folder name has no separator here; reading through bare plus a separator expects
        // saveProperties to have put the file inside that folder.
        PropertyHelper.saveProperties(props, bare, "helper.properties", "test");
        File inside = PropertyHelper.getConfigFile(bare + File.separator + "helper.properties");
        try {
            assertEquals("saved", PropertyHelper.getProperties(bare + File.separator + "helper.properties").getProperty("mode"));
        } finally {
            inside.delete();
            inside.getParentFile().delete();
        }
    }
}
