/*
 * Holds one barcode record, filled through setters, and writes it with toJSON as a JSON object
 * whose keys match the field names.
 */
package com.fl.and.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Tms_barcode {

	private long DATA_ID;
	/**
	 * LOBENR has no setter in this class, so toJSON always writes 0 for it.
	 */
	private int LOBENR;
	private long KORREKTIONSNR;
	private String REGNSKAB;
	private String BARCODETYPE;
	private String RESSOURCE;
	private String BARCODE;
	private String ARSAGSKODE;
	private String ART;

	public Tms_barcode() {
	}

	@Override
	public String toString() {
		return "Tms_barcode [DATA_ID=" + DATA_ID + ", LOBENR=" + LOBENR + ", KORREKTIONSNR=" + KORREKTIONSNR + ", REGNSKAB=" + REGNSKAB + ", BARCODETYPE=" + BARCODETYPE + ", RESSOURCE=" + RESSOURCE + ", BARCODE=" + BARCODE + ", ARSAGSKODE=" + ARSAGSKODE + ", ART=" + ART + "]";
	}

	public void setART(String aRT) {
		ART = aRT;
	}

	public void setDATA_ID(long dATA_ID) {
		DATA_ID = dATA_ID;
	}

	public void setKORREKTIONSNR(long kORREKTIONSNR) {
		KORREKTIONSNR = kORREKTIONSNR;
	}

	public void setREGNSKAB(String rEGNSKAB) {
		REGNSKAB = rEGNSKAB;
	}

	public void setBARCODETYPE(String bARCODETYPE) {
		BARCODETYPE = bARCODETYPE;
	}

	public void setRESSOURCE(String rESSOURCE) {
		RESSOURCE = rESSOURCE;
	}

	public void setBARCODE(String bARCODE) {
		BARCODE = bARCODE;
	}

	public void setARSAGSKODE(String aRSAGSKODE) {
		ARSAGSKODE = aRSAGSKODE;
	}

	/**
	 * A String field still null is left out, since JSONObject.put with a null value removes the
	 * key; a JSONException is only printed and the object built so far is returned.
	 */
	public JSONObject toJSON() {

		JSONObject json = new JSONObject();
		try {
			json.put("DATA_ID", DATA_ID);
			json.put("LOBENR", LOBENR);
			json.put("KORREKTIONSNR", KORREKTIONSNR);
			json.put("REGNSKAB", REGNSKAB);
			json.put("BARCODETYPE", BARCODETYPE);
			json.put("RESSOURCE", RESSOURCE);
			json.put("BARCODE", BARCODE);
			json.put("ARSAGSKODE", ARSAGSKODE);
			json.put("ART", ART);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

}
