/*
 * Writes a PayPalKey into an Android Parcel and rebuilds it, keyed through Parceler's
 * IdentityCollection so an instance met twice in one pass is written once and read back as the
 * same object. A new instance is stored as its identity int, then its PaypalProcessing via
 * PaypalProcessingParceler, then mShouldAnimate as 1 or 0, and read consumes them in that order.
 * Both fields are reached by reflection by name, so renaming mPaypalProcessing in PayPalKey or
 * mShouldAnimate in LayoutKey breaks both directions.
 */
package com.jaldatro.veon.sdk.finance.single.paypal;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.utils.parceler.PaypalProcessingParceler;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PayPalKey$$Parcelable
    implements Parcelable, ParcelWrapper<PayPalKey>
{

    /**
     * Each createFromParcel starts a fresh IdentityCollection, so identities are shared only
     * within one read.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<PayPalKey$$Parcelable> CREATOR = new Parcelable.Creator<PayPalKey$$Parcelable>() {


        @Override
        public PayPalKey$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new PayPalKey$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public PayPalKey$$Parcelable[] newArray(int size) {
            return new PayPalKey$$Parcelable[size] ;
        }

    }
    ;
    private PayPalKey payPalKey$$0;

    public PayPalKey$$Parcelable(PayPalKey payPalKey$$2) {
        payPalKey$$0 = payPalKey$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(payPalKey$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PayPalKey payPalKey$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // -1 means the key is not in the map yet; otherwise only its earlier identity is written,
        // so a second write of the same key in one pass emits just that int.
        int identity$$0 = identityMap$$0 .getKey(payPalKey$$1) ;
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(payPalKey$$1));
            new PaypalProcessingParceler() .toParcel(InjectionUtil.getField(PaypalProcessing.class, PayPalKey.class, payPalKey$$1, "mPaypalProcessing"), parcel$$1);
            parcel$$1 .writeInt(InjectionUtil.getField(boolean.class, LayoutKey.class, payPalKey$$1, "mShouldAnimate")?1 :0);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public PayPalKey getParcel() {
        return payPalKey$$0;
    }

    public static PayPalKey read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt() ;
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved identity belongs to an object whose construction is still under way
            // further up the call chain, so returning it would hand back an unfinished instance.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PayPalKey) identityMap$$1 .get(identity$$1));
        } else {
            PayPalKey payPalKey$$3;
            // The slot is reserved before the constructor reads the processing state, so a loop
            // back to this key during construction hits the check above.
            int reservation$$0 = identityMap$$1 .reserve();
            payPalKey$$3 = new PayPalKey(new PaypalProcessingParceler() .fromParcel(parcel$$2));
            identityMap$$1 .put(reservation$$0, payPalKey$$3);
            InjectionUtil.setField(LayoutKey.class, payPalKey$$3, "mShouldAnimate", ((parcel$$2 .readInt() == 1)?true:false));
            identityMap$$1 .put(identity$$1, payPalKey$$3);
            return payPalKey$$3;
        }
    }

}
