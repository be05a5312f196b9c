package com.zalnevio.aidlservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game that may run and its remaining time in seconds, handed from the background service to a
 * restarted home.
 */
public class GameInfo implements Parcelable {
	private String gameStr;
	private int gameTime;

	public GameInfo(String gameStr, int gameTime) {
		this.gameStr = gameStr;
		this.gameTime = gameTime;
	}

	public String getGameStr() {
		return gameStr;
	}

	public int getGameTime() {
		return gameTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameStr);
		dest.writeInt(gameTime);
	}

	public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
		public GameInfo createFromParcel(Parcel in) {
			return new GameInfo(in.readString(), in.readInt());
		}

		public GameInfo[] newArray(int size) {
			return new GameInfo[size];
		}
	};
}
