package com.fl.gpsutil;

public class GpsCalc {

    /**
     * Averages the latitude and longitude degree offsets, giving one tolerance in degrees for both
     * axes.
     */
    public static double offset_avarage(int meters, double latitude, double longitude) {
        double[] offsets = offset(meters, latitude, longitude);
        // det kugler, men vi tager summen og deler med 2 for at faa et gennemsnit tror jeg.
        return (offsets[0] + offsets[1]) / 2;

    }

    /**
     * @return array with 2 values: offset_lat, offset_lon in degrees for the given distance in meters
     */
    public static double[] offset(int meters, double latitude, double longitude) {

        // Spherical approximation using the equatorial radius.
        double earth_radius = 6378137.0; // 1 grad roughly 60 nautiske mile og 1 naut miles er 1852;

        double dLat = meters / earth_radius;
        double pi = Math.PI;
        // Longitude degrees shrink with cos(latitude); at latitude 90 the cosine is near zero and
        // dLon becomes huge.
        double dLon = meters / (earth_radius * Math.cos(pi * latitude / 180));
        // The subtractions cancel to |dLat| and |dLon| in degrees. Example: 50 m gives dLat about
        // 0.000449 degrees.
        return new double[]{
                Math.abs(latitude - (latitude + dLat * 180 / Math.PI)),
                Math.abs(longitude - (dLon * 180 / Math.PI + longitude))};
    }
}
