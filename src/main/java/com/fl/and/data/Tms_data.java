/*
 * All the work happens in the constructor, so creating an instance sends the message: the payload
 * goes under the message type as key, an optional attachment array goes under a caller-chosen key,
 * and the file name carries a per-process unique millisecond. getData_Ind fills the header from
 * the application's device, account, status and GPS state. In local test mode the stored file is
 * also echoed to standard output.
 */
package com.fl.and.data;

import android.content.Context;
import android.util.Log;

import com.fl.and.background.Background;
import com.fl.android.MainApplication;
import com.fl.gpsutil.GpsDataModel;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Builds the JSON message with the TMS_DATA_IND header, stores it
 * in the outbox and triggers the upload thread
 */
public class Tms_data
{
	public static final String TMS_DATA_IND = "TMS_DATA_IND";
	public static final String ATTACHMENTLST = "ATTACHMENTLST";
	public final static String version = "0.5.1";

	private static final String TAG = "Tms_data";
	private final String messageType;
	private final Context context;
	/**
	 * Last millisecond value handed out, shared by all instances and guarded by the class lock.
	 */
	private static long lastMillis;

	public Tms_data(Context context, String messageType, JSONObject data, String attachmentLst, JSONArray attachments)
	{
		this.messageType = messageType;
		this.context = context;

		// The file name joins version, message type, device id and milliseconds; a message made in
		// the same millisecond as the one before takes the next, so it does not overwrite it.
		long millis;
		synchronized (Tms_data.class) {
			// If the clock reads 1000 for two messages in a row, the first gets 1000 and the
			// second 1001.
			millis = lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
		}
		String filename = version + "_" + messageType + "_" + MainApplication.getDeviceid() + "_" +
				millis;
		// In local test mode the name carries no outbox folder.
		if (!MainApplication.localTest)
			filename = MainApplication.getOUTBOX_PATH() + File.separator + filename;

		JSONObject tms = new JSONObject();
		try
		{
			tms.put(TMS_DATA_IND, getData_Ind());
			tms.put(messageType, data);

			// attachmentLst is the key name; with null attachments no such key is written.
			if (attachments != null)
			{
				tms.put(attachmentLst, attachments);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// A JSONException above is only printed, so the file is still saved with whatever was put
		// so far.
		new DataUtil().SaveString(filename, tms.toString());

		LogToFile.log(TAG, filename + " stored -- trigger upload thread");

		LogToFile.log(TAG, filename + " trigger upload thread");

		Background.launch_uploadThread((MainApplication) context.getApplicationContext());

		if (MainApplication.localTest)
		{
			String data_s = new DataUtil().LoadToString(new File(filename));
			System.out.print("Tms_data," + filename + "," + data_s);

		}
	}

	private JSONObject getData_Ind()
	{

		long currentTimeMillis = System.currentTimeMillis();

		MainApplication app = null;

		// context must not be null: otherwise app stays null and app.getStatus() below throws
		// NullPointerException.
		if (context != null)
			app = (MainApplication) context.getApplicationContext();

		Tms_data_ind data_ind = new Tms_data_ind();

		data_ind.setDEVICEID(MainApplication.getDeviceid());
		data_ind.setVERSION(MainApplication.getTmsversion());

		data_ind.setREGNSKAB(MainApplication.global_account);
		data_ind.setMESSAGETYPE(this.messageType);
		String status = app.getStatus();

		data_ind.setSTATUS(status);

		data_ind.setUDFORT_KL(currentTimeMillis);

		// Two hours and 15 minutes give 2 * 60 + 15 = 135.
		data_ind.setREST_KORETID_MIN((app.getRestk_hours()) * 60 +
				app.getRestk_minutes());

		Log.i(TAG, "GpsStatus: " + app.gpsStatus());

		GpsDataModel gps = app.getGpsModule().getGps_pos();

		if (gps != null)
		{
			Log.i(TAG, "GpsDataModel: " + gps);
		} else
		{
			Log.i(TAG, "GpsDataModel: null");
		}

		long ALDER = app.getGpsModule().getAgeForTms_sec();

		// -1 when gpsStatus() is false, -2 when it is true without a fix, 0 with a fix.
		int sat_count = app.gpsStatus() ? (app.getGpsModule().hasGpsFix()) ? 0 : -2 : -1;

		data_ind.setGPS_SATCOUNT(sat_count);

		// Without a position only DANNET_KL is set, to 0, and the other GPS setters are not
		// called.
		if (gps != null)
		{
			data_ind.setGPS_ALDER_SEK(ALDER);

			data_ind.setGPS_SPEED(app.getGpsModule().getSpeed());
			data_ind.setGPS_HEADING(app.getGpsModule().getDirection());
			data_ind.setGPS_LATITUDE((float) gps.getLattitude());
			data_ind.setGPS_LONGITUDE((float) gps.getLongtitude());
			data_ind.setDANNET_KL(gps.getTimestamp());

			LogToFile.log(TAG, String.format("GPS timestamp: %d System timestamp: %d", gps.getTimestamp(), System
					.currentTimeMillis()));
			LogToFile.log(TAG, String.format("GPS: %s SYS: %s", new Date(gps.getTimestamp()).toGMTString(), new Date(
					System
							.currentTimeMillis())));

		} else
		{
			data_ind.setDANNET_KL(0L);
		}

		return data_ind.toJSON();
	}
}
