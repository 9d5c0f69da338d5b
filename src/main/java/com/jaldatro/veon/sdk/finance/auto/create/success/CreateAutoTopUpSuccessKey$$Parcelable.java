/*
 * Wraps a CreateAutoTopUpSuccessKey so Android can carry it through a Parcel, using Parceler's
 * IdentityCollection so each instance is written once and later references reuse its integer id.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the static
 * write and read methods, which must mirror each other exactly: an identity int first, then, only
 * for a not-yet-seen instance, the mShouldAnimate flag as 1 or 0. That flag is declared on
 * LayoutKey and is reached by reflection through InjectionUtil rather than through an accessor.
 */
package com.jaldatro.veon.sdk.finance.auto.create.success;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CreateAutoTopUpSuccessKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey>
{

    private com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey key$$2;

    /**
     * Android finds this static field by the name CREATOR to rebuild the wrapper; each
     * createFromParcel uses its own IdentityCollection, so ids never carry over between parcels.
     */
    public static final android.os.Parcelable.Creator<CreateAutoTopUpSuccessKey$$Parcelable> CREATOR = new android.os.Parcelable.Creator<CreateAutoTopUpSuccessKey$$Parcelable>()
    {


        @Override
        public CreateAutoTopUpSuccessKey$$Parcelable createFromParcel(android.os.Parcel parcel$$3)
        {
            return new CreateAutoTopUpSuccessKey$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }


        @Override
        public CreateAutoTopUpSuccessKey$$Parcelable[] newArray(int size)
        {
            return new CreateAutoTopUpSuccessKey$$Parcelable[size];
        }

    }
    ;

    public CreateAutoTopUpSuccessKey$$Parcelable(com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey key$$4)
    {
        key$$2 = key$$4;
    }


    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags)
    {
        write(key$$2, parcel$$0, flags, new org.parceler.IdentityCollection());
    }


    public static void write(com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey key$$5, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identity$$1)
    {
        // getKey gives -1 when this instance has not yet been written in this collection;
        // otherwise only the existing id is written and no fields follow.
        int identityKey$$1 = identity$$1 .getKey(key$$5);
        if (identityKey$$1  != -1) {
            parcel$$1 .writeInt(identityKey$$1);
        } else {
            // put registers the instance and returns the new id that read will see. For example, a
            // first write of an animating key emits the id and then 1.
            parcel$$1 .writeInt(identity$$1 .put(key$$5));
            parcel$$1 .writeInt(org.parceler.InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, key$$5, "mShouldAnimate") ? 1 : 0);
        }
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey getParcel()
    {
        return key$$2;
    }


    public static com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identity$$0)
    {
        com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey key$$0;
        int identity$$2 = parcel$$2 .readInt();
        // A known id means the instance was already rebuilt in this parcel; a reserved id means it
        // is still being built, which signals a reference cycle, so reading stops with an
        // exception.
        if (identity$$0 .containsKey(identity$$2)) {
            if (identity$$0 .isReserved(identity$$2)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            key$$0 = ((com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey) identity$$0 .get(identity$$2));
        } else {
            // The slot is reserved and filled before any field is read, so a nested reference back
            // to this id would be caught as reserved. After the fields are read, the object is
            // also stored under the id read from the parcel.
            int reservation$$0 = identity$$0 .reserve();
            com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey key$$1$$ = new com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey();
            identity$$0 .put(reservation$$0, key$$1$$);
            // Any stored int other than 1 reads as false.
            boolean mShouldAnimate$$1 = parcel$$2 .readInt() == 1;
            org.parceler.InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, key$$1$$, "mShouldAnimate", mShouldAnimate$$1);
            key$$0 = key$$1$$;
            identity$$0 .put(identity$$2, key$$0);
        }
        return key$$0;
    }

}
