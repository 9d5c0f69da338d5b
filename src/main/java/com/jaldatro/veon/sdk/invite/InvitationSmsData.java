/*
 * Parcelable pairing an InvitationEssentialData with the text of an invitation SMS. The essential
 * data is written as a nested parcelable and read back with its own class loader, followed by the
 * text; both fields are stored as given, null included.
 */
package com.jaldatro.veon.sdk.invite;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationSmsData implements Parcelable {
    private final InvitationEssentialData mInvitationEssentialData;
    private final String mInvitationText;

    public InvitationSmsData(InvitationEssentialData invitationEssentialData, String invitationText) {
        mInvitationEssentialData = invitationEssentialData;
        mInvitationText = invitationText;
    }

    public static final Creator<InvitationSmsData> CREATOR = new Creator<InvitationSmsData>() {
        @Override
        public InvitationSmsData createFromParcel(Parcel source) {
            return new InvitationSmsData(source);
        }

        @Override
        public InvitationSmsData[] newArray(int size) {
            return new InvitationSmsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is nested essential data first, then text; the parcel constructor reads in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mInvitationEssentialData, flags);
        dest.writeString(mInvitationText);
    }

    protected InvitationSmsData(Parcel in) {
        // Passing InvitationEssentialData's class loader lets the nested CREATOR be found when the
        // object is restored.
        mInvitationEssentialData = in.readParcelable(InvitationEssentialData.class.getClassLoader());
        mInvitationText = in.readString();
    }

    public InvitationEssentialData getInvitationEssentialData() {
        return mInvitationEssentialData;
    }

    public String getInvitationText() {
        return mInvitationText;
    }
}
