package com.brivelin.sixfoot.maps.kml.XMLparser;

import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the legacy GPX import (FileManagerActivity): each &lt;trk&gt; becomes a new track of
 * geodata.db (name, desc, its &lt;trkpt&gt; points with ele and time), saved through the PoiManager
 * with its length and duration computed. A track without points is not saved.
 */
public class GpxTrackParser extends DefaultHandler {

	private final PoiManager poiManager;
	private final StringBuilder text = new StringBuilder();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private Track track;
	private boolean inPoint;

	public GpxTrackParser(PoiManager poiManager) {
		this.poiManager = poiManager;
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		final String name = localName == null || localName.length() == 0 ? qName : localName;
		if (name.equalsIgnoreCase("trk")) {
			track = new Track();
		} else if (track != null && name.equalsIgnoreCase("trkpt")) {
			track.addTrackPoint();
			track.LastTrackPoint.latitude = Double.parseDouble(attributes.getValue("lat"));
			track.LastTrackPoint.longitude = Double.parseDouble(attributes.getValue("lon"));
			inPoint = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		final String name = localName == null || localName.length() == 0 ? qName : localName;
		final String value = text.toString().trim();
		if (track == null) {
			return;
		}
		if (name.equalsIgnoreCase("trkpt")) {
			inPoint = false;
		} else if (inPoint && name.equalsIgnoreCase("ele")) {
			track.LastTrackPoint.altitude = Double.parseDouble(value);
		} else if (inPoint && name.equalsIgnoreCase("time")) {
			try {
				track.LastTrackPoint.time = timeFormat.parse(value);
			} catch (ParseException e) {
				// a point without a readable time keeps the time it was read at
			}
		} else if (!inPoint && name.equalsIgnoreCase("name")) {
			track.Name = value;
		} else if (!inPoint && name.equalsIgnoreCase("desc")) {
			track.Descr = value;
		} else if (name.equalsIgnoreCase("trk")) {
			if (!track.getTrackPoints().isEmpty()) {
				track.computeStats();
				track.Date = track.getTrackPoints().get(0).time;
				poiManager.saveTrack(track);
			}
			track = null;
		}
		text.setLength(0);
	}
}
