/*
 * Static entry points that take the shared adapter and enqueue one feed request each. The callback
 * is invoked asynchronously with either the parsed response or the failure.
 */
package ba.rdv.android.network;

import ba.rdv.android.network.pojo.LastPlayedList;
import ba.rdv.android.network.pojo.LastPlayedSong;

import retrofit2.Callback;

public class ProxyService {

    public static void getLastPlayed(Callback<LastPlayedSong> callback) {
        NetworkCore.getAdapter().getLastPlayed().enqueue(callback);
    }

    public static void getLastPlayedList(Callback<LastPlayedList> callback) {
        NetworkCore.getAdapter().getLastPlayedList().enqueue(callback);
    }
}
