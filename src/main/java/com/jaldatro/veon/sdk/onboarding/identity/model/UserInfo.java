/*
 * Holds a user's profile id, a given and family name pair, an e-mail and a locale zone, with each
 * part mapped to a JSON key. The four-argument constructor that takes a Name and a LocalInfo
 * rejects null parts. The string constructor accepts nulls and always fixes the zone to "UTC".
 * Equality and hashing look only at the e-mail, falling back to the name when the e-mail is null;
 * the id and zone play no part.
 */
package com.jaldatro.veon.sdk.onboarding.identity.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * User information model.
 */
public class UserInfo {

    private static final int HASH_MULTIPLIER = 31;
    private static final String JSON_EMAIL = "email";
    private static final String JSON_FIRST_NAME = "givenName";
    private static final String JSON_LAST_NAME = "familyName";
    private static final String JSON_NAME = "name";
    private static final String JSON_LOCAL_INFO = "localeInfo";
    private static final String JSON_ID = "profileId";
    private static final String ZONE_INFO = "UTC";

    @JsonProperty(JSON_ID)
    private final String mVeonId;
    @JsonProperty(JSON_NAME)
    private final Name mName;
    @JsonProperty(JSON_EMAIL)
    private final String mEmail;
    @JsonProperty(JSON_LOCAL_INFO)
    private final LocalInfo mLocaleInfo;

    /**
     * Creates the userinfo.
     *
     * @param id        the VEON id.
     * @param name      the name.
     * @param email     the e-mail.
     * @param localInfo the locale info.
     */
    public UserInfo(@JsonProperty(JSON_ID) @NotNull final String id, @JsonProperty(JSON_NAME) @NotNull final Name name,
                    @JsonProperty(JSON_EMAIL) @NotNull final String email,
                    @JsonProperty(JSON_LOCAL_INFO) @NotNull final LocalInfo localInfo) {

        // Each argument goes through Preconditions.checkNotNull, labelled with its JSON key so the
        // failing field can be identified.
        this.mVeonId = Preconditions.checkNotNull(id, JSON_ID);
        this.mName = Preconditions.checkNotNull(name, JSON_NAME);
        this.mEmail = Preconditions.checkNotNull(email, JSON_EMAIL);
        this.mLocaleInfo = Preconditions.checkNotNull(localInfo, JSON_LOCAL_INFO);
    }

    /**
     * Creates user info model.
     *
     * @param id        the veon id value.
     * @param firstName the first name value.
     * @param lastName  the last name value.
     * @param email     the email value.
     */
    public UserInfo(@Nullable final String id, @Nullable final String firstName, @Nullable final String lastName,
                    @Nullable final String email) {
        // mName and mLocaleInfo are always built here even when both names are null, so the name
        // getters can call into mName without a null check.
        this.mName = new Name(firstName, lastName);
        this.mEmail = email;
        this.mLocaleInfo = new LocalInfo(ZONE_INFO);
        this.mVeonId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserInfo userInfo = (UserInfo) o;
        // A non-null e-mail on either side decides alone; the name is compared only when both
        // e-mails are null, and the profile id is never compared.
        if (mEmail != null) {
            return mEmail.equals(userInfo.mEmail);
        } else if (userInfo.mEmail != null) {
            return false;
        } else if (mName != null) {
            return mName.equals(userInfo.mName);
        } else if (userInfo.mName != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The second term is non-zero only when the e-mail is null, so a set e-mail gives 31 times
        // the e-mail's hash whatever the name, and a null e-mail gives the name's hash.
        int result = mEmail != null ? mEmail.hashCode() : 0;
        result = HASH_MULTIPLIER * result + (mEmail == null && mName != null ? mName.hashCode() : 0);
        return result;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Never null-checks mName, since both constructors set it.
     */
    public String getGivenName() {
        return mName.getGivenName();
    }

    public String getLastName() {
        return mName.getLastName();
    }

    @NotNull
    public LocalInfo getLocaleInfo() {
        return mLocaleInfo;
    }

    public String getVeonId() {
        return mVeonId;
    }

    /**
     * Given and family name as one nested JSON object under the "name" key; either part may be
     * null.
     */
    private static class Name {

        @JsonProperty(JSON_FIRST_NAME)
        private final String mGivenName;
        @JsonProperty(JSON_LAST_NAME)
        private final String mLastName;

        Name(@JsonProperty(JSON_FIRST_NAME) @Nullable final String givenName,
             @JsonProperty(JSON_LAST_NAME) @Nullable final String lastName) {
            this.mGivenName = givenName;
            this.mLastName = lastName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Name name = (Name) o;
            // Follows the same rule as the outer equals: a non-null given name decides alone, and
            // the family name is compared only when both given names are null.
            if (mGivenName != null) {
                return mGivenName.equals(name.mGivenName);
            } else if (name.mGivenName != null) {
                return false;
            } else if (mLastName != null) {
                return mLastName.equals(name.mLastName);
            } else if (name.mLastName != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = mGivenName != null ? mGivenName.hashCode() : 0;
            result = HASH_MULTIPLIER * result + (mGivenName == null && mLastName != null ? mLastName.hashCode() : 0);
            return result;
        }

        String getGivenName() {
            return mGivenName;
        }

        String getLastName() {
            return mLastName;
        }
    }

    /**
     * Nested JSON object whose only field is the zone, under "zoneInfo"; the constructor rejects a
     * null zone.
     */
    private static class LocalInfo {

        private static final String JSON_ZONE_INFO = "zoneInfo";
        @JsonProperty(JSON_ZONE_INFO)
        private String mZoneInfo;

        LocalInfo(@JsonProperty(JSON_ZONE_INFO) @NotNull final String zoneInfo) {
            this.mZoneInfo = Preconditions.checkNotNull(zoneInfo, JSON_ZONE_INFO);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LocalInfo localInfo = (LocalInfo) o;

            if (mZoneInfo != null) {
                return mZoneInfo.equals(localInfo.mZoneInfo);
            } else if (localInfo.mZoneInfo != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return mZoneInfo != null ? mZoneInfo.hashCode() : 0;
        }
    }
}
