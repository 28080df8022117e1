/*
 * Rebuilds FbUserInfo objects through their protected Parcel constructor and sizes arrays for
 * Android's Parcelable machinery; FbUserInfo.CREATOR holds one instance.
 */
package com.dravorio.sdk.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravorio.sdk.facebook.FacebookManager.FbUserInfo;

final class FbUserInfoCreator implements Parcelable.Creator<FbUserInfo> {

      FbUserInfoCreator() {
    }

    public FbUserInfo createFromParcel(final Parcel parcel) {
        return new FbUserInfo(parcel);
    }

    public FbUserInfo[] newArray(final int size) {
        return new FbUserInfo[size];
    }
}
