package ba.rdv.android.parser.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser state is held in fields, so one instance must not parse two streams at the same time.
 */
public class LastPlayedXMLPullParser {
    private XmlPullParser parser;
    private XmlPullParserFactory factory;
    public int eventType;

    /**
     * Parsing XML using XML Pull Parser
     * @param is - Input Stream to read data from
     * @return list containing all parsed objects
     * @throws IOException - XML Pull Parser can throws IOException while reading input
     * @throws XmlPullParserException - XML Pull Parser can throw exception duringparsing
     * @throws Exception - While attempting to parse xml
     */
    public List<LastPlayedEvent> ParseLastPlayedEvent(InputStream is) throws IOException, XmlPullParserException, Exception {

        // A fresh factory and parser on every call. The stream is always decoded as UTF-8.
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");
        eventType = parser.getEventType();

        List<LastPlayedEvent> list = new ArrayList<>();
        LastPlayedEvent lastPlayedEvent = null;

        /*
         * Run until the end of the document
         */
        while (eventType != XmlPullParser.END_DOCUMENT) {
            /*
             * Returns the type of the current event event START_TAG, END_TAG, START_DOCUMENT, END_DOCUMENT, etc..
             * Return the name of the tag, null for anything else.*/
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                /*
                 * If node tag is <song> create new LastPlayedEvent()
                 */
                if (tag.equalsIgnoreCase("song")) {
                    /*
                     * When receives START_TAG with name song then creates new
                     * instance of LastPlayedEvent and assigns lastPlayedEvent to newly
                     * created
                     */
                    lastPlayedEvent = new LastPlayedEvent();
                }else if (tag.equalsIgnoreCase("artist")){
                    // An artist, title, picture or time tag before any <song> tag leaves
                    // lastPlayedEvent null and throws NullPointerException. nextText stops on the
                    // matching end tag, which the next() call below then steps past.
                    lastPlayedEvent.setmArtist(parser.nextText());

                }else if (tag.equalsIgnoreCase("title")){
                    lastPlayedEvent.setmTitle(parser.nextText());

                }else if (tag.equalsIgnoreCase("picture")) {
                    lastPlayedEvent.setmPicture(parser.nextText());

                }else if (tag.equalsIgnoreCase("time")) {
                    // An event is added only when its <time> tag is read. A song without <time> is
                    // dropped, and a song with two <time> tags is added twice as the same object.
                    lastPlayedEvent.setmTime(parser.nextText());
                    list.add(lastPlayedEvent);
                }
            }

            eventType = parser.next();
        }

        return list;
    }

    /**
     * Skip elements until name of the element equals tagName
     * @param tagName - End tag name
     * @throws XmlPullParserException - XML Pull Parser can throw exception duringparsing
     * @throws IOException - XML Pull Parser can throws IOException while reading input
     */
    private void skipToTag(String tagName) throws XmlPullParserException, IOException {
        // Case-sensitive, unlike ParseLastPlayedEvent. It stops on either a start or an end tag
        // with this name, and returns at once if the parser is already on one.
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT && !tagName.equals(parser.getName())) {
            eventType = parser.next();
        }
    }

    /**
     * Walks through the remaining tags in xml
     * @param tagst - not used
     * @throws Exception
     */
    private void countXmlTags(int tagst) throws Exception {
        int eventType = parser.getEventType();

        String tagName = "";
        while (parser.next() != XmlPullParser.END_DOCUMENT) {


            tagName = parser.getName();
            if (tagName.equalsIgnoreCase("ev")) {

            }


        }
    }

}
