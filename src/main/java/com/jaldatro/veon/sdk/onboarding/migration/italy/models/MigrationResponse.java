/*
 * Server reply to the account migration call, read through the annotated constructor from
 * snake_case keys such as access_token and identity_provider_id. The constructor throws on a null
 * access token, refresh token, profile id or association status, so such a reply fails while the
 * object is built rather than later. MigrateAccountUseCase copies the profile id, operator and
 * association status into the identity and stores both tokens.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class MigrationResponse {

    private static final String JSON_STATUS = "status";

    private static final String JSON_ACCESS_TOKEN = "access_token";

    private static final String JSON_REFRESH_TOKEN = "refresh_token";

    /**
     * Seconds until the access token expires; MigrateAccountUseCase multiplies it by 1000 and adds
     * the current time to get the expiry.
     */
    private static final String JSON_EXPIRES_IN = "expires_in";

    private static final String JSON_PROFILE_ID = "profile_id";

    private static final String JSON_ASSOCIATION_STATUS = "association_status";

    /**
     * The operator is read from the identity_provider_id key.
     */
    private static final String JSON_OPCO = "identity_provider_id";

    @JsonProperty(JSON_STATUS)
    private final String mStatus;

    @JsonProperty(JSON_ACCESS_TOKEN)
    private final String mAccessToken;

    @JsonProperty(JSON_REFRESH_TOKEN)
    private final String mRefreshToken;

    @JsonProperty(JSON_EXPIRES_IN)
    private final long mExpiresIn;

    @JsonProperty(JSON_PROFILE_ID)
    private final String mProfileId;

    @JsonProperty(JSON_ASSOCIATION_STATUS)
    @NotNull
    private final AssociationStatus mAssociationStatus;

    @JsonProperty(JSON_OPCO)
    @NotNull
    private final String mOpco;


    @JsonCreator
    public MigrationResponse(@JsonProperty(JSON_STATUS) String status,
                             @JsonProperty(JSON_ACCESS_TOKEN) @NotNull String accessToken,
                             @JsonProperty(JSON_REFRESH_TOKEN) @NotNull String refreshToken,
                             @JsonProperty(JSON_EXPIRES_IN) long expiresIn,
                             @JsonProperty(JSON_PROFILE_ID) String profileId,
                             @JsonProperty(JSON_ASSOCIATION_STATUS) @NotNull AssociationStatus associationStatus,
                             @JsonProperty(JSON_OPCO) @Nullable String opco) {
        // The status is stored without any check and may be null.
        mStatus = status;
        mAccessToken = checkNotNull(accessToken, "accessToken");
        mRefreshToken = checkNotNull(refreshToken, "refreshToken");
        mExpiresIn = expiresIn;
        // getProfileId carries no annotation, but this check means it never returns null.
        mProfileId = checkNotNull(profileId, "profileId");
        mAssociationStatus = checkNotNull(associationStatus, "associationStatus");
        // An operator that Strings.isBlank reports as blank is replaced by the value of
        // Opco.UNKNOWN, so mOpco holds that fallback instead of the raw input.
        mOpco = Strings.isBlank(opco) ? Opco.UNKNOWN.getValue() : opco;
    }

    @Nullable
    public String getStatus() {
        return mStatus;
    }

    @NotNull
    public String getAccessToken() {
        return mAccessToken;
    }

    @NotNull
    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public String getProfileId() {
        return mProfileId;
    }

    @NotNull
    public String getOpco() {
        return mOpco;
    }

    @NotNull
    public AssociationStatus getAssociationStatus() {
        return mAssociationStatus;
    }
}
