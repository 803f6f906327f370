/*
 * Holds app-wide constants: analytics keys, web addresses, the storage folder and the names and
 * limits used for the recorder feature's files.
 */
package ba.rdv.android.utils;

public class Consts {

    public static final int SHARE_INTENT = 2;

    // Facebook
    public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
    public static final String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";

    public static final String RDV_FILE_ROOT = "RDVLive";
    /**
     * Not final, unlike the rest, so any code can reassign it at runtime.
     */
    public static String mFACEBOOK_URL = "https://www.facebook.com/pages/Example-Station/100000000000000";

    // LastPlayedList xml
    public static final String mLastPlayedListUrl = "http://www.station.example/share/xml/lastplayedlist.ashx";

    public static final String mRDV_PORTAL = "http://www.station.example/portal/";

    public static final String SNIMALICA_FILENAME_3GP = "RDV_snimak.3gp";
    public static final String SNIMALICA_FILE_EXT_3GP = ".3gp";
    public static final String SNIMALICA_FILE_EXT_MP4 = ".mp4";
    public static final String SNIMALICA_NAME = "RDV_snimak";
    /**
     * Concatenated at compile time, so this resolves to "RDVLive/Snimalica" under the same root as
     * RDV_FILE_ROOT.
     */
    public static final String SNIMALICA_DIR = RDV_FILE_ROOT + "/Snimalica";
    public static final String SNIMALICA_SHARE_EMAIL = "snimalica@station.example";
    public static final String SNIMALICA_SHOW_INFO = "snimalica_show_info";
    public static final int SNIMALICA_MAX_TIME = 60;
    public static final String RATIO_CURRENT_IMAGE = "1.333";

}
