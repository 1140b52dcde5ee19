/*
 * Exercises SlidingWindowStatistics. It checks the per-window count, min, max, average, sum and
 * standard deviation against the running totals, the text and XML forms, and how the window drains
 * over time. The timing tests align their sleeps to wall-clock second boundaries, so the results
 * do not depend on when the test starts within a second.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SlidingWindowStatisticsTest {

    /** Sleeps until the given number of milliseconds past the start of the next second. */
    private static void sleepIntoNextSecond(long millisPast) throws InterruptedException {
        long now = System.currentTimeMillis();
        // now % 1000 is how far into the current second the clock is. For example, at 730 ms with
        // millisPast 100 it sleeps 270 + 100 = 370 ms and lands 100 ms into the next second.
        Thread.sleep(1000 - now % 1000 + millisPast);
    }

    @Test
    public void summarisesTheWindowAndTheWholeRun() throws Exception {
        SlidingWindowStatistics stats = new SlidingWindowStatistics(" response time ", 60, TimeUnit.SECONDS);
        stats.addValue(10);
        stats.addValue(20);
        stats.addValue(30);
        assertEquals(Long.valueOf(3), stats.getCountLastWindow());
        assertEquals(Long.valueOf(10), stats.getMinValueLastWindow());
        assertEquals(Long.valueOf(30), stats.getMaxValueLastWindow());
        assertEquals(Long.valueOf(20), stats.getAverageValueLastWindow());
        assertEquals(Long.valueOf(60), stats.getValueLastWindow());
        // For 10, 20 and 30 the mean is 20 and the squared deviations sum to 200. Dividing by 3 −
        // 1 gives 100, whose root is 10; dividing by 3 would give about 8.2. So the sample
        // deviation is the one expected.
        assertEquals(Long.valueOf(10), stats.getStDevValueLastWindow());
        assertEquals(Long.valueOf(3), stats.getCountTotal());
        assertEquals(Long.valueOf(60), stats.getValueTotal());
        // The name is given with spaces around it and is expected trimmed in both the text and the
        // XML.
        assertTrue(stats.toString(), stats.toString().contains("response time is collecting statistics"));
        String xml = stats.toXml();
        assertTrue(xml, xml.contains("<SlidingWindowStatistics name=\"response time\" unit=\"SECONDS\" size=\"60\">"));
        assertTrue(xml, xml.contains("<Max>30</Max>"));
    }

    @Test
    public void windowEmptiesWhenExactlyItsSizeHasPassed() throws Exception {
        SlidingWindowStatistics stats = new SlidingWindowStatistics("window", 2, TimeUnit.SECONDS);
        sleepIntoNextSecond(100);
        // Added about 100 ms into some second S.
        stats.addValue(5);
        // two whole seconds later, with no call in between: the value left the window
        sleepIntoNextSecond(0);
        // Two sleeps are needed: the first reaches the start of S + 1, and the second lands 200 ms
        // into S + 2.
        sleepIntoNextSecond(200);
        assertEquals(Long.valueOf(0), stats.getCountLastWindow());
        assertNull(stats.getMaxValueLastWindow());
        // Leaving the window does not remove the value from the totals.
        assertEquals(Long.valueOf(1), stats.getCountTotal());
    }

    @Test
    public void elapsedUnitsReadFirstAfterIdlingStayWithinTheWindow() throws Exception {
        SlidingWindowStatistics stats = new SlidingWindowStatistics("window", 2, TimeUnit.SECONDS);
        Thread.sleep(2500);
        // After 2.5 s idle in a 2-second window, the first reading must be above zero and no
        // larger than the window size.
        double elapsed = stats.getNumberOfElapsedUnitsLastWindow();
        assertTrue(String.valueOf(elapsed), elapsed > 0 && elapsed <= 2.0);
    }
}
