/*
 * Flattens an OfferConfirmServiceSuccessKey into an Android Parcel and rebuilds it. Parceler's
 * identity tracking means one key instance is written once and read back as one object.
 * writeToParcel and the CREATOR wrap the static write and read methods, and each call starts a
 * fresh IdentityCollection. The wire layout is an int identity, then the checkout model through
 * CheckOutModelParceler, then mShouldAnimate as an int, and read must consume them in exactly that
 * order.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OfferConfirmServiceSuccessKey$$Parcelable
        implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey>
{

    /**
     * Wrapped key; getParcel hands it back after unparcelling.
     */
    private com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey offerConfirmServiceSuccessKey$$0;

    public OfferConfirmServiceSuccessKey$$Parcelable(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey offerConfirmServiceSuccessKey$$2)
    {
        offerConfirmServiceSuccessKey$$0 = offerConfirmServiceSuccessKey$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        write(offerConfirmServiceSuccessKey$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An instance already in identityMap is written as just its int key, so a key reached twice in
     * one parcel adds only four bytes the second time, and read returns the same object for it.
     * Private fields are read reflectively by name, so renaming mCheckoutModel or LayoutKey's
     * mShouldAnimate breaks this method.
     */
    public static void write(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey offerConfirmServiceSuccessKey$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0)
    {
        int identity$$0 = identityMap$$0.getKey(offerConfirmServiceSuccessKey$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(offerConfirmServiceSuccessKey$$1));
            new CheckOutModelParceler().toParcel(InjectionUtil.getField(CheckOutModel.class, OfferConfirmServiceSuccessKey.class, offerConfirmServiceSuccessKey$$1, "mCheckoutModel"), parcel$$1);
            // The flag travels as an int, 1 for true and 0 for false, and read treats only 1 as
            // true.
            parcel$$1.writeInt(((boolean) InjectionUtil.getField(boolean.class, LayoutKey.class, offerConfirmServiceSuccessKey$$1, "mShouldAnimate")) ? 1 : 0);
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey getParcel()
    {
        return offerConfirmServiceSuccessKey$$0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
     */
    public static final Parcelable.Creator<OfferConfirmServiceSuccessKey$$Parcelable> CREATOR = new Parcelable.Creator<OfferConfirmServiceSuccessKey$$Parcelable>()
    {


        public OfferConfirmServiceSuccessKey$$Parcelable createFromParcel(Parcel parcel$$3)
        {
            return new OfferConfirmServiceSuccessKey$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public OfferConfirmServiceSuccessKey$$Parcelable[] newArray(int size)
        {
            return new OfferConfirmServiceSuccessKey$$Parcelable[size];
        }

    };

    /**
     * A known identity returns the earlier instance. A reserved but still empty slot means that
     * object is still being built, so reading it again would loop, and the method throws instead.
     */
    public static com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey read(Parcel parcel$$4, IdentityCollection identityMap$$1)
    {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey) identityMap$$1.get(identity$$1);
        } else {
            // The slot is reserved before the constructor runs so that nested reads can detect a
            // cycle. The model is read first because the constructor needs it, then the flag is
            // set reflectively, and then the object is stored under the identity read from the
            // parcel.
            int reservation$$1 = identityMap$$1.reserve();
            com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey offerConfirmServiceSuccessKey$$5 = new com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey(new CheckOutModelParceler().fromParcel(parcel$$4));
            identityMap$$1.put(reservation$$1, offerConfirmServiceSuccessKey$$5);
            com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service.OfferConfirmServiceSuccessKey offerConfirmServiceSuccessKey$$4 = offerConfirmServiceSuccessKey$$5;
            InjectionUtil.setField(LayoutKey.class, offerConfirmServiceSuccessKey$$4, "mShouldAnimate", (parcel$$4.readInt() == 1));
            identityMap$$1.put(identity$$1, offerConfirmServiceSuccessKey$$4);
            return offerConfirmServiceSuccessKey$$4;
        }
    }

}
