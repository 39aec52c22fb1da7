package com.fl.gpsutil;

import com.fl.util.LogToFile;

import java.util.ArrayList;

/**
 * DouglasPeukerReduction filters and compresses gps data with variable accuracy.
 */
public class DouglasPeukerReducer {

    // Find the point between the first and the last point with the largest orthogonal distance
    // to the line between them. If that distance exceeds the tolerance, the point is kept and
    // both halves are processed recursively.
    private static int depth = 0;   // Number of kept split points, used for logging

    /**
     * Creates a simplified list of the track points.
     *
     * @param trackpoints: a list with all the GPS positions (from the drive)
     * @param tolerance:   the maximum orthogonal distance, in the same units as the coordinates
     * @return the simplified list, or the given list if the tolerance is not positive or there are fewer than 3 points
     */
    public static ArrayList<GpsDataModel> reduceWithTolerance(ArrayList<GpsDataModel> trackpoints, double tolerance) {
        // Returned unchanged when tolerance is zero or negative or there are fewer than 3 points,
        // so the caller may get back the very list it passed in rather than a new one.
        int pointCount = trackpoints.size();
        if (tolerance <= 0 || pointCount < 3) {
            return trackpoints;
        }

        // Only true entries are copied to the result, and new boolean arrays already start false.
        boolean[] keep = new boolean[pointCount];
        for (int i = 1; i < pointCount - 1; i++) {
            keep[i] = false;  // remove
        }
        // The two end points are always kept; the recursion only ever marks points strictly
        // between them.
        keep[pointCount - 1] = true;  // keep
        keep[0] = true;  // keep

        // Main recursive loop
        depth = 0;
        // Reset before each call because depth is static and shared; it only feeds the log lines.
        douglasPeuckerReduction(trackpoints, keep, tolerance, 0, pointCount - 1);

        // Now finally collect the kept points
        ArrayList<GpsDataModel> newTrackpoints = new ArrayList<>(pointCount);
        GpsDataModel point;     // arbejds pointer
        // Walking in index order keeps the kept points in their original track order.
        for (int i = 0; i < pointCount; i++) {
            if (keep[i]) {
                point = trackpoints.get(i);
                newTrackpoints.add(point);
            }
        }
        return newTrackpoints;
    }

    /**
     * Marks in keep the points to retain between firstIndex and lastIndex, both
     * already kept. Recursion depth grows with the number of splits, so a very long, winding track
     * recurses deeply.
     */
    private static void douglasPeuckerReduction(ArrayList<GpsDataModel> points, boolean[] keep, double tolerance,
                                                int firstIndex, int lastIndex) {
        // Adjacent or equal indexes leave no inner point to test.
        boolean finalDepth = (lastIndex <= firstIndex + 1);
        if (finalDepth) return;

        double furthestDistance = 0.0;
        GpsDataModel first = points.get(firstIndex);
        GpsDataModel last = points.get(lastIndex);
        // Only read when furthestDistance rose above 0.0, which sets it to a real inner index.
        int furthestIndex = 0;

        double currentDistance;
        LogToFile.log("Before loop", "first/last Idx: " + firstIndex + ", " + lastIndex);
        for (int i = firstIndex + 1; i < lastIndex; i++) {
            GpsDataModel current = points.get(i);
            currentDistance = orthogonalDistance(current, first, last);
            // Strict comparison keeps the first of equally distant points.
            if (currentDistance > furthestDistance) {
                furthestDistance = currentDistance;
                furthestIndex = i;
            }
        }

        // A distance equal to the tolerance does not split, so all inner points of this span are
        // dropped.
        if (furthestDistance > tolerance) {
            keep[furthestIndex] = true;
            depth++;
            LogToFile.log("DPR maxDist > tol: ", depth + ", " + firstIndex + ", " + furthestIndex + ", " + lastIndex);
            // The split point is shared by both halves as an end point and is already kept.
            douglasPeuckerReduction(points, keep, tolerance, firstIndex, furthestIndex);  // recursive call
            douglasPeuckerReduction(points, keep, tolerance, furthestIndex, lastIndex);  // recursive call
        }
    }

    /**
     * Distance of point p from line, going from a to b.
     * Uses the triangle area given by the determinant of the three points.
     *
     * @return distance between point P and the ab-line, in the units of the coordinates
     */
    public static double orthogonalDistance(GpsDataModel P, GpsDataModel A, GpsDataModel B) {
        // Twice the signed triangle area via the shoelace determinant. Latitude and longitude are
        // treated as flat coordinates, so the distance is in degrees with longitude unscaled.
        double signedAire = ((A.getLattitude() * B.getLongtitude() + B.getLattitude() * P.getLongtitude() + P.getLattitude() * A.getLongtitude() -
                B.getLattitude() * A.getLongtitude() - P.getLattitude() * B.getLongtitude() - A.getLattitude() * P.getLongtitude()) / 2.0);  // div
        // by 2.0 to get the REAL aire

        // calculate distance = aire / length(ab)
        double length = Math.hypot((A.getLattitude() - B.getLattitude()), A.getLongtitude() - B.getLongtitude());
        // Where a and b coincide, as on a round trip, there is no line: the distance is to a.
        if (length == 0) {
            return Math.hypot(P.getLattitude() - A.getLattitude(), P.getLongtitude() - A.getLongtitude());
        }
        return Math.abs(signedAire) / length * 2.0;
    }
}
