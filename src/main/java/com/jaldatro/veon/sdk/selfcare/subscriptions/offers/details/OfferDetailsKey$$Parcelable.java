/*
 * Parceler wrapper that writes an OfferDetailsKey into an Android Parcel and rebuilds it from one.
 * write and read share an IdentityCollection, so an instance seen twice is stored once and
 * referenced by id after that. Fields are read and set reflectively by name. read must consume
 * values in exactly the order write produced them: id, offer id, read-only flag, animation flag.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OfferDetailsKey$$Parcelable implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey> {

    private com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey offerDetailsKey$$5;

    public OfferDetailsKey$$Parcelable(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey offerDetailsKey$$2) {
        offerDetailsKey$$5 = offerDetailsKey$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // Each top-level write starts a fresh identity map, so ids only have meaning within this
        // one parcel.
        write(offerDetailsKey$$5, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey offerDetailsKey$$3, Parcel parcel$$2, int flags, IdentityCollection identityMap$$4) {
        int identity$$6 = identityMap$$4.getKey(offerDetailsKey$$3);
        // Already written: only its id goes into the parcel, and read resolves that id back to the
        // same instance.
        if (identity$$6 != -1) {
            parcel$$2.writeInt(identity$$6);
        } else {
            int identity$$7 = identityMap$$4.put(offerDetailsKey$$3);
            parcel$$2.writeInt(identity$$7);
            // Fields are looked up by name, so renaming mOfferId, mReadyOnly or LayoutKey's
            // mShouldAnimate breaks this serialization.
            parcel$$2.writeString(((String) InjectionUtil.getField(String.class, com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey.class, offerDetailsKey$$3, "mOfferId")));
            // Booleans are stored as ints, true as 1 and false as 0; read treats only 1 as true.
            parcel$$2.writeInt(((((boolean) InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey.class, offerDetailsKey$$3, "mReadyOnly"))) ? 1 : 0));
            parcel$$2.writeInt(((((boolean) InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, offerDetailsKey$$3, "mShouldAnimate"))) ? 1 : 0));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey getParcel() {
        return offerDetailsKey$$5;
    }

    public static com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey read(Parcel parcel$$3, IdentityCollection identityMap$$5) {
        int identity$$8 = parcel$$3.readInt();
        // A known id that is still only reserved means the object refers to itself while it is
        // being built, and it cannot be rebuilt.
        if (identityMap$$5.containsKey(identity$$8)) {
            if (identityMap$$5.isReserved(identity$$8)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey) identityMap$$5.get(identity$$8));
        } else {
            // The slot is reserved before fields are read, so a nested reference to this same key
            // would be caught as a loop above.
            int reservation$$2 = identityMap$$5.reserve();
            String offerIdValue$$1 = parcel$$3.readString();
            boolean readyOnlyValue$$1 = parcel$$3.readInt() == 1;
            // Built through the annotated constructor, so the offer id check in OfferDetailsKey
            // runs again on read.
            com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey offerDetailsKey$$4 = new com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey(offerIdValue$$1, readyOnlyValue$$1);
            identityMap$$5.put(reservation$$2, offerDetailsKey$$4);
            // mShouldAnimate is not a constructor parameter, so it is set after construction from
            // the last int written.
            InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, offerDetailsKey$$4, "mShouldAnimate", parcel$$3.readInt() == 1);
            // Also registered under the id read from the parcel, so later references to that id
            // return this instance.
            identityMap$$5.put(identity$$8, offerDetailsKey$$4);
            return offerDetailsKey$$4;
        }
    }

    public static final Creator<OfferDetailsKey$$Parcelable> CREATOR = new Creator<OfferDetailsKey$$Parcelable>() {

        @Override
        public com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Each createFromParcel starts its own identity map, matching writeToParcel.
            return new OfferDetailsKey$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey$$Parcelable[] newArray(int size$$1) {
            return new OfferDetailsKey$$Parcelable[size$$1];
        }
    };

}
