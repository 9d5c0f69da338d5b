package com.jaldatro.veon.sdk.invite;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Generates REST API implementations for Invitation/MGM feature.
 */
interface InvitesApi
{
    /**
     * Relative paths resolved against the Retrofit base URL; the V1 and V2 calls go to different
     * service paths.
     */
    String MGM_API_V1_ENDPOINT = "mgm-service/api/v01/";

    String MGM_API_V2_ENDPOINT = "mgm2/api/v02/";

    /**
     * One path serves POST to create, PUT to send bulk SMS and PATCH to complete; only the HTTP
     * method selects the operation.
     */
    String USERS_INVITATION = "users/invitation";

    /**
     * Query parameter name shared by the PUT and PATCH calls; the server matches on this exact
     * string.
     */
    static final String INVITATION_ID = "invitationId";

    /**
     * Queries available top contacts.
     *
     * @return top contacts response.
     */
    @GET ( MGM_API_V1_ENDPOINT + "top-contacts" )
    Call<TopContactsResponse> getFavoriteNumbers();

    /**
     * Executes MGM invitation.
     *
     * @param inviteFriendsData {@link InviteFriendsData} object containing information about friends to invite.
     * @return {@link Call} that returns information about created invitation.
     */
    @POST( MGM_API_V2_ENDPOINT + USERS_INVITATION )
    Call<InvitationIdResponse> sendMgmSocialInvites( @Body final InviteFriendsData inviteFriendsData );

    /**
     * Executes MGM bulk SMS invitation.
     *
     * @param invitationId        id of the invitation.
     * @param inviteSmsFriendsRequest Request body
     * @return call object.
     */
    @PUT( MGM_API_V2_ENDPOINT + USERS_INVITATION )
    Call<Object> sendMgmSmsInvites( @NotNull @Query( INVITATION_ID ) final String invitationId,
                                    @NotNull @Body final InviteSmsFriendsRequest inviteSmsFriendsRequest );

    /**
     * Completes an existing invitation.
     *
     * @param invitationId          id of existing invitation.
     * @param completeInvitationData {@link CompleteInvitationData} request body.
     * @return {@link Call} object
     */
    @PATCH( MGM_API_V2_ENDPOINT + USERS_INVITATION )
    Call<String> completeInvitation( @Query( INVITATION_ID ) @NotNull final String invitationId,
                                     @Body @NotNull final CompleteInvitationData completeInvitationData );
}
