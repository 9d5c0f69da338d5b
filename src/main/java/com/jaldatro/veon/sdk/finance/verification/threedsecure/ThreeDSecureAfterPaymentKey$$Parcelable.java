/*
 * Moves a ThreeDSecureAfterPaymentKey through an Android Parcel using org.parceler's handle
 * scheme. write emits a handle, then the 3-D Secure verification through
 * ThreeDSecureVerificationParceler, then the inherited mShouldAnimate flag as 1 or 0. read
 * consumes the same sequence in the same order. An instance already seen under the same
 * IdentityCollection is reduced to a bare handle and restored as the same object. writeToParcel
 * and CREATOR each begin with an empty collection.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThreeDSecureAfterPaymentKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey>
{

  private com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey key;

  public ThreeDSecureAfterPaymentKey$$Parcelable(com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey key) {
    this.key = key;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new identity map per top-level write means handles never refer across separate parcels.
    write(key, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey key, Parcel parcel, int flags, IdentityCollection identity) {
    // -1 means this key has not been written yet; any other value is the handle to emit in place
    // of the full contents.
    int existingHandle = identity.getKey(key);
    if (existingHandle != -1) {  // Already serialized instance
      parcel.writeInt(existingHandle);
    } else {  // New instance
      int handle = identity.put(key);
      parcel.writeInt(handle);
      // The private verification field is pulled out by reflection and its encoding is left
      // entirely to ThreeDSecureVerificationParceler, so that class's fromParcel must consume
      // exactly what toParcel writes or the flag that follows is misread.
      new ThreeDSecureVerificationParceler().toParcel((com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification) org.parceler.InjectionUtil.getField(com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification.class, com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey.class, key, "mThreeDSecure"), parcel);
      // The flag lives on LayoutKey, so reflection targets that class; true is stored as 1 and
      // false as 0.
      parcel.writeInt((java.lang.Boolean) org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, key, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey getParcel() {
    return key;
  }

  public static com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey read(Parcel parcel, IdentityCollection identity) {
    com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey key;
    int handle = parcel.readInt();
    if (identity.containsKey(handle)) {
      // A handle that is reserved but not yet filled points at a key still being built, so reading
      // cannot continue.
      if (identity.isReserved(handle)) { // Circular dependency found
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      key = (com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey) identity.get(handle);
    } else {
      // The slot is claimed before the verification is decoded and the constructor runs, giving
      // this key its place in the identity map in the order it was written.
      int reservation = identity.reserve();
      // The verification is decoded first because the constructor requires it, and the constructor
      // rejects null through checkNotNull.
      com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification mThreeDSecure = new ThreeDSecureVerificationParceler().fromParcel(parcel);
      com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey com_jaldatro_veon_sdk_finance_verification_threedsecure_ThreeDSecureAfterPaymentKey = new com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey(mThreeDSecure);
      // The reservation is filled as soon as the object exists, before the remaining field is
      // read.
      identity.put(reservation, com_jaldatro_veon_sdk_finance_verification_threedsecure_ThreeDSecureAfterPaymentKey);
      boolean mShouldAnimate;
      mShouldAnimate = parcel.readInt()==1;
      // mShouldAnimate is not a constructor parameter, so it is written into the LayoutKey field
      // after construction; any int other than 1 gives false.
      org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, com_jaldatro_veon_sdk_finance_verification_threedsecure_ThreeDSecureAfterPaymentKey, "mShouldAnimate", mShouldAnimate);
      key = com_jaldatro_veon_sdk_finance_verification_threedsecure_ThreeDSecureAfterPaymentKey;
      // Storing the key under the handle that was read lets later references in the same parcel
      // resolve to this exact object.
      identity.put(handle, key);
    }
    return key;
  }

  public static final Parcelable.Creator<ThreeDSecureAfterPaymentKey$$Parcelable> CREATOR = new Parcelable.Creator<ThreeDSecureAfterPaymentKey$$Parcelable>() {
    @Override
    public ThreeDSecureAfterPaymentKey$$Parcelable createFromParcel(Parcel parcel) {
      // Each unparcel starts with an empty identity map, mirroring writeToParcel.
      return new ThreeDSecureAfterPaymentKey$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ThreeDSecureAfterPaymentKey$$Parcelable[] newArray(int size) {
      return new ThreeDSecureAfterPaymentKey$$Parcelable[size];
    }
  };
}
