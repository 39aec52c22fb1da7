/*
 * Plain data holder for one location: country code, lokation, description, location type, street
 * address, postcode, city and coordinates. The fields are protected and exposed through getters
 * and setters, and toString joins all nine values with commas in a fixed order.
 */
package com.fl.tmsdata.client;

import java.math.BigDecimal;

public class TmsDkvLokationerPOJO {

	protected String landekode;
	protected String lokation;
	protected String tmsBeskrivelse;
	/**
	 * The coordinates are BigDecimal and stay null when the source text could not be parsed as a
	 * number.
	 */
	protected BigDecimal gpsLatitude;
	protected BigDecimal gpsLongitude;
	protected String lokationstype;
  
    protected String adresse;   
	protected String postnr;
	protected String postby;

	/**
	 * The order is address, latitude, longitude, country, lokation, type, city, postcode,
	 * description. Null fields print as "null", and a value that contains a comma makes the output
	 * impossible to split back reliably.
	 */
	@Override
	public String toString() {
		return this.adresse + "," +this.gpsLatitude + "," +this.gpsLongitude + "," +this.landekode + "," +
		this.lokation + "," +this.lokationstype + "," +this.postby + "," +
		this.postnr + "," +this.tmsBeskrivelse;
	}
	
	public String getLokation() {
		return lokation;
	}
	public void setLokation(String lokation) {
		this.lokation = lokation;
	}
	
	public String getTmsBeskrivelse() {
		return tmsBeskrivelse;
	}
	public void setTmsBeskrivelse(String tmsBeskrivelse) {
		this.tmsBeskrivelse = tmsBeskrivelse;
	}
	
	public BigDecimal getGpsLatitude() {
		return gpsLatitude;
	}
	public void setGpsLatitude(BigDecimal gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}

	public BigDecimal getGpsLongitude() {
		return gpsLongitude;
	}
	public void setGpsLongitude(BigDecimal gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}
	
	public String getLokationstype() {
		return lokationstype;
	}
	public void setLokationstype(String lokationstype) {
		this.lokationstype = lokationstype;
	}
	
	public String getAdresse() {
		return adresse;
	}
	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}
	
	public String getPostnr() {
		return postnr;
	}
	public void setPostnr(String postnr) {
		this.postnr = postnr;
	}
	
	public String getPostby() {
		return postby;
	}
	public void setPostby(String postby) {
		this.postby = postby;
	}
	
	public String getLandekode() {
		return landekode;
	}
	
	public void setLandekode(String landekode) {
		this.landekode = landekode;
	}
}
