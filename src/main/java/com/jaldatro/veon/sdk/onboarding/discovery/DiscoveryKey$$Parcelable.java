/*
 * Parceler wrapper that writes a DiscoveryKey into an Android Parcel and rebuilds it. write and
 * read must keep one order: an identity int, then three booleans stored as ints (1 for true) for
 * mExistingUser, mRegisterOtherNumber and LayoutKey's mShouldAnimate. An IdentityCollection tracks
 * instances already handled, so an instance is written once and any later occurrence is written as
 * its identity alone.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryKey$$Parcelable
		implements Parcelable, ParcelWrapper<DiscoveryKey>
{

	private DiscoveryKey discoveryKey;

	public DiscoveryKey$$Parcelable(DiscoveryKey discoveryKey) {
		this.discoveryKey = discoveryKey;
	}

	@Override
	public void writeToParcel(Parcel parcel$$, int flags) {
		write(discoveryKey, parcel$$, flags, new IdentityCollection());
	}

	public static void write(DiscoveryKey discoveryKey$$, Parcel parcel$$, int flags, IdentityCollection identityMap$$) {
		int identity$$ = identityMap$$.getKey(discoveryKey$$);
		// An instance already in the map is written as its identity only, and read resolves it
		// back from the map.
		if (identity$$ != -1) {
			parcel$$.writeInt(identity$$);
		} else {
			parcel$$.writeInt(identityMap$$.put(discoveryKey$$));
			// The fields are read by reflection under these exact names. The order of these three
			// writes must match the reads in read.
			parcel$$.writeInt(InjectionUtil.getField(boolean.class, DiscoveryKey.class, discoveryKey$$, "mExistingUser") ? 1 : 0);
			parcel$$.writeInt(InjectionUtil.getField(boolean.class, DiscoveryKey.class, discoveryKey$$, "mRegisterOtherNumber") ? 1 : 0);
			parcel$$.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, discoveryKey$$, "mShouldAnimate") ? 1 : 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public DiscoveryKey getParcel() {
		return discoveryKey;
	}

	public static final Parcelable.Creator<DiscoveryKey$$Parcelable> CREATOR = new Parcelable.Creator<DiscoveryKey$$Parcelable>() {
		@Override
		public DiscoveryKey$$Parcelable createFromParcel(Parcel parcel$$) {
			return new DiscoveryKey$$Parcelable(DiscoveryKey$$Parcelable.read(parcel$$, new IdentityCollection()));
		}

		@Override
		public DiscoveryKey$$Parcelable[] newArray(int size) {
			return new DiscoveryKey$$Parcelable[size];
		}
	};

	public static DiscoveryKey read(Parcel parcel$$, IdentityCollection identityMap$$) {
		DiscoveryKey discoveryKey$$;
		int identity$$ = parcel$$.readInt();
		// An identity not yet seen means the field ints follow. The reservation marks the object
		// as under construction while it is built.
		if (!identityMap$$.containsKey(identity$$)) {
			int reservation = identityMap$$.reserve();
			boolean existingUser = parcel$$.readInt() == 1;
			boolean registerOtherNumber = parcel$$.readInt() == 1;
			// The constructor takes only the two flags. mShouldAnimate is set afterwards by
			// reflection, so its int must be read third.
			discoveryKey$$ = new DiscoveryKey(existingUser, registerOtherNumber
			);
			identityMap$$.put(reservation, discoveryKey$$);
			InjectionUtil.setField(LayoutKey.class, discoveryKey$$, "mShouldAnimate", parcel$$.readInt() == 1);
			// Registering under the written identity lets later back-references in the same parcel
			// resolve to this object.
			identityMap$$.put(identity$$, discoveryKey$$);
		}
		else {
			// An identity that is still only reserved points at an object that is not finished
			// yet, so reading stops with an error.
			if (identityMap$$.isReserved(identity$$)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			discoveryKey$$ = (DiscoveryKey) identityMap$$.get(identity$$);
		}
		return discoveryKey$$;
	}

}
