/*
 * Parceler wrapper that writes and reads a ThreeDSecureKey: the 3-D Secure verification goes
 * through its custom parceler and the inherited animate flag is stored as an int. An
 * IdentityCollection gives every object an integer id. An instance reached twice is therefore
 * written once, then only as its id, and is read back as the same object.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThreeDSecureKey$$Parcelable
    implements Parcelable, ParcelWrapper<ThreeDSecureKey>
{

  private ThreeDSecureKey threeDSecureKey$$0;

  public ThreeDSecureKey$$Parcelable(ThreeDSecureKey threeDSecureKey$$2) {
    threeDSecureKey$$0 = threeDSecureKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(threeDSecureKey$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes an id first: a known instance writes only its id, and a new one gets an id followed by
   * its fields. Fields are read by name through reflection, so renaming mThreeDSecure or
   * mShouldAnimate breaks this.
   */
  public static void write(ThreeDSecureKey threeDSecureKey$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(threeDSecureKey$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(threeDSecureKey$$1));
      new ThreeDSecureVerificationParceler().toParcel(InjectionUtil.getField(ThreeDSecureVerification.class, ThreeDSecureKey.class, threeDSecureKey$$1, "mThreeDSecure"), parcel$$1);
      // true is written as 1 and false as 0; read treats only 1 as true.
      parcel$$1.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, threeDSecureKey$$1, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ThreeDSecureKey getParcel() {
    return threeDSecureKey$$0;
  }

  /**
   * Must read in the same order as write: id, verification, flag. For example, a first-seen id 0
   * reserves a slot, builds the key through its constructor from the verification and stores it.
   * It then sets the flag by reflection, because the constructor does not take it. Meeting an id
   * that is still reserved means that object is still being built, so the method throws rather
   * than loop.
   */
  public static ThreeDSecureKey read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    ThreeDSecureKey threeDSecureKey$$3;
    int int$$0 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(int$$0)) {
      if (identityCollection$$1.isReserved(int$$0))
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      threeDSecureKey$$3 = (ThreeDSecureKey) identityCollection$$1.get(int$$0);
    } else {
      int int$$1 = identityCollection$$1.reserve();
      ThreeDSecureVerification value$$0 = new ThreeDSecureVerificationParceler().fromParcel(parcel$$2);
      ThreeDSecureKey object$$0 = new ThreeDSecureKey(value$$0);
      identityCollection$$1.put(int$$1, object$$0);
      boolean value$$1 = parcel$$2.readInt() == 1;
      InjectionUtil.setField(LayoutKey.class, object$$0, "mShouldAnimate", value$$1);
      threeDSecureKey$$3 = object$$0;
      identityCollection$$1.put(int$$0, threeDSecureKey$$3);
    }
    return threeDSecureKey$$3;
  }

  /**
   * Each top-level unparcel starts a fresh IdentityCollection, so ids are shared only within one
   * parcel.
   */
  public static final Creator<ThreeDSecureKey$$Parcelable> CREATOR = new Creator<ThreeDSecureKey$$Parcelable>() {


    @Override
    public ThreeDSecureKey$$Parcelable[] newArray(int size) {
      return new ThreeDSecureKey$$Parcelable[size];
    }

    @Override
    public ThreeDSecureKey$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ThreeDSecureKey$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  };
}
