// Stand-in for the maker's library class com.eltevel.utils.web.WebTool, which no registry serves.
package com.eltevel.utils.web;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebTool
{
	/** This machine's host name, or null when it cannot be found. */
	public static String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e)
		{
			return null;
		}
	}
}
