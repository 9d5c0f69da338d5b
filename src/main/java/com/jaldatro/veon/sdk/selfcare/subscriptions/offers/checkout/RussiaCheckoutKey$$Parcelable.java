/*
 * Lets a RussiaCheckoutKey travel through an Android Parcel using Parceler's wrapper scheme.
 * write() emits an identity number followed by the key's offer id and animation flag, and read()
 * rebuilds the key in that same order. The IdentityCollection passed to both sides records the
 * instances already handled, so an object met twice is written and read back as a bare identity
 * number. Private fields are read and set by name through InjectionUtil, so the names mOfferId and
 * mShouldAnimate must match the real fields.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Generated Parcelable for {@link RussiaCheckoutKey}.
 */
public class RussiaCheckoutKey$$Parcelable implements Parcelable, ParcelWrapper<RussiaCheckoutKey> {

    private RussiaCheckoutKey russiaCheckoutKey;

    public RussiaCheckoutKey$$Parcelable(RussiaCheckoutKey russiaCheckoutKey) {
        this.russiaCheckoutKey = russiaCheckoutKey;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(russiaCheckoutKey, parcel, flags, new IdentityCollection());
    }

    /**
     * For a new key the parcel receives the identity int, the offer id string, then 1 or 0 for the
     * animation flag. For example, a key with offer id "A" that does not animate yields identity,
     * "A", 0. A key already present in identityMap gets only its identity int.
     */
    public static void write(RussiaCheckoutKey russiaCheckoutKey, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(russiaCheckoutKey);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(russiaCheckoutKey));
            parcel.writeString(InjectionUtil.getField(String.class, RussiaCheckoutKey.class, russiaCheckoutKey, "mOfferId"));
            parcel.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, russiaCheckoutKey, "mShouldAnimate") ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RussiaCheckoutKey getParcel() {
        return russiaCheckoutKey;
    }

    public static final Parcelable.Creator<RussiaCheckoutKey$$Parcelable> CREATOR = new Parcelable.Creator<RussiaCheckoutKey$$Parcelable>() {
        @Override
        public RussiaCheckoutKey$$Parcelable createFromParcel(Parcel parcel) {
            return new RussiaCheckoutKey$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RussiaCheckoutKey$$Parcelable[] newArray(int size) {
            return new RussiaCheckoutKey$$Parcelable[size];
        }
    };

    public static RussiaCheckoutKey read(Parcel parcel, IdentityCollection identityMap) {
        boolean shouldAnimate;
        int identity = parcel.readInt();
        // An identity that is present but only reserved means its object is still being built
        // higher up in this same read, which is an instance loop that cannot be resolved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RussiaCheckoutKey) identityMap.get(identity);
        } else {
            Object object;
            // Reserving a slot before reading the fields marks this instance as under
            // construction, which the loop check above relies on.
            int key = identityMap.reserve();
            String mOfferId = parcel.readString();
            object = new RussiaCheckoutKey(mOfferId);
            identityMap.put(key, object);

            // Must be read after the offer id, because write() stores the string first. The flag
            // is set after construction because the constructor takes only the offer id.
            shouldAnimate = parcel.readInt() == 1;
            InjectionUtil.setField(LayoutKey.class, object, "mShouldAnimate", shouldAnimate);

            identityMap.put(identity, object);
            return (RussiaCheckoutKey) object;
        }
    }

}
