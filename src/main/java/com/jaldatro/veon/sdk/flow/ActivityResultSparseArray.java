/*
 * Holds activity results keyed by request code and lets them survive activity recreation by
 * parceling them. Writing and reading use the same layout: a count, then for each entry its key
 * followed by the parceled result, so the two methods must change together.
 */
package com.jaldatro.veon.sdk.flow;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

final class ActivityResultSparseArray implements Parcelable{
	@NotNull
	private final SparseArray<ActivityResult> mActivityResultArray;

	ActivityResultSparseArray(@NotNull SparseArray<ActivityResult> activityResultArray) {
		mActivityResultArray = Preconditions.checkNotNull(activityResultArray, "activityResultArray");
	}

	/**
	 * Rebuilds the map in the order writeToParcel wrote it; a count of zero or less leaves it
	 * empty.
	 */
	protected ActivityResultSparseArray(@NonNull Parcel in) {
		mActivityResultArray = new SparseArray<>();
		int size = in.readInt();
		if (size > 0) {
			for(int i = 0; i < size; i++) {
				int position = in.readInt();
				ActivityResult activityResult = in.readParcelable(ActivityResult.class.getClassLoader());
				mActivityResultArray.put(position, activityResult);
			}
		}
	}

	void put(int key, ActivityResult value) {
		mActivityResultArray.put(key, value);
	}

	@Nullable
	public ActivityResult get(int requestCode) {
		return mActivityResultArray.get(requestCode);
	}

	@Nullable
	public ActivityResult getAndDelete(int requestCode) {
		// Reads before deleting so the caller gets the result once; a missing code returns null
		// and the delete does nothing.
		ActivityResult activityResult = mActivityResultArray.get(requestCode);
		mActivityResultArray.delete(requestCode);
		return activityResult;
	}

	public void remove(int requestCode) {
		mActivityResultArray.delete(requestCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = mActivityResultArray.size();
		dest.writeInt(size);
		if (size > 0) {
			for(int i = 0; i < size; i++) {
				// Entries are written in the sparse array's index order, which is ascending key
				// order.
				int key = mActivityResultArray.keyAt(i);
				dest.writeInt(key);
				dest.writeParcelable(mActivityResultArray.get(key), flags);
			}
		}
	}

	public static final Creator<ActivityResultSparseArray> CREATOR
			= new Creator<ActivityResultSparseArray>() {
		@Override
		public ActivityResultSparseArray createFromParcel(Parcel in) {
			return new ActivityResultSparseArray(in);
		}

		@Override
		public ActivityResultSparseArray[] newArray(int size) {
			return new ActivityResultSparseArray[size];
		}
	};
}
