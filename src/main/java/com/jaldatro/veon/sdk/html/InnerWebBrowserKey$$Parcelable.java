/*
 * Writes an InnerWebBrowserKey into an Android Parcel and rebuilds it, following Parceler's
 * wrapper contract. write and read must keep the same order: identity int, URL string, legal flag
 * as 0 or 1, then the inherited mShouldAnimate flag as 0 or 1. An IdentityCollection maps objects
 * to ints, so an instance already written is stored only as its identity number. On reading, a
 * repeated number returns the same instance.
 */
package com.jaldatro.veon.sdk.html;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class InnerWebBrowserKey$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.html.InnerWebBrowserKey> {

  /**
   * The wrapped key, held as given and returned by getParcel.
   */
  private com.jaldatro.veon.sdk.html.InnerWebBrowserKey innerWebBrowserKey$$0;

  public InnerWebBrowserKey$$Parcelable(com.jaldatro.veon.sdk.html.InnerWebBrowserKey innerWebBrowserKey$$2) {
    this.innerWebBrowserKey$$0 = innerWebBrowserKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    InnerWebBrowserKey$$Parcelable.write(innerWebBrowserKey$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  /**
   * Example: a fresh key with URL u, legal true and animate false is written as a new identity,
   * then u, then 1, then 0.
   */
  public static void write(com.jaldatro.veon.sdk.html.InnerWebBrowserKey innerWebBrowserKey$$1, Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // getKey returns -1 when the object has not yet been put in the map.
    int identity$$0 = identityMap$$0.getKey(innerWebBrowserKey$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put assigns a new identity, which is written first so that read can register the rebuilt
      // instance under it.
      parcel$$1.writeInt(identityMap$$0.put(innerWebBrowserKey$$1));
      // Fields are read by name through reflection, so renaming mWebUrl, mIsLegalDocument or
      // mShouldAnimate breaks this code.
      parcel$$1.writeString(org.parceler.InjectionUtil.<String>getField(java.lang.String.class, com.jaldatro.veon.sdk.html.InnerWebBrowserKey.class, innerWebBrowserKey$$1, "mWebUrl"));
      parcel$$1.writeInt(org.parceler.InjectionUtil.<Boolean>getField(boolean.class, com.jaldatro.veon.sdk.html.InnerWebBrowserKey.class, innerWebBrowserKey$$1, "mIsLegalDocument") == true ? 1 : 0);
      parcel$$1.writeInt(org.parceler.InjectionUtil.<Boolean>getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, innerWebBrowserKey$$1, "mShouldAnimate") ? 1 : 0);
    }
    
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.html.InnerWebBrowserKey getParcel() {
    return innerWebBrowserKey$$0;
  }

  public static final Parcelable.Creator<InnerWebBrowserKey$$Parcelable> CREATOR = new Parcelable.Creator<InnerWebBrowserKey$$Parcelable>() {
    @Override
    public InnerWebBrowserKey$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new InnerWebBrowserKey$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

    @Override
    public InnerWebBrowserKey$$Parcelable[] newArray(int size) {
      return new InnerWebBrowserKey$$Parcelable[size];
    }
  };

  public static com.jaldatro.veon.sdk.html.InnerWebBrowserKey read(Parcel parcel$$5, org.parceler.IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$5.readInt();
    // A known identity whose slot is still reserved means that instance is mid-construction, so a
    // reference back to it cannot be resolved.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.jaldatro.veon.sdk.html.InnerWebBrowserKey) identityMap$$1.get(identity$$1);
    } else {
      // Reserves a slot before construction so that a nested reference to this instance can be
      // detected.
      int key$$0 = identityMap$$1.reserve();
      // Java evaluates arguments left to right, so the URL string is read before the legal flag,
      // matching the order in write.
      com.jaldatro.veon.sdk.html.InnerWebBrowserKey innerWebBrowserKey$$3 = new com.jaldatro.veon.sdk.html.InnerWebBrowserKey(parcel$$5.readString(), parcel$$5.readInt() == 1);
      identityMap$$1.put(key$$0, innerWebBrowserKey$$3);
      // mShouldAnimate is not a constructor parameter, so it is set afterwards by reflection on
      // LayoutKey.
      org.parceler.InjectionUtil.<com.jaldatro.veon.sdk.flow.LayoutKey>setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, innerWebBrowserKey$$3, "mShouldAnimate", parcel$$5.readInt() == 1);
      com.jaldatro.veon.sdk.html.InnerWebBrowserKey innerWebBrowserKey$$2 = innerWebBrowserKey$$3;
      // Also files the instance under the identity read from the parcel, so later occurrences of
      // that number return this same object.
      identityMap$$1.put(identity$$1, innerWebBrowserKey$$2);
      return innerWebBrowserKey$$2;
    }
  }

}
