/*
 * Wraps an OfferConfirmPlanSuccessKey for passing through a Parcel. write emits an identity int,
 * then the checkout model through CheckOutModelParceler, then the LayoutKey superclass's animate
 * flag as 1 or 0. read takes them back in that order, so CheckOutModelParceler must read exactly
 * what it writes, or the flag int is read from the wrong place. An IdentityCollection records
 * instances already handled within one write or read, so a shared reference is stored once and
 * restored as the same object.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OfferConfirmPlanSuccessKey$$Parcelable
implements Parcelable, ParcelWrapper<OfferConfirmPlanSuccessKey>
{
    public static final Parcelable.Creator<OfferConfirmPlanSuccessKey$$Parcelable> CREATOR = new Creator<OfferConfirmPlanSuccessKey$$Parcelable>()
    {
        public OfferConfirmPlanSuccessKey$$Parcelable createFromParcel(Parcel in)
        {
            // A fresh IdentityCollection for each top-level read keeps identities from one parcel
            // out of another.
            return new OfferConfirmPlanSuccessKey$$Parcelable(OfferConfirmPlanSuccessKey$$Parcelable.read(in, new IdentityCollection()));
        }

        public OfferConfirmPlanSuccessKey$$Parcelable[] newArray(int size)
        {
            return new OfferConfirmPlanSuccessKey$$Parcelable[size];
        }
    };
    private OfferConfirmPlanSuccessKey offerConfirmPlanSuccessKey;

    public OfferConfirmPlanSuccessKey$$Parcelable(OfferConfirmPlanSuccessKey offerConfirmPlanSuccessKey) {
        this.offerConfirmPlanSuccessKey = offerConfirmPlanSuccessKey;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(offerConfirmPlanSuccessKey, parcel, flags, new IdentityCollection());
    }

    public static void write(OfferConfirmPlanSuccessKey offerConfirmPlanSuccessKey, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(offerConfirmPlanSuccessKey);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(offerConfirmPlanSuccessKey));
            // The model is pulled reflectively from mCheckoutModel, so the field name and the
            // CHECKOUT_MODEL constant must stay in step.
            new CheckOutModelParceler().toParcel((CheckOutModel) InjectionUtil.getField(CheckOutModel.class, OfferConfirmPlanSuccessKey.class, offerConfirmPlanSuccessKey, "mCheckoutModel"), parcel);
            parcel.writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, LayoutKey.class, offerConfirmPlanSuccessKey, "mShouldAnimate")).booleanValue() ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public OfferConfirmPlanSuccessKey getParcel() {
        return offerConfirmPlanSuccessKey;
    }

    public static OfferConfirmPlanSuccessKey read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved identity means that instance is still being built. Reaching it again is a
            // reference cycle through the constructor, which this path cannot resolve, so it
            // throws.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OfferConfirmPlanSuccessKey) identityCollection.get(identity);
        }

        int key = identityCollection.reserve();
        // The model is read before the key exists because the constructor needs it. The animate
        // flag can only be set afterwards, reflectively on the superclass field.
        OfferConfirmPlanSuccessKey offerConfirmPlanSuccessKey = new OfferConfirmPlanSuccessKey(new CheckOutModelParceler().fromParcel(parcel));
        identityCollection.put(key, offerConfirmPlanSuccessKey);
        InjectionUtil.setField(LayoutKey.class, offerConfirmPlanSuccessKey, "mShouldAnimate", Boolean.valueOf(parcel.readInt() == 1));
        identityCollection.put(identity, offerConfirmPlanSuccessKey);
        return offerConfirmPlanSuccessKey;
    }
}
