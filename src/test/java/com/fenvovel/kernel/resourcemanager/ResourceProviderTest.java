/*
 * Checks the resource providers against files under a test config root, the classpath and the
 * ccmFolder of TestConfigRoot. Providers fetch a resource by folder and name, and the file
 * provider keeps what it read until that key is flushed. For change checks, awaitChange registers
 * a listener, schedules checking, moves a file's timestamp and waits for the event;
 * ResourceChangeSupport is also tested on its own after its shared notifier is reset.
 */
package com.fenvovel.kernel.resourcemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.resourcemanager.provider.AbstractResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ClasspathCcmResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ClasspathFileResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.CcmResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.FileResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ServerCcmResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.ServerFileResourceProvider;
import com.fenvovel.kernel.resourcemanager.provider.UniversalResourceProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceProviderTest {

    private static File root;

    @BeforeClass
    public static void setUp() throws Exception {
        root = TestConfigRoot.init();
    }

    private static String text(Resource resource) {
        // Resource contents come back as bytes, decoded here as UTF-8 so the non-ASCII classpath
        // text compares equal.
        return new String(resource.toBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void fileProviderCachesUntilFlushed() throws Exception {
        File file = TestConfigRoot.write(root, "cache/a.txt", "one");
        FileResourceProvider provider = new ServerFileResourceProvider(true);
        assertEquals("one", text(provider.getResource("cache", "a.txt")));

        TestConfigRoot.write(root, "cache/a.txt", "two");
        // The first read is kept, so the new file content is not seen until flush drops the key.
        assertEquals("one", text(provider.getResource("cache", "a.txt")));
        provider.flush(provider.getResourceKey("cache", "a.txt"));
        assertEquals("two", text(provider.getResource("cache", "a.txt")));
        // The resource's timestamp is the file's modification time.
        assertEquals(file.lastModified(), provider.getResource("cache", "a.txt").getTimestamp());
    }

    @Test
    public void classpathAndCcmProvidersFindTheirOwnResources() throws Exception {
        assertEquals("greeting=grüß dich\n",
                     text(new ClasspathFileResourceProvider().getResource("testconfig", "classpath.properties")));

        TestConfigRoot.write(TestConfigRoot.ccmFolder, "remote/b.txt", "from ccm");
        assertEquals("from ccm", text(new CcmResourceProvider().getResource("remote", "b.txt")));
        assertEquals("from ccm", text(new ClasspathCcmResourceProvider().getResource("remote", "b.txt")));
    }

    @Test
    public void universalProviderSavesAClasspathCopyInTheRoot() throws Exception {
        Resource resource = new UniversalResourceProvider().getResource("testconfig", "classpath.properties");
        assertNotNull(resource);
        // Reading from the classpath through the universal provider leaves a copy at
        // testconfig/classpath.properties under the root.
        assertTrue(new File(root, "testconfig/classpath.properties").isFile());
    }

    @Test(expected = ResourceNotFoundException.class)
    public void missingResourceIsNotFound() throws Exception {
        new UniversalResourceProvider().getResource("nowhere", "none.txt");
    }

    private static IResourceChangeEvent awaitChange(AbstractResourceProvider provider, File changed) throws Exception {
        final BlockingQueue<IResourceChangeEvent> events = new LinkedBlockingQueue<IResourceChangeEvent>();
        // The listener is added before checking is scheduled and before the file changes, so the
        // first event reaches the queue.
        provider.addResourceChangeListener(new IResourceChangeListener() {
            public void resourceChanged(IResourceChangeEvent event) {
                events.add(event);
            }
        });
        provider.scheduleCheckForModification(1);
        // Moving the timestamp five seconds forward gives the checker a modification time it has
        // not seen; setLastModified returns false if the file system refuses.
        assertTrue(changed.setLastModified(changed.lastModified() + 5000));
        // poll returns null after ten seconds without an event, which the callers catch with
        // assertNotNull.
        IResourceChangeEvent event = events.poll(10, TimeUnit.SECONDS);
        // Checking is cancelled before returning so it does not keep running into later tests.
        provider.cancelCheckForModifications();
        return event;
    }

    @Test
    public void delegatingSupportMadeFirstDeliversEvents() throws Exception {
        FileResourceProvider owner = new ServerFileResourceProvider(true);
        // As in a JVM where no other ResourceChangeSupport has been made yet.
        Field notifier = ResourceChangeSupport.class.getDeclaredField("s_notifier");
        notifier.setAccessible(true);
        notifier.set(null, null);

        ResourceChangeSupport support = new ResourceChangeSupport(owner);
        BlockingQueue<IResourceChangeEvent> events = new LinkedBlockingQueue<IResourceChangeEvent>();
        support.addResourceChangeListener(event -> events.add(event));
        support.fireResourceChanged(new ResourceChangeSupport.ResourceChangeEvent(owner, "k"));
        // poll allows up to ten seconds for delivery; on timeout it returns null and
        // getChangedResourceKey throws, failing the test.
        assertEquals("k", events.poll(10, TimeUnit.SECONDS).getChangedResourceKey());
    }

    @Test
    public void changeInTheConfigRootIsReportedToListeners() throws Exception {
        File file = TestConfigRoot.write(root, "watch/c.txt", "before");
        FileResourceProvider provider = new ServerFileResourceProvider(true);
        // The resource is read once before the change so the provider already holds it when
        // checking starts.
        provider.getResource("watch", "c.txt");

        IResourceChangeEvent event = awaitChange(provider, file);
        assertNotNull(event);
        // The key joins folder and name with a slash, and the event marks a single resource rather
        // than all of them.
        assertEquals("watch/c.txt", event.getChangedResourceKey());
        assertFalse(event.allResourcesChaged());
    }

    @Test
    public void changeOnCcmIsReportedAndFetched() throws Exception {
        File file = TestConfigRoot.write(TestConfigRoot.ccmFolder, "watch/d.txt", "before");
        ServerCcmResourceProvider provider = new ServerCcmResourceProvider(true);
        assertEquals("before", text(provider.getResource("watch", "d.txt")));

        TestConfigRoot.write(TestConfigRoot.ccmFolder, "watch/d.txt", "after");
        IResourceChangeEvent event = awaitChange(provider, file);
        assertNotNull(event);
        assertEquals("watch/d.txt", event.getChangedResourceKey());
        // No flush is needed here: after the reported change, the next read returns the new
        // content.
        assertEquals("after", text(provider.getResource("watch", "d.txt")));
    }
}
