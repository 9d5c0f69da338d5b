/*
 * Writes a ConsentsKey into an Android Parcel and rebuilds it, using an IdentityCollection so an
 * instance met twice in one write is stored once and later written as a back-reference id. write
 * emits the identity int, then for a new instance the password string and the animate flag, read
 * reflectively from the LayoutKey superclass. read consumes the same values in the same order.
 * CREATOR wraps read for Android, and getParcel hands the unwrapped key back to callers.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ConsentsKey$$Parcelable implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey> {

    private ConsentsKey consentsKey;

    public ConsentsKey$$Parcelable(ConsentsKey consentsKey) {
        this.consentsKey = consentsKey;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A fresh IdentityCollection for each top-level write, so back-references only span this
        // one parcel.
        write(consentsKey, parcel, flags, new IdentityCollection());
    }

    public static void write(com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey consentsKey, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written; otherwise only its id is written, and
        // read returns the earlier instance.
        int identity = identityMap.getKey(consentsKey);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(consentsKey));
            // Order must match read: id, then password, then flag, and changing one side breaks
            // the other.
            parcel.writeString((String) InjectionUtil.getField(String.class, com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey.class, consentsKey, "mPassword"));
            // The boolean is stored as an int, 1 for true and 0 for false.
            parcel.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, consentsKey, "mShouldAnimate") ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey getParcel() {
        return consentsKey;
    }

    public static final Creator<ConsentsKey$$Parcelable> CREATOR = new Creator<ConsentsKey$$Parcelable>() {
        @Override
        public ConsentsKey$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ConsentsKey$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ConsentsKey$$Parcelable[] newArray(int size) {
            return new ConsentsKey$$Parcelable[size];
        }
    };

    public static com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey read(android.os.Parcel parcel, IdentityCollection identityMap) {
        com.jaldatro.veon.sdk.onboarding.consents.ConsentsKey consentsKey;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved id means the key is still being built when it is referenced again, so the
            // loop cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ConsentsKey) identityMap.get(identity);
            }
        }

        // Reserves a slot before construction, so a reference back to this key during construction
        // is caught by the check above.
        int reservation = identityMap.reserve();
        // The password goes through the constructor because the field is final, and the animate
        // flag is then set reflectively.
        consentsKey = new ConsentsKey(parcel.readString());
        identityMap.put(reservation, consentsKey);

        // Any stored value other than 1 reads back as false.
        InjectionUtil.setField(LayoutKey.class, consentsKey, "mShouldAnimate", parcel.readInt() == 1);

        // Registers the finished instance under the id read from the parcel, so later
        // back-references resolve to it.
        identityMap.put(identity, consentsKey);
        return consentsKey;
    }

}
