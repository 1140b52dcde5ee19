/*
 * Tests ConfigHelper's typed readers against an IConfig built from in-memory properties text. One
 * test reads each type and the fallback defaults. The other collects the IllegalValueException
 * messages for values that cannot be used. Each test builds its own config, so they share no
 * state.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.config.ConfigFactory;
import com.fenvovel.kernel.config.IConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConfigHelperTest {

    /**
     * Builds a property-type config from the text encoded as UTF-8, so each test can state its
     * whole input inline.
     */
    private static IConfig config(String text) throws Exception {
        return ConfigFactory.create(IConfig.ConfigType.PROPERTY,
                                    new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsTypedValuesAndDefaults() throws Exception {
        // The name value has spaces on both sides and is expected back trimmed. The value of big
        // is beyond the int range, so it can only be read as a long.
        IConfig config = config("name=  kernel \nsize=42\nbig=9000000000\nratio=0.5\non=true\nunit=SECONDS\n");
        assertEquals("kernel", ConfigHelper.getNonEmptyProperty(config, "name"));
        assertEquals(42, ConfigHelper.getIntProperty(config, "size"));
        assertEquals(9000000000L, ConfigHelper.getLongProperty(config, "big"));
        assertEquals(0.5, ConfigHelper.getDoubleProperty(config, "ratio"), 0.0);
        assertTrue(ConfigHelper.getBooleanProperty(config, "on"));
        assertEquals(TimeUnit.SECONDS, ConfigHelper.getEnumProperty(config, TimeUnit.class, "unit"));
        // A key that is absent falls back to the given default instead of failing.
        assertEquals(7, ConfigHelper.getIntProperty(config, "absent", 7));
        assertEquals(TimeUnit.DAYS, ConfigHelper.getEnumProperty(config, TimeUnit.class, "absent", TimeUnit.DAYS));
    }

    @Test
    public void badOrEmptyValuesGiveIllegalValueException() throws Exception {
        IConfig config = config("size=big\nblank=   \nunit=WEEKS\n");
        String[] failures = new String[4];
        // The default 1 does not apply here: size is present but is not a number, so the call is
        // expected to throw.
        try { ConfigHelper.getIntProperty(config, "size", 1); } catch (IllegalValueException e) { failures[0] = e.getMessage(); }
        // blank holds three spaces, which the message reports as an empty string.
        try { ConfigHelper.getNonEmptyProperty(config, "blank"); } catch (IllegalValueException e) { failures[1] = e.getMessage(); }
        // WEEKS is not a TimeUnit constant, so the enum lookup is expected to fail.
        try { ConfigHelper.getEnumProperty(config, TimeUnit.class, "unit"); } catch (IllegalValueException e) { failures[2] = e.getMessage(); }
        // With no default, an absent key counts as an illegal value, and its message shows null.
        try { ConfigHelper.getLongProperty(config, "absent"); } catch (IllegalValueException e) { failures[3] = e.getMessage(); }
        assertEquals("size property value is illegal: big", failures[0]);
        assertEquals("blank property value is illegal: (empty string)", failures[1]);
        assertTrue(failures[2].startsWith("unit property value is illegal for the Enum"));
        assertEquals("absent property value is illegal: null", failures[3]);
    }
}
