/*
 * Converts a SingleTopUpSuccessKey to and from an Android Parcel so the key can be restored.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the static write
 * and read methods. An instance already seen is stored only as its identity int. A new instance is
 * stored as that int followed by two flags, each as 1 or 0: mIsSavingCreditCard, then the
 * mShouldAnimate field inherited from LayoutKey. read must consume these values in the same order
 * that write produced them.
 */
package com.jaldatro.veon.sdk.finance.single.success;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SingleTopUpSuccessKey$$Parcelable
    implements Parcelable, ParcelWrapper<SingleTopUpSuccessKey>
{

    /**
     * The wrapped key: the one passed to the constructor when writing, or the one rebuilt by read
     * when unparceling; getParcel returns it.
     */
    private SingleTopUpSuccessKey singleTopUpSuccessKey$$0;
    /**
     * Android uses this to rebuild the wrapper; each createFromParcel call gets its own empty
     * identity map, so identities never carry over between parcels.
     */
    public final static Parcelable.Creator<SingleTopUpSuccessKey$$Parcelable> CREATOR = new Creator<SingleTopUpSuccessKey$$Parcelable>() {


        @Override
        public SingleTopUpSuccessKey$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new SingleTopUpSuccessKey$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public SingleTopUpSuccessKey$$Parcelable[] newArray(int size) {
            return new SingleTopUpSuccessKey$$Parcelable[size] ;
        }

    }
    ;

    public SingleTopUpSuccessKey$$Parcelable(SingleTopUpSuccessKey singleTopUpSuccessKey$$2) {
        singleTopUpSuccessKey$$0 = singleTopUpSuccessKey$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(singleTopUpSuccessKey$$0, parcel$$2, flags, new IdentityCollection());
    }

    /**
     * Writes one key into the parcel, using identityMap to avoid writing the same instance twice
     * within one parcel.
     */
    public static void write(SingleTopUpSuccessKey singleTopUpSuccessKey$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        // The code treats -1 as "not yet written"; any other value is the identity the instance
        // was given earlier in this parcel.
        int identity$$0 = identityMap$$0 .getKey(singleTopUpSuccessKey$$1);
        if (identity$$0 != -1) {
            parcel$$3 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new identity, which is written first so
            // read can match it.
            parcel$$3 .writeInt(identityMap$$0 .put(singleTopUpSuccessKey$$1));
            // The private field is read reflectively and written as an int, so true becomes 1 and
            // false becomes 0; read treats only 1 as true.
            parcel$$3 .writeInt((((boolean) InjectionUtil.getField(boolean.class, SingleTopUpSuccessKey.class, singleTopUpSuccessKey$$1, "mIsSavingCreditCard")))?1 :0);
            parcel$$3 .writeInt((((boolean) InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, singleTopUpSuccessKey$$1, "mShouldAnimate")))?1 :0);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public SingleTopUpSuccessKey getParcel() {
        return singleTopUpSuccessKey$$0;
    }

    /**
     * Rebuilds a key from the parcel, returning the instance already built for a repeated identity
     * rather than a copy.
     */
    public static SingleTopUpSuccessKey read(Parcel parcel$$4, IdentityCollection identityMap$$2) {
        SingleTopUpSuccessKey singleTopUpSuccessKey$$3;
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A reserved but unfilled identity means the key is still being constructed, so a
            // reference back to it cannot be resolved.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            singleTopUpSuccessKey$$3 = ((SingleTopUpSuccessKey)(identityMap$$2 .get(identity$$1)));
        } else {
            // The slot is reserved before the constructor runs so that a nested reference to this
            // key would be caught by the reserved check above.
            int reservation$$0 = identityMap$$2 .reserve();
            boolean singleTopUpSuccessKey$$4 = (parcel$$4 .readInt() == 1);
            // The saving-card flag must be read first because it is a constructor argument;
            // mShouldAnimate is set afterwards by reflection.
            singleTopUpSuccessKey$$3 = new SingleTopUpSuccessKey(singleTopUpSuccessKey$$4);
            identityMap$$2 .put(reservation$$0, singleTopUpSuccessKey$$3);
            boolean mShouldAnimate$$0 = (parcel$$4 .readInt() == 1);
            InjectionUtil.setField(LayoutKey.class, singleTopUpSuccessKey$$3, "mShouldAnimate", mShouldAnimate$$0);
            // Stored under the identity read from the parcel, so a later occurrence of the same
            // identity returns this instance.
            identityMap$$2 .put(identity$$1, singleTopUpSuccessKey$$3);
            return singleTopUpSuccessKey$$3;
        }
        return singleTopUpSuccessKey$$3;
    }

}
