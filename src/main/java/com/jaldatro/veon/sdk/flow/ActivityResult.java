package com.jaldatro.veon.sdk.flow;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

/**
 * One result FlowActivity received in onActivityResult: the returned intent, if any, and the
 * result code. Parcelable, so the results survive a recreation of the activity.
 */
public final class ActivityResult implements Parcelable {

	@Nullable
	private final Intent mData;
	private final int mResultCode;

	public ActivityResult(@Nullable Intent data, int resultCode) {
		mData = data;
		mResultCode = resultCode;
	}

	protected ActivityResult(Parcel in) {
		mData = in.readParcelable(Intent.class.getClassLoader());
		mResultCode = in.readInt();
	}

	@Nullable
	public Intent getData() {
		return mData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mData, flags);
		dest.writeInt(mResultCode);
	}

	public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
		@Override
		public ActivityResult createFromParcel(Parcel in) {
			return new ActivityResult(in);
		}

		@Override
		public ActivityResult[] newArray(int size) {
			return new ActivityResult[size];
		}
	};
}
