/*
 * Lets an AddCreditCardErrorKey pass through an Android Parcel by writing its message resource,
 * sub-message resource and animation flag as ints. writeToParcel and CREATOR each start a new
 * IdentityCollection, which write and read use to tag each instance with an int identity, so
 * within one parcel an instance is written in full once and referenced by identity after that.
 * Fields are reached by reflection through InjectionUtil by name, so the order of writes in write
 * must match the order of reads in read.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddCreditCardErrorKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey>
{
  private com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey addCreditCardErrorKey$$0;

  public AddCreditCardErrorKey$$Parcelable(com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey addCreditCardErrorKey$$2)
  {
    addCreditCardErrorKey$$0 = addCreditCardErrorKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags)
  {
    write(addCreditCardErrorKey$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  /**
   * A key not yet in identityMap$$0 costs four ints: its new identity, mMessageRes,
   * mSubMessageRes, then the flag. A key already written into this parcel costs only its identity.
   * A getKey result of -1 marks an unseen instance.
   */
  public static void write(com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey addCreditCardErrorKey$$1, Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0)
  {
    int identity$$0 = identityMap$$0.getKey(addCreditCardErrorKey$$1);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      parcel$$1.writeInt(identityMap$$0.put(addCreditCardErrorKey$$1));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey.class, addCreditCardErrorKey$$1, "mMessageRes").intValue());
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey.class, addCreditCardErrorKey$$1, "mSubMessageRes").intValue());
      // mShouldAnimate is looked up on LayoutKey rather than on the key's own class, and is
      // encoded as 1 for true and 0 for false.
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, addCreditCardErrorKey$$1, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey getParcel()
  {
    return addCreditCardErrorKey$$0;
  }

  public static com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey read(Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1)
  {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1))
    {
      if (identityMap$$1.isReserved(identity$$1))
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (AddCreditCardErrorKey) identityMap$$1.get(identity$$1);
    }
    // A slot is reserved before the constructor runs, and the check above throws
    // ParcelerRuntimeException when it meets an identity whose slot is still reserved, so an
    // instance still being built is never handed back. The two ints are read in the order write
    // emitted them.
    int messageRes = identityMap$$1.reserve();
    int string$$0 = parcel$$3.readInt();
    int string$$1 = parcel$$3.readInt();
    com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey addCreditCardErrorKey$$3 = new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey(
string$$0, string$$1);
    identityMap$$1.put(messageRes, addCreditCardErrorKey$$3);
    // The flag is restored after construction because the constructor does not take it; only an
    // exact 1 reads as true.
    org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, addCreditCardErrorKey$$3, "mShouldAnimate", parcel$$3.readInt() == 1);
    identityMap$$1.put(identity$$1, addCreditCardErrorKey$$3);
    return addCreditCardErrorKey$$3;
  }

  public static final Parcelable.Creator<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable> CREATOR = new Parcelable.Creator<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable>()
  {
    @Override
    public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable createFromParcel(Parcel parcel$$4)
    {
      return new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
    }

    @Override
    public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable[] newArray(int size)
    {
      return new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey$$Parcelable[size];
    }
  }
;
}
