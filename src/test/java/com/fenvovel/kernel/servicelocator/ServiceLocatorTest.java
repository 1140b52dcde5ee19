/*
 * Tests ServiceLocatorImpl against two files written into the test config root. One is a rules
 * script whose computeKey lowercases the context's carrier; the other is a properties file mapping
 * key.uri entries to URIs. Lookups resolve by context, and an unknown key or service gives null. A
 * rewritten data file is picked up by polling.
 */
package com.fenvovel.kernel.servicelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvovel.kernel.TestConfigRoot;
import com.fenvovel.kernel.context.ContextFactory;
import com.fenvovel.kernel.context.ContextType;
import com.fenvovel.kernel.context.IContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceLocatorTest {

    /**
     * With no carrier property the key is "none", for which the data file has no entry.
     */
    private static final String RULES = "import com.fenvovel.kernel.context.IContext\n"
            + "class RoutingRules {\n"
            + "  IContext ctx\n"
            + "  RoutingRules(IContext ctx) { this.ctx = ctx }\n"
            + "  String computeKey() { ctx.getProperty('carrier', 'none').toLowerCase() }\n"
            + "}\n";

    private static File data;

    @BeforeClass
    public static void setUp() throws Exception {
        File root = TestConfigRoot.init();
        TestConfigRoot.write(root, "config/kernel/serviceLocator/routing.rules", RULES);
        data = TestConfigRoot.write(root, "config/kernel/serviceLocator/data/routing.properties",
                "sprint.uri=http://east.example/route\nverizon.uri=http://west.example/route\n");
    }

    private static IContext context(String carrier) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("carrier", carrier);
        params.put("device", "RIM_8830");
        return ContextFactory.createContext(ContextType.TNCONTEXT, params);
    }

    @Test
    public void resolvesUrisByContextAndPicksUpChangedData() throws Exception {
        ServiceLocator locator = ServiceLocatorImpl.getInstance();
        assertEquals("http://east.example/route", locator.getServiceAccessURI("routing", context("Sprint")));
        assertEquals("http://west.example/route", locator.getServiceAccessURI("routing", context("Verizon")));
        // A carrier whose key has no .uri entry gives null rather than an error.
        assertNull(locator.getServiceAccessURI("routing", context("Nextel")));
        // A service name with no rules gives null as well.
        assertNull(locator.getServiceAccessURI("geocoding", context("Sprint")));

        TestConfigRoot.write(data.getParentFile(), data.getName(), "sprint.uri=http://north.example/route\n");
        // The modification time is pushed five seconds ahead so the rewrite reads as newer than
        // the copy the locator already loaded.
        data.setLastModified(System.currentTimeMillis() + 5000);
        // the locator checks its files once a minute
        String uri = null;
        // Up to 90 one-second polls cover the one-minute check with margin; the loop stops as soon
        // as the new URI appears.
        for (int i = 0; i < 90 && !"http://north.example/route".equals(uri); i++) {
            Thread.sleep(1000);
            uri = locator.getServiceAccessURI("routing", context("Sprint"));
        }
        assertEquals("http://north.example/route", uri);
    }

    @Test
    public void mainLooksUpRouting() {
        // Checks only that main runs with no arguments without throwing.
        ServiceLocatorImpl.main(new String[0]);
    }
}
