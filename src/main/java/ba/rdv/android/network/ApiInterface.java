/*
 * Declares the two XML feed requests as Retrofit calls. Each endpoint has an absolute URL, so the
 * client's base URL plays no part in building it.
 */
package ba.rdv.android.network;

import ba.rdv.android.network.pojo.LastPlayedList;
import ba.rdv.android.network.pojo.LastPlayedSong;

import retrofit2.Call;
import retrofit2.http.GET;

interface ApiInterface {
    @GET("http://www.radio.example/share/xml/lastplayed.ashx")
    Call<LastPlayedSong> getLastPlayed();

    @GET("http://www.radio.example/share/xml/lastplayedlist.ashx")
    Call<LastPlayedList> getLastPlayedList();
}
