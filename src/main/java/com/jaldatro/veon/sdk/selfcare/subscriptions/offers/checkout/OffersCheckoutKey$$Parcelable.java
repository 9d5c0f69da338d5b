/*
 * Moves an OffersCheckoutKey into an Android Parcel and back through Parceler's wrapper contract.
 * write records an identity number, then the checkout model through CheckOutModelParceler, then
 * the mShouldAnimate flag as an int, and read consumes the same values in that order. An
 * IdentityCollection shared across one pass lets an object seen twice be written once and later
 * referenced by id. The private fields are reached by name through InjectionUtil reflection.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;

import org.parceler.ParcelWrapper;

public class OffersCheckoutKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey>
{

  private com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey offersCheckoutKey$$0;

  public OffersCheckoutKey$$Parcelable(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey offersCheckoutKey$$2) {
    offersCheckoutKey$$0 = offersCheckoutKey$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a new identity map, so ids only have meaning within this one
    // parcel.
    write(offersCheckoutKey$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey offersCheckoutKey$$1, Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // A key already written in this pass is emitted only as its id; otherwise a new id is assigned
    // and the fields follow.
    int identity$$0 = identityMap$$0.getKey(offersCheckoutKey$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(offersCheckoutKey$$1));
      com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel check$$1 = ((com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel)org.parceler.InjectionUtil.getField(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel.class,
                                                                                                                                                                                                 com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey.class, offersCheckoutKey$$1, "mCheckoutModel"));
      new CheckOutModelParceler().toParcel(check$$1, parcel$$1);
      // The field is looked up on LayoutKey and stored as 1 for true or 0 for false, since it goes
      // out with writeInt.
      parcel$$1.writeInt(((Boolean)org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, offersCheckoutKey$$1, "mShouldAnimate")).booleanValue() ? 1 : 0);
    }
  }

  /**
   * No file descriptors are written, so the contents flag is 0.
   */
  public int describeContents() {
    return 0;
  }

  public com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey getParcel() {
    return offersCheckoutKey$$0;
  }

  @SuppressWarnings("unchecked")
  public static com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey read(Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$2) {
    int identity$$1 = parcel$$3.readInt();
    // A known id that is still reserved means the key refers back to itself while being built, so
    // reading stops with an exception; otherwise the already built instance is returned.
    if (identityMap$$2.containsKey(identity$$1)) {
      if (identityMap$$2.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey)identityMap$$2.get(identity$$1));
    } else {
      // The slot is reserved before the model is read so a nested reference to this key is caught,
      // and the reads here must match write's order exactly.
      int index$$1 = identityMap$$2.reserve();
      com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel checkoutModel$$0 = new CheckOutModelParceler().fromParcel(parcel$$3);
      com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey offersCheckoutKey$$4 = new com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey(
          checkoutModel$$0);
      identityMap$$2.put(index$$1, offersCheckoutKey$$4);
      // Only a stored 1 reads back as true; a stored 0 or any other int gives false.
      org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, offersCheckoutKey$$4, "mShouldAnimate", Boolean.valueOf(parcel$$3.readInt() == 1));
      com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutKey offersCheckoutKey$$3 = offersCheckoutKey$$4;
      identityMap$$2.put(identity$$1, offersCheckoutKey$$3);
      return offersCheckoutKey$$3;
    }
  }

  public static final Parcelable.Creator<OffersCheckoutKey$$Parcelable> CREATOR = new Parcelable.Creator<OffersCheckoutKey$$Parcelable>() {
    @SuppressWarnings("unchecked")
    public OffersCheckoutKey$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new OffersCheckoutKey$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
    }

    public OffersCheckoutKey$$Parcelable[] newArray(int size) {
      return new OffersCheckoutKey$$Parcelable[size];
    }
  };
}
