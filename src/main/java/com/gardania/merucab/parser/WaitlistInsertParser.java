/*
 * Reads the reply to a waitlist insert. getResult and getStatus both report 1 when
 * "InsertAppWaitlistResult" equals "Success" in any letter case, and 0 otherwise. The constructor
 * converts the stream to text with CryptoUtils.convertStreamToString and parses it at once. The
 * SAX callbacks only gather characters, and getMessage always returns "".
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class WaitlistInsertParser extends ResponseParser
{
	private static final String logTag = WaitlistInsertParser.class.getSimpleName();

	private ApiMethod method;

	private int result = 0;

	public WaitlistInsertParser(ApiMethod method, InputStream input)
	{
		this.method = method;
		try
		{
			parse(CryptoUtils.convertStreamToString(input));
		} catch (Exception e)
		{
			AppLogger.log(logTag, e.getMessage());
		}
	}

	@Override
	public Object getResult()
	{
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
	}

	@Override
	public int getStatus()
	{
		return result;
	}

	@Override
	public void parse(String isResponse)
	{
		AppLogger.log(method + "@@@@@@@@Response ", isResponse);
		/**
		 * {"InsertAppWaitlistResult":"Success"}
		 */
		try
		{
			JSONObject mainJSONObject = new JSONObject(isResponse);

			if (mainJSONObject.has("InsertAppWaitlistResult"))
			{
				if (mainJSONObject.getString("InsertAppWaitlistResult").equalsIgnoreCase("Success"))
				{
					// result stays 0 for a missing key, any other value or invalid JSON. It is
					// never reset, so after a success, later parse calls on the same instance
					// still report 1.
					result = 1;
				}
			}
		} catch (Exception e)
		{
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(logTag, e.getMessage());
		}
	}

	@Override
	public String getMessage()
	{
		return "";
	}

}
