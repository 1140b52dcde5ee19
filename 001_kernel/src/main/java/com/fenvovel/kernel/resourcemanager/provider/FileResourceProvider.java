/*
 * Maps a resource path and file to a file under an absolute root directory, which defaults to the
 * working directory. Loading reads the file into a GenericResource stamped with the file's
 * last-modified time. Saving writes the file and copies the resource timestamp onto it, and
 * modification checks compare file time with a given time. The two-argument loadResource,
 * saveResource, deleteResource and isResourceModified all resolve the location through
 * getFullResourcePath. Overriding that method in a subclass therefore redirects all of them.
 */
package com.fenvovel.kernel.resourcemanager.provider;

import com.fenvovel.kernel.resourcemanager.GenericResource;
import com.fenvovel.kernel.resourcemanager.Resource;
import com.fenvovel.kernel.resourcemanager.ResourceNotFoundException;
import com.fenvovel.kernel.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileResourceProvider extends AbstractResourceProvider {

    private static final Logger logger = Logger.getLogger(FileResourceProvider.class);


    /**
     * Made absolute once at construction, so later changes of working directory do not move it.
     */
    private final String m_resourceRootDir;


    /**
     * Ctor for FileResourceProvider. Default root dir is ".". Default memory cache is turned on
     */
    public FileResourceProvider() {
        this(null, true);
    }

    /**
     * Ctor for FileResourceProvider. Default root dir is ".".
     *
     * @param memCacheEnabled if true memory cachin is turned ON. Otherwise no memory cachinging
     */
    public FileResourceProvider(boolean memCacheEnabled) {
        this(null, memCacheEnabled);
    }

    public FileResourceProvider(String resourceRootDir, boolean memCacheEnabled) {
        super(memCacheEnabled);

        String rootDir = resourceRootDir;
        if (Utils.isNullOrEmpty(rootDir)) rootDir = ".";

        // Example: a null root with working directory /srv gives "/srv/.", because getAbsolutePath
        // does not normalize the path.
        m_resourceRootDir = new File(rootDir).getAbsolutePath();
        logger.info("FileResourceProvider Resource Root Dir: " + m_resourceRootDir);
    }


    /**
     * Loads resource from file system and wraps it in GenericResource
     */
    protected Resource loadResource(String resourcePath, String resourceFile) throws ResourceNotFoundException {
        return loadResource(getFullResourcePath(resourcePath, resourceFile), resourcePath, resourceFile);
    }

    /**
     * Takes an already resolved path, so subclasses can load from a location they computed
     * themselves.
     */
    protected Resource loadResource(String fullPath, String resourcePath, String resourceFile) throws ResourceNotFoundException {

        File file = new File(fullPath);
        FileInputStream fis = null;
        Resource res = null;
        try {
            fis = new FileInputStream(file);
            res = new GenericResource(file.toURI(), fis, file.lastModified());
        } catch (Exception e) {
            // Any failure, including a missing file, is reported as not found with the cause's
            // message.
            throw new ResourceNotFoundException(e.getMessage(), this, resourcePath, resourceFile, e);
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
        }

        return res;
    }


    /**
     * Stores resource in the file system and sets the file timestamp to the resource timestamp
     */

    public void saveResource(String resourcePath, String resourceFile, Resource resource) throws IOException {

        File file = new File(getFullResourcePath(resourcePath, resourceFile));
        // An existing directory at the target path would make the write fail, so it is rejected up
        // front.
        if (file.isDirectory()) {
            throw new IOException("Can't save resource. Directory wit the same name already exists: " + file.getAbsolutePath());
        }

        // Missing parent directories are created; the path is absolute, so it has a parent.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            throw new IOException("Cannot create directory " + file.getParentFile().getAbsolutePath());
        }

        // Failing to delete is only a warning, because opening the FileOutputStream below
        // truncates an existing file anyway.
        if (file.exists() && !file.delete())
            logger.warn("Cannot delete file " + file.getAbsolutePath());

        FileOutputStream fos = new FileOutputStream(file);
        try {
            resource.store(fos);
        } catch (Throwable t) {
            throw t;
        } finally {
            try {
                fos.close();
                // Copying the source timestamp onto the file means a later isResourceModified
                // against that timestamp sees equal times and reports no change.
                boolean set = file.setLastModified(resource.getTimestamp());
                if (set) {
                    long realTime = file.lastModified();
                    if (realTime != resource.getTimestamp()) {
                    }
                }
            } catch (IOException e) {
                String message = "Error saving resource " + file.getAbsolutePath();
                logger.error(message, e);
                // A failure to close the stream is logged and rethrown as a new IOException
                // carrying the file path.
                throw new IOException(message + " " + e.getMessage());
            }
        }
    }


    public void deleteResource(String resourcePath, String resourceFile) {
        File fullResourcePath = new File(getFullResourcePath(resourcePath, resourceFile));
        // Failure, including a file that does not exist, is only logged and not thrown.
        boolean isDeleted = fullResourcePath.delete();
        if (!isDeleted) {
            logger.error("Cannot delete file " + fullResourcePath, null);
        }
    }

    /**
     * Checks whether the file is newer than the given timestamp
     */
    protected boolean isResourceModified(String resourcePath, String resourceFile, long timestamp) throws ResourceNotFoundException {
        long timestamp2 = getResourceFileTimestamp(getFullResourcePath(resourcePath, resourceFile), resourcePath, resourceFile);
        // The comparison is strict: file time 1000 against timestamp 1000 gives false, and against
        // 999 gives true. A missing file throws instead of returning.
        return timestamp2 > timestamp;
    }


    protected long getResourceFileTimestamp(String fileName, String resourcePath, String resourceFile) throws ResourceNotFoundException {
        File file = null;

        try {
            file = new File(fileName);
        } catch (Exception e) {
            // new File(String) throws only on a null name, so this catch covers a null argument.
            throw new ResourceNotFoundException("Can not access resource", this, resourcePath, resourceFile, e);
        }

        // Checked explicitly because File.lastModified returns 0 for a missing file rather than
        // failing.
        if (!file.exists()) {
            throw new ResourceNotFoundException("Resource file not found", this, resourcePath, resourceFile,
                                                new FileNotFoundException(file.getAbsolutePath()));
        }

        return file.lastModified();
    }


    protected String getFullResourcePath(String resourcePath, String resourceFile) {


        // A null resourcePath yields just the file name.
        File path = new File(resourcePath, resourceFile);

        // Absolute inputs ignore the root. Example: path "conf", file "a.xml" and root "/srv/."
        // give "/srv/./conf/a.xml", while path "/etc" gives "/etc/a.xml".
        if (path.isAbsolute()) {
            return path.getAbsolutePath();
        } else {
            return new File(m_resourceRootDir, path.getPath()).getAbsolutePath();
        }
    }


    /**
     * Writable, so with its memory cache off it qualifies as an AggregatedResourceProvider caching
     * provider.
     */
    public boolean isWriteSupported() {
        return true;
    }

    public String getResourceRootDir() {
        return m_resourceRootDir;
    }


}
