package com.fenvovel.kernel.util;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URI;
import java.net.URL;

/**
 * Classpath access by name. Names take no leading "/", as for a ClassLoader.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * @return the stream of the classpath resource, or null when there is none
     */
    public static InputStream getInputStream(String classpathName) {
        return getClassLoader().getResourceAsStream(normalize(classpathName));
    }

    /**
     * @return the URI of the classpath resource, or null when there is none
     */
    public static URI getResourceURI(String classpathName) {
        URL url = getClassLoader().getResource(normalize(classpathName));
        if (url == null) {
            return null;
        }
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Folds repeated "/" into one: a directory on the classpath finds "a//b", a JAR entry does not.
     */
    private static String normalize(String classpathName) {
        return classpathName.replaceAll("/{2,}", "/");
    }

    private static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : IOUtil.class.getClassLoader();
    }
}
