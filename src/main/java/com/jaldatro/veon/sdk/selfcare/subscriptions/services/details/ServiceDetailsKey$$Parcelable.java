/*
 * Writes a ServiceDetailsKey into an Android Parcel and reads it back, preserving object identity
 * through an IdentityCollection. write emits an identity int, then the service id and the animate
 * flag, both read by reflection. read consumes the same sequence, rebuilds the key through its
 * constructor and restores the flag by reflection. The two methods must stay in step field by
 * field, or every later value in the parcel is misread.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceDetailsKey$$Parcelable implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsKey> {

    public static final Parcelable.Creator<ServiceDetailsKey$$Parcelable> CREATOR = new Creator<ServiceDetailsKey$$Parcelable>() {
        @SuppressWarnings("UnusedDeclaration")

        public ServiceDetailsKey$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty IdentityCollection, so identity sharing
            // only spans one parcel.
            return new ServiceDetailsKey$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ServiceDetailsKey$$Parcelable[] newArray(int size) {
            return new ServiceDetailsKey$$Parcelable[size];
        }
    };

    private com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsKey serviceDetailsKey;

    @SuppressWarnings("RedundantSuppression")
    public ServiceDetailsKey$$Parcelable(com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsKey serviceDetailsKey) {
        this.serviceDetailsKey = serviceDetailsKey;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(serviceDetailsKey, parcel, flags, new IdentityCollection());
    }

    @SuppressWarnings("unchecked")
    public static void write(ServiceDetailsKey serviceDetailsKeyClone, Parcel parcel, int flags, IdentityCollection identities) {
        // An instance already written in this pass is stored as just its identity int. A key
        // written twice therefore costs a single int the second time and reads back as the same
        // object.
        int identity = identities.getKey(serviceDetailsKeyClone);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identities.put(serviceDetailsKeyClone));
            // This order is the parcel layout: identity, service id, then the flag as 1 or 0.
            // Fields are looked up by name string, so renaming mServiceId or LayoutKey's
            // mShouldAnimate breaks this at run time, not at compile time.
            parcel.writeString(InjectionUtil.getField(String.class, ServiceDetailsKey.class, serviceDetailsKeyClone, "mServiceId"));
            parcel.writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, serviceDetailsKeyClone, "mShouldAnimate") ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public ServiceDetailsKey getParcel() {
        return serviceDetailsKey;
    }

    @SuppressWarnings("unchecked")
    public static ServiceDetailsKey read(Parcel parcel, IdentityCollection identities) {
        ServiceDetailsKey serviceDetailsKeyClone;
        int identityKey = parcel.readInt();
        if (identities.containsKey(identityKey)) {
            // A reserved key means that instance is still being built further up the call stack,
            // so it cannot be returned yet.
            if (identities.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            serviceDetailsKeyClone = (ServiceDetailsKey) identities.get(identityKey);
        } else {
            // Reserving the slot before construction is what lets the check above detect a key
            // that refers back to itself.
            int key = identities.reserve();

            String serviceId = ((String) parcel.readString());

            // Goes through the constructor, so a parcelled id passes the same nonBlank check as a
            // direct construction.
            serviceDetailsKeyClone = new ServiceDetailsKey(serviceId);

            identities.put(key, serviceDetailsKeyClone);

            // Any value other than 1 reads as false, matching the 1 or 0 written by write.
            boolean shouldAnimate = parcel.readInt() == 1;

            InjectionUtil.setField(LayoutKey.class, serviceDetailsKeyClone, "mShouldAnimate", shouldAnimate);

            // Also stored under the parcel's own identity int, so later references in the same
            // parcel resolve to this instance.
            identities.put(identityKey, serviceDetailsKeyClone);

        }
        return serviceDetailsKeyClone;
    }

}
