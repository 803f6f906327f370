/*
 * Reads a document with a songs root and repeated song children into a list of LastPlayedEvent,
 * one per song, in document order. A fresh event is created when each song starts, and its title,
 * artist, picture and time children fill it as they end. The event is appended when the song
 * closes. The currentEvent field carries the event between these callbacks, so one instance must
 * not run two parses at the same time.
 */
package ba.rdv.android.parser.xml.saxparser.sviralismo;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import ba.rdv.android.parser.xml.LastPlayedEvent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SviraliSmoSaxParser extends SviraliSmoBaseFeedParser {

	// name of the root XML tag
	static final String ROOT = "songs";

	public SviraliSmoSaxParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * Replaced at each song start. The child listeners write into whichever event this field holds
	 * at that moment.
	 */
	LastPlayedEvent currentEvent;
	public List<LastPlayedEvent> parse() {
		RootElement root = new RootElement(ROOT);
		final List<LastPlayedEvent> events = new ArrayList<LastPlayedEvent>();
		Element lastPlayed = root.getChild("song");
		lastPlayed.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// The list keeps the previous object, so replacing the reference here sends later
				// writes only to the new event. For example, two song elements yield two separate
				// events.
				currentEvent = new LastPlayedEvent();
			}
		});

		lastPlayed.setEndElementListener(new EndElementListener() {
			public void end() {
				events.add(currentEvent);
			}
		});

		lastPlayed.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmTitle(body);
			}
		});

		lastPlayed.getChild("artist").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmArtist(body);
			}
		});
		lastPlayed.getChild("picture").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmPicture(body);
			}
		});
		lastPlayed.getChild("time").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmTime(body);
			}
		});
		// A failure is wrapped unchecked, and the events already collected are discarded with the
		// exception.
		try {
			Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return events;
	}
}
