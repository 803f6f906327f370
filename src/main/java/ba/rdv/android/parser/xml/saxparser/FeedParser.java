/*
 * Common contract for feed parsers: one call returns the events read from that parser's source.
 */
package ba.rdv.android.parser.xml.saxparser;

import ba.rdv.android.parser.xml.LastPlayedEvent;

import java.util.List;

public interface FeedParser {

	List<LastPlayedEvent> parse();
}
