/*
 * Splits one line of message text around a link tag into the text before the tag, the text after
 * it and the tag itself, then reads the tag's type, display name and URI. The URI is parsed with
 * java.net.URL into protocol, host, port, path and the parts of the path. toBeskedsTxt rebuilds
 * the line with the tag replaced by its name in square brackets.
 */
package com.fl.and.data;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class LinkModel extends BaseModel implements Serializable
{
	public static final LinkType LINK_PDF = new LinkType("PDF", ".pdf", 4);
	public static final LinkType LINK_VIDEO = new LinkType("VIDEO", ".mp4", 4);

	private String linkName;
	private String linkType;
	private String uri;

	private boolean isLink;

	private String protocol;
	private String host;
	private int port;
	private String path;

	private String[] params;

	public static boolean isLink(String in)
	{
		return in.contains("<link");
	}

	public LinkModel(String in)
	{
		int lid = hasMarkup(in);
		int lid2 = in.lastIndexOf(">");

		// Without a markup start or a '>', only isLink is set: uri, linkName and linkType stay
		// null and parseLink is not run, so getParams returns null.
		if (lid == -1 || lid2 == -1)
		{
			isLink = false;
			return;
		}

		// lid is just after the "<", so left is the text before the "<", separator included.
		left = in.substring(0, lid - 1);
		right = in.substring(lid2 + 1);
		inputtag = in.substring(lid, lid2);

		int index_left = inputtag.indexOf("[");
		int index_right = inputtag.lastIndexOf("]");

		uri = inputtag.substring(index_left + 1, index_right);

		int index_name = inputtag.indexOf("|");

		String tmp = inputtag.substring(index_name + 1, index_left);

		int index_type = tmp.indexOf("=");

		if (index_type > -1)
		{
			linkName = tmp.substring(index_type + 1);
			linkType = tmp.substring(0, index_type);
		} else
		{
			linkName = "";
			linkType = tmp;
		}

		isLink = true;
		parseLink();
	}

	public String toBeskedsTxt()
	{
		return left + "[" + linkName + "]" + right;
	}

	public String getLinkType()
	{
		return linkType;
	}

	public String getLink()
	{
		return uri;
	}

	public boolean isLink()
	{
		return isLink;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String[] getParams()
	{
		return params;
	}

	public String getpath()
	{
		return path;
	}

	private void parseLink()
	{
		// Set first so that a URI rejected by java.net.URL leaves an empty array, with host,
		// protocol and path null.
		params = new String[0];

		try
		{
			URL url = new URL(uri);

			host = url.getHost();
			port = url.getPort();
			this.protocol = url.getProtocol();
			path = url.getPath();

			// Dropping the leading slash makes '/a/b' yield ['a', 'b'] with no empty first
			// element; a URI without an explicit port gives port -1.
			if (url.getPath().startsWith("/"))
				params = url.getPath().substring(1).split("/");
			else
				params = url.getPath().split("/");
		}

		catch (MalformedURLException e)
		{

		}
	}

	@Override
	public String toString()
	{
		return "LinkModel [linkName=" + linkName + ", linkType=" + linkType + ", uri=" + uri + ", isLink=" + isLink +
				", protocol=" + protocol +
				", host=" + host + ", port=" + port + ", path=" + path + ", params=" + Arrays.toString(params) + "]";
	}

}
