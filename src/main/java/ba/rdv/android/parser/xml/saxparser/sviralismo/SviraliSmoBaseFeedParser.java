package ba.rdv.android.parser.xml.saxparser.sviralismo;

import ba.rdv.android.parser.xml.saxparser.current.BaseFeedParser;

/**
 * Keeps the played-songs feed's URL for its parser.
 */
public abstract class SviraliSmoBaseFeedParser extends BaseFeedParser {

    protected SviraliSmoBaseFeedParser(String feedUrl) {
        super(feedUrl);
    }
}
