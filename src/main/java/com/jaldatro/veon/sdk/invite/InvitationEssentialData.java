/*
 * Parcelable value holding the server-issued invitation code, an optional reward id and the short
 * link built for that code, so the three can travel between Android components. The public
 * constructor rejects a null code or link; the parcel path writes and reads the three strings in
 * one fixed order.
 */
package com.jaldatro.veon.sdk.invite;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

class InvitationEssentialData implements Parcelable {
    private final String mInvitationCode;
    private final String mRewardId;

    private final String mInvitationLink;

    /**
     * Code and link are required and checked here; the reward id may be null and is stored as
     * given.
     */
    InvitationEssentialData(@NotNull String invitationCode,
                            @Nullable String rewardId,
                            @NotNull String invitationLink) {
        mInvitationCode = Preconditions.checkNotNull(invitationCode);
        mInvitationLink = Preconditions.checkNotNull(invitationLink);
        mRewardId = rewardId;
    }


    public static final Creator<InvitationEssentialData> CREATOR = new Creator<InvitationEssentialData>() {
        @Override
        public InvitationEssentialData createFromParcel(Parcel in) {
            return new InvitationEssentialData(in);
        }

        @Override
        public InvitationEssentialData[] newArray(int size) {
            return new InvitationEssentialData[size];
        }
    };

    @NotNull
    String getInvitationCode() {
        return mInvitationCode;
    }

    @NotNull
    String getInvitationLink() {
        return mInvitationLink;
    }

    @Nullable
    public String getRewardId() {
        return mRewardId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the parcel constructor below; reordering either side would swap
     * values on restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mInvitationCode);
        dest.writeString(this.mRewardId);
        dest.writeString(this.mInvitationLink);
    }

    /**
     * Restores fields in writing order: code, reward id, link. This path does not repeat the null
     * checks of the public constructor.
     */
    protected InvitationEssentialData(Parcel in) {
        this.mInvitationCode = in.readString();
        this.mRewardId = in.readString();
        this.mInvitationLink = in.readString();
    }
}
