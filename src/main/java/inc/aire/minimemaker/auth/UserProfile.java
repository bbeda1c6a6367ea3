/*
 * Holds a user's profile fields and passes them between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the same fields in the same
 * order: ten strings and two booleans first, then the nested UserData last as a Java-serialized
 * object. Because writeSerializable takes a Serializable, UserData has to stay Serializable for
 * this class to compile.
 */
package inc.aire.minimemaker.auth;

import android.os.Parcel;
import android.os.Parcelable;

import inc.aire.minimemaker.user.UserData;

public class UserProfile implements Parcelable {

    /**
     * Package-private unlike the other fields, so code outside this package reaches it only
     * through getAireUser and setAireUser.
     */
    UserData aireUser;
    public String image;
    public String birthday;
    public String statCode;
    public String gender;
    public boolean isShowBirth;//사용자 생일에 대한 보호 여부
    public String identity;
    public String nickname;
    public String name;
    public String description;
    public boolean isLunar;
    public String birthDayKor;
    public String loginId;

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public UserProfile(){

    }

    protected UserProfile(Parcel in) {
        image = in.readString();
        birthday = in.readString();
        statCode = in.readString();
        gender = in.readString();
        isShowBirth = in.readByte() != 0;
        identity = in.readString();
        nickname = in.readString();
        name = in.readString();
        description = in.readString();
        isLunar = in.readByte() != 0;
        birthDayKor = in.readString();
        loginId = in.readString();
        // Read last because writeToParcel writes it last; the cast assumes the serialized object
        // is a UserData.
        aireUser = (UserData)in.readSerializable();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserData getAireUser() {
        return aireUser;
    }

    public void setAireUser(UserData aireUser) {
        this.aireUser = aireUser;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(birthday);
        dest.writeString(statCode);
        dest.writeString(gender);
        // Booleans are encoded as a byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (isShowBirth ? 1 : 0));
        dest.writeString(identity);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (isLunar ? 1 : 0));
        dest.writeString(birthDayKor);
        dest.writeString(loginId);
        dest.writeSerializable(aireUser);

    }
}
