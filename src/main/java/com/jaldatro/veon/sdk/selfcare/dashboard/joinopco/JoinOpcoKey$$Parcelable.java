/*
 * Parceler wrapper that writes and reads a JoinOpcoKey through an Android Parcel. An
 * IdentityCollection gives each instance an integer id. Repeat references are written as just that
 * id, and read back as the same object. Fields are read and set by reflection by name: the URL
 * resource id on JoinOpcoKey and the animation flag on LayoutKey. write and read must keep the
 * same int order: id, url, flag.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.joinopco;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class JoinOpcoKey$$Parcelable implements Parcelable, ParcelWrapper<JoinOpcoKey> {
  private JoinOpcoKey joinOpcoKey;

  public static final Parcelable.Creator<JoinOpcoKey$$Parcelable> CREATOR = new Parcelable.Creator<JoinOpcoKey$$Parcelable>() {
    @Override
    public JoinOpcoKey$$Parcelable createFromParcel(Parcel parcel) {
      return new JoinOpcoKey$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public JoinOpcoKey$$Parcelable[] newArray(int size) {
      return new JoinOpcoKey$$Parcelable[size];
    }
  };

  public JoinOpcoKey$$Parcelable(JoinOpcoKey joinOpcoKey) {
    this.joinOpcoKey = joinOpcoKey;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(joinOpcoKey, parcel, flags, new IdentityCollection());
  }

  public static void write(JoinOpcoKey joinOpcoKey, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A key of -1 means the instance has not been written in this pass, so the full body follows.
    // Otherwise only the back-reference id is written.
    int identity = identityMap.getKey(joinOpcoKey);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(joinOpcoKey));
      parcel.writeInt(((Integer)InjectionUtil.getField(int.class, JoinOpcoKey.class, joinOpcoKey, "mJoinOpCoUrl")).intValue());
      // The boolean is stored as the int 1 or 0.
      parcel.writeInt(((Boolean)InjectionUtil.getField(boolean.class, LayoutKey.class, joinOpcoKey, "mShouldAnimate")).booleanValue() ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public JoinOpcoKey getParcel() {
    return joinOpcoKey;
  }

  public static JoinOpcoKey read(Parcel parcel, IdentityCollection identityMap) {
    JoinOpcoKey joinOpcoKey;
    int identity = parcel.readInt();
    // A reserved id means that instance is still being built, so a reference to it here is a loop
    // that cannot be resolved.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      joinOpcoKey = (JoinOpcoKey)identityMap.get(identity);
    } else {
      // A slot is reserved before construction, so that nested references to this object during
      // the build are detected as loops.
      int reservation = identityMap.reserve();
      int joinOpCoUrl = parcel.readInt();
      joinOpcoKey = new JoinOpcoKey(joinOpCoUrl);
      identityMap.put(reservation, joinOpcoKey);
      // Any value other than 1 reads back as false.
      boolean mShouldAnimate = parcel.readInt() == 1;
      InjectionUtil.setField(LayoutKey.class, joinOpcoKey, "mShouldAnimate", mShouldAnimate);
      // The finished object is also stored under the id read from the parcel, so later
      // back-references to it resolve.
      identityMap.put(identity, joinOpcoKey);
    }
    return joinOpcoKey;
  }
}
