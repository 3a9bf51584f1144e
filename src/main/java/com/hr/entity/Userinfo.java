/*
 * Carries the user's profile between activities as a Parcelable, flattening its six public fields
 * into a parcel and rebuilding them in createFromParcel.
 */
package com.hr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料，作为 user 传给 UserSetActivity（getParcelableExtra）。sex 0 or 1.
 */
public class Userinfo implements Parcelable {
	public String userid;
	public String username;
	public String realname;
	public int sex;
	public String showpic;
	public String birthday;

	public Userinfo() {
	}

	public static final Creator<Userinfo> CREATOR = new Creator<Userinfo>() {
		@Override
		public Userinfo createFromParcel(Parcel source) {
			// Same order as writeToParcel.
			Userinfo user = new Userinfo();
			user.userid = source.readString();
			user.username = source.readString();
			user.realname = source.readString();
			user.sex = source.readInt();
			user.showpic = source.readString();
			user.birthday = source.readString();
			return user;
		}

		@Override
		public Userinfo[] newArray(int size) {
			return new Userinfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel layout: userid, username, realname, sex as an int,
		// showpic, birthday; adding or moving a field here without the same change in
		// createFromParcel shifts every later read.
		dest.writeString(userid);
		dest.writeString(username);
		dest.writeString(realname);
		dest.writeInt(sex);
		dest.writeString(showpic);
		dest.writeString(birthday);
	}
}
