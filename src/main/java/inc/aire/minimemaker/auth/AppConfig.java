/*
 * Carries app configuration (a logged-in user profile, a list of popups, a version string and a
 * force-update string) between Android components as Parcels. AppConfig and its nested Popup each
 * rebuild themselves through a static CREATOR that calls the protected Parcel constructor. That
 * constructor must read fields in exactly the order writeToParcel writes them. The profile is
 * handed to UserProfile's own Parcelable code and the popup list to Popup.CREATOR, so a change to
 * either nested layout only touches that class.
 */
package inc.aire.minimemaker.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppConfig implements Parcelable {
    public UserProfile loginUser;
    public ArrayList<Popup> popupList;
    public String version;
    public String forceupdate;

    /**
     * Android looks up this static CREATOR by name to rebuild an AppConfig from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    public AppConfig(){

    }

    /**
     * Reads in write order (profile, popup list, version, forceupdate); a null profile or null
     * list written by writeToParcel comes back as null.
     */
    protected AppConfig(Parcel in) {
        loginUser = in.readParcelable(UserProfile.class.getClassLoader());
        popupList = in.createTypedArrayList(Popup.CREATOR);
        version = in.readString();
        forceupdate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(loginUser, 0);
        dest.writeTypedList(popupList);
        dest.writeString(version);
        dest.writeString(forceupdate);
    }

    public static class Popup implements Parcelable{

        public String identity;
        public String title;
        public int popupType;
        public int urlType;
        public String url;
        public String homeId;
        public String postId;
        public String image;
        public long startDate;
        public long endDate;
        public long createdDate;
        public boolean state;

        public Popup(){

        }

        /**
         * Field order here mirrors writeToParcel below; swapping any two reads shifts every later
         * value and corrupts the rest of the popup.
         */
        protected Popup(Parcel in) {
            identity = in.readString();
            title = in.readString();
            popupType = in.readInt();
            urlType = in.readInt();
            url = in.readString();
            homeId = in.readString();
            postId = in.readString();
            image = in.readString();
            startDate = in.readLong();
            endDate = in.readLong();
            createdDate = in.readLong();
            // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
            state = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identity);
            dest.writeString(title);
            dest.writeInt(popupType);
            dest.writeInt(urlType);
            dest.writeString(url);
            dest.writeString(homeId);
            dest.writeString(postId);
            dest.writeString(image);
            dest.writeLong(startDate);
            dest.writeLong(endDate);
            dest.writeLong(createdDate);
            dest.writeByte((byte) (state ? 1 : 0));
        }

        public static final Parcelable.Creator<Popup> CREATOR = new Parcelable.Creator<Popup>() {
            @Override
            public Popup createFromParcel(Parcel in) {
                return new Popup(in);
            }

            @Override
            public Popup[] newArray(int size) {
                return new Popup[size];
            }
        };
    }
}
