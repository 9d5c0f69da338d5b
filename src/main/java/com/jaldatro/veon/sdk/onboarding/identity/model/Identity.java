/*
 * Holds one user's profile as an immutable value that Jackson maps to and from JSON, using the key
 * constants below. Two values are derived once in the constructor from the raw inputs and kept out
 * of JSON: a display name and an associated flag. Callers change an instance by calling
 * newBuilder(), setting fields on the Builder and calling build(), which runs the full constructor
 * again so the derived values are recomputed. equals and hashCode pick the first non-null
 * identifying field in a fixed order rather than comparing every field.
 */
package com.jaldatro.veon.sdk.onboarding.identity.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.identity.LocationPermission;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model representing user identity information.
 */
public class Identity {

    private static final int HASH_MULTIPLIER = 31;

    /**
     * JSON keys for each field; the name keys do not match the field names, so renaming a constant
     * changes the wire format while renaming a field does not.
     */
    private static final String JSON_FIRST_NAME = "givenName";
    private static final String JSON_LAST_NAME = "familyName";
    private static final String JSON_EMAIL = "email";
    private static final String JSON_MSISDN = "msisdn";
    private static final String JSON_COUNTRY_PREFIX = "countryPrefix";

    private static final String JSON_ID = "veonId";
    private static final String JSON_IS_NEW_USER = "isNewUser";
    private static final String JSON_IS_OP_CO = "isOpCo";
    private static final String JSON_KEEP_LOGGED_IN = "keepLoggedIn";
    private static final String JSON_ASSOCIATED_OPCO = "associatedOpco";
    private static final String JSON_ASSOCIATION_STATUS = "associationStatus";
    private static final String JSON_LOCATION_PERMISSION = "locationPermission";
    private static final String JSON_COUNTRY_CODE_ISO = "countryCodeIso";

    @JsonProperty(JSON_ASSOCIATED_OPCO)
    private final String mAssociatedOpCo;
    @JsonProperty(JSON_MSISDN)
    private final String mMsisdn;
    @JsonProperty(JSON_COUNTRY_PREFIX)
    private final String mCountryPrefix;
    @JsonProperty(JSON_EMAIL)
    private final String mEmail;
    @JsonProperty(JSON_FIRST_NAME)
    private final String mFirstName;
    @JsonProperty(JSON_LAST_NAME)
    private final String mLastName;

    @JsonProperty(JSON_ID)
    private final String mVeonId;
    @JsonProperty(JSON_IS_NEW_USER)
    private final boolean mIsNewUser;
    @JsonProperty(JSON_IS_OP_CO)
    private final boolean mIsOpCo;
    @JsonProperty(JSON_KEEP_LOGGED_IN)
    private final boolean mIsKeepLoggedIn;
    @JsonProperty(JSON_ASSOCIATION_STATUS)
    private final String mAssociationStatus;
    /**
     * Computed by the constructor from the first and last names and skipped by Jackson, so it
     * never appears in serialized output.
     */
    @JsonIgnore
    private final String mFullname;
    @JsonProperty(JSON_LOCATION_PERMISSION)
    private final LocationPermission mLocationPermission;
    /**
     * Computed by the constructor from the association status string and skipped by Jackson, so it
     * only changes when a new instance is built.
     */
    @JsonIgnore
    private final boolean mIsAssociated;

    @Nullable
    @JsonProperty(JSON_COUNTRY_CODE_ISO)
    private final String mCountryCodeIso;

    /**
     * Creates an Identity instance.
     *
     * @param firstName          the first name.
     * @param lastName           the last name.
     * @param email              the e-mail.
     * @param msisdn             the MSISDN.
     * @param countryPrefix      the country prefix.
     * @param veonId             the VEON id.
     * @param isNewUser          the flag that indicates if the profile is a new user.
     * @param isOpCo             the flag that indicates if the profile is an opco one.
     * @param isKeepLoggedIn     the keep me logged in flag.
     * @param associatedOpCo     the associated opco id.
     * @param associationStatus  the association status.
     * @param locationPermission the location permission.
     * @param countryCodeIso     the ISO country code.
     */
    @SuppressWarnings("UnnecessaryParentheses")
    public Identity(@JsonProperty(JSON_FIRST_NAME) @Nullable String firstName,
                    @JsonProperty(JSON_LAST_NAME) @Nullable String lastName,
                    @JsonProperty(JSON_EMAIL) @Nullable String email,
                    @JsonProperty(JSON_MSISDN) @Nullable String msisdn,
                    @JsonProperty(JSON_COUNTRY_PREFIX) @NotNull String countryPrefix,
                    @JsonProperty(JSON_ID) @Nullable String veonId,
                    @JsonProperty(JSON_IS_NEW_USER) boolean isNewUser,
                    @JsonProperty(JSON_IS_OP_CO) boolean isOpCo,
                    @JsonProperty(JSON_KEEP_LOGGED_IN) @Nullable boolean isKeepLoggedIn,
                    @JsonProperty(JSON_ASSOCIATED_OPCO) @NotNull String associatedOpCo,
                    @JsonProperty(JSON_ASSOCIATION_STATUS) @NotNull String associationStatus,
                    @JsonProperty(JSON_LOCATION_PERMISSION) @NotNull LocationPermission locationPermission,
                    @JsonProperty(JSON_COUNTRY_CODE_ISO) @Nullable String countryCodeIso) {
        this.mAssociationStatus = associationStatus;
        this.mAssociatedOpCo = associatedOpCo;
        this.mMsisdn = msisdn;
        this.mCountryPrefix = countryPrefix;
        this.mEmail = email;
        this.mFirstName = firstName;
        this.mLastName = lastName;

        this.mVeonId = veonId;
        this.mIsNewUser = isNewUser;
        this.mIsOpCo = isOpCo;
        this.mIsKeepLoggedIn = isKeepLoggedIn;
        // Both derived values are computed once here; because every field is final, they stay in
        // step with their inputs only as long as all changes go through the Builder.
        this.mFullname = createFullName(firstName, lastName);
        this.mLocationPermission = locationPermission;
        // This reads the field assigned at the top of the constructor, so that assignment must
        // stay above this line; Java rejects reading a final field before it is assigned.
        this.mIsAssociated = calculateIsAssociationStatus(mAssociationStatus);
        this.mCountryCodeIso = countryCodeIso;
    }

    /**
     * Gives an empty identity: every string is null, the user counts as new, location permission
     * is REJECTED, it is not associated and the full name is empty.
     */
    public Identity() {
        this.mAssociatedOpCo = null;
        this.mMsisdn = null;
        this.mCountryPrefix = null;
        this.mEmail = null;
        this.mFirstName = null;
        this.mLastName = null;

        this.mVeonId = null;
        this.mIsNewUser = true;
        this.mIsOpCo = false;
        this.mIsKeepLoggedIn = false;
        this.mAssociationStatus = null;
        this.mFullname = createFullName(null, null);
        this.mLocationPermission = LocationPermission.REJECTED;
        this.mIsAssociated = false;
        this.mCountryCodeIso = null;
    }

    /**
     * Joins whichever names Strings.isBlank does not reject, adding a space only when both are
     * present. For example, "Ana" and "Lee" give "Ana Lee", null and "Lee" give "Lee", and two
     * blank names give "".
     */
    private static String createFullName(@Nullable String firstName, @Nullable String lastName) {
        StringBuilder builder = new StringBuilder();
        boolean isFirstNamePresent = !Strings.isBlank(firstName);
        if (isFirstNamePresent) {
            builder.append(firstName);
        }
        if (!Strings.isBlank(lastName)) {
            if (isFirstNamePresent) {
                builder.append(' ');
            }
            builder.append(lastName);
        }
        return builder.toString();
    }

    /**
     * True only when the status string is non-empty and AssociationStatus.forValue maps it to
     * ASSOCIATION_DONE; an unknown value, which forValue returns as null, gives false.
     */
    private static boolean calculateIsAssociationStatus(@Nullable String associationStatusValue) {
        boolean isAssociated = false;
        if (!Strings.isEmpty(associationStatusValue)) {
            AssociationStatus associationStatus = AssociationStatus.forValue(associationStatusValue);
            isAssociated = associationStatus != null && associationStatus == AssociationStatus.ASSOCIATION_DONE;
        }
        return isAssociated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identity that = (Identity) o;

        // The first field that is non-null on either side decides the result, in this order:
        // e-mail, first name, last name, MSISDN. Two identities with the same e-mail are therefore
        // equal even if their MSISDNs or ids differ. The keep-logged-in flag, associated opco and
        // country prefix are never compared.
        if (mEmail != null) {
            return mEmail.equals(that.mEmail);
        } else if (that.mEmail != null) {
            return false;
        } else if (mFirstName != null) {
            return mFirstName.equals(that.mFirstName);
        } else if (that.mFirstName != null) {
            return false;
        } else if (mLastName != null) {
            return mLastName.equals(that.mLastName);
        } else if (that.mLastName != null) {
            return false;
        } else if (mMsisdn != null) {
            return mMsisdn.equals(that.mMsisdn);
        } else if (that.mMsisdn != null) {
            return false;
        } else if (mIsOpCo != that.mIsOpCo
                || mIsNewUser != that.mIsNewUser) {
            return false;
        } else if (mVeonId != null) {
            return mVeonId.equals(that.mVeonId);
        } else if (that.mVeonId != null) {
            return false;
        } else if (mAssociationStatus != null) {
            return mAssociationStatus.equals(that.mAssociationStatus);
        } else if (that.mAssociationStatus != null) {
            return false;
        } else if (mLocationPermission != that.mLocationPermission) {
            return false;
        } else if (mCountryCodeIso != null) {
            return mCountryCodeIso.equals(that.mCountryCodeIso);
        } else {
            return that.mCountryCodeIso == null;
        }
    }

    /**
     * Follows the order of equals: the first non-null of e-mail, first name, last name and MSISDN
     * decides alone. Otherwise the opco and new-user flags and the id are folded with multiplier
     * 31, where a null field adds 0 and a boolean adds 1 or 0.
     */
    @Override
    public int hashCode() {
        if (mEmail != null) {
            return mEmail.hashCode();
        } else if (mFirstName != null) {
            return mFirstName.hashCode();
        } else if (mLastName != null) {
            return mLastName.hashCode();
        } else if (mMsisdn != null) {
            return mMsisdn.hashCode();
        }
        // Example: opco false, new user true and a null id give 0, then 31*0+1 = 1, then 31*1+0 =
        // 31.
        int result = mIsOpCo ? 1 : 0;
        result = HASH_MULTIPLIER * result + (mIsNewUser ? 1 : 0);
        result = HASH_MULTIPLIER * result + (mVeonId != null ? mVeonId.hashCode() : 0);
        return result;
    }

    @Nullable
    public String getEmail() {
        return mEmail;
    }

    @Nullable
    public String getFullName() {
        return mFullname;
    }

    @Nullable
    public String getFirstName() {
        return mFirstName;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public boolean isOpCo() {
        return mIsOpCo;
    }

    @Nullable
    public String getLastName() {
        return mLastName;
    }

    @Nullable
    public CharSequence getMsisdn() {
        return mMsisdn;
    }

    @Nullable
    public String getVeonId() {
        return mVeonId;
    }

    @Nullable
    public CharSequence getCountryPrefix() {
        return mCountryPrefix;
    }

    @NotNull
    public CharSequence getCountryPrefixWithoutSign() {
        // Removes every '+' in the prefix, not only a leading one, so "+7" becomes "7". A blank
        // prefix gives "" instead of null.
        return Strings.isBlank(mCountryPrefix) ? "" : mCountryPrefix.replace("+", "");
    }

    public boolean isKeepMeLoggedIn() {
        return mIsKeepLoggedIn;
    }

    public Opco getAssociatedOpCo() {
        // Passes the raw stored id, which may be null, to Opco.findById; what comes back for a
        // missing or unknown id is up to that method.
        return Opco.findById(mAssociatedOpCo);
    }

    @Nullable
    public String getAssociationStatus() {
        return mAssociationStatus;
    }

    public boolean isAssociated() {
        return mIsAssociated;
    }

    /**
     * Concatenates the prefix and the MSISDN with no separator and skips a blank part. For
     * example, "+7" and "9001234567" give "+79001234567", and with both blank the result is "".
     */
    public CharSequence getFullPhoneNumber() {
        StringBuilder sb = new StringBuilder();
        if (!Strings.isBlank(mCountryPrefix)) {
            sb.append(mCountryPrefix);
        }
        if (!Strings.isBlank(mMsisdn)) {
            sb.append(mMsisdn);
        }
        return sb.toString();
    }

    /**
     * Same as getFullPhoneNumber, but every '+' is removed from the prefix first, so "+7" and
     * "9001234567" give "79001234567".
     */
    public CharSequence getFullPhoneNumberWithoutSign() {
        StringBuilder sb = new StringBuilder();
        if (!Strings.isBlank(mCountryPrefix)) {
            sb.append(mCountryPrefix.replace("+", ""));
        }
        if (!Strings.isBlank(mMsisdn)) {
            sb.append(mMsisdn);
        }
        return sb.toString();
    }

    public LocationPermission getLocationPermission() {
        return mLocationPermission;
    }

    @Nullable
    public String getCountryCodeIso() {
        return mCountryCodeIso;
    }

    @Override
    public String toString() {
        // Only the full name and e-mail are printed; MSISDN, id, flags and the other fields are
        // left out.
        final StringBuilder sb = new StringBuilder("Identity{");
        sb.append("name=").append(mFullname);
        sb.append(", email='").append(mEmail).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Copies every stored input field into a new Builder; the full name and associated flag are
     * not copied because build() derives them again.
     */
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.mEmail = this.mEmail;
        builder.mFirstName = this.mFirstName;
        builder.mLastName = this.mLastName;
        builder.mIsNewUser = this.mIsNewUser;
        builder.mIsOpCo = this.mIsOpCo;
        builder.mIsKeepLoggedIn = this.mIsKeepLoggedIn;
        builder.mLastName = this.mLastName;
        builder.mMsisdn = this.mMsisdn;
        builder.mVeonId = this.mVeonId;
        builder.mCountryPrefix = this.mCountryPrefix;
        builder.mAssociatedOpCo = this.mAssociatedOpCo;
        builder.mAssociationStatus = this.mAssociationStatus;
        builder.mLocationPermission = this.mLocationPermission;
        builder.mCountryCodeIso = this.mCountryCodeIso;
        return builder;
    }

    /**
     * Objects' builder.
     */
    public static final class Builder {
        /**
         * The fields start at Java defaults, so a fresh Builder builds an identity with isNewUser
         * false and a null location permission, unlike the no-argument constructor, which uses
         * true and REJECTED.
         */
        private String mFirstName;
        private String mLastName;
        private String mEmail;
        private String mMsisdn;
        private String mCountryPrefix;

        private String mVeonId;
        private boolean mIsNewUser;
        private boolean mIsOpCo;
        private boolean mIsKeepLoggedIn;

        private String mAssociatedOpCo;
        private String mAssociationStatus;
        private LocationPermission mLocationPermission;

        @Nullable
        private String mCountryCodeIso;

        /**
         * Sets associated opco.
         *
         * @param associatedOpCo the associated opco id.
         * @return the builder.
         */
        public Builder withAssociatedOpCo(final String associatedOpCo) {
            this.mAssociatedOpCo = associatedOpCo;
            return this;
        }

        /**
         * Sets e-mail of user.
         *
         * @param email the e-mail.
         * @return the builder.
         */
        public Builder withEmail(final String email) {
            this.mEmail = email;
            return this;
        }

        /**
         * Sets first name of user.
         *
         * @param firstName the first name of user.
         * @return the builder.
         */
        public Builder withFirstName(final String firstName) {
            this.mFirstName = firstName;
            return this;
        }

        /**
         * Sets registered state.
         *
         * @param isNewUser is new user.
         * @return the builder.
         */
        public Builder withIsNewUser(final boolean isNewUser) {
            this.mIsNewUser = isNewUser;
            return this;
        }

        /**
         * Sets opco state.
         *
         * @param isOpCo is opco.
         * @return the builder.
         */
        public Builder withIsOpCo(final boolean isOpCo) {
            this.mIsOpCo = isOpCo;
            return this;
        }

        /**
         * Sets keep me logged in state.
         *
         * @param isKeepMeLoggedIn the logged in state.
         * @return the builder.
         */
        public Builder withIsKeepLoggedIn(final boolean isKeepMeLoggedIn) {
            this.mIsKeepLoggedIn = isKeepMeLoggedIn;
            return this;
        }

        /**
         * Sets last name of user.
         *
         * @param lastName the last name of user.
         * @return the builder.
         */
        public Builder withLastName(final String lastName) {
            this.mLastName = lastName;
            return this;
        }

        /**
         * Sets MSISDN.
         *
         * @param msisdn the mobile number.
         * @return the builder.
         */
        public Builder withMsisdn(final String msisdn) {
            this.mMsisdn = msisdn;
            return this;
        }

        /**
         * Sets VEON id.
         *
         * @param veonId the VEON id.
         * @return the builder.
         */
        public Builder withVeonId(final String veonId) {
            this.mVeonId = veonId;
            return this;
        }

        /**
         * Sets mobile code.
         *
         * @param countryPrefix the mobile code.
         * @return the builder.
         */
        public Builder withCountryPrefix(final String countryPrefix) {
            this.mCountryPrefix = countryPrefix;
            return this;
        }

        /**
         * Sets association status.
         *
         * @param associationStatus the association status.
         * @return the builder
         */
        public Builder withAssociationStatus(final String associationStatus) {
            this.mAssociationStatus = associationStatus;
            return this;
        }

        public Builder withLocationPermission(final LocationPermission permission) {
            this.mLocationPermission = permission;
            return this;
        }

        public Builder withCountryCodeIso(@Nullable final String countryCodeIso) {
            this.mCountryCodeIso = countryCodeIso;
            return this;
        }

        /**
         * Builds the Identity object.
         *
         * @return the constructed Identity.
         */
        public Identity build() {
            // Goes through the full constructor, so the full name and associated flag come from
            // the values set on this builder.
            return new Identity(mFirstName, mLastName, mEmail, mMsisdn, mCountryPrefix, mVeonId,
                    mIsNewUser, mIsOpCo, mIsKeepLoggedIn, mAssociatedOpCo, mAssociationStatus, mLocationPermission, mCountryCodeIso);
        }
    }
}
