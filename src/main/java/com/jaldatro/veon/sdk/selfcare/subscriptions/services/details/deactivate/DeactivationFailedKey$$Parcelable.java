/*
 * Lets a DeactivationFailedKey travel in an Android Parcel through the Parceler runtime. write
 * stores an identity id, and for an instance not yet seen it also stores mMessage and the
 * inherited mShouldAnimate flag, both read by reflection. read takes the values in the same order,
 * rebuilds the key through its one-argument constructor and sets the flag by reflection. An
 * IdentityCollection in each direction maps instances to ids, so a key met twice is written and
 * restored only once.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeactivationFailedKey$$Parcelable implements Parcelable, ParcelWrapper<com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey> {

  private com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey deactivationFailedKey$$0;

  public DeactivationFailedKey$$Parcelable(com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey deactivationFailedKey$$2) {
    deactivationFailedKey$$0 = deactivationFailedKey$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(deactivationFailedKey$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey deactivationFailedKey$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    int identity$$1 = identityMap$$1.getKey(deactivationFailedKey$$1);
    // getKey gives -1 for an instance not yet written; an instance already written is stored as
    // its id alone and read back from the map.
    if (identity$$1 != -1) {
      parcel$$1.writeInt(identity$$1);
    } else {
        parcel$$1.writeInt(identityMap$$1.put(deactivationFailedKey$$1));
        // The fields are read by name through InjectionUtil, so renaming mMessage in
        // DeactivationFailedKey or mShouldAnimate in LayoutKey breaks this write and the matching
        // read.
        parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey.class, deactivationFailedKey$$1, "mMessage"));
        // The flag is stored as an int, with true as 1 and false as 0.
        parcel$$1.writeInt(InjectionUtil.getField(boolean.class, com.jaldatro.veon.sdk.flow.LayoutKey.class, deactivationFailedKey$$1, "mShouldAnimate") ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey getParcel() {
    return deactivationFailedKey$$0;
  }

  public static com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$2.readInt();
    if (identityMap$$2.containsKey(identity$$2)) {
      // A reserved id marks a key whose construction has started but not finished, which means the
      // parcel refers back into itself.
      if (identityMap$$2.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey) identityMap$$2.get(identity$$2);
    } else {
      // The slot is reserved before any field is read, so a reference back to this key while it is
      // being built hits the reserved check above.
      int isIdentity$$0 = identityMap$$2.reserve();
      java.lang.String string$$0 = parcel$$2.readString();
      com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey deactivationFailedKey$$3;
      deactivationFailedKey$$3 = new com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey(string$$0);
      identityMap$$2.put(isIdentity$$0, deactivationFailedKey$$3);
      // Any int other than 1 reads back as false.
      boolean boolean$$0 = parcel$$2.readInt() == 1;
      InjectionUtil.setField(com.jaldatro.veon.sdk.flow.LayoutKey.class, deactivationFailedKey$$3, "mShouldAnimate", boolean$$0);
      com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate.DeactivationFailedKey deactivationFailedKey$$2 = deactivationFailedKey$$3;
      // The key is also stored under the id read from the parcel, so later references written as
      // that id resolve to this instance.
      identityMap$$2.put(identity$$2, deactivationFailedKey$$2);
      return deactivationFailedKey$$2;
    }
  }

  public static final Parcelable.Creator<DeactivationFailedKey$$Parcelable> CREATOR = new Parcelable.Creator<DeactivationFailedKey$$Parcelable>() {

    @Override
    public DeactivationFailedKey$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel is read with a new IdentityCollection, so shared instances are recognised only
      // within one read.
      return new DeactivationFailedKey$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public DeactivationFailedKey$$Parcelable[] newArray(int size) {
      return new DeactivationFailedKey$$Parcelable[size];
    }

  }
  ;
}
