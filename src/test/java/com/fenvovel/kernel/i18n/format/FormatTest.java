/*
 * Checks the formats that FormatFactory builds for a US locale by type and style name, taking
 * distances in meters, speeds in meters per second, temperatures in Celsius and durations in
 * seconds, as the asserted results show. Each format adds a unit label and most parse the labelled
 * text back to the base value, while text that is not a number parses to null. The message
 * formatter fills placeholders by key, with an optional type and style inside the braces.
 */
package com.fenvovel.kernel.i18n.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvovel.kernel.TestConfigRoot;

import java.text.Format;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormatTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfigRoot.write(TestConfigRoot.init(), "config/kernel/i18nResourceBundles.properties",
                "ResourceBundles=i18ntest.Messages;MESSAGE_RESOURCE_TYPE\nLocales=en_US\n");
    }

    private static String format(String type, String style, Object value) {
        return FormatFactory.getFormatByType(Locale.US, type, style).format(value);
    }

    private static Object parse(String type, String style, String text) {
        // With a ParsePosition, parseObject returns null on failure instead of throwing, which the
        // null asserts rely on.
        return FormatFactory.getFormatByType(Locale.US, type, style).parseObject(text, new ParsePosition(0));
    }

    @Test
    public void eachTypeFormatsWithUnitLabelsAndParsesBack() {
        assertEquals("1.5 km", format("distance", "km", 1500));
        assertEquals(1500.0, (Double) parse("distance", "km", "1.5 km"), 0.001);
        // 1000 m times 3.28084 is 3280.84, shown rounded as 3281 ft; divided by 1609.344 it is
        // 0.62 mi.
        assertEquals("3281 ft", format("distance", "ft", 1000));
        assertEquals("0.62 mi", format("distance", "mi", 1000));
        // The flexible format shows 50 m in meters although its style is km.
        assertEquals("50 m", format("flexdistance", "km", 50));
        assertEquals("36.0 km/h", format("speed", "kmph", 10));
        assertEquals(10.0, ((Number) parse("speed", "kmph", "36.0 km/h")).doubleValue(), 0.001);
        assertEquals("212.0°F", format("temperature", "fahrenheit", 100));
        assertEquals(100.0, ((Number) parse("temperature", "fahrenheit", "212.0°F")).doubleValue(), 0.001);
        assertEquals("1hr2min5sec", format("duration", "mixed", 3725));
        assertEquals(3725L, ((Number) parse("duration", "mixed", "1hr2min5sec")).longValue());
        assertEquals("90.0 sec", format("duration", null, 90));
        assertEquals("25.0%", format("number", "percent", 0.25));

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes seconds and milliseconds, so the parsed values below can equal these
        // dates exactly.
        calendar.set(2026, Calendar.MARCH, 4, 17, 45);
        Date date = calendar.getTime();
        assertEquals("3/4/26", format("date", "short", date));
        // Some JDK locale data put a narrow no-break space before PM; swapping it for a space
        // keeps one expected text.
        assertEquals("5:45 PM", format("time", "short", date).replace('\u202f', ' '));
        // Parsing a time alone gives that time on 1 January 1970, so the expected date keeps 17:45
        // on that day.
        calendar.set(1970, Calendar.JANUARY, 1);
        assertEquals(calendar.getTime(), parse("time", "short", format("time", "short", date)));
        calendar.set(2026, Calendar.MARCH, 4, 0, 0);
        assertEquals(calendar.getTime(), parse("date", "short", "3/4/26"));
    }

    @Test
    public void fractionsAreKeptAndTextThatIsNoNumberIsNoValue() {
        // 13.9 m/s times 3.6 is 50.04 km/h; the two decimals show that fractions are kept.
        assertEquals("50.04 km/h", format("speed", "kmph", 13.9));
        assertEquals("0.5", format("speed", null, 0.5).split(" ")[0]);
        assertEquals("3 ft", format("distance", "ft", 0.9));
        assertEquals("21.5", format("temperature", "kelvin", 21.5).substring(0, 4));
        assertNull(parse("distance", "km", "far km"));
        assertNull(parse("duration", "minutes", "soon min"));
        assertNull(parse("speed", "kmph", "fast km/h"));
        assertNull(parse("temperature", "fahrenheit", "hot°F"));
    }

    @Test
    public void reusedFlexDistanceFormatReturnsToItsStyle() {
        Format flex = FormatFactory.getFormatByType(Locale.US, "flexdistance", "mi");
        // 100 m shows as 328 ft, yet the same format object then gives 10000 m as 6.21 mi, so the
        // switch to feet does not stick.
        assertEquals("328 ft", flex.format(100));
        assertEquals("6.21 mi", flex.format(10000));
    }

    @Test
    public void messageFormatterFillsNamedTypedPlaceholdersInAnyOrder() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("0", "A");
        values.put("1", "B");
        assertEquals("B then A", TNMessageFormatter.getFormattedMessage("{1} then {0}", values, Locale.US));

        values.put("trip.dist", 2500);
        values.put("eta", 600);
        // 600 seconds in minutes is 10.0 min and 2500 m in km is 2.5 km; the dotted key trip.dist
        // is looked up as written.
        assertEquals("In 10.0 min, after 2.5 km: A",
                TNMessageFormatter.getFormattedMessage("In {eta, duration, minutes}, after {trip.dist, distance, km}: {0}", values, Locale.US));
    }
}
