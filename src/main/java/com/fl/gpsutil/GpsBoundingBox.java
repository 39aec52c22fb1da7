/*
 * Tests whether one position lies inside a fixed-size, axis-aligned box centred on another, with
 * the half-widths in degrees computed once from the constructor's position.
 */
package com.fl.gpsutil;

public class GpsBoundingBox {

    private double lat_half;
    private double lon_half;

    public GpsBoundingBox(int size, GpsDataModel center) {
        double[] offsets = GpsCalc.offset(size, center.getLattitude(), center.getLongtitude());
        // GpsCalc.offset gives the degree span for size meters, so halving it gives the distance
        // from the centre to each edge.
        lat_half = offsets[0] / 2;
        lon_half = offsets[1] / 2;
    }

    /**
     * The box is centred on pos, and positions exactly on an edge count as inside.
     */
    public boolean isInside(GpsDataModel pos, GpsDataModel gpsDataModel) {

        boolean lat =
                gpsDataModel.getLattitude() <= pos.getLattitude() + lat_half &&
                        gpsDataModel.getLattitude() >= pos.getLattitude() - lat_half;
        boolean lon =
                gpsDataModel.getLongtitude() <= pos.getLongtitude() + lon_half &&
                        gpsDataModel.getLongtitude() >= pos.getLongtitude() - lon_half;
        return lat && lon;
    }
}
