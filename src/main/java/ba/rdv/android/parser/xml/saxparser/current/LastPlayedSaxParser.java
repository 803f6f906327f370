/*
 * Reads a document whose root element is a single song into a LastPlayedEvent using Android's SAX
 * element listeners. As each title, artist, picture and time child ends, its text is copied into
 * the event. The event is added to the list when the root closes, so the returned list holds at
 * most one entry.
 */
package ba.rdv.android.parser.xml.saxparser.current;

import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import ba.rdv.android.parser.xml.LastPlayedEvent;

import java.util.ArrayList;
import java.util.List;

public class LastPlayedSaxParser extends BaseFeedParser {
	
	// name of the root XML tag
	static final String ROOT = "song";
	
	public LastPlayedSaxParser(String feedUrl) {
		super(feedUrl);
	}

	public List<LastPlayedEvent> parse() {
		// A single event is created up front and filled by every listener. It is final so the
		// anonymous listeners can capture it.
		final LastPlayedEvent currentEvent = new LastPlayedEvent();
		RootElement root = new RootElement(ROOT);
		final List<LastPlayedEvent> events = new ArrayList<LastPlayedEvent>();
		root.setEndElementListener(new EndElementListener() {
			public void end() {
				events.add(currentEvent);
			}
		});

		// Only direct children of the song root fire these listeners, so same-named elements
		// nested deeper are ignored.
		root.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmTitle(body);
			}
		});

		root.getChild("artist").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmArtist(body);
			}
		});
		root.getChild("picture").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmPicture(body);
			}
		});
		root.getChild("time").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentEvent.setmTime(body);
			}
		});
		// Any stream or parse failure is rethrown unchecked, because parse() declares no checked
		// exceptions. Callers then receive no list at all instead of a partial one.
		try {
			Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return events;
	}
}
