/*
 * Writes and reads a UsageDetailsKey to and from an Android Parcel using Parceler's identity
 * tracking. Within one write, a key seen again is stored only as a back-reference number. Each
 * record is an identity int, then the details type and summary id strings, then the inherited
 * mShouldAnimate flag as 1 or 0, and read must consume them in exactly that order. Private fields
 * are reached reflectively through InjectionUtil by their string names, so those names must stay
 * in step with UsageDetailsKey and LayoutKey.
 */
package com.jaldatro.veon.sdk.selfcare.usage.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UsageDetailsKey$$Parcelable implements Parcelable, ParcelWrapper<UsageDetailsKey> {

    private UsageDetailsKey usageDetailsKey;

    public static final Creator<UsageDetailsKey$$Parcelable> CREATOR = new Creator<UsageDetailsKey$$Parcelable>() {
        @Override
        public UsageDetailsKey$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts with a fresh IdentityCollection, so back-references resolve
            // only within a single parcel.
            return new UsageDetailsKey$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UsageDetailsKey$$Parcelable[] newArray(int size) {
            return new UsageDetailsKey$$Parcelable[size];
        }
    };

    public UsageDetailsKey$$Parcelable(UsageDetailsKey usageDetailsKey) {
        this.usageDetailsKey = usageDetailsKey;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(usageDetailsKey, parcel, flags, new IdentityCollection());
    }

    public static void write(UsageDetailsKey usageDetailsKey, Parcel parcel, int parcelFlags, IdentityCollection identityCollection) {
        // getKey returns -1 for a key not yet written in this pass; otherwise only its identity
        // number is written, and the reader resolves it from its own collection.
        int identity = identityCollection.getKey(usageDetailsKey);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The identity from put is written before the fields so that read can register the
            // rebuilt object under the same number.
            parcel.writeInt(identityCollection.put(usageDetailsKey));
            parcel.writeString(InjectionUtil.getField(String.class, UsageDetailsKey.class, usageDetailsKey, "mUsageDetailsType"));
            parcel.writeString(InjectionUtil.getField(String.class, UsageDetailsKey.class, usageDetailsKey, "mUsageSummaryId"));
            // The boolean is written as an int, and read restores it by comparing with 1.
            parcel.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, usageDetailsKey, "mShouldAnimate") ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public UsageDetailsKey getParcel() {
        return usageDetailsKey;
    }

    public static UsageDetailsKey read(Parcel parcel, IdentityCollection identityCollection) {
        UsageDetailsKey usageDetailsKey;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // An identity that is known but still only reserved means the object is still being
            // built, which happens when it reaches itself through its own constructor arguments.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UsageDetailsKey) identityCollection.get(identity);
        } else {
            // The slot is reserved before the fields are read so that such a loop is caught above.
            int reservation = identityCollection.reserve();
            String mUsageDetailsType = parcel.readString();
            String mUsageSummaryId = parcel.readString();
            UsageDetailsKey created = new UsageDetailsKey(mUsageDetailsType, mUsageSummaryId);
            identityCollection.put(reservation, created);
            // mShouldAnimate is not a constructor parameter, so it is injected into the LayoutKey
            // field after construction, in the same order it was written.
            InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, created, "mShouldAnimate", parcel.readInt() == 1);
            usageDetailsKey = created;
            // Registering the object under the identity read from the parcel lets later
            // back-references to it resolve.
            identityCollection.put(identity, usageDetailsKey);
            return usageDetailsKey;
        }
    }
}
