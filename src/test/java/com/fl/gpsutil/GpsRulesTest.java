/*
 * Checks GpsModule's stop detection, speed and heading over its last ten points, its odometer and
 * fix-age rules, and the Douglas-Peucker reducer's tolerance, using points built at known
 * positions and times.
 */
package com.fl.gpsutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsRulesTest {

    /**
     * Each call to at() adds 1000 ms, so consecutive points are one second apart.
     */
    private long time = 1000000;

    private GpsDataModel at(double lat, double lon) {
        return new GpsDataModel(time += 1000, lat, lon, 0, 5, false, 0);
    }

    private static float meters(GpsDataModel a, GpsDataModel b) {
        // The tests take the first entry of dist's result as the distance in metres.
        return GpsModule.dist(a, b)[0];
    }

    @Test
    public void sevenOfTheLastTenInsideFiftyMetresIsAStopOtherwiseSpeedAndHeadingComeFromTheTen() {
        GpsModule gps = new GpsModule(20, null);
        List<GpsDataModel> west = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            west.add(at(56.5, 9.72 - i * 0.001));
            gps.add(west.get(i));
        }
        assertFalse(gps.isStopped());
        // Ten points one second apart span nine seconds, so km/h is 3600 / 9 times the
        // first-to-last metres over 1000; longitude falls at each step, so the heading is 270.
        assertEquals(3600 / 9 * meters(west.get(0), west.get(9)) / 1000, gps.getSpeed(), 0.01);
        assertEquals(270, gps.getDirection(), 0.5);

        for (int i = 0; i < 6; i++) gps.add(at(56.5, 9.70));
        assertFalse(gps.isStopped());
        // Before this point, six of the last ten sit at 9.70 and four are west points 6 to 9, far
        // over 50 m off; this point lies about 17 m from 9.70, making seven of ten.
        gps.add(at(56.5001, 9.7002));
        assertTrue(gps.isStopped());
        assertEquals(0, gps.getSpeed(), 0);

        GpsModule fast = new GpsModule(20, null);
        for (int i = 0; i < 10; i++) fast.add(new GpsDataModel(time, 56.5, 9.72 - i * 0.001, 0, 5, false, 0));
        // Ten points with the same timestamp give no elapsed time, so the speed stays 0.
        assertEquals(0, fast.getSpeed(), 0);
        for (int i = 0; i < 10; i++) fast.add(new GpsDataModel(time += 100, 56.5, 9.72 - i * 0.001, 0, 5, false, 0));
        // Ten more points 100 ms apart replace them in the window and span 900 ms, so the same
        // distance now counts over 0.9 s.
        assertEquals(3600000f / 900 * meters(west.get(0), west.get(9)) / 1000, fast.getSpeed(), 0.01);
    }

    @Test
    public void odometerTakesSegmentsOfSixtyAndCompleteFlushesTheRestAcrossTheSegmentJoin() {
        GpsModule gps = new GpsModule(20, null);
        List<GpsDataModel> east = new ArrayList<>();
        for (int i = 0; i < 65; i++) {
            east.add(at(56.5, 9.72 + i * 0.0003));
            gps.add(east.get(i));
            gps.execute();
            // Through the 59th point the odometer stays at 0; the 60th completes a segment, whose
            // length on this straight track equals the first-to-last distance.
            if (i == 58) assertEquals(0, gps.getOdo_meters(), 0);
        }
        assertEquals(meters(east.get(0), east.get(59)), gps.getOdo_meters(), 0.5);
        gps.complete();
        // complete adds the last five points plus the step from point 59 to 60 that joins them to
        // the first segment.
        assertEquals(meters(east.get(0), east.get(64)), gps.getOdo_meters(), 0.5);
    }

    @Test
    public void aFixCountsUpToThirtySecondsOldAndNotAtZeroZero() {
        GpsModule gps = new GpsModule(20, null);
        assertEquals(-1, gps.getSecondsSinceLastFix());
        gps.add(new GpsDataModel(System.currentTimeMillis() - 20000, 56.5, 9.72, 0, 5, false, 0));
        // The fix is judged by the latest point: 20 s old counts, 32 s old does not, and neither
        // does a point at 0, 0.
        assertTrue(gps.hasGpsFix());
        gps.add(new GpsDataModel(System.currentTimeMillis() - 32000, 56.5, 9.72, 0, 5, false, 0));
        assertFalse(gps.hasGpsFix());
        gps.add(new GpsDataModel(System.currentTimeMillis(), 0, 0, 0, 5, false, 0));
        assertFalse(gps.hasGpsFix());
    }

    @Test
    public void douglasPeukerKeepsOnlyPointsFartherThanTheTolerance() {
        // Coordinates act as plane values here: (3, 5) is 3 from the line from (0, 0) to (0, 10).
        assertEquals(3, DouglasPeukerReducer.orthogonalDistance(at(3, 5), at(0, 0), at(0, 10)), 1e-9);
        ArrayList<GpsDataModel> track = new ArrayList<>(List.of(at(0, 0), at(0.5, 2), at(3, 5), at(0.2, 8), at(0, 10)));
        // With tolerance 1 the peak is kept, while (0.5, 2) and (0.2, 8) lie about 0.60 and 0.86
        // from the two halves and drop out.
        assertEquals(List.of(track.get(0), track.get(2), track.get(4)), DouglasPeukerReducer.reduceWithTolerance(track, 1));
        // Tolerance 3 drops the peak too, since a point must be strictly farther than the
        // tolerance.
        assertEquals(List.of(track.get(0), track.get(4)), DouglasPeukerReducer.reduceWithTolerance(track, 3));
        assertSame(track, DouglasPeukerReducer.reduceWithTolerance(track, 0));
        ArrayList<GpsDataModel> round = new ArrayList<>(List.of(at(0, 0), at(0.5, 2), at(3, 4), at(0, 0)));
        // With both ends at (0, 0) the distance is taken to that point, which is 5 for (3, 4).
        assertEquals(5, DouglasPeukerReducer.orthogonalDistance(round.get(2), round.get(0), round.get(3)), 1e-9);
        assertEquals(List.of(round.get(0), round.get(2), round.get(3)), DouglasPeukerReducer.reduceWithTolerance(round, 1));
        ArrayList<GpsDataModel> two = new ArrayList<>(track.subList(0, 2));
        assertSame(two, DouglasPeukerReducer.reduceWithTolerance(two, 1));
    }
}
