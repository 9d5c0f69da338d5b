/*
 * Writes a HoldVerificationKey into an Android Parcel and rebuilds it from one, using Parceler's
 * IdentityCollection so that an instance already written in the same pass is stored as a
 * back-reference id instead of a second copy. write and read must agree on field order: identity
 * id, max attempts, current attempt, then the inherited animate flag as 1 or 0. Fields are read
 * and written by name through reflection, so renaming any of them breaks both directions.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HoldVerificationKey$$Parcelable implements Parcelable, ParcelWrapper<HoldVerificationKey>{
    private HoldVerificationKey holdVerificationKey;

    public HoldVerificationKey$$Parcelable(HoldVerificationKey wrappedKey) {
        this.holdVerificationKey = wrappedKey;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write means back-references apply only
        // within this one parcel.
        write(holdVerificationKey, parcel, flags, new IdentityCollection());
    }

    public static void write(HoldVerificationKey key, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass; any other value is its
        // earlier id, which is written on its own.
        int identity = identityMap.getKey(key);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the key and returns its new id. For example, max 3, current 2 and
            // animate true write the ints id, 3, 2, 1.
            parcel.writeInt(identityMap.put(key));
            parcel.writeInt(InjectionUtil.getField(int.class, HoldVerificationKey.class, key, "mMaxAttemptsCount").intValue());
            parcel.writeInt(InjectionUtil.getField(int.class, HoldVerificationKey.class, key, "mCurrentAttemptCount").intValue());
            parcel.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, key, "mShouldAnimate").booleanValue() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public HoldVerificationKey getParcel() {
        return holdVerificationKey;
    }

    public static final Parcelable.Creator<HoldVerificationKey$$Parcelable> CREATOR = new Parcelable.Creator<HoldVerificationKey$$Parcelable>() {
        @Override
        public HoldVerificationKey$$Parcelable createFromParcel(Parcel parcel) {
            return new HoldVerificationKey$$Parcelable(HoldVerificationKey$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public HoldVerificationKey$$Parcelable[] newArray(int size) {
            return new HoldVerificationKey$$Parcelable[size];
        }
    };

    public static HoldVerificationKey read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        HoldVerificationKey holdVerificationKey;
        // A known id returns the instance already built, unless that id is still reserved, which
        // means its own construction is still in progress.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            holdVerificationKey = (HoldVerificationKey) identityMap.get(identity);
        } else {
            // Reserving the id before construction lets a nested read of the same id detect the
            // loop instead of recursing.
            int reservation = identityMap.reserve();
            int maxAttemptsCount = parcel.readInt();
            int currentAttemptCount = parcel.readInt();
            holdVerificationKey = new HoldVerificationKey(maxAttemptsCount, currentAttemptCount);
            identityMap.put(reservation, holdVerificationKey);
            // The constructor does not take the flag, so it is read afterwards and set
            // reflectively on the LayoutKey field.
            boolean shouldAnimate = parcel.readInt() == 1;

            InjectionUtil.setField(LayoutKey.class, holdVerificationKey, "mShouldAnimate", shouldAnimate);
            identityMap.put(identity, holdVerificationKey);
            return holdVerificationKey;
        }
        return holdVerificationKey;
    }
}
