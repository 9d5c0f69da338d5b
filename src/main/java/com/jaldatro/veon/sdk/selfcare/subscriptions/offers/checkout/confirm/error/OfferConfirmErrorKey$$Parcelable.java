/*
 * Wraps an OfferConfirmErrorKey so Android can pass it in a Parcel. write stores an identity int,
 * then the message string, then the LayoutKey superclass's animate flag as 1 or 0. read takes the
 * same three values back in the same order, so any change to one side must be made on the other.
 * An IdentityCollection records instances already handled, so a repeated reference is written as
 * its identity alone and read back as the same object.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OfferConfirmErrorKey$$Parcelable
implements Parcelable, ParcelWrapper<OfferConfirmErrorKey>
{
    /**
     * Each unparcel starts with an empty IdentityCollection, so identities are shared only within
     * one top-level read.
     */
    public static final Parcelable.Creator<OfferConfirmErrorKey$$Parcelable> CREATOR = new Creator<OfferConfirmErrorKey$$Parcelable>()
    {
        public OfferConfirmErrorKey$$Parcelable createFromParcel(Parcel in)
        {
            return new OfferConfirmErrorKey$$Parcelable(OfferConfirmErrorKey$$Parcelable.read(in, new IdentityCollection()));
        }

        public OfferConfirmErrorKey$$Parcelable[] newArray(int size)
        {
            return new OfferConfirmErrorKey$$Parcelable[size];
        }
    };
    private OfferConfirmErrorKey offerConfirmErrorKey;

    public OfferConfirmErrorKey$$Parcelable(OfferConfirmErrorKey offerConfirmErrorKey) {
        this.offerConfirmErrorKey = offerConfirmErrorKey;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(offerConfirmErrorKey, parcel, flags, new IdentityCollection());
    }

    public static void write(OfferConfirmErrorKey offerConfirmErrorKey, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means this instance has not been written through this collection yet. Any
        // other value is written on its own, and read returns the instance stored earlier under
        // it.
        int identity = identityCollection.getKey(offerConfirmErrorKey);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(offerConfirmErrorKey));
            // Both fields are read reflectively by name, so renaming mMessage or mShouldAnimate
            // breaks writing.
            parcel.writeString((String) InjectionUtil.getField(String.class, OfferConfirmErrorKey.class, offerConfirmErrorKey, "mMessage"));
            parcel.writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, LayoutKey.class, offerConfirmErrorKey, "mShouldAnimate")).booleanValue() ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public OfferConfirmErrorKey getParcel() {
        return offerConfirmErrorKey;
    }

    public static OfferConfirmErrorKey read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OfferConfirmErrorKey) identityCollection.get(identity);
        }

        // The key is reserved before construction. The finished instance is stored under both that
        // key and the identity from the parcel, so a later reference to either resolves to this
        // object.
        int key = identityCollection.reserve();
        OfferConfirmErrorKey offerConfirmErrorKey = new OfferConfirmErrorKey(parcel.readString());
        identityCollection.put(key, offerConfirmErrorKey);
        InjectionUtil.setField(LayoutKey.class, offerConfirmErrorKey, "mShouldAnimate", Boolean.valueOf(parcel.readInt() == 1));
        identityCollection.put(identity, offerConfirmErrorKey);
        return offerConfirmErrorKey;
    }
}
