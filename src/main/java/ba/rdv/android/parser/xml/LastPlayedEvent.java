/*
 * Mutable holder for one played song's artist, title, picture and time, plus an optional drawable.
 * The XML parsers fill it through the setters.
 */
package ba.rdv.android.parser.xml;

import android.graphics.drawable.Drawable;

import ba.rdv.android.utils.Helper;

public class LastPlayedEvent {


    public LastPlayedEvent() {
    }


    private String mArtist;
    private String mTitle;
    private String mPicture;
    private String mTime;



    /**
     * Package-private with no default, so it stays null until setmPictureDrawable is called.
     */
    Drawable mPictureDrawable;


    public String getmArtist() {
        return mArtist;

    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Returns the stored value only when Helper.checkIfStringIsValid accepts it and an empty
     * string otherwise. Callers therefore never see a rejected value, though they also cannot tell
     * a rejected picture from an empty one.
     */
    public String getmPicture() {
        if (Helper.checkIfStringIsValid(mPicture)) {
            return mPicture;
        }else {
            return "";
        }
    }

    public void setmPicture(String mPicture) {
        this.mPicture = mPicture;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public Drawable getmPictureDrawable() {
        return mPictureDrawable;
    }

    public void setmPictureDrawable(Drawable mPictureDrawable) {
        this.mPictureDrawable = mPictureDrawable;
    }
}
