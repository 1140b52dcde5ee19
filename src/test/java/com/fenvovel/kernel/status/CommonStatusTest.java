/*
 * Checks two CommonStatus subclasses that differ only in the table resource they name. A set error
 * number becomes a code from that table, and a previous error's code is appended after it. A
 * missing table makes setError return false.
 */
package com.fenvovel.kernel.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonStatusTest {

    static class NavStatus extends CommonStatus {
        public String getTableResource() {
            return "/status/nav_error.table";
        }
    }

    static class MissingTableStatus extends CommonStatus {
        public String getTableResource() {
            return "/status/none_error.table";
        }
    }

    @Test
    public void chainsCodesOfTwoStatuses() {
        NavStatus cause = new NavStatus();
        assertTrue(cause.setError(2));
        // Error 2 in the navigation table gives "nb".
        assertEquals("nb", cause.getCode());

        NavStatus status = new NavStatus();
        assertTrue(status.setError(1));
        status.setPrevError(cause);
        // The chained code is this status's code followed by its cause's: "na" then "nb".
        assertEquals("nanb", status.getCode());
    }

    @Test
    public void unknownNumberGivesUnknownCodeAndMissingTableFails() {
        NavStatus status = new NavStatus();
        assertTrue(status.setError(99));
        // A number absent from the table still succeeds, with "?" after the table's letter.
        assertEquals("n?", status.getCode());

        assertFalse(new MissingTableStatus().setError(1));
    }
}
