/*
 * Parcelable holder for login session values such as the user id, auth token, auto-login flag and
 * cookie expiry time. writeToParcel and the private Parcel constructor have to use the same field
 * order, because the parcel carries no names and a mismatch would shift every later value.
 */
package inc.aire.minimemaker.session;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {

	private String userId = null;
	private boolean saveId = false;
	private String authToken = null;
	private String userCyId = null;

	private String userName = null;

	/**
	 * Defaults to "0"; the other strings default to null and the expiry to 0.
	 */
	private String autoLogin = "0";

	private long cookieExpiredTime = 0;

	public UserData() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserData [authToken=");
		builder.append(authToken);
		builder.append(", autoLogin=");
		builder.append(autoLogin);
		builder.append(", isSaveId=");
		builder.append(saveId);
		builder.append(", userCyId=");
		builder.append(userCyId);
		builder.append(", userName=");
		builder.append(userName);
		builder.append(", cookie_expired_time=");
		builder.append(cookieExpiredTime);
		builder.append("]");
		return builder.toString();
	}

	public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
		public UserData createFromParcel(Parcel in) {
			return new UserData(in);
		}

		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeString(this.userId);

		// saveId is written as a one-element boolean array, and the reading constructor unpacks it
		// the same way.
		boolean saveIdData[] = new boolean[1];
		saveIdData[0] = this.saveId;
		out.writeBooleanArray(saveIdData);
		out.writeString(this.autoLogin);

		out.writeString(this.authToken);

		out.writeString(this.userCyId);

		out.writeString(this.userName);

		out.writeLong(this.cookieExpiredTime);

	}

	/**
	 * Reads in write order: userId, saveId, autoLogin, authToken, userCyId, userName, then
	 * cookieExpiredTime.
	 */
	private UserData(Parcel in) {

		this.userId = in.readString();

		boolean tempBoolean[] = new boolean[1];
		in.readBooleanArray(tempBoolean);
		this.saveId = tempBoolean[0];
		this.autoLogin = in.readString();
		this.authToken = in.readString();

		this.userCyId = in.readString();

		this.userName = in.readString();

		this.cookieExpiredTime = in.readLong();

	}

}
