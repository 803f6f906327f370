/*
 * Maps a feed root whose repeated song elements are collected inline into songs. Because the list
 * is not required, songs stays null when no song is present.
 */
package ba.rdv.android.network.pojo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LastPlayedList {
    @ElementList(name = "songs", inline = true, required = false)
    public List<LastPlayedSong> songs;

    public List<LastPlayedSong> getSongList() {
        return songs;
    }
}
