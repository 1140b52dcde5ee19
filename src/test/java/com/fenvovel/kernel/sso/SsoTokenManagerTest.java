/*
 * Tests SsoTokenManager after TestConfigRoot.init. A token made for a user id turns into text,
 * parses back, validates in plain and URL-decoded form, and can be refreshed. Expired, altered and
 * null input are refused. The last test builds a jar holding the SSO settings and makes it the
 * context class loader, to check that IOUtil finds resources inside jars.
 */
package com.fenvovel.kernel.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SsoTokenManagerTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.init();
    }

    @Test
    public void issuesParsesRefreshesAndChecksTokens() throws Exception {
        SsoToken token = SsoTokenManager.createToken(4711L);
        String text = token.toString();
        assertEquals(4711L, SsoTokenManager.parseToken(text).getUserId());
        assertTrue(SsoTokenManager.isValidToken(text));
        assertEquals(4711L, SsoTokenManager.extractUserIdFromToken(text));
        // The URL-safe form, once URL-decoded, still validates.
        assertTrue(SsoTokenManager.isValidToken(URLDecoder.decode(token.toUrlSafeString(), "UTF-8")));

        long before = token.getExpireTime();
        // Both durations are in milliseconds, one and two hours; the test only requires the expiry
        // to move later.
        SsoTokenManager.refreshToken(token, 3600 * 1000L, 7200 * 1000L);
        assertTrue(token.getExpireTime() > before);
        assertTrue(SsoTokenManager.isValidToken(token.toString()));
    }

    @Test
    public void expiredAndTamperedTokensAreRefused() {
        // A token whose second argument is one second in the past is refused as expired.
        assertFalse(SsoTokenManager.isValidToken(SsoTokenManager.createToken(1L, System.currentTimeMillis() - 1000).toString()));

        byte[] bytes = SsoTokenManager.createToken(1L).getTokenBuffer();
        // Flipping one bit of the first byte must make parsing return null rather than throw.
        bytes[0] ^= 1;
        assertNull(SsoTokenManager.parseToken(new SsoToken(bytes).toString()));
        assertNull(SsoTokenManager.parseToken(null));
    }

    @Test
    public void settingsAreFoundInsideAJar() throws Exception {
        File jar = Files.createTempFile("kernel", ".jar").toFile();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("config/kernel/sso.properties"));
        out.write("secretKey=0011223344556677\n".getBytes("UTF-8"));
        out.close();

        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // A null parent leaves only the bootstrap loader above the jar, so the settings cannot
        // come from the test classpath.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {jar.toURI().toURL()}, null));
        try {
            InputStream in = IOUtil.getInputStream(SsoTokenManager.CONFIG_PATH + "/" + SsoTokenManager.CONFIG_FILE);
            assertNotNull(in);
            in.close();
            // The doubled slash still resolves, and the URI points inside the jar; an absent
            // resource gives null.
            assertTrue(IOUtil.getResourceURI("config/kernel//sso.properties").toString().startsWith("jar:"));
            assertNull(IOUtil.getResourceURI("config/kernel/absent.properties"));
        } finally {
            // The previous loader is restored so other tests keep their classpath.
            thread.setContextClassLoader(previous);
        }
    }
}
