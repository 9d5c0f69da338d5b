/*
 * Writes HoldVerificationAfterPaymentKey into an Android Parcel and reads it back. Each key is one
 * identity int followed by three ints: max attempts, current attempts, and LayoutKey's
 * mShouldAnimate as 1 or 0. IdentityCollection lets an instance already written in the same pass
 * be stored as its identity alone, and lets reading return the same object for it. Fields are read
 * and set by name through InjectionUtil.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HoldVerificationAfterPaymentKey$$Parcelable implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey> {

  /**
   * Each createFromParcel uses a new IdentityCollection, so identities are shared only within one
   * read.
   */
  public static final Parcelable.Creator<HoldVerificationAfterPaymentKey$$Parcelable> CREATOR = new Parcelable.Creator<HoldVerificationAfterPaymentKey$$Parcelable>() {
    @Override
    public HoldVerificationAfterPaymentKey$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new HoldVerificationAfterPaymentKey$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    @Override
    public HoldVerificationAfterPaymentKey$$Parcelable[] newArray(int size) {
      return new HoldVerificationAfterPaymentKey$$Parcelable[size];
    }
  };

  private com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey key;

  public HoldVerificationAfterPaymentKey$$Parcelable(com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey key$$2) {
    this.key = key$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(key, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey key$$3, Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$1) {
    // getKey gives -1 for an instance not yet written. An instance seen before is written as its
    // identity int only; for example, the same key written twice costs a single int the second
    // time.
    int identity$$1 = identityMap$$1.getKey(key$$3);
    if (identity$$1 != -1) {
      parcel$$3.writeInt(identity$$1);
    } else {
      parcel$$3.writeInt(identityMap$$1.put(key$$3));
      // The field order here must match read: max, then current, then the flag.
      parcel$$3.writeInt(InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey.class, key$$3, "mMaxAttemptsCount"));
      parcel$$3.writeInt(InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey.class, key$$3, "mCurrentAttemptCount"));
      parcel$$3.writeInt(InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, key$$3, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey getParcel() {
    return key;
  }

  public static com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey read(Parcel parcel$$4, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$4.readInt();
    // A known identity returns the stored object. A reserved identity means that object is still
    // being built, which is a loop, so reading stops with an exception.
    if (identityMap$$2.containsKey(identity$$2)) {
      if (identityMap$$2.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey) identityMap$$2.get(identity$$2);
    } else {
      // The slot is reserved before construction so that nested reads can detect a loop. Java
      // evaluates constructor arguments left to right, so the first readInt is max and the second
      // is current, matching write.
      int reservation$$1 = identityMap$$2.reserve();
      com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey key$$4 = new com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey(parcel$$4.readInt(), parcel$$4.readInt());
      identityMap$$2.put(reservation$$1, key$$4);
      // The third int becomes the flag: 1 gives true and any other value false.
      InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, key$$4, "mShouldAnimate", parcel$$4.readInt() == 1);
      // Registered under the identity that was written, so later references in the same parcel
      // resolve to this object.
      identityMap$$2.put(identity$$2, key$$4);
      return key$$4;
    }
  }

}
