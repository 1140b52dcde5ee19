/*
 * Drives the SimpleThrottle family and ThrottleWithPeak through permit counting. init sets a limit
 * and an interval, acquirePermissionToProceed takes permits within a wait, and stop ends the
 * throttle. The shared sequence runs for the plain throttle, checked after sleeping past the
 * interval, and for the two nanny variants, checked by a caller that waits for a refill.
 */
package com.fenvovel.kernel.throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ThrottleTest {

    private static void assertLimitThenRefill(SimpleThrottle throttle, boolean waiterIsRefilled) throws Exception {
        throttle.init(3, 1);
        // Two permits and then one use up the limit of 3, so a 100 ms wait inside the 1-second
        // interval is refused.
        assertTrue(throttle.acquirePermissionToProceed(2, 0));
        assertTrue(throttle.acquirePermissionToProceed(0));
        assertFalse(throttle.acquirePermissionToProceed(100));
        if (waiterIsRefilled) {
            // a nanny refills the permits while the caller waits
            assertTrue(throttle.acquirePermissionToProceed(3000));
        } else {
            // Sleeping past the 1-second interval lets the next call see a refill.
            Thread.sleep(1100);
            assertTrue(throttle.acquirePermissionToProceed(0));
        }
        throttle.stop();
        // After stop, taking all 3 permits at once still succeeds.
        assertTrue(throttle.acquirePermissionToProceed(3, 0));
    }

    @Test
    public void eachThrottleGrantsUpToItsLimitAndRefills() throws Exception {
        assertLimitThenRefill(new SimpleThrottle(), false);
        assertLimitThenRefill(new SimpleThrottleWithNanny(), true);
        assertLimitThenRefill(new SimpleThrottleWithSharedNanny(), true);
    }

    @Test(timeout = 10000)
    public void aLoneWaiterIsRefilledAndARestartHasOneIntervalsPermits() throws Exception {
        SimpleThrottle throttle = new SimpleThrottle();
        throttle.init(3, 1);
        assertTrue(throttle.acquirePermissionToProceed(3, 0));
        // no other caller refills the permits: the waiter must not wait forever
        assertTrue(throttle.acquirePermissionToProceed(-1));

        throttle.stop();
        // Restarting gives one interval's 3 permits: taking 3 succeeds and one more without
        // waiting fails.
        throttle.init(3, 1);
        assertTrue(throttle.acquirePermissionToProceed(3, 0));
        assertFalse(throttle.acquirePermissionToProceed(0));
    }

    @Test
    public void throttleWithPeakKeepsBothLimits() throws Exception {
        ThrottleWithPeak throttle = new ThrottleWithPeak();
        // Limit 3 per 3-second interval with a peak of 2 per 1-second interval: two calls pass and
        // the third hits the peak; after the peak interval one more passes and the next hits the
        // regular limit of 3.
        throttle.init(3, 3, 2, 1);
        assertTrue(throttle.acquirePermissionToProceed(0));
        assertTrue(throttle.acquirePermissionToProceed(0));
        assertFalse("peak limit", throttle.acquirePermissionToProceed(0));
        Thread.sleep(1100);
        assertTrue(throttle.acquirePermissionToProceed(0));
        assertFalse("regular limit", throttle.acquirePermissionToProceed(0));
        throttle.stop();
    }

    @Test
    public void misuseIsRefused() throws Exception {
        try {
            new SimpleThrottle().acquirePermissionToProceed(0);
            fail();
        } catch (IllegalStateException e) {
            // not initialized
        }
        try {
            // Equal regular and peak intervals, both 1, are rejected.
            new ThrottleWithPeak().init(2, 1, 2, 1);
            fail();
        } catch (IllegalArgumentException e) {
            // the peak interval must be shorter than the regular one
        }
        SimpleThrottle throttle = new SimpleThrottle();
        throttle.init(2, 1);
        try {
            // Asking for 3 permits when the limit is 2 is rejected outright instead of being
            // waited for.
            throttle.acquirePermissionToProceed(3, 0);
            fail();
        } catch (IllegalArgumentException e) {
            // more than a whole interval's permits
        }
    }
}
