/*
 * Reads resources from the classpath. It joins path and file into a resource name, opens it
 * through IOUtil and wraps the stream in a GenericResource with its URI and a timestamp. For jar
 * URIs the timestamp is the JAR entry time; otherwise the parent's file-system timestamp is used.
 * getFullResourcePath prefers the classpath URI and falls back to the parent's root-directory
 * path.
 */
package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.GenericResource;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.util.IOUtil;
import com.fenvovel.kernel.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.jar.JarEntry;

import org.apache.log4j.Logger;

public class ClasspathFileResourceProvider extends FileResourceProvider {


    private static final String SCHEMA_JAR = "jar";

    private static final Logger logger = Logger.getLogger(ClasspathFileResourceProvider.class);


    /**
     * Constructs ClasspathFileResourceProvider with default classpath root dir.
     */
    public ClasspathFileResourceProvider() {
        this(true);
    }


    /**
     * Constructs ClasspathFileResourceProvider with default classpath root dir.
     */
    public ClasspathFileResourceProvider(boolean memCacheEnabled) {
        super(memCacheEnabled);
    }


    /**
     * Tries to get resource as file from classpath. If resource is found then constructs a
     * GenericResource with the content of resources
     */
    protected Resource loadResource(String resourcePath, String resourceFile) throws ResourceNotFoundException {

        // Example: path "conf" and file "a.xml" give "conf/a.xml"; an empty path gives just
        // "a.xml".
        String resourceStr = getFullResourceName(resourcePath, resourceFile);
        InputStream resourceStream = IOUtil.getInputStream(resourceStr);

        // A null stream means the name was not found on the classpath.
        if (resourceStream == null) {
            String message = "Resource is not found: " + resourceStr;
            logger.error(message);
            throw new ResourceNotFoundException(message, this, resourcePath, resourceFile, null);
        }


        Resource resource = null;

        try {
            URI resourceUri = IOUtil.getResourceURI(resourceStr);
            // The timestamp comes from the resource's URI string, so jar and plain-file classpath
            // entries are handled differently.
            long timestamp = getResourceFileTimestamp(resourceUri.toString(), resourcePath, resourceFile);
            resource = new GenericResource(resourceUri, resourceStream, timestamp);
            // The stream is closed on both the success path and the failure path. A close error
            // during failure is only logged, and the original error is rethrown.
            resourceStream.close();
        } catch (Exception e) {
            String message = "Error getting resource: " + resourceStr;
            logger.error(message, e);
            try {
                resourceStream.close();
            } catch (IOException closeError) {
                logger.error(closeError, closeError);
            }
            throw new ResourceNotFoundException(message, this, resourcePath, resourceFile, e);
        }

        return resource;
    }

    public void saveResource(String resourcePath, String resourceFile, Resource resource)
            throws IOException {
        throw new UnsupportedOperationException("Not Implemented Yet!");
    }

    public void deleteResource(String resourcePath, String resourceFile) {
        throw new UnsupportedOperationException("Not Implemented Yet!");
    }


    protected long getResourceFileTimestamp(String resourceUri, String resourcePath,
                                            String resourceFile)
            throws ResourceNotFoundException {
        long timestamp;

        try {
            // This is a prefix test on the URI string, which matches the "jar:" scheme of
            // resources inside archives.
            if (resourceUri.startsWith(SCHEMA_JAR)) {
                URL url = new URL(resourceUri);
                // The cast is valid because a jar-scheme URL opens a JarURLConnection.
                JarURLConnection connection = (JarURLConnection) url.openConnection();

                JarEntry entry = connection.getJarEntry();
                // JarEntry.getTime returns -1 when the archive records no time for the entry.
                timestamp = entry.getTime();
            } else {
                // new File(URI) accepts only file URIs; any other scheme throws and ends up in the
                // catch below.
                timestamp = super.getResourceFileTimestamp(new File(new URI(resourceUri))
                                                                   .getAbsolutePath(), resourcePath,
                                                           resourceFile);
            }
        } catch (Exception e) {
            // Every failure, whether a bad URL, a missing entry or a missing file, becomes a
            // ResourceNotFoundException.
            throw new ResourceNotFoundException("Can't get classpath resource timestamp", this,
                                                resourcePath, resourceFile, e);
        }

        return timestamp;
    }


    protected String getFullResourceName(String resourcePath, String resourceFile) {
        StringBuffer sb = new StringBuffer();
        if (Utils.isNotEmpty(resourcePath)) {
            sb.append(resourcePath);
            sb.append("/");
        }
        sb.append(resourceFile);

        return sb.toString();
    }


    protected String getFullResourcePath(String resourcePath, String resourceFile) {
        String fullResourceName = getFullResourceName(resourcePath, resourceFile);

        URI resourceUri = IOUtil.getResourceURI(fullResourceName);
        // A null URI means the name is not on the classpath, so the root-directory path is
        // reported instead.
        if (resourceUri != null) {
            return resourceUri.toString();
        } else {
            return super.getFullResourcePath(resourcePath, resourceFile);
        }
    }

    /**
     * Being read-only, it is rejected by AggregatedResourceProvider as a caching provider.
     */
    public boolean isWriteSupported() {
        return false;
    }

}
