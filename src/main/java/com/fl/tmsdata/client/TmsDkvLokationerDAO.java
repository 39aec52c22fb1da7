/*
 * Loads locations from the downloaded location table, a JSON array, keeping only entries whose
 * country code matches the filter given to the constructor. fillTmsDkvLokationerList clears the
 * caller's list when the table is missing; otherwise it appends the matching entries, trimming
 * postcodes and parsing coordinates. removeDataFiles deletes the table's data and meta files.
 */
package com.fl.tmsdata.client;

import com.fl.android.MainApplication;
import com.fl.util.DataUtil;
import com.fl.util.LogToFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsDkvLokationerDAO {
	private String filter_country;
	private static final String TAG = "TmsDkvLokationerDAO";
	
	public static final String DATATABLE = "tmsdkvlokationer";
	public static final String DATATABLE_LIST = "tmsDkvLokationer";

	public TmsDkvLokationerDAO(String filter_country) {
		super();
		// The filter is uppercased once here so each row's code can be compared without regard to
		// case; a null argument throws here.
		this.filter_country = filter_country.toUpperCase();
	}
	
	public static void removeDataFiles() {
		File data_file = new File( MainApplication.getDATA()+File.separator+DATATABLE+".data" );
		data_file.delete();
		File meta_file = new File( MainApplication.getDATA()+File.separator+DATATABLE+".meta" );
		meta_file.delete();		
	}

	/**
	 * When the data file exists the list is not cleared first, so calling this twice on the same
	 * list appends the matches twice.
	 */
	public void fillTmsDkvLokationerList(List<TmsDkvLokationerPOJO> list) {
		
		File data = new File( MainApplication.getDATA()+File.separator+DATATABLE+".data" );
		if ( !data.exists() ) {
			list.clear();
			return;
		}
		DataUtil dataUtil = new DataUtil();
		String content = dataUtil.LoadToString(data);
		
		JSONArray jdata;
		
		try {
			jdata = new JSONArray(content);
			LogToFile.log(TAG, "JSON length: "+jdata.length());
			for( int i=0; i<jdata.length(); i++ ) {
				JSONObject jobj = jdata.getJSONObject(i);
				String xCountry = jobj.getString("landekode");
				// Example: a row with "dk" matches the filter "DK", and the item stores the
				// filter's uppercase value rather than the row's own spelling.
				if ( xCountry == null || ! xCountry.toUpperCase().equals(this.filter_country) ) continue;			
				
				TmsDkvLokationerPOJO item = new TmsDkvLokationerPOJO();
				item.setLandekode(filter_country);
				item.setLokation(jobj.getString("lokation"));	
				item.setLokationstype(jobj.getString("lokationstype"));
				item.setTmsBeskrivelse(jobj.getString("tmsBeskrivelse"));
				item.setAdresse(jobj.getString("adresse"));
				item.setPostnr(jobj.getString("postnr"));
				if (item.getPostnr() != null)
					item.setPostnr( item.getPostnr().trim() );
				item.setPostby(jobj.getString("postby"));

				// Coordinates stored as text go through double and then BigDecimal.valueOf; a
				// value that is not a number leaves the location without coordinates.
				try {
					// If the latitude parses but the longitude does not, the latitude stays set
					// and only the longitude is null. BigDecimal.valueOf uses the double's
					// shortest string form, so "55.6761" becomes exactly 55.6761.
					item.setGpsLatitude(BigDecimal.valueOf(Double.parseDouble(jobj.getString("gpsLatitude"))));
					item.setGpsLongitude(BigDecimal.valueOf(Double.parseDouble(jobj.getString("gpsLongitude"))));
				} catch (NumberFormatException e) {
					// the location is still listed
				}
			
				list.add(item);
			}
		} catch (JSONException e) {
			// A JSONException, for example from a missing key, ends the whole loop, and the rows
			// added before it stay in the list.
			e.printStackTrace();
		}
		LogToFile.log(TAG, "List length: "+list.size());
	}

}
