/*
 * Holds one device data record, filled through setters, and turns it into a JSONObject whose keys
 * match the field names. Some fields have no setter and are never assigned in this class, so
 * toJSON writes their Java defaults: 0 for the numbers, and nothing for the null references,
 * because org.json's put removes a key whose value is null.
 */
package com.fl.and.data;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Tms_data_ind {
	/**
	 * DATA_ID, START_ID_REF and DATA_KANAL have no setter, so toJSON sends 0 for the two longs and
	 * leaves DATA_KANAL out.
	 */
	private long DATA_ID;
	private long START_ID_REF;
	private String VERSION;
	private String DATA_KANAL;
	private String REGNSKAB;
	private String STATUS;
	private String DEVICEID;
	private String MESSAGETYPE;
	/**
	 * The four Date fields and AFSENDT_KL and MODTAGET_KL also have no setter; toJSON omits the
	 * null dates and writes 0 for those two times.
	 */
	private Date DANNET_D;
	private long DANNET_KL;
	private Date AFSENDT_D_;
	private long AFSENDT_KL;
	private Date UDFORT_D_;
	private long UDFORT_KL;
	private Date MODTAGET_D_;
	private long MODTAGET_KL;
	private float REST_KORETID_MIN;
	private float GPS_LATITUDE; 
	private float GPS_LONGITUDE;
	private float GPS_SPEED; 
	private float GPS_SATCOUNT;
	private float GPS_HEADING; 
	private float GPS_ALDER_SEK;

	public void setVERSION(String version) {
		VERSION = version;
	}

	public void setREGNSKAB(String regnskab) {
		REGNSKAB = regnskab;
	}

	public void setSTATUS(String status) {
		STATUS = status;
	}

	public void setDEVICEID(String deviceid) {
		DEVICEID = deviceid;
	}

	public void setMESSAGETYPE(String messagetype) {
		MESSAGETYPE = messagetype;
	}

	public void setDANNET_KL(long dannet_kl) {
		DANNET_KL = dannet_kl;
	}

	public void setUDFORT_KL(long udfort_kl) {
		UDFORT_KL = udfort_kl;
	}

	public void setREST_KORETID_MIN(float rest_koretid_min) {
		REST_KORETID_MIN = rest_koretid_min;
	}

	public void setGPS_LATITUDE(float gps_latitude) {
		GPS_LATITUDE = gps_latitude;
	}

	public void setGPS_LONGITUDE(float gps_longitude) {
		GPS_LONGITUDE = gps_longitude;
	}

	public void setGPS_SPEED(float gps_speed) {
		GPS_SPEED = gps_speed;
	}

	public void setGPS_SATCOUNT(float gps_satcount) {
		GPS_SATCOUNT = gps_satcount;
	}

	public void setGPS_HEADING(float gps_heading) {
		GPS_HEADING = gps_heading;
	}

	public void setGPS_ALDER_SEK(float gps_alder_sek) {
		GPS_ALDER_SEK = gps_alder_sek;
	}

	/**
	 * Builds a new object on each call. Floats are widened to double, and a NaN or infinite GPS
	 * value makes put throw JSONException. The exception is printed and the object is returned
	 * with only the keys put before the failing one.
	 */
	public JSONObject toJSON(){
		JSONObject JSON = new JSONObject();
		try{
			JSON.put("DATA_ID",DATA_ID);
			JSON.put("START_ID_REF",START_ID_REF);
			JSON.put("VERSION",VERSION);
			JSON.put("DATA_KANAL",DATA_KANAL);
			JSON.put("REGNSKAB",REGNSKAB);
			JSON.put("STATUS",STATUS);
			JSON.put("DEVICEID",DEVICEID);
			JSON.put("MESSAGETYPE",MESSAGETYPE);
			JSON.put("DANNET_D",DANNET_D);
			JSON.put("DANNET_KL",DANNET_KL);
			JSON.put("AFSENDT_D_",AFSENDT_D_);
			JSON.put("AFSENDT_KL",AFSENDT_KL);
			JSON.put("UDFORT_D_",UDFORT_D_);
			JSON.put("UDFORT_KL",UDFORT_KL);
			JSON.put("MODTAGET_D_",MODTAGET_D_);
			JSON.put("MODTAGET_KL",MODTAGET_KL);
			JSON.put("REST_KORETID_MIN",REST_KORETID_MIN);
			JSON.put("GPS_LATITUDE",GPS_LATITUDE);
			JSON.put("GPS_LONGITUDE",GPS_LONGITUDE);
			JSON.put("GPS_SPEED",GPS_SPEED);
			JSON.put("GPS_SATCOUNT",GPS_SATCOUNT);
			JSON.put("GPS_HEADING",GPS_HEADING);
			JSON.put("GPS_ALDER_SEK",GPS_ALDER_SEK); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSON;
	}		
	

}
