/*
 * Checks great-circle distances in meters between known coordinates, and the geo, length, speed,
 * temperature and time unit converters, against exact or tolerance-bound values.
 */
package com.fenvovel.kernel.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.units.LengthUnitConverter;
import com.fenvovel.kernel.units.SpeedUnitConverter;
import com.fenvovel.kernel.units.TemperatureUnitConverter;
import com.fenvovel.kernel.units.TimeUnitConverter;

import org.junit.Test;

public class GeoTest {

    @Test
    public void distancesBetweenKnownPlaces() {
        // San Francisco to Los Angeles, about 559 km along the great circle
        long accurate = GeoDistanceCalculator.accurateDistance(37.7749, -122.4194, 34.0522, -118.2437);
        assertEquals(559000, accurate, 3000);
        // The approximate distance may differ from the accurate one by up to 25 km over this
        // route.
        assertEquals(accurate, GeoDistanceCalculator.approxDistance(37.7749, -122.4194, 34.0522, -118.2437), 25000);
        assertEquals(0, GeoDistanceCalculator.accurateDistance(10, 20, 10, 20));
        // relativeDistance is only compared, not checked in meters: two degrees of longitude along
        // the equator must rank farther than one.
        assertTrue(GeoDistanceCalculator.relativeDistance(0, 0, 0, 2) > GeoDistanceCalculator.relativeDistance(0, 0, 0, 1));
    }

    @Test
    public void unitConversions() {
        // 37.4195 degrees times 100000 is 3741950; dm6 values divide by a million, so -122419400
        // gives -122.4194.
        assertEquals(3741950, GeoUnitConverter.degreesToDm5(37.4195));
        assertEquals(-122.419400, GeoUnitConverter.dm6ToDegrees(-122419400L), 1e-9);
        assertEquals(Math.PI, GeoUnitConverter.degreesToRadians(180), 1e-12);
        assertEquals(1609.344, LengthUnitConverter.milesToMeters(1), 1e-9);
        assertEquals(3.28084, LengthUnitConverter.metersToFeet(1), 1e-5);
        assertEquals(100.0, SpeedUnitConverter.kmphToMph(SpeedUnitConverter.mphTokmph(100)), 1e-9);
        assertEquals(36.0, SpeedUnitConverter.metersPerSecToKmph(10), 1e-9);
        assertEquals(212.0, TemperatureUnitConverter.celciusToFahrenheit(100), 1e-9);
        assertEquals(1.5, TimeUnitConverter.secondsToHours(5400), 1e-9);
    }
}
