/*
 * Parses the feed address once, at construction, and opens a new URL connection on every
 * getInputStream call, so each parse reads a fresh copy of the feed; subclasses do the parsing.
 */
package ba.rdv.android.parser.xml.saxparser.current;

import ba.rdv.android.parser.xml.saxparser.FeedParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Keeps the feed's URL for its parser. A malformed URL throws at construction.
 */
public abstract class BaseFeedParser implements FeedParser {

    private final URL feedUrl;

    protected BaseFeedParser(String feedUrl) {
        try {
            this.feedUrl = new URL(feedUrl);
        } catch (MalformedURLException e) {
            // Wrapped as an unchecked exception so subclass constructors need not declare it.
            throw new RuntimeException(e);
        }
    }

    protected InputStream getInputStream() throws IOException {
        return feedUrl.openConnection().getInputStream();
    }
}
