package com.fenvovel.kernel.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects numeric long data called <I>values</I> that are <BR>
 * a) counted (gives statistics on number of values added during a period of
 * time) <BR>
 * b) min, avg, max and stdev are calculated <BR>
 * c) the value itself is collected, it can be customized what the value should
 * represent (e.g. length of a string, execution time of an action, etc.) <BR>
 * Statistics is provided for the last N time-units (seconds, minutes, hours, ...)
 * depending on the setup, and for the whole run-time of the collection. Time
 * units shorter than a second are not supported.
 * If any of the run-time sums would exceed the long range, the run-time
 * statistics is replaced by the last window statistics; if that is not enough,
 * a {@link #fullReset()} is performed.
 * All values are produced rounded to the closest long value.
 * The statistics relies on the system clock; adjusting it may have an effect
 * comparable to a reset.
 */
public final class SlidingWindowStatistics {
    // ======================================================
    // Static class stuff.
    // ======================================================

    private static final String TAG_AVG_COUNT_PER_TIME_UNIT = "AvgCountPerTimeUnit";
    private static final String TAG_AVG_VALUE_PER_TIME_UNIT = "AvgValuePerTimeUnit";
    private static final String TAG_COUNT = "Count";
    private static final String TAG_VALUE = "Value";
    private static final String TAG_ST_DEV = "StDev";
    private static final String TAG_AVG = "Avg";
    private static final String TAG_MAX = "Max";
    private static final String TAG_MIN = "Min";
    private static final String TAG_ELAPSED_UNITS = "ElapsedUnits";
    private static final String TAG_RUN_TIME = "RunTime";
    private static final String TAG_LAST_WINDOW = "LastWindow";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_UNIT = "unit";
    private static final String ATTR_NAME = "name";
    private static final String TAG_SLIDING_WINDOW_STATISTICS = "SlidingWindowStatistics";
    private static final String TAG_TIMESTAMP = "Timestamp";
    private static final String NAN = "#NAN#";

    /**
     * Largest absolute value whose square still fits into a long. Used in
     * {@link #updateRuntimeStatistics(long, long)}.
     */
    private static final long SQUARE_VALUE_LIMIT = 3037000499L;

    /**
     * Index in the sub-arrays for count
     */
    private static final int COUNT_INDEX = 0;

    /**
     * Index in the sub-arrays for value
     */
    private static final int VALUE_INDEX = 1;

    /**
     * Index in the sub-arrays for min value
     */
    private static final int MIN_VALUE_INDEX = 2;

    /**
     * Index in the sub-arrays for the square value
     */
    private static final int SQUARE_VALUE_INDEX = 3;

    /**
     * Index in the sub-arrays for max value
     */
    private static final int MAX_VALUE_INDEX = 4;

    /**
     * This is the number of fields per slot row. It must exceed the largest of the *_INDEX
     * constants.
     */
    private static final int SIZE = 5;

    private final NumberFormat m_numberFormat;

    private final String m_name;

    private final TimeUnit m_timeUnit;

    private final long m_unitSizeInMillis;

    private final int m_windowSizeInUnits;

    private final long[][] m_statistics;

    // Fields for the last N units statistics. All values refer to the same
    // theoretical time interval [m_startingUnitLastWindow;
    // m_activeUnit+1)
    /**
     * Keeps the active unit since the epoch. The statistics is collected from
     * that unit.
     */
    private long m_activeUnit;

    // Fields for whole run-time statistics. All values refer to the time
    // interval [m_startTimeTotal; m_activeUnit +1)

    private long m_startTimeTotal;

    private long m_startingUnitTotal; // m_timeUnit.convert(m_startTimeTotal, TimeUnit.MILLISECONDS)

    /**
     * This is the fraction of the starting unit that still remained at m_startTimeTotal, in the
     * range [0, 1).
     */
    private double m_partOfFirstUnitTotal;

    private long m_totalMaxValue;

    private long m_totalMinValue;

    private long m_totalValue;

    private long m_totalSquareValue;

    private long m_totalCount;

    private long m_startTimeLastWindow;

    private long m_startingUnitLastWindow; // m_timeUnit.convert(m_startTimeLastWindow,
    // TimeUnit.MILLISECONDS)

    private double m_partOfFirstUnitLastWindow;

    private long m_lastWindowValue;

    private long m_lastWindowSquareValue;

    private long m_lastWindowMaxValue;

    private long m_lastWindowMinValue;

    private long m_lastWindowCount;

    private AtomicBoolean m_lock = new AtomicBoolean();

    // ======================================================
    // Constructors
    // ======================================================

    /**
     * Initiates a statistics collection instance with the necessary parameters. No data collection is available at this
     * stage
     */
    public SlidingWindowStatistics(String name, int windowSizeInUnits, TimeUnit timeUnit) {
        // A null or blank name falls back to a default, and any other name is stored trimmed.
        if (name == null || (name.trim().length() == 0)) {
            m_name = "Sliding window average";
        } else {
            m_name = name.trim();
        }
        // Only units of one second or longer are accepted. m_unitSizeInMillis must be a whole
        // number of milliseconds for the unit and fraction arithmetic.
        if (timeUnit == TimeUnit.NANOSECONDS || timeUnit == TimeUnit.MICROSECONDS
                || timeUnit == TimeUnit.MILLISECONDS) {
            throw new IllegalArgumentException(m_name + ": Shortest time unit supported is a second");
        }
        if (windowSizeInUnits < 1) {
            throw new IllegalArgumentException(m_name + ": Number of units must be greater than zero ("
                + windowSizeInUnits + ")");
        }
        m_timeUnit = timeUnit;
        // This is the number of milliseconds in one unit. It is used to map epoch milliseconds
        // onto unit numbers and the fractions within them.
        m_unitSizeInMillis = TimeUnit.MILLISECONDS.convert(1, m_timeUnit);
        m_windowSizeInUnits = windowSizeInUnits;
        // There is one row per unit in the window, used as a cyclic buffer indexed by unit modulo
        // the window size. Each row holds SIZE fields.
        m_statistics = new long[m_windowSizeInUnits][SIZE];
        m_numberFormat = NumberFormat.getInstance();
        m_numberFormat.setMinimumFractionDigits(3);
        m_numberFormat.setMaximumFractionDigits(3);
        fullReset();
    }

    // ======================================================
    // Custom
    // ======================================================

    /**
     * @return the name of this statistics
     */
    public String getName() {
        return m_name;
    }

    /**
     * Re-initiates the last window fields, starting the window at the given time
     * (or now if it is negative). The call is synchronized because it uses a full set of
     * fields (not only the ones related to the last window).
     */
    private synchronized void resetWindow(long startTime) {
        m_startTimeLastWindow = (startTime >= 0 ? startTime : System.currentTimeMillis());
        m_startingUnitLastWindow = m_timeUnit.convert(m_startTimeLastWindow, TimeUnit.MILLISECONDS);
        // The value is the milliseconds already spent in the starting unit, and the stored
        // fraction is what remains of that unit. For example, with seconds, a start at 12345678 ms
        // gives unit 12345, 678 ms spent, and a fraction of 0.322.
        long partOfUnit = m_startTimeLastWindow - m_startingUnitLastWindow * m_unitSizeInMillis;
        m_partOfFirstUnitLastWindow = (partOfUnit == 0 ? 0 : (double)(m_unitSizeInMillis - partOfUnit) / (double)m_unitSizeInMillis);
        m_lastWindowValue = 0;
        m_lastWindowSquareValue = 0;
        // The sentinels make the first added value become both min and max. The getters return
        // null while the count is 0, so the sentinels are never reported.
        m_lastWindowMaxValue = Long.MIN_VALUE;
        m_lastWindowMinValue = Long.MAX_VALUE;
        m_lastWindowCount = 0;
        m_activeUnit = getCurrentUnit();
        for (int i = 0; i < m_windowSizeInUnits; i++) {
            resetSlot(i);
        }
    }

    /**
     * Re-initiates the total run-time fields and the last window fields.
     * This call is synchronized because it uses a full set of fields.
     */
    public synchronized void fullReset() {
        m_startTimeTotal = System.currentTimeMillis();
        m_startingUnitTotal = m_timeUnit.convert(m_startTimeTotal, TimeUnit.MILLISECONDS);
        long partOfUnit = m_startTimeTotal - m_startingUnitTotal * m_unitSizeInMillis;
        m_partOfFirstUnitTotal = (partOfUnit == 0 ? 0 : (double)(m_unitSizeInMillis - partOfUnit) / (double)m_unitSizeInMillis);
        m_totalMaxValue = Long.MIN_VALUE;
        m_totalMinValue = Long.MAX_VALUE;
        m_totalValue = 0;
        m_totalSquareValue = 0;
        m_totalCount = 0;
        resetWindow(m_startTimeTotal);
    }

    /**
     * Replaces the run-time statistics with the last window statistics. If both
     * start at the same time, a full reset is performed instead.
     * 
     * @return true if fullReset() was performed
     */
    private synchronized boolean resetTotalSaveLastWindow() {
        // When both start at the same time, copying the window into the totals would discard
        // nothing, so only a full reset can free range.
        if (m_startTimeTotal == m_startTimeLastWindow) {
            fullReset();
            return true;
        }
        // Saves the Last Window fields buffer as runtime statistics and reset
        // the time beyond the saved time.
        m_startTimeTotal = m_startTimeLastWindow;
        // The starting unit and the first-unit fraction have to be recomputed for the moved start
        // time, the same way fullReset computes them.
        m_startingUnitTotal = m_timeUnit.convert(m_startTimeTotal, TimeUnit.MILLISECONDS);
        long partOfUnit = m_startTimeTotal - m_startingUnitTotal * m_unitSizeInMillis;
        m_partOfFirstUnitTotal = (partOfUnit == 0 ? 0 : (double)(m_unitSizeInMillis - partOfUnit) / (double)m_unitSizeInMillis);
        // If the window is empty, these are still the Long.MAX_VALUE / Long.MIN_VALUE sentinels.
        // The total getters return null while the count is 0.
        m_totalMaxValue = m_lastWindowMaxValue;
        m_totalMinValue = m_lastWindowMinValue;
        m_totalValue = m_lastWindowValue;
        m_totalSquareValue = m_lastWindowSquareValue;
        m_totalCount = m_lastWindowCount;
        return false;
    }

    /**
     * Clears the data of a given slot in the cyclic buffer
     */
    private void resetSlot(int slotNumber) {
        m_statistics[slotNumber][COUNT_INDEX] = 0;
        m_statistics[slotNumber][VALUE_INDEX] = 0;
        m_statistics[slotNumber][MIN_VALUE_INDEX] = Long.MAX_VALUE;
        m_statistics[slotNumber][MAX_VALUE_INDEX] = Long.MIN_VALUE;
        m_statistics[slotNumber][SQUARE_VALUE_INDEX] = 0;
    }

    /**
     * Returns true if adding value2 to value1 will overflow to the needed Long
     * direction
     * 
     * @param value1
     * @param value2
     * @return true if overflow is detected
     */
    private boolean isSumOverflow(long value1, long value2) {
        // Operands of opposite sign, or a zero operand, can never overflow a long sum. Each test
        // compares against the remaining headroom, so the check itself cannot wrap.
        if (value1 > 0 && value2 > 0) {
            return Long.MAX_VALUE - value1 < value2;
        }
        if (value1 < 0 && value2 < 0) {
            return Long.MIN_VALUE - value1 > value2;
        }
        return false;
    }

    /**
     * IMPORTANT NOTE. Actually this method is the tricky one since it keeps the statistics over a long period of time.
     * It is the most delicate one in the implementation. Careful examination of the method usage is recommended for
     * refactoring effort. Checks whether the current window was changed and updates all the statistics if necessary for
     * the last window statistics.
     */
    private synchronized void checkAndSlideWindow() {
        // If the flag is already set, the call returns without sliding. The flag is cleared again
        // only at the end of the method.
        if (!m_lock.compareAndSet(false, true)) {
            return;
        }
        long prevUnit = m_activeUnit;
        long currentUnit = getCurrentUnit();
        // Work is needed only when a unit boundary has passed. Within the same unit, addValue
        // already keeps the slots and the window totals in step.
        if (currentUnit != prevUnit) {
            m_activeUnit = currentUnit;
            // Once the window has been filled up, slide the last
            // window beginning.
            if ((m_activeUnit - m_startingUnitLastWindow) >= m_windowSizeInUnits) {
                m_startTimeLastWindow = (m_activeUnit - m_windowSizeInUnits) * m_unitSizeInMillis;
            }
            // The window totals are rebuilt from scratch out of the surviving slots below, so they
            // must be zeroed and the sentinels restored first.
            m_lastWindowCount = 0;
            m_lastWindowValue = 0;
            m_lastWindowSquareValue = 0;
            m_lastWindowMinValue = Long.MAX_VALUE;
            m_lastWindowMaxValue = Long.MIN_VALUE;
            // If delay is at least the total cycle
            // period, reset all slots
            if (m_activeUnit - prevUnit >= m_windowSizeInUnits) {
                for (int i = 0; i < m_windowSizeInUnits; i++) {
                    resetSlot(i);
                }
            } else {
                // Delay is shorter - reset
                // just a few slots between
                // last and prev unit.
                int startSlotToReset = (int)((prevUnit + 1) % m_windowSizeInUnits);
                int endSlotToReset = (int)((m_activeUnit + 1) % m_windowSizeInUnits);
                while (startSlotToReset != endSlotToReset) {
                    resetSlot(startSlotToReset);
                    startSlotToReset = (startSlotToReset + 1) % m_windowSizeInUnits;
                }
            }
            // Find statistics from non-resets yet slots
            for (int i = 0; i < m_windowSizeInUnits; i++) {
                // Only slots with a nonzero count are summed. This keeps the Long.MAX_VALUE /
                // Long.MIN_VALUE sentinels of empty slots out of the window min and max.
                if (m_statistics[i][COUNT_INDEX] != 0) {
                    m_lastWindowCount = m_lastWindowCount + m_statistics[i][COUNT_INDEX];
                    m_lastWindowValue = m_lastWindowValue + m_statistics[i][VALUE_INDEX];
                    m_lastWindowMinValue = Math.min(m_lastWindowMinValue, m_statistics[i][MIN_VALUE_INDEX]);
                    m_lastWindowMaxValue = Math.max(m_lastWindowMaxValue, m_statistics[i][MAX_VALUE_INDEX]);
                    m_lastWindowSquareValue = m_lastWindowSquareValue + m_statistics[i][SQUARE_VALUE_INDEX];
                }
            }
        }
        m_lock.set(false);
    }

    /**
     * updates all the runtime statistics
     * 
     * @return true if overflow is detected
     */
    private boolean updateRuntimeStatistics(long value, long valueSquare) {
        // Each sum is checked before it is added. On overflow, the fields already updated are left
        // behind, but addValue then replaces every total field through resetTotalSaveLastWindow or
        // fullReset.
        if (isSumOverflow(m_totalCount, 1)) {
            return true;
        }
        m_totalCount = m_totalCount + 1;
        if (isSumOverflow(m_totalSquareValue, valueSquare)) {
            return true;
        }
        m_totalSquareValue = m_totalSquareValue + valueSquare;
        if (isSumOverflow(m_totalValue, value)) {
            return true;
        }
        m_totalValue = m_totalValue + value;
        m_totalMinValue = Math.min(m_totalMinValue, value);
        m_totalMaxValue = Math.max(m_totalMaxValue, value);
        // Keeps the square of the total value within the long range
        // for the standard deviation computation
        if (Math.abs(m_totalValue) > SQUARE_VALUE_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * The most important method of the collection. It adds a data value sample to the total and last window
     * statistics. If a statistics limit is exceeded (very unusual situation), runtime statistics is reset.
     * 
     * @return was the limit exceeded true/false
     */
    public synchronized boolean addValue(int valueInt) {
        boolean afterReset = false;
        long valueLong = valueInt;
        // The value comes from an int, so its square is at most 2^62 and always fits into a long.
        long valueSquare = valueLong * valueLong;
        // If the totals overflow, they are first replaced with the last window. If adding still
        // overflows, everything is reset, and the value is added to empty totals, where it cannot
        // overflow.
        if (updateRuntimeStatistics(valueLong, valueSquare)) {
            // Limit has been exceeded this is the first try to reset from last
            // window values
            resetTotalSaveLastWindow();
            if (updateRuntimeStatistics(valueLong, valueSquare)) {
                fullReset();
                // This is the last and final attempt
                updateRuntimeStatistics(valueLong, valueSquare);
            }
            afterReset = true;
        }
        // The window must be slid before the slot is picked, or the value would land in a slot
        // belonging to an older unit.
        checkAndSlideWindow();
        // All runtime values are OK. Go with last window statistics.
        // Runtime buffer limit is not in question here.
        int currentSlot = (int)(m_activeUnit % m_windowSizeInUnits);
        // Each slot field and its matching window total are updated together. This keeps the
        // window totals equal to the sum of the slots without waiting for the next slide.
        m_statistics[currentSlot][COUNT_INDEX] = m_statistics[currentSlot][COUNT_INDEX] + 1;
        m_lastWindowCount = m_lastWindowCount + 1;
        m_statistics[currentSlot][VALUE_INDEX] = m_statistics[currentSlot][VALUE_INDEX] + valueLong;
        m_lastWindowValue = m_lastWindowValue + valueLong;
        m_statistics[currentSlot][MIN_VALUE_INDEX] = Math.min(m_statistics[currentSlot][MIN_VALUE_INDEX], valueLong);
        m_lastWindowMinValue = Math.min(m_lastWindowMinValue, valueLong);
        m_statistics[currentSlot][MAX_VALUE_INDEX] = Math.max(m_statistics[currentSlot][MAX_VALUE_INDEX], valueLong);
        m_lastWindowMaxValue = Math.max(m_lastWindowMaxValue, valueLong);
        m_statistics[currentSlot][SQUARE_VALUE_INDEX] = m_statistics[currentSlot][SQUARE_VALUE_INDEX] + valueSquare;
        m_lastWindowSquareValue = m_lastWindowSquareValue + valueSquare;
        return afterReset;
    }

    private long getCurrentUnit() {
        return m_timeUnit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    // -----------------------------
    // LAST WINDOW STATISTICS
    // -----------------------------

    /**
     * Min value in the last window. Null if no data
     */
    public synchronized Long getMinValueLastWindow() {
        checkAndSlideWindow();
        return (m_lastWindowCount == 0 ? null : m_lastWindowMinValue);
    }

    /**
     * Max value in the last window. Null if no data
     */
    public synchronized Long getMaxValueLastWindow() {
        checkAndSlideWindow();
        return (m_lastWindowCount == 0 ? null : m_lastWindowMaxValue);
    }

    /**
     * Average value for the last window. Null if no data
     */
    public synchronized Long getAverageValueLastWindow() {
        checkAndSlideWindow();
        return (m_lastWindowCount == 0 ? null : Math.round((double)m_lastWindowValue / m_lastWindowCount));
    }

    /**
     * The standard deviation calculated for the last window. Null if less than two values
     */
    public synchronized Long getStDevValueLastWindow() {
        checkAndSlideWindow();
        // This is the sample standard deviation, sqrt((sum of squares - sum*sum/n) / (n-1)). For
        // the values 2 and 4: (20 - 36/2) / 1 = 2, and sqrt(2) = 1.414 rounds to 1.
        return (m_lastWindowCount < 2 ? null : Math.round(Math.sqrt((m_lastWindowSquareValue - (double)(m_lastWindowValue * m_lastWindowValue)
                / m_lastWindowCount)
                / (m_lastWindowCount - 1))));
    }

    /**
     * total value for the last window. Null if no data
     */
    public synchronized Long getValueLastWindow() {
        checkAndSlideWindow();
        return (m_lastWindowCount == 0 ? null : m_lastWindowValue);
    }

    /**
     * count in the last window
     */
    public synchronized Long getCountLastWindow() {
        checkAndSlideWindow();
        return m_lastWindowCount;
    }

    /**
     * @return fraction part of the active unit
     */
    private double getPartOfActiveUnit() {
        // This is the fraction of the active unit already elapsed. For example, with seconds,
        // 12345678 ms in unit 12345 gives 0.678.
        long partOfUnit = System.currentTimeMillis() - m_activeUnit * m_unitSizeInMillis;
        return (partOfUnit == 0 ? 0 : (double)partOfUnit / (double)m_unitSizeInMillis);
    }

    /**
     * The number of units for which the last window statistics has collected
     * data
     */
    public synchronized double getNumberOfElapsedUnitsLastWindow() {
        checkAndSlideWindow();
        double partOfActiveUnit = getPartOfActiveUnit();
        // The window has been filled up: all but the active unit are full units.
        if ((m_activeUnit - m_startingUnitLastWindow) >= m_windowSizeInUnits) {
            // A full window counts as N-1 whole units plus the elapsed part of the active unit.
            // For example, a window of 5 at 0.4 into the active unit gives 4.4.
            return m_windowSizeInUnits - 1 + partOfActiveUnit;
        } else {
            // For example, if a window starts with 0.322 left in unit 12345 and the active unit
            // 12347 is 0.5 elapsed, the result is 0.322 + 1 + 0.5 = 1.822.
            long elapsedFullUnits = m_activeUnit - m_startingUnitLastWindow - 1;
            return m_partOfFirstUnitLastWindow + elapsedFullUnits + partOfActiveUnit;
        }
    }

    /**
     * The average counts for each time-unit in the last window
     * 
     * @return 0 if no data, long
     */
    public synchronized Long getAverageCountPerTimeUnitLastWindow() {
        checkAndSlideWindow();
        long count = m_lastWindowCount;
        double elapsedUnits = getNumberOfElapsedUnitsLastWindow();
        // Zero elapsed units would make the division infinite, so the raw count is returned
        // instead.
        return (count == 0 ? 0 : (elapsedUnits == 0 ? count : Math.round(count / elapsedUnits)));
    }

    /**
     * Average value collected for each time unit in the last window. Null if no data
     */
    public synchronized Long getAverageValuePerUnitLastWindow() {
        checkAndSlideWindow();
        double elapsedUnits = getNumberOfElapsedUnitsLastWindow();
        return (m_lastWindowCount == 0 ? null
                : (elapsedUnits == 0 ? m_lastWindowValue : Math.round((double)m_lastWindowValue / elapsedUnits)));
    }

    // -----------------------------
    // RUNTIME STATISTICS
    // -----------------------------

    /**
     * count of data retrieved in the class runtime
     */
    public synchronized Long getCountTotal() {
        return m_totalCount;
    }

    /**
     * total value retrieved in the class runtime. Null if no data
     */
    public synchronized Long getValueTotal() {
        return (m_totalCount == 0 ? null : m_totalValue);
    }

    /**
     * Min value in the whole runtime. Null if no data
     */
    public synchronized Long getMinValueTotal() {
        return (m_totalCount == 0 ? null : m_totalMinValue);
    }

    /**
     * Max value in the whole runtime. Null if no data
     */
    public synchronized Long getMaxValueTotal() {
        return (m_totalCount == 0 ? null : m_totalMaxValue);
    }

    /**
     * Average value for the whole runtime statistics. Null if no data
     */
    public synchronized Long getAverageValueTotal() {
        return (m_totalCount == 0 ? null : Math.round((double)m_totalValue / m_totalCount));
    }

    /**
     * The standard deviation calculated for the whole runtime. Null if less than two values
     */
    public synchronized Long getStDevValueTotal() {
        // This uses the same formula as the last window. The product m_totalValue * m_totalValue
        // fits into a long because updateRuntimeStatistics limits |m_totalValue| to
        // SQUARE_VALUE_LIMIT.
        return (m_totalCount < 2 ? null : Math.round(Math.sqrt((m_totalSquareValue - (double)(m_totalValue * m_totalValue) / m_totalCount)
                / (m_totalCount - 1))));
    }

    /**
     * the number of units for which the total statistics has collected data.
     */
    public synchronized double getNumberOfElapsedUnitsTotal() {
        long elapsedFullUnits = m_activeUnit - m_startingUnitTotal - 1;
        return m_partOfFirstUnitTotal + elapsedFullUnits + getPartOfActiveUnit();
    }

    /**
     * Average counts collected for each time-unit in the sessions runtime
     * 
     * @return 0 if no counts
     */
    public synchronized Long getAverageCountPerTimeUnitTotal() {
        double elapsedUnits = getNumberOfElapsedUnitsTotal();
        return (m_totalCount == 0 ? 0 : (elapsedUnits == 0 ? m_totalCount : Math.round(m_totalCount / elapsedUnits)));
    }

    /**
     * Average value collected for each time unit in the whole runtime. Null if no data
     */
    public synchronized Long getAverageValuePerUnitTotal() {
        double elapsedUnits = getNumberOfElapsedUnitsTotal();
        return (m_totalCount == 0 ? null : (elapsedUnits == 0 ? m_totalValue : Math.round((double)m_totalValue / elapsedUnits)));
    }

    // ------------------------
    // Printing XML and other
    // ------------------------

    @Override
    public synchronized String toString() {
        checkAndSlideWindow();
        StringBuffer sb = new StringBuffer();
        // The getters called here are synchronized on the same monitor. Java monitors are
        // reentrant, so these calls do not block.
        sb.append(new Date()).append(": ").append(m_name).append(" is collecting statistics ").append(m_numberFormat.format(getNumberOfElapsedUnitsTotal()))
                .append(" ").append(m_timeUnit.name()).append(". Last ").append(m_numberFormat.format(getNumberOfElapsedUnitsLastWindow())).append(" ")
                .append(m_timeUnit.name()).append(" statistics: [").append(" Min: ").append(getMinValueLastWindow() == null ? NAN : String.valueOf(getMinValueLastWindow()))
                .append(" ; Avg: ").append(getAverageValueLastWindow() == null ? NAN : String.valueOf(getAverageValueLastWindow())).append(" ; Max: ")
                .append(getMaxValueLastWindow() == null ? NAN : String.valueOf(getMaxValueLastWindow())).append(" ; StDev: ")
                .append(getStDevValueLastWindow() == null ? NAN : String.valueOf(getStDevValueLastWindow())).append(" ; Value: ")
                .append(getValueLastWindow() == null ? NAN : String.valueOf(getValueLastWindow())).append(" ; Avg value per 1 ").append(m_timeUnit.name())
                .append(": ").append((getAverageValuePerUnitLastWindow() == null ? NAN : String.valueOf(getAverageValuePerUnitLastWindow()))).append(" ; Count: ")
                .append(getCountLastWindow()).append(" ; Avg count per 1 ").append(m_timeUnit.name()).append(": ").append(getAverageCountPerTimeUnitLastWindow())
                .append("]").append(" Runtime statistics: [").append(" Min: ").append(getMinValueTotal() == null ? NAN : String.valueOf(getMinValueTotal()))
                .append(" ; Avg: ").append(getAverageValueTotal() == null ? NAN : String.valueOf(getAverageValueTotal())).append(" ; Max: ")
                .append(getMaxValueTotal() == null ? NAN : String.valueOf(getMaxValueTotal())).append(" ; StDev: ")
                .append(getStDevValueTotal() == null ? NAN : String.valueOf(getStDevValueTotal())).append(" ; Value: ")
                .append(getValueTotal() == null ? NAN : String.valueOf(getValueTotal())).append(" ; Avg value per 1 ").append(m_timeUnit.name()).append(": ")
                .append(getAverageValuePerUnitTotal() == null ? NAN : String.valueOf(getAverageValuePerUnitTotal())).append(" ; Count: ").append(getCountTotal())
                .append(" ; Avg count per 1 ").append(m_timeUnit.name()).append(": ").append(getAverageCountPerTimeUnitTotal()).append("]");
        return sb.toString();
    }

    /**
     * @return the statistics as XML, or null if writing fails
     */
    public synchronized String toXml() {
        checkAndSlideWindow();
        StringWriter writer = new StringWriter();
        try {
            // The returned indent is passed on for the child elements, matching how
            // writeStatistics uses openElementLn.
            String indent = XmlUtils.openElementLn("",TAG_SLIDING_WINDOW_STATISTICS,writer,new String[] {ATTR_NAME,ATTR_UNIT,ATTR_SIZE},new String[] {m_name,m_timeUnit.toString(),String.valueOf(m_windowSizeInUnits)});
            // Time elapsed since the epoch
            XmlUtils.writeElemIfDefined(indent,writer,TAG_TIMESTAMP,String.valueOf(System.currentTimeMillis()));
            writeStatistics(writer,indent,TAG_LAST_WINDOW,getNumberOfElapsedUnitsLastWindow(),getMinValueLastWindow(),getMaxValueLastWindow(),getAverageValueLastWindow(),getStDevValueLastWindow(),
                            getValueLastWindow(),getCountLastWindow(),getAverageValuePerUnitLastWindow(),getAverageCountPerTimeUnitLastWindow());
            writeStatistics(writer,indent,TAG_RUN_TIME,getNumberOfElapsedUnitsTotal(),getMinValueTotal(),getMaxValueTotal(),getAverageValueTotal(),getStDevValueTotal(),getValueTotal(),getCountTotal(),
                            getAverageValuePerUnitTotal(),getAverageCountPerTimeUnitTotal());
            XmlUtils.closeElementLn("",TAG_SLIDING_WINDOW_STATISTICS,writer);
            return writer.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes one statistics block as an XML element with the given tag name
     * 
     * @throws IOException
     */
    private void writeStatistics(Writer writer,String indent,String tagName,double numUnits,Long min,Long max,Long avg,Long stDev,Long value,Long count,Long avgValuePerUnit,Long avgCountPerUnit)
        throws IOException {
        String childIndent = XmlUtils.openElementLn(indent,tagName,writer);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_ELAPSED_UNITS,String.valueOf(numUnits));
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_MIN,min);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_MAX,max);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_AVG,avg);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_ST_DEV,stDev);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_VALUE,value);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_COUNT,count);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_AVG_VALUE_PER_TIME_UNIT,avgValuePerUnit);
        XmlUtils.writeElemIfDefined(childIndent,writer,TAG_AVG_COUNT_PER_TIME_UNIT,avgCountPerUnit);
        XmlUtils.closeElementLn(indent,tagName,writer);
    }

    /**
     * The size of the statistics collection unit
     */
    public synchronized TimeUnit getTimeUnit() {
        return m_timeUnit;
    }

    /**
     * @return the size of the window in units, that the statistics is collected for
     */
    public synchronized int getWindowSizeInUnits() {
        return m_windowSizeInUnits;
    }
}
