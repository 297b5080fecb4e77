/*
 * SAX handler that builds a list of cabs from an XML distance matrix reply, one cab per element
 * tag, each with an adjusted travel time in minutes and a distance. startElement creates the list
 * and each cab and clears the text and number fields, characters keeps the latest text, and
 * endElement turns that text into numbers. getResult returns the list only when the last status
 * tag read was OK.
 */
package com.gardania.merucab.parser;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.utilities.AppLogger;

public class DistanceMatrixSaxParser extends ResponseParser
{

	private NearestCab element;

	private Vector<NearestCab> elements = null;

	private String status = "";

	private String text = "";

	private int duration = 0;

	
	@Override
	public Object getResult() {
		AppLogger.logWarning("Track My cab Google ETA Reponse Status", status);
		return status.equalsIgnoreCase("OK") ? elements : null;
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Each call replaces text rather than appending to it, so a value split across several
		// callbacks keeps only its last piece.
		text = new String(ch, start, length);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("status")) {
			// Every status tag overwrites this, per-element status tags included, so the last one
			// in the document decides what getResult returns.
			status = text;

		} else if (localName.equalsIgnoreCase("value")) {
			duration = parseInt(text);
		} else if (localName.equalsIgnoreCase("duration")) {
		    // The seconds are divided by 60 in integer arithmetic, so 400 becomes 6; a result of 0
		    // becomes 1, and anything under 3 becomes 3. Then a margin is added: 3 gains 150/100 =
		    // 1 to give 4, 6 gains 2 to give 8, 12 gains 3 to give 15, and values above 28 stay
		    // unchanged.
		    duration = (int) Math.ceil(duration/60) == 0 ? 1 : (int) Math.ceil(duration/60);
			if(duration < 3) {
				duration = 3;
			}
			if(duration >1 && duration <=5) {
			duration = duration+(int) Math.ceil((duration *50)/100);
			} else if(duration >5 && duration <=10) {
				duration = duration+(int) Math.ceil((duration *40)/100);
			} else if(duration>10 && duration <=15) {
				duration = duration+(int) Math.ceil(duration*30)/100;
			} else if(duration>15 && duration <=28) {
				duration = duration+(int) Math.ceil(duration*20)/100;
			}
			
			element.setDurationInSeconds(duration);
		} else if (localName.equalsIgnoreCase("distance")) {
			// Inside a distance tag, the value child has just been parsed into duration, so this
			// stores that distance figure.
			element.setDistanceInMeters(duration);
		} else if (localName.equalsIgnoreCase("element")) {
			elements.add(element);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		text = "";

		if (localName.equalsIgnoreCase("DistanceMatrixResponse")) {
			elements = new Vector<NearestCab>();
		} else if (localName.equalsIgnoreCase("element")) {
			element = new NearestCab();
		} else if (localName.equalsIgnoreCase("duration")
				|| localName.equalsIgnoreCase("distance")) {
			duration = 0;
		}
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	// Parsing is driven by the SAX callbacks above
	@Override
	public void parse(String isResponse) {
	}
	
	

}
