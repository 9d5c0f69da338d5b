/*
 * Wraps an AddCreditCardSuccessTestKey so it can travel through an Android Parcel, using
 * org.parceler's identity tracking. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. These two must agree on field
 * order: a handle int, the verification amount, then the inherited mShouldAnimate flag as 1 or 0.
 * The handle lets an instance met twice in one parcel be written once as a single int and restored
 * as the same object.
 */
package com.jaldatro.veon.sdk.finance.verification.test;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddCreditCardSuccessTestKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey>
{

  private com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey key;

  public AddCreditCardSuccessTestKey$$Parcelable(com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey key) {
    this.key = key;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write gets an empty identity map, so handles are only meaningful within this
    // one parcel.
    write(key, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey key, Parcel parcel, int flags, IdentityCollection identity) {
    // getKey returns -1 for an instance not yet recorded; any other value means only the handle is
    // written and the reader resolves it to the object it already built.
    int existingHandle = identity.getKey(key);
    if (existingHandle != -1) {  // Already serialized instance
      parcel.writeInt(existingHandle);
    } else {  // New instance
      int handle = identity.put(key);
      parcel.writeInt(handle);
      // mVerificationAmount is private, so it is read by name through reflection; mShouldAnimate
      // is looked up on LayoutKey rather than on the subclass.
      parcel.writeInt((java.lang.Integer) org.parceler.InjectionUtil.getField(int.class, com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey.class, key, "mVerificationAmount"));
      parcel.writeInt((java.lang.Boolean) org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, key, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey getParcel() {
    return key;
  }

  public static com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey read(Parcel parcel, IdentityCollection identity) {
    com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey key;
    int handle = parcel.readInt();
    if (identity.containsKey(handle)) {
      // A handle that is reserved but not yet filled belongs to an object still under
      // construction, so following it would loop.
      if (identity.isReserved(handle)) { // Circular dependency found
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      key = (com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey) identity.get(handle);
    } else {
      // The slot is reserved before construction so the object gets its place in the identity map
      // even though its constructor must run first.
      int reservation = identity.reserve();
      int mVerificationAmount = parcel.readInt();
      // The amount is read before construction because it is the constructor's only argument; an
      // amount written as 150 comes back as new AddCreditCardSuccessTestKey(150).
      com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey com_jaldatro_veon_sdk_finance_verification_test_AddCreditCardSuccessTestKey = new com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey(mVerificationAmount);
      identity.put(reservation, com_jaldatro_veon_sdk_finance_verification_test_AddCreditCardSuccessTestKey);
      boolean mShouldAnimate;
      // Any int other than 1 reads back as false.
      mShouldAnimate = parcel.readInt()==1;
      // mShouldAnimate has no constructor parameter, so it is set by reflection after the object
      // exists.
      org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, com_jaldatro_veon_sdk_finance_verification_test_AddCreditCardSuccessTestKey, "mShouldAnimate", mShouldAnimate);
      key = com_jaldatro_veon_sdk_finance_verification_test_AddCreditCardSuccessTestKey;
      // Recording the object under the handle that was written lets later back-references in the
      // same parcel resolve to this instance.
      identity.put(handle, key);
    }
    return key;
  }

  public static final Parcelable.Creator<AddCreditCardSuccessTestKey$$Parcelable> CREATOR = new Parcelable.Creator<AddCreditCardSuccessTestKey$$Parcelable>() {
    @Override
    public AddCreditCardSuccessTestKey$$Parcelable createFromParcel(Parcel parcel) {
      return new AddCreditCardSuccessTestKey$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public AddCreditCardSuccessTestKey$$Parcelable[] newArray(int size) {
      return new AddCreditCardSuccessTestKey$$Parcelable[size];
    }
  };
}
