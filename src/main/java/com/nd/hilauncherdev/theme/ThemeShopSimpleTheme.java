/*
 * Carries a small theme record between processes by writing inherited BaseSimpleTheme fields to a
 * Parcel and reading them back in the same order through CREATOR and the private constructor. The
 * three fields declared in this class (sceneId, isRecommend, fingerEffectName) are not parceled,
 * so an instance rebuilt from a Parcel keeps their defaults: empty strings and false.
 */
package com.nd.hilauncherdev.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.hilauncherdev.theme.data.BaseSimpleTheme;

import java.io.Serializable;

public class ThemeShopSimpleTheme extends BaseSimpleTheme implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public String sceneId = "";
	public boolean isRecommend = false;
	public String fingerEffectName = "";
	public ThemeShopSimpleTheme() {
		super();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Order and types here must match readFromParcel exactly. Parcel values are read by position,
	 * so adding, removing or moving a field on one side misaligns every later read.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(IDFlag);
		dest.writeString(name);
		dest.writeString(enName);
		dest.writeString(desc);
		dest.writeString(enDesc);
		dest.writeString(version);
		dest.writeLong(savedPandaFlag);
		dest.writeInt(versionCode);
		dest.writeInt(themeType);
		dest.writeLong(installTime);
		dest.writeString(aptPath);
		dest.writeInt(resType);
		dest.writeInt(guardedVersion);
		dest.writeInt(launcherMinVersion);
		dest.writeString(serverThemeId);
	}

	protected void readFromParcel(Parcel source) {
		id = source.readString();
		IDFlag = source.readString();
		name = source.readString();
		enName = source.readString();
		desc = source.readString();
		enDesc = source.readString();
		version = source.readString();
		savedPandaFlag = source.readLong();
		versionCode = source.readInt();
		themeType = source.readInt();
		installTime = source.readLong();
		aptPath = source.readString();
		resType = source.readInt();
		guardedVersion = source.readInt();
		launcherMinVersion = source.readInt();
		serverThemeId = source.readString();
	}

	public static final Parcelable.Creator<ThemeShopSimpleTheme> CREATOR = new Parcelable.Creator<ThemeShopSimpleTheme>() {
		public ThemeShopSimpleTheme createFromParcel(Parcel source) {
			return new ThemeShopSimpleTheme(source);
		}

		public ThemeShopSimpleTheme[] newArray(int size) {
			return new ThemeShopSimpleTheme[size];
		}
	};

	/**
	 * Reached only through CREATOR. The superclass constructor runs implicitly first, then
	 * readFromParcel fills the fields from the parcel.
	 */
	private ThemeShopSimpleTheme(Parcel source) {
		readFromParcel(source);
	}
}
