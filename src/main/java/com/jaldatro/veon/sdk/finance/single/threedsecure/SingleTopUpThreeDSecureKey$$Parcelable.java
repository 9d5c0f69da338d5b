/*
 * Wraps a SingleTopUpThreeDSecureKey so it can be written to an Android Parcel and rebuilt from
 * one. It stores three values in a fixed order: the 3-D Secure verification, through
 * ThreeDSecureVerificationParceler, then the save-card flag, then the animate flag. write and read
 * must keep that order. Within one top-level write or read, a single IdentityCollection is shared.
 * It lets an instance that appears again in the same parcel be stored once and later referred to
 * only by its int id.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SingleTopUpThreeDSecureKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey>
{
  private SingleTopUpThreeDSecureKey singleTopUpThreeDSecureKey$$0;

  public SingleTopUpThreeDSecureKey$$Parcelable(com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey singleTopUpThreeDSecureKey$$2)
  {
    singleTopUpThreeDSecureKey$$0 = singleTopUpThreeDSecureKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    write(singleTopUpThreeDSecureKey$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey singleTopUpThreeDSecureKey$$1, Parcel parcel, int flags, IdentityCollection identityMap)
  {
    // getKey returns -1 when this instance has not yet been written during the current write pass.
    int identity = identityMap.getKey(singleTopUpThreeDSecureKey$$1);
    if (identity != -1)
    {
      // The instance was already written earlier in this parcel, so only its id goes out, and read
      // resolves it from its own map.
      parcel.writeInt(identity);
    }
    else
    {
      // put assigns a new id, which is written before the fields so that read can register the
      // instance under the same id.
      parcel.writeInt(identityMap.put(singleTopUpThreeDSecureKey$$1));
      ThreeDSecureVerificationParceler threeDSecureVerificationParceler$$0 = new ThreeDSecureVerificationParceler();
      // The fields are private, so InjectionUtil reads them by name; renaming a field breaks this
      // lookup.
      threeDSecureVerificationParceler$$0.toParcel(InjectionUtil.getField(ThreeDSecureVerification.class, SingleTopUpThreeDSecureKey.class, singleTopUpThreeDSecureKey$$1, "mThreeDSecure"), parcel);
      // Booleans are stored as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey.class, singleTopUpThreeDSecureKey$$1, "mSaveCreditCardAfterPayment") ? 1 : 0);
      // mShouldAnimate is declared on LayoutKey, not on the key itself, so the field lookup
      // targets that class.
      parcel.writeInt(InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, singleTopUpThreeDSecureKey$$1, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents()
  {
    // 0 tells Android the parcel carries no special objects such as file descriptors.
    return 0;
  }

  @Override
  public SingleTopUpThreeDSecureKey getParcel()
  {
    return singleTopUpThreeDSecureKey$$0;
  }

  public static final Parcelable.Creator<com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey$$Parcelable> CREATOR = new Parcelable.Creator<SingleTopUpThreeDSecureKey$$Parcelable>()
  {
    @Override
    public com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey$$Parcelable createFromParcel(Parcel parcel)
    {
      // Each top-level unparcel starts with an empty identity map, matching the fresh map used in
      // writeToParcel.
      return new SingleTopUpThreeDSecureKey$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey$$Parcelable[] newArray(int size)
    {
      return new SingleTopUpThreeDSecureKey$$Parcelable[size];
    }
  };

  public static com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey read(Parcel parcel, IdentityCollection identityMap)
  {
    com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey singleTopUpThreeDSecureKey$$4;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity))
    {
      // A reserved id means an instance still being built refers back to itself. Construction goes
      // through the constructor, so such a loop cannot be resolved and reading stops here.
      if (identityMap.isReserved(identity))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      singleTopUpThreeDSecureKey$$4 = (com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey) identityMap.get(identity);
    }
    else
    {
      // Reserving the slot before reading any fields is what lets a self-reference be detected by
      // the isReserved check above.
      int key = identityMap.reserve();
      ThreeDSecureVerificationParceler threeDSecureVerificationParceler$$1 = new ThreeDSecureVerificationParceler();
      com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification threeDSecureVerification$$0 = threeDSecureVerificationParceler$$1.fromParcel(parcel);
      boolean mSaveCreditCardAfterPayment$$2 = parcel.readInt() == 1;
      // Both values the constructor takes must be read before it runs; a null verification is
      // rejected inside the constructor.
      com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey singleTopUpThreeDSecureKey$$3 = new com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey(threeDSecureVerification$$0, mSaveCreditCardAfterPayment$$2);
      identityMap.put(key, singleTopUpThreeDSecureKey$$3);
      // mShouldAnimate is not a constructor argument, so it is read last, matching the write
      // order, and set by reflection after construction.
      boolean shouldAnimate = parcel.readInt() == 1;
      InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, singleTopUpThreeDSecureKey$$3, "mShouldAnimate", shouldAnimate);
      singleTopUpThreeDSecureKey$$4 = singleTopUpThreeDSecureKey$$3;
      // Registering under the id read from the parcel lets later back-references in the same
      // parcel return this same object.
      identityMap.put(identity, singleTopUpThreeDSecureKey$$3);
    }
    return singleTopUpThreeDSecureKey$$4;
  }
}
