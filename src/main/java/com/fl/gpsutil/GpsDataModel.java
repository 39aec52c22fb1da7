/*
 * Holds one GPS fix: its timestamp, coordinates, altitude, precision, speed and an optimized flag.
 * Only the timestamp and the flag can change after construction. It renders either as a readable
 * string with a formatted date or as a pipe-separated data line.
 */
package com.fl.gpsutil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GpsDataModel {
    private final static String SEP = "|";
    /**
     * The pattern gives day, month, two-digit year, then time with milliseconds, in the JVM
     * default time zone.
     */
    public final static DateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm:ss SSS");
    private long timestamp;
    private final double lattitude;
    private final double longtitude;
    private final double altitude;
    private final float precision;
    private boolean optimized;
    private final float speed;

    public GpsDataModel(long timestamp, double lattitude, double longtitude, double altitude, float precision, boolean optimized, float speed) {
        this.timestamp = timestamp;
        this.lattitude = lattitude;
        this.longtitude = longtitude;
        this.altitude = altitude;
        this.precision = precision;
        this.optimized = optimized;
        this.speed = speed;
    }

    @Override
    public String toString() {
        // The timestamp appears twice: as raw epoch milliseconds right after the class name, then
        // formatted by formatter.
        return String.format("GpsDataModel%d %s, " +
                        "lattitude=%s, longtitude=%s, altitude=%s, precision=%s, optimized=%s, speed=%s]",
                timestamp, formatter.format(new Date(timestamp)), lattitude, longtitude, altitude, precision, optimized, speed);
    }

    public String toDataString() {

        // Every field is preceded by SEP, so the line starts with the separator, e.g.
        // |1000|56.5|9.72|0.0|5.0|false|0.0.
        return String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                SEP,
                timestamp,
                SEP,
                lattitude,
                SEP,
                longtitude,
                SEP,
                altitude,
                SEP,
                precision,
                SEP,
                optimized,
                SEP,
                speed

        );
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }
}
