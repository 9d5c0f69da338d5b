/*
 * Lets an AddCreditCardSuccessKey travel through an Android Parcel by writing its two
 * string-resource fields and its animation flag as ints. Each top-level write or CREATOR read
 * creates a new IdentityCollection, so identities tag instances only within one parcel: the first
 * occurrence carries its fields, and a repeat carries just its identity. Because fields are read
 * and written by reflection through InjectionUtil using their names, the field order in write and
 * read must stay aligned, and the names must match the fields of AddCreditCardSuccessKey and
 * LayoutKey.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddCreditCardSuccessKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey>
{
  private com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey addCreditCardSuccessKey$$0;

  public AddCreditCardSuccessKey$$Parcelable(com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey addCreditCardSuccessKey$$2)
  {
    addCreditCardSuccessKey$$0 = addCreditCardSuccessKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags)
  {
    write(addCreditCardSuccessKey$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  /**
   * Output for an unseen key is four ints: the identity, then mMessageRes, mSubMessageRes and the
   * flag. For a key whose getKey result is not -1, because it was already written into this
   * parcel, only that identity is written.
   */
  public static void write(com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey addCreditCardSuccessKey$$1, Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0)
  {
    int identity$$0 = identityMap$$0.getKey(addCreditCardSuccessKey$$1);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      parcel$$1.writeInt(identityMap$$0.put(addCreditCardSuccessKey$$1));
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey.class, addCreditCardSuccessKey$$1, "mMessageRes").intValue());
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey.class, addCreditCardSuccessKey$$1, "mSubMessageRes").intValue());
      // The animation flag lives on LayoutKey, so it is fetched against that class, then stored as
      // 1 when true and 0 when false.
      parcel$$1.writeInt(org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, addCreditCardSuccessKey$$1, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey getParcel()
  {
    return addCreditCardSuccessKey$$0;
  }

  public static com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey read(Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1)
  {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1))
    {
      if (identityMap$$1.isReserved(identity$$1))
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (AddCreditCardSuccessKey) identityMap$$1.get(identity$$1);
    }
    // Reserving a slot first marks this instance as under construction; meeting a reserved
    // identity in the check above throws ParcelerRuntimeException instead of returning a
    // half-built object. The next two ints feed the constructor in the same order write produced
    // them.
    int messageRes = identityMap$$1.reserve();
    int string$$0 = parcel$$3.readInt();
    int string$$1 = parcel$$3.readInt();
    com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey addCreditCardSuccessKey$$3 = new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey(
string$$0, string$$1);
    identityMap$$1.put(messageRes, addCreditCardSuccessKey$$3);
    // mShouldAnimate is not a constructor argument, so it is injected afterwards; any value other
    // than 1 restores false.
    org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, addCreditCardSuccessKey$$3, "mShouldAnimate", parcel$$3.readInt() == 1);
    identityMap$$1.put(identity$$1, addCreditCardSuccessKey$$3);
    return addCreditCardSuccessKey$$3;
  }

  public static final Parcelable.Creator<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable> CREATOR = new Parcelable.Creator<com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable>()
  {
    @Override
    public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable createFromParcel(Parcel parcel$$4)
    {
      return new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
    }

    @Override
    public com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable[] newArray(int size)
    {
      return new com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey$$Parcelable[size];
    }
  }
;
}
