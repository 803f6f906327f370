/*
 * Maps one song element to four strings through Simple XML. strict = false makes the parser skip
 * elements and attributes this class does not map instead of failing, and each getter returns its
 * field as read, untrimmed.
 */
package ba.rdv.android.network.pojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One <song> of the station's feeds. Missing elements leave their fields null.
 */
@Root(name = "song", strict = false)
public class LastPlayedSong {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "artist", required = false)
    private String artist;

    @Element(name = "picture", required = false)
    private String picture;

    @Element(name = "time", required = false)
    private String time;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPicture() {
        return picture;
    }

    public String getTime() {
        return time;
    }
}
