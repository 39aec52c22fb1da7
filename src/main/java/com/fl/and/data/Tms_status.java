/*
 * Holds one status record, filled once by the constructor and rendered either as a log string by
 * toString or as a JSONObject by toJSON. The constructor replaces a null or empty expected-end
 * country, postcode or location with a single space, so those three keys always appear in the
 * JSON. Other null strings and a null date drop out of the JSON, because org.json removes
 * null-valued keys.
 */
package com.fl.and.data;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Tms_status {

	final private long DATA_ID;
	final private long KORREKTIONSNR;
	final private String REGNSKAB;
	final private String CHAUFFORNR;
	final private String BIL;
	final private String TRAILER1;
	final private String TRAILER2;
	final private String STATUS;
	final private Date FORV_SLUT_D_;
	final private long FORV_SLUT_KL;
	/**
	 * These three are not final because the constructor may assign them a second time when it
	 * substitutes the blank.
	 */
	private String FORV_SLUT_LAND;
	private String FORV_SLUT_POSTNR;
	private String FORV_SLUT_LOKATION;
	final private String SPROG;
    final private float KORTE_KM;

	/**
	 * DATA_ID, KORREKTIONSNR and FORV_SLUT_KL arrive boxed as Long and are unboxed into long
	 * fields, so a null argument throws NullPointerException.
	 */
	public Tms_status(Long DATA_ID, Long KORREKTIONSNR, String REGNSKAB, String CHAUFFORNR, String BIL, String TRAILER1, String TRAILER2,
			       String STATUS, Date FORV_SLUT_D_, Long FORV_SLUT_KL, String FORV_SLUT_LAND, String FORV_SLUT_POSTNR,
			       String FORV_SLUT_LOKATION, String SPROG, float KORTE_KM)
	{
		this.DATA_ID = DATA_ID;
		this.KORREKTIONSNR = KORREKTIONSNR;
		this.REGNSKAB = REGNSKAB;
		this.CHAUFFORNR = CHAUFFORNR;
		this.BIL = BIL;
		this.TRAILER1 = TRAILER1;
		this.TRAILER2 = TRAILER2;
		this.STATUS = STATUS;
		this.FORV_SLUT_D_ = FORV_SLUT_D_;
		this.FORV_SLUT_KL = FORV_SLUT_KL;
		this.FORV_SLUT_LAND = FORV_SLUT_LAND;
		this.FORV_SLUT_POSTNR = FORV_SLUT_POSTNR;
		this.FORV_SLUT_LOKATION = FORV_SLUT_LOKATION;
		this.SPROG = SPROG;
        this.KORTE_KM = KORTE_KM;
		// Tests the parameter and then overwrites the field, so null or "" becomes " " while a
		// value such as "AB" is kept as given.
		if (FORV_SLUT_LAND == null || FORV_SLUT_LAND.length() < 1) {
			this.FORV_SLUT_LAND = " ";
		}
		if (FORV_SLUT_POSTNR == null || FORV_SLUT_POSTNR.length() < 1) {
			this.FORV_SLUT_POSTNR = " ";
		}
		if (FORV_SLUT_LOKATION == null || FORV_SLUT_LOKATION.length() < 1) {
			this.FORV_SLUT_LOKATION = " ";
		}
	}

	@Override
	public String toString() {
		// Null fields print as "null" and substituted blanks print as a single space.
		return "Tms_status [DATA_ID=" + DATA_ID + ", KORREKTIONSNR=" + KORREKTIONSNR + ", REGNSKAB=" + REGNSKAB + ", CHAUFFORNR=" + CHAUFFORNR
				+ ", BIL=" + BIL + ", TRAILER1=" + TRAILER1 + ", TRAILER2=" + TRAILER2 + ", STATUS=" + STATUS + ", FORV_SLUT_D_="
				+ FORV_SLUT_D_ + ", FORV_SLUT_KL=" + FORV_SLUT_KL + ", FORV_SLUT_LAND=" + FORV_SLUT_LAND + ", FORV_SLUT_POSTNR="
				+ FORV_SLUT_POSTNR + ", FORV_SLUT_LOKATION=" + FORV_SLUT_LOKATION + ", SPROG=" + SPROG + ", KORTE_KM=" + KORTE_KM + "]";
	}

	/**
	 * Keys follow the field names. A NaN or infinite KORTE_KM makes put throw JSONException; the
	 * exception is printed and the object is returned without the keys that come after it.
	 */
	public JSONObject toJSON(){
		JSONObject JSON = new JSONObject();
		try{
			JSON.put("DATA_ID",DATA_ID);
			JSON.put("KORREKTIONSNR",KORREKTIONSNR);
			JSON.put("REGNSKAB",REGNSKAB);
			JSON.put("CHAUFFORNR",CHAUFFORNR);
			JSON.put("BIL",BIL);
			JSON.put("TRAILER1",TRAILER1);
			JSON.put("TRAILER2",TRAILER2);
			JSON.put("STATUS",STATUS);
			JSON.put("FORV_SLUT_D_",FORV_SLUT_D_);
			JSON.put("FORV_SLUT_KL",FORV_SLUT_KL);
			JSON.put("FORV_SLUT_LAND",FORV_SLUT_LAND);
			JSON.put("FORV_SLUT_POSTNR",FORV_SLUT_POSTNR);
			JSON.put("FORV_SLUT_LOKATION",FORV_SLUT_LOKATION);
			JSON.put("SPROG",SPROG);
            JSON.put("KORTE_KM",KORTE_KM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSON;
	}

}
