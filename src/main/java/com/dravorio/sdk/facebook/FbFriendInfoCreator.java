/*
 * Rebuilds FbFriendInfo objects through their protected Parcel constructor and sizes arrays for
 * Android's Parcelable machinery; FbFriendInfo.CREATOR holds one instance.
 */
package com.dravorio.sdk.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravorio.sdk.facebook.FacebookManager.FbFriendInfo;

final class FbFriendInfoCreator implements Parcelable.Creator<FbFriendInfo> {

    FbFriendInfoCreator() {
    }

    public FbFriendInfo createFromParcel(final Parcel in) {
        return new FbFriendInfo(in);
    }

    public FbFriendInfo[] newArray(final int size) {
        return new FbFriendInfo[size];
    }
}
