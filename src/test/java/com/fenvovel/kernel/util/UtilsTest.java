/*
 * Spot-checks helpers from TimeDateUtils, Utils and ReflectionHelper that return plain values. It
 * then calls list methods by name through reflection.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.internal.utils.ReflectionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void helpersTheKernelCalls() {
        Date created = new Date(1700000000000L);
        // 90 is in seconds: the expiry is 90000 ms after creation, and getLifeTimeInSeconds turns
        // the pair back into 90.
        Date expires = TimeDateUtils.getExpirationTime(created, 90);
        assertEquals(1700000090000L, expires.getTime());
        assertEquals(90, TimeDateUtils.getLifeTimeInSeconds(created, expires));
        assertTrue(TimeDateUtils.getDateAsString(created, TimeZone.getTimeZone("UTC")).contains("2023"));

        assertTrue(Utils.isNullOrEmpty(""));
        assertTrue(Utils.isNotEmpty("x"));
        assertEquals(7, Utils.parseInt("x", 7));
        // Replacing + lets the check pass whether a space is encoded as + or as %20; the & must
        // become %26.
        assertEquals("a%20b%26c", Utils.urlEncode("a b&c", Constants.CHARSET_UTF8).replace("+", "%20"));
        assertEquals("00ff", Utils.asHexString(new byte[] {0, -1}).toLowerCase());
        assertTrue(Utils.safeEqualsArrays(new int[] {1, 2}, new int[] {1, 2}));
        assertFalse(Utils.safeEqualsArrays(new int[] {1, 2}, new int[] {2, 1}));
        // The arguments alternate name and value, and each value keeps its own type.
        Map<String, Object> map = Utils.asNameValueMap("a", 1, "b", "two");
        assertEquals(1, map.get("a"));
        assertEquals("two", map.get("b"));
        assertArrayEquals(new String[] {"a", "b"}, Utils.tokenize("a,b", ","));
        // Long.MAX_VALUE minus -2 overflows to a negative long, and Long.MIN_VALUE minus 2
        // overflows to a positive one. These values check that the result still has the right sign
        // and is exactly 1 or -1.
        assertEquals(1, Utils.compareTo(Long.MAX_VALUE, -2));
        assertEquals(-1, Utils.compareTo(Long.MIN_VALUE, 2));

        assertTrue(ReflectionHelper.getCurrentMethodFullName().endsWith("helpersTheKernelCalls"));
        // Called through callerName, getCallerMethodFullName names the method that called
        // callerName, not callerName itself.
        assertTrue(callerName().endsWith("helpersTheKernelCalls"));
    }

    @Test
    public void reflectionShortcutsFindMethodsWithoutArguments() throws Throwable {
        List<Integer> list = new ArrayList<Integer>(Collections.nCopies(42, 1));
        // int.class gives the expected result type; size and clear both take no arguments, as the
        // test name says.
        assertEquals(42, ReflectionHelper.callMethod(list, "size", int.class));
        ReflectionHelper.callMethodReturningVoid(list, "clear");
        assertTrue(list.isEmpty());
    }

    private static String callerName() {
        return ReflectionHelper.getCallerMethodFullName();
    }
}
