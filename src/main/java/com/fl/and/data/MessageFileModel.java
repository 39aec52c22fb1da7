/*
 * Describes a message file; getFilename joins path and file with the platform separator, so an
 * empty path yields a name that starts with the separator.
 */
package com.fl.and.data;

import java.io.File;

public class MessageFileModel
{
	public boolean isDataInterface;
	public int type = 100;
	public Long time = 0l;
	public String file = "";
	public String path = "";

	public String getFilename()
	{
		return path + File.separator + file;
	}

	@Override
	public String toString()
	{
		return "MessageFileModel [isDataInterface=" + isDataInterface + ", type=" + type + ", time=" + time +
				", getFilename=" + getFilename() + "]";
	}
}
