/*
 * Writes a TopUpKey into an Android Parcel and rebuilds it through the Parceler runtime. An
 * IdentityCollection shared across one write or read pass means an instance met twice is stored
 * once and afterwards referenced by its id. write emits the id, then the tab state through
 * TopUpParceler, then the animate flag as an int, and read must consume them in that same order.
 */
package com.jaldatro.veon.sdk.finance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.utils.parceler.TopUpParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TopUpKey$$Parcelable
		implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.TopUpKey> {

	private com.jaldatro.veon.sdk.finance.TopUpKey topUpKey$$0;

	public TopUpKey$$Parcelable(com.jaldatro.veon.sdk.finance.TopUpKey topUpKey$$2) {
		topUpKey$$0 = topUpKey$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable.write(topUpKey$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(com.jaldatro.veon.sdk.finance.TopUpKey topUpKey$$1, Parcel parcel$$1, int flags$$0,
			IdentityCollection identityMap$$0) {
		// getKey returns -1 for an instance not yet seen in this pass. A known instance is written
		// as its id alone, while a new one gets an id from put followed by its fields.
		int key$$0 = identityMap$$0.getKey(topUpKey$$1);
		if (key$$0 != -1) {
			parcel$$1.writeInt(key$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(topUpKey$$1));

			new TopUpParceler().toParcel(
				InjectionUtil.getField(TopUpState.class, TopUpKey.class, topUpKey$$1, "mTopUpState"),
				parcel$$1);
			// The animate flag lives on the LayoutKey superclass and is written as 1 or 0; read
			// treats only 1 as true.
			parcel$$1.writeInt(InjectionUtil.getField(Boolean.TYPE, LayoutKey.class, topUpKey$$1, "mShouldAnimate")
				.booleanValue() ? 1 : 0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.jaldatro.veon.sdk.finance.TopUpKey getParcel() {
		return topUpKey$$0;
	}

	public static final Parcelable.Creator<com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable> CREATOR =
			new Parcelable.Creator<com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable>() {
				@Override
				public com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable createFromParcel(Parcel parcel$$2) {
					return new com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable(
							read(parcel$$2, new IdentityCollection()));
				}

				@Override
				public com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable[] newArray(int size) {
					return new com.jaldatro.veon.sdk.finance.TopUpKey$$Parcelable[size];
				}
			};

	public static com.jaldatro.veon.sdk.finance.TopUpKey read(Parcel parcel$$3,
			IdentityCollection identityMap$$1) {
		int id$$0 = parcel$$3.readInt();
		// A known id is a back-reference. If its slot is still only reserved, that instance is
		// mid-construction, so an exception is thrown rather than returning a half-built object.
		if (identityMap$$1.containsKey(id$$0)) {
			if (identityMap$$1.isReserved(id$$0)) {
				throw new ParcelerRuntimeException(
					"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.jaldatro.veon.sdk.finance.TopUpKey) identityMap$$1.get(id$$0);
		}

		// The reservation marks the instance as under construction while its fields are read. The
		// later put under the parcel's id makes it available to back-references.
		int reservation$$0 = identityMap$$1.reserve();
		com.jaldatro.veon.sdk.finance.TopUpKey topUpKey$$3 = new com.jaldatro.veon.sdk.finance.TopUpKey();
		identityMap$$1.put(reservation$$0, topUpKey$$3);
		InjectionUtil
			.setField(TopUpKey.class, topUpKey$$3, "mTopUpState", new TopUpParceler().fromParcel(parcel$$3));
		InjectionUtil.setField(LayoutKey.class, topUpKey$$3, "mShouldAnimate", parcel$$3.readInt() == 1);
		identityMap$$1.put(id$$0, topUpKey$$3);
		return topUpKey$$3;
	}
}
