/*
 * Holds a link type's name, file extension and parameter count, set by the constructor.
 */
package com.fl.and.data;

public class LinkType
{
	public String extension = "";
	public String type = "";
	public int param_count = 0;

	public LinkType(String type, String ext, int param_count)
	{
		this.type = type;
		this.extension = ext;
		this.param_count = param_count;
	}
}
