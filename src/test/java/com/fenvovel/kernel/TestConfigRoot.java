package com.fenvovel.kernel;

import ccmserver.CcmServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A config root and a CCM stand-in of the test's own. init() must run before any kernel class
 * reads its settings, as the kernel reads SYSCONFIG_ROOTDIR and ccm.properties once per JVM.
 */
public final class TestConfigRoot {

    public static File root;

    public static File ccmFolder;

    public static CcmServer ccm;

    private TestConfigRoot() {
    }

    public static synchronized File init() throws IOException {
        if (root == null) {
            root = Files.createTempDirectory("tnconfig").toFile();
            ccmFolder = Files.createTempDirectory("ccm").toFile();
            ccm = new CcmServer(ccmFolder, 0);
            ccm.start();
            System.setProperty("SYSCONFIG_ROOTDIR", root.getPath());
            write(root, "config/kernel/ccm.properties", "ccm.server=localhost\nccm.port=" + ccm.getPort() + "\n");
        }
        return root;
    }

    public static File write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
