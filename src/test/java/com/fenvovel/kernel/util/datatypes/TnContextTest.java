/*
 * Parses a TnContext from semicolon-separated key=value text and adds a property. It then rebuilds
 * the context from toContextString and from getCacheKeyString.
 */
package com.fenvovel.kernel.util.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TnContextTest {

    @Test
    public void readsAndWritesItsTextForm() {
        // The last part has no '=' sign; the copy's size of 3 below shows that it is dropped.
        TnContext context = new TnContext("login=ann;carrier=Sprint;broken");
        assertEquals("ann", context.getProperty(TnContext.PROP_LOGIN_NAME));
        assertNull(context.getProperty(TnContext.PROP_DEVICE));
        assertEquals("none", context.getProperty(TnContext.PROP_DEVICE, "none"));
        context.addProperty(TnContext.PROP_TRANSACTION_ID, "42");

        TnContext copy = new TnContext(context.toContextString());
        assertEquals(3, copy.size());
        assertEquals("42", copy.getProperty(TnContext.PROP_TRANSACTION_ID));
        // The cache key form leaves out the transaction id.
        assertNull(new TnContext(copy.getCacheKeyString()).getProperty(TnContext.PROP_TRANSACTION_ID));
    }
}
