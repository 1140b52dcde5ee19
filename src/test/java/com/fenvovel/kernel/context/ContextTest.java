/*
 * Tests TnContext, built through ContextFactory, and ContextEngineImpl running the rule source in
 * RULES. The first test shows that only known keys are kept, that marshall and init(String)
 * round-trip, and that reading an unknown key throws. The second test shows that the rules compute
 * keys from the context and that rule source which cannot compile makes computeKey return null.
 */
package com.fenvovel.kernel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.resourcemanager.GenericResource;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class ContextTest {

    /**
     * Maps carrier Sprint to "east". Any other carrier is returned as it is, and "none" is
     * returned when the carrier is unset.
     */
    static final String RULES = "import com.fenvovel.kernel.context.IContext\n"
            + "class RoutingRules {\n"
            + "  IContext ctx\n"
            + "  RoutingRules(IContext ctx) { this.ctx = ctx }\n"
            + "  String computeKey() { ctx.getProperty('carrier') == 'Sprint' ? 'east' : ctx.getProperty('carrier', 'none') }\n"
            + "}\n";

    /**
     * Builds a context whose only entry is the carrier, which is the one value the rules read.
     */
    private static IContext context(String carrier) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("carrier", carrier);
        return ContextFactory.createContext(ContextType.TNCONTEXT, params);
    }

    @Test
    public void tnContextHoldsKnownKeysAndRoundTripsItsText() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login", "ann");
        params.put("device", "RIM_8830");
        params.put("colour", "blue");
        IContext context = ContextFactory.createContext(ContextType.TNCONTEXT, params);
        assertEquals("com.fenvovel.kernel.context.impl.TnContext", context.getClass().getName());
        // Size 2 because "colour" is not a known key and is dropped, leaving login and device.
        assertEquals(2, context.size());
        assertEquals("ann", context.getProperty("login"));
        assertNull(context.getProperty("carrier"));
        assertEquals("Sprint", context.getProperty("carrier", "Sprint"));

        IContext copy = ContextFactory.createContext(ContextType.TNCONTEXT, new HashMap<String, String>());
        // The appended unknown pair and the fragment without "=" are both ignored, so the copy
        // marshalls to exactly the same text as the original.
        copy.init(context.marshall() + ";colour=blue;broken");
        assertEquals(context.marshall(), copy.marshall());

        Properties props = new Properties();
        props.put("trans_id", "42");
        copy.init(props);
        assertEquals("42", copy.getProperty("trans_id"));
        try {
            // Reading a key the context does not know throws, and the message names the key; a
            // known key that is unset gave null above.
            copy.getProperty("colour");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("colour"));
        }
    }

    @Test
    public void ruleEngineComputesKeysAndGivesNullForBadRules() {
        // The rule source is passed in as the bytes of the resource.
        ContextEngine engine = new ContextEngineImpl(new GenericResource(null, RULES.getBytes(StandardCharsets.UTF_8)));
        assertEquals("east", engine.computeKey(context("Sprint")));
        assertEquals("Verizon", engine.computeKey(context("Verizon")));

        // Source that cannot compile makes computeKey return null rather than throw.
        ContextEngine broken = new ContextEngineImpl(new GenericResource(null, "class Broken {".getBytes(StandardCharsets.UTF_8)));
        assertNull(broken.computeKey(context("Sprint")));
    }
}
