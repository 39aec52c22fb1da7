package com.fl.gpsutil;

import android.util.Log;

import com.fl.android.MainApplication;
import com.fl.util.LogToFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.location.Location;

public class GpsModule {

    private static final String TAG = "GpsModule";
    private static final int BEVAEGELSE_BBOX = 50;

    private static final int OPTIMIZE_SEGMENT = 60;

    public final static int REQUEST_GPS_UPDATES_MS = 1000;
    private final GpsBoundingBox bevaegelse_boundingBox;
    // buffer 10*1 sec
    private final List<GpsDataModel> gps_bevaegelses_buffer;
    // segment list of gps data
    private final ArrayList<GpsDataModel> gps_segment_buffer;
    /* tolerance in meters converted to degrees */
    private final double grad_tolerance;
    /**
     * Indicator for if the current state of the drive is stopped
     */
    private boolean stopped;
    private final List<GpsDataModel> gps_buffer;
    private final MainApplication main_app;
    private double odo_meter;
    private float speed;
    private float direction;
    private long stopped_timestamp;

    private GpsDataModel gps_pos;
    private ArrayList<GpsDataModel> gps_optimized_buffer;
    private GpsDataModel gps_prev_dist_seg;

    private final Object lock = new Object();

    public GpsModule(int precision, MainApplication main_app) {
        this.main_app = main_app;
        this.gps_buffer = new ArrayList<>();
        this.gps_bevaegelses_buffer = new ArrayList<>();
        this.gps_segment_buffer = new ArrayList<>();


        // The tolerance is converted to degrees at one fixed reference latitude, so it is in
        // meters only near that position.
        this.grad_tolerance = GpsCalc.offset_avarage(precision, 56.5, 9.72);
        // reference position used to size the movement bounding box
        GpsDataModel referencePos = new GpsDataModel(0, 56.51, 9.72, 0, 0f, false, 0F);
        // The box half-widths are computed once here, also at a fixed latitude, and reused for
        // every position.
        this.bevaegelse_boundingBox = new GpsBoundingBox(BEVAEGELSE_BBOX, referencePos);

    }

    public void resetGps() {
        this.gps_pos = null;
        this.gps_prev_dist_seg = null;
    }

    public void resetIsStoppedTimestamp() {
        this.stopped_timestamp = System.currentTimeMillis();
    }

    //region Getters / Setters

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public double getOdo_meters() {
        return odo_meter;
    }

    public float getOdo_KM() {
        return (float) odo_meter / 1000.0f;
    }

    public String getOdo_KM_formatted() {
        return String.format("%.1f", this.odo_meter / 1000.0);
    }

    public void setOdo_meters(double odo_meter) {
        this.odo_meter = odo_meter;
    }

    public boolean isStopped() {
        return stopped;
    }

    public GpsDataModel getGps_pos() {
        return gps_pos;
    }

    //endregion


    public boolean hasGpsFix() {
        LogToFile.log(TAG, "GPS Alder: " +this.getAge_sec());
        // A fix requires a position no older than 30 seconds and not exactly 0,0.
        return this.getGps_pos() != null && (getAge_sec() <= 30)
                && (this.getGps_pos().getLattitude() != 0 || this.getGps_pos().getLongtitude() != 0);
    }

    /**
     * @return The seconds since the last fix, or 0 if there is none.
     */
    private long getAge_sec() {
        return this.gps_pos != null ? ((System.currentTimeMillis() - this.gps_pos.getTimestamp()) / 1000L) : 0;
    }

    /**
     * @return The seconds since the drive state has been stopped, or since the last fix while driving.
     */
    public long getAgeForTms_sec() {
        // While stopped, age counts from stopped_timestamp, otherwise from the last fix; 0 when
        // there has never been a position.
        return this.gps_pos != null ? stopped ? (System.currentTimeMillis() - stopped_timestamp) / 1000 : ((System.currentTimeMillis() - this.gps_pos.getTimestamp()) / 1000) : 0;
    }

    /**
     * @return The seconds since the last fix or -1 if never.
     */
    public long getSecondsSinceLastFix() {
        if (this.gps_pos != null) {

            return (System.currentTimeMillis() - this.gps_pos.getTimestamp()) / 1000;
        }
        return -1;
    }

    /**
     * Executes the GPS logic for the "next" segment of GPS data if the buffer contains data
     * points from GPS.
     */
    public void execute() {
        executeSegment(false);
    }

    private void executeSegment(boolean complete_drive_stop) {
        // Waits for 60 buffered points unless the drive is completing, which flushes whatever
        // remains.
        if (gps_buffer.size() < OPTIMIZE_SEGMENT && !complete_drive_stop) {
            return;
        }

        synchronized (lock) {
            int i = 0;
            Iterator<GpsDataModel> iter = gps_buffer.iterator();
            while (iter.hasNext()) {
                GpsDataModel gps_data_event = iter.next();
                gps_segment_buffer.add(gps_data_event);
                // Remove from buffer
                iter.remove();
                i++;
                // Take only one segment unless the drive is completed
                if (i >= OPTIMIZE_SEGMENT && !complete_drive_stop) {
                    break;
                }
            }
        }

        // Reduction runs outside the lock; add may keep filling gps_buffer meanwhile.
        this.gps_optimized_buffer = DouglasPeukerReducer.reduceWithTolerance(gps_segment_buffer, grad_tolerance);
        // Prepends the last point of the previous segment so the distance across the segment
        // boundary is counted.
        if (this.gps_prev_dist_seg != null) {
            gps_optimized_buffer.add(0, gps_prev_dist_seg);
        }

        // Speed & Direction
        Log.d(TAG, "executeSegment: IsStopped: " + isStopped());
        GpsDataModel prev_data_event = null; // last gps data from previous segment

        // The odometer only grows while moving; when stopped, distances are only logged.
        if (!isStopped()) {
            if (main_app != null) {

                // Starts from the value stored in the application, so the stored odometer wins
                // over the local field.
                odo_meter = main_app.getOdometer();
            }

            for (GpsDataModel gps_data_event : gps_optimized_buffer) {
                if (prev_data_event != null) {
                    float dist = dist(prev_data_event, gps_data_event)[0];
                    Log.d(TAG, "executeSegment: DRIVING Distance: " + dist);

                    odo_meter += dist;
                }
                prev_data_event = gps_data_event;
            }
            if (main_app != null) {
                // write value from main
                main_app.storeOdometer((int) odo_meter);
            }
        } else {
            for (GpsDataModel gps_data_event : gps_optimized_buffer) {
                if (prev_data_event != null) {
                    float dist = dist(prev_data_event, gps_data_event)[0];
                    Log.d(TAG, "executeSegment: STOPPED Distance: " + dist);
                }
                prev_data_event = gps_data_event;
            }
        }


        // Save the value for the next iteration
        if (!this.gps_optimized_buffer.isEmpty()) {
            // Remembered so it starts the next segment. The list is cleared just after, so
            // removing it from the list has no other effect.
            this.gps_prev_dist_seg = this.gps_optimized_buffer.get(this.gps_optimized_buffer.size() - 1);
            if (this.gps_optimized_buffer.size() > 1) {
                this.gps_optimized_buffer.remove(this.gps_optimized_buffer.size() - 1);
            }
        }
        // Both lists are cleared; the one returned by the reducer may be the segment list itself.
        gps_segment_buffer.clear();
        this.gps_optimized_buffer.clear();
    }


    public void add(GpsDataModel pos) {
        // gps_pos is set outside the lock and read unsynchronized by the age getters.
        this.gps_pos = pos;
        synchronized (lock) {
            gps_buffer.add(pos);
        }
        check_bevaegelse(pos);
    }

    private void check_bevaegelse(GpsDataModel pos) {
        Log.d(TAG, "check_bevaegelse: " + pos);

        this.gps_bevaegelses_buffer.add(pos);
        // Only run once there are 10 entries
        if (gps_bevaegelses_buffer.size() < 10) {
            return;
        }
        // Ensure we only run through the list of 10 entries
        if (gps_bevaegelses_buffer.size() > 10) {
            gps_bevaegelses_buffer.remove(0);
        }

        // Handle stopped logic
        int count = 0;
        for (GpsDataModel gps_data_event : gps_bevaegelses_buffer) {
            // Counts recent positions within the 50 m box around the newest; the newest always
            // counts.
            if (bevaegelse_boundingBox.isInside(pos, gps_data_event)) {
                count++;
            }
        }
        // If we found a threshold of matches, we assume that we are stopped, otherwise keep driving

        boolean is_stopped = count >= 7;
        if (is_stopped) {
            pos.setOptimized(true);
            // Stopping the drive
            if (!stopped) {
                stopped = true;
                speed = 0;
                direction = 0;
                this.stopped_timestamp = System.currentTimeMillis();
            }
        } else {
            // Driving the drive
            pos.setOptimized(false);
            // Speed and direction come from the oldest and newest of the 10 buffered positions.
            updateSpeed_Direction(
                    gps_bevaegelses_buffer.get(0),
                    gps_bevaegelses_buffer.get(gps_bevaegelses_buffer.size() - 1));
            stopped = false;
        }
    }

    /**
     * Executes a complete stop GPS cycle by forcing a segment create
     */
    public void complete() {
        executeSegment(true);
        // Runs after the final segment so a finished drive leaves no positions for the next one.
        resetBuffers();
    }

    /**
     * Clears the gps buffer lists
     */
    public void resetBuffers() {
        synchronized (lock) {
            gps_buffer.clear();
        }
        gps_segment_buffer.clear();
        gps_bevaegelses_buffer.clear();

        if (gps_optimized_buffer != null) {
            gps_optimized_buffer.clear();
        }
    }

    //region Helper Methods

    public static float[] dist(GpsDataModel pos1, GpsDataModel pos2) {
        float[] result = new float[2];
        // result[0] is distance in meters, result[1] the initial bearing in degrees.
        Location.distanceBetween(pos1.getLattitude(), pos1.getLongtitude(),
                pos2.getLattitude(), pos2.getLongtitude(), result);
        return result;
    }


    private void updateSpeed_Direction(GpsDataModel position_before, GpsDataModel position_after) {
        // A zero longitude is taken as no position, so speed and direction keep their old values.
        if (position_before.getLongtitude() == 0 || position_after.getLongtitude() == 0) {
            return;
        }
        float[] result = dist(position_before, position_after);
        float distance = result[0];
        direction = result[1];
        // Shifts a bearing in -180..180 into 0..360.
        if (direction < 0) {
            direction = 360 + direction;
        }
        long ms_elapsed = position_after.getTimestamp() - position_before.getTimestamp();
        // Positions with no time between them give no speed, so it keeps its old value.
        if (ms_elapsed <= 0) {
            return;
        }
        // how many of these periods in one hour -> m/hour -> divide by 1000 -> km/hour
        speed = (float) (3600000.0 / ms_elapsed * distance) / 1000f;
    }
//endregion
}
