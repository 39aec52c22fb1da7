/*
 * Plain data holder for a message's sender, header, text and a single in_out character, with
 * getters, setters and a toString that prints all four fields.
 */
package com.fl.tmsdata.client;

public class TmsBeskedPOJO {

	private String afsender;
    private String header;
	private String text;
    private char in_out;
    
    @Override
	public String toString() {
		return "TmsBeskedPOJO [afsender=" + afsender + ", header=" + header
				+ ", text=" + text + ", in_out=" + in_out + "]";
	}
	
    public String getAfsender() {
		return afsender;
	}
	public void setAfsender(String afsender) {
		this.afsender = afsender;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
    
    
    public char getIn_Out() {
		return in_out;
	}
    public void setIn_Out(char b) {
		this.in_out = b;
	}
}
