/*
 * Writes a LayoutKey to a Parcel and rebuilds it, together with its animation handler.
 * writeToParcel stores the key's class name, the Parceler wrapper class name or null, and the
 * handler's class name. It then adds the wrapped key only when Parceler could wrap it, and the
 * Parcel constructor reads the same fields in the same order. On restore, a key class with the
 * Parceler annotation is read back from that trailing parcelable, any other key class is rebuilt
 * empty from its public no-argument constructor, and the handler is always created fresh, so its
 * state is not carried over.
 */
package com.jaldatro.veon.sdk.utils.simplestack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.zhuinden.simplestack.navigator.changehandlers.AnimatorViewChangeHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.parceler.ParcelerRuntimeException;
import org.parceler.Parcels;

class VeonParcelerWrapper implements Parcelable {
    private LayoutKey mLayoutKey;

    VeonParcelerWrapper(LayoutKey layoutKey) {
        this.mLayoutKey = layoutKey;
    }

    protected VeonParcelerWrapper(Parcel in) {
        String originalClassName = in.readString();
        String parcelWrapperClassName = in.readString();
        String animationClassName = in.readString();
        // Every reflection failure below is rethrown as IllegalStateException with the cause
        // attached.
        try {
            Class<?> originalClass = Class.forName(originalClassName);
            Class<?> animationClass = Class.forName(animationClassName);

            // The annotation, not the stored wrapper name, decides whether a trailing parcelable
            // is read, so it has to agree with what writeToParcel wrote.
            if (originalClass.isAnnotationPresent(org.parceler.Parcel.class)) {
                Class<?> parcelWrapperClass = Class.forName(parcelWrapperClassName);
                this.mLayoutKey = Parcels.unwrap(in.readParcelable(parcelWrapperClass.getClassLoader()));
            } else {
                // Keys without the annotation need a public no-argument constructor, and their
                // field values are not restored.
                Constructor<?> objectConstructor = originalClass.getConstructor();
                this.mLayoutKey = (LayoutKey) objectConstructor.newInstance();
            }
            // The handler class also needs a public no-argument constructor.
            Constructor<?> animationClassConstructor = animationClass.getConstructor();
            AnimatorViewChangeHandler animatorViewChangeHandler = (AnimatorViewChangeHandler) animationClassConstructor
                    .newInstance();
            mLayoutKey.setAnimatorViewChangeHandler(animatorViewChangeHandler);
        } catch (IllegalAccessException e) {
            throw getIllegalStateException(e);
        } catch (NoSuchMethodException e) {
            throw getIllegalStateException(e);
        } catch (InstantiationException e) {
            throw getIllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw getIllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw getIllegalStateException(e);
        }
    }

    public LayoutKey getLayoutKey() {
        return this.mLayoutKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String originalClassName = mLayoutKey.getClass().getName();
        dest.writeString(originalClassName);
        Parcelable wrap = null;
        String parcelWrapperClassName = null;
        try {
            // Parcels.wrap throws for types Parceler cannot handle; the wrapper name then stays
            // null and no parcelable follows the three strings.
            wrap = Parcels.wrap(mLayoutKey);
            parcelWrapperClassName = wrap.getClass().getCanonicalName();
        } catch (ParcelerRuntimeException e) {
            // not parcelable
        }
        dest.writeString(parcelWrapperClassName);
        String animationClassName = mLayoutKey.getAnimatorViewChangeHandler().getClass().getName();
        dest.writeString(animationClassName);
        if (wrap != null) {
            dest.writeParcelable(wrap, flags);
        }
    }

    public static final Parcelable.Creator<VeonParcelerWrapper> CREATOR = new Parcelable.Creator<VeonParcelerWrapper>() {
        public VeonParcelerWrapper createFromParcel(Parcel source) {
            return new VeonParcelerWrapper(source);
        }

        public VeonParcelerWrapper[] newArray(int size) {
            return new VeonParcelerWrapper[size];
        }
    };

    @NonNull
    private IllegalStateException getIllegalStateException(Exception e) {
        return new IllegalStateException("Class cannot be restored", e);
    }
}
