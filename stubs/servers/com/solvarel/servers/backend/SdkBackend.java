/*
 * Stand-in for the SDK's identity backend (ProductionConfig: https://int.backend.example/ and http://int.backend.example/),
 * for the host runs (build-tools/start.sh). It answers the SDK's onboarding, association, consents, identity and token
 * APIs (com.jaldatro.veon.sdk.onboarding.*Api, retrofit.TokenManagementApi): the supported app versions, WAYF discovery
 * (country of a number), number detection, device and email verification, account creation, password set, reset and
 * change, log-in, tokens and their refresh, user info, consents and association with the number's operator, the
 * migration of a user of the operator's earlier app (an account made from its number, name and email); and the
 * invitation (MGM) API of InvitesApi: the user's top contacts, invitations, their SMS invites and their completion.
 * Data: backend-countries.json (country and operator by number prefix), backend-consents.json, users.json (the users who
 * exist at the start), selfcare.json (the usages of the users' lines: their top contacts); settings.properties keys
 * backend.*. Everything else is state in memory for the run.
 */
package com.solvarel.servers.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.LocalServers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SdkBackend extends Dispatcher {

    private static final String HOST = "int.backend.example";
    private static final String IDM = "/idm/v02/";
    private static final String MGM = "/mgm2/api/v02/users/invitation";
    private static final ObjectMapper JSON = new ObjectMapper();
    /** The calls that need the bearer token of a signed-in user. */
    private static final List<String> SIGNED_IN = Arrays.asList("GET userinfo", "PUT userinfo", "GET user/consents",
            "PUT consents", "PUT user/consents", "PUT authenticate/password", "POST authenticate/logout", "DELETE profiles",
            "PUT associate", "GET associate/status", "DELETE associate/remove");

    private final JsonNode mCountries;
    private final JsonNode mConsents;
    private final Properties mSettings;
    /** Users by number (digits only, with the country code). */
    private final Map<String, ObjectNode> mUsers = new HashMap<>();
    /** Onboarding states handed out by the onboarding call: the number each one is for, and whether it was proved. */
    private final Map<String, ObjectNode> mStates = new HashMap<>();
    private final Map<String, ObjectNode> mAccessTokens = new HashMap<>();
    private final Map<String, Long> mExpiries = new HashMap<>();
    private final Map<String, ObjectNode> mRefreshTokens = new HashMap<>();
    /** Invitations made (InvitesApi): id to the inviting user, its reward, the numbers invited and who completed it. */
    private final Map<String, ObjectNode> mInvitations = new HashMap<>();
    private final JsonNode mLines;
    private int mNext;
    private static SdkBackend sInstance;

    private SdkBackend() throws IOException {
        mCountries = JSON.readTree(LocalServers.read("backend-countries.json"));
        mConsents = JSON.readTree(LocalServers.read("backend-consents.json"));
        mSettings = LocalServers.settings();
        mLines = JSON.readTree(LocalServers.read("selfcare.json")).path("lines");
        for (JsonNode user : JSON.readTree(LocalServers.read("users.json"))) {
            ObjectNode account = (ObjectNode) user.deepCopy();
            account.put("id", "veon-" + (++mNext));
            mUsers.put(digits(user.path("number").asText()), account);
        }
    }

    /** Routes this stand-in's hosts (LocalServers.route). */
    public static void install() throws Exception {
        sInstance = new SdkBackend();
        LocalServers.route(HOST, sInstance);
    }

    /** Only for a test's own call (no setting or start option reaches it): a bearer token of the user with this number. */
    public static String token(String number) {
        synchronized (sInstance) {
            String access = "access-" + UUID.randomUUID();
            sInstance.mAccessTokens.put(access, sInstance.mUsers.get(digits(number)));
            sInstance.mExpiries.put(access, System.currentTimeMillis()
                    + Long.parseLong(sInstance.mSettings.getProperty("backend.token.seconds", "3600")) * 1000);
            return access;
        }
    }

    /** The number (digits, with the country code) of the user whose bearer token this is, null for none that is valid. */
    public static String number(String authorization) {
        synchronized (sInstance) {
            ObjectNode user = sInstance.user(authorization);
            return user == null ? null : digits(user.path("number").asText());
        }
    }

    /** The operator of the number's country (backend-countries.json), null for none. */
    public static String operator(String number) {
        synchronized (sInstance) {
            JsonNode country = sInstance.country(number);
            return country == null ? null : country.path("operator").asText(null);
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = LocalServers.url(request);
        String call = request.getMethod() + " " + url.encodedPath();
        if (call.equals("GET /wayf/idm/v02/discovery/versions")) {
            ObjectNode versions = JSON.createObjectNode();
            for (String version : mSettings.getProperty("backend.versions", "").split(",")) {
                versions.withArray("android").add(version.trim());
            }
            return LocalServers.json(200, versions.toString());
        }
        if (call.equals("GET /wayf/idm/v02/services")) {
            JsonNode country = country(url.queryParameter("msisdn"));
            return country == null ? error(404, "unknown", "No country for this number")
                    : LocalServers.json(200, "{\"country\":\"" + country.path("country").asText() + "\",\"endpoints\":{}}");
        }
        if (call.equals("GET /msisdn-detection/idm/v02/msisdn")) {
            // the number comes from the operator's network headers, and no operator's network carries these requests
            return LocalServers.json(200, "{}");
        }
        if (url.encodedPath().equals("/mgm-service/api/v01/top-contacts") || url.encodedPath().equals(MGM)) {
            return invitation(request, url);
        }
        if (!url.encodedPath().startsWith(IDM)) {
            return null;
        }
        String path = url.encodedPath().substring(IDM.length());
        String body = request.getBody().clone().readUtf8();
        Map<String, String> form = form(body);
        ObjectNode state = mStates.get(form.get("state"));
        ObjectNode user = user(request.getHeader("Authorization"));
        switch (request.getMethod() + " " + path) {
            case "GET onboarding":
                return onboarding(url.queryParameter("msisdn"));
            case "POST device/verification/challenge":
                if (state == null) {
                    return error(404, "unknown", "Unknown state");
                }
                System.out.println("[servers] verification code for +" + state.path("number").asText() + ": " + code());
                return new MockResponse().setResponseCode(204);
            case "POST device/verification/proof":
            case "POST email/verification/proof":
                if (state == null || !code().equals(form.get("proof"))) {
                    return error(400, "code_verification_error", "Challenge not proved");
                }
                state.put("proved", true);
                return new MockResponse().setResponseCode(204);
            case "POST profiles":
                if (state == null || !state.path("proved").asBoolean()) {
                    return error(403, "unknown", "The number is not verified");
                }
                if (mUsers.containsKey(state.path("number").asText())) {
                    return error(409, "unknown", "An account exists for this number");
                }
                ObjectNode account = JSON.createObjectNode().put("id", "veon-" + (++mNext))
                        .put("number", "+" + state.path("number").asText());
                mUsers.put(state.path("number").asText(), account);
                return LocalServers.json(201, "{\"id\":\"" + account.path("id").asText() + "\"}");
            case "POST authenticate/password":
                if (state == null || !state.path("proved").asBoolean() || !mUsers.containsKey(state.path("number").asText())) {
                    return error(403, "unknown", "The number is not verified");
                }
                mUsers.get(state.path("number").asText()).put("password", form.get("password"));
                return LocalServers.json(200, "{\"status\":\"ok\"}");
            case "POST authenticate/password/reset":
                ObjectNode owner = state == null ? null : mUsers.get(state.path("number").asText());
                if (owner == null || owner.path("email").asText().isEmpty()) {
                    return error(404, "unknown", "No account with an email for this number");
                }
                String email = owner.path("email").asText();
                System.out.println("[servers] email code for " + email + ": " + code());
                return LocalServers.json(200, "{\"masked_email\":\"" + email.charAt(0) + "***" + email.substring(email.indexOf('@')) + "\"}");
            case "POST authenticate":
                ObjectNode known = state == null ? null : mUsers.get(state.path("number").asText());
                if (known == null || !known.path("password").asText().equals(form.get("password"))) {
                    return error(400, "unknown", "Wrong number or password");
                }
                return LocalServers.json(200, tokens(known, "refresh-" + UUID.randomUUID()).toString());
            case "PUT migration":
                return migration(read(body));
            case "GET consents":
                // asked before the account exists: the number's country, and what its user (if any) accepted
                String number = digits(String.valueOf(url.queryParameter("msisdn")));
                return LocalServers.json(200, consents(mUsers.containsKey(number) ? mUsers.get(number)
                        : JSON.createObjectNode().put("number", number)).toString());
            case "POST token/refresh":
                // a new access token; the refresh token stays, as the app's authenticator keeps the one it has
                ObjectNode holder = mRefreshTokens.get(form.get("refresh_token"));
                return holder == null ? error(400, "unknown", "Unknown refresh token")
                        : LocalServers.json(200, tokens(holder, form.get("refresh_token")).toString());
            default:
                break;
        }
        if (path.startsWith("associate/operator/") || path.startsWith("associate/callback/")) {
            return association(path);
        }
        if (!SIGNED_IN.contains(request.getMethod() + " " + path)) {
            return null;
        }
        if (user == null) {
            return error(401, "unknown", "No valid access token");
        }
        switch (request.getMethod() + " " + path) {
            case "GET userinfo":
                return LocalServers.json(200, userInfo(user).toString());
            case "PUT userinfo":
                JsonNode info = read(body);
                user.put("firstName", info.path("name").path("givenName").asText(null))
                        .put("lastName", info.path("name").path("familyName").asText(null))
                        .put("email", info.path("email").asText(null));
                return LocalServers.json(200, "{}");
            case "GET user/consents":
                return LocalServers.json(200, consents(user).toString());
            case "PUT consents":
            case "PUT user/consents":
                for (JsonNode consent : read(body).path("acknowledgedConsents")) {
                    user.with("consents").put(consent.path("label").asText(), consent.path("accepted").asBoolean());
                }
                return LocalServers.json(200, consents(user).toString());
            case "PUT authenticate/password":
                if (!user.path("password").asText().equals(form.get("effective_password"))) {
                    return error(400, "unknown", "Wrong password");
                }
                user.put("password", form.get("new_password"));
                return new MockResponse().setResponseCode(204);
            case "POST authenticate/logout":
                mAccessTokens.values().removeIf(user::equals);
                mRefreshTokens.values().removeIf(user::equals);
                return new MockResponse().setResponseCode(204);
            case "DELETE profiles":
                mUsers.values().remove(user);
                mAccessTokens.values().removeIf(user::equals);
                mRefreshTokens.values().removeIf(user::equals);
                return new MockResponse().setResponseCode(204);
            case "PUT associate":
                JsonNode home = country(user.path("number").asText());
                if (home == null || !home.has("operator")) {
                    return error(403, "opcoError", "No operator to associate this number with");
                }
                // the operator's sign-in page sends the browser back to the callback, which the app then calls
                String association = UUID.randomUUID().toString();
                user.put("association", association);
                return LocalServers.json(200, "{\"callbackUri\":\"https://" + HOST + IDM + "associate/callback/" + association
                        + "\",\"authenticationUri\":\"https://" + HOST + IDM + "associate/operator/" + association + "\"}");
            case "GET associate/status":
                JsonNode country = country(user.path("number").asText());
                return LocalServers.json(200, "{\"status\":\"" + associationStatus(user) + "\",\"identityProviderId\":\""
                        + (country != null ? country.path("operator").asText("unknown") : "unknown") + "\"}");
            case "DELETE associate/remove":
                user.put("associated", false);
                return new MockResponse().setResponseCode(204);
            default:
                return null;
        }
    }

    /**
     * The invitation API: GET the user's top contacts (the numbers its lines' usages name, most used first); POST makes
     * an invitation; PUT sends SMS invites for one of the user's invitations; PATCH completes an invitation it made.
     */
    private MockResponse invitation(RecordedRequest request, HttpUrl url) {
        ObjectNode user = user(request.getHeader("Authorization"));
        if (user == null) {
            return error(401, "unknown", "No valid access token");
        }
        JsonNode body = read(request.getBody().clone().readUtf8());
        ObjectNode invitation = mInvitations.get(String.valueOf(url.queryParameter("invitationId")));
        switch (request.getMethod()) {
            case "GET":
                Map<String, Integer> uses = new HashMap<>();
                for (JsonNode line : mLines) {
                    if (line.path("msisdn").asText().equals(digits(user.path("number").asText()))) {
                        for (JsonNode usage : line.path("usages")) {
                            if (usage.hasNonNull("partnerMsisdn")) {
                                uses.merge(usage.path("partnerMsisdn").asText(), 1, Integer::sum);
                            }
                        }
                    }
                }
                ObjectNode contacts = JSON.createObjectNode();
                ArrayNode top = contacts.putArray("top_contacts");
                uses.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(use -> top.add("+" + use.getKey()));
                return LocalServers.json(200, contacts.toString());
            case "POST":
                String id = "INV-" + (++mNext);
                mInvitations.put(id, JSON.createObjectNode().put("invitationId", id).put("from", user.path("id").asText())
                        .put("rewardId", body.path("rewardId").asText(null)));
                System.out.println("[servers] invitation " + id + " made by +" + digits(user.path("number").asText()));
                return LocalServers.json(200, "{\"invitationId\":\"" + id + "\"}");
            case "PUT":
                if (invitation == null || !invitation.path("from").asText().equals(user.path("id").asText())) {
                    return error(404, "unknown", "No invitation of this user with this id");
                }
                for (JsonNode invitee : body.path("invitees")) {
                    invitation.withArray("invitees").add(invitee);
                    System.out.println("[servers] SMS invite to +" + digits(invitee.path("msisdn").asText()) + ": "
                            + body.path("invitationText").asText());
                }
                return LocalServers.json(200, invitation.toString());
            case "PATCH":
                if (invitation == null || invitation.path("from").asText().equals(user.path("id").asText())) {
                    return error(404, "unknown", "No invitation with this id to complete");
                }
                invitation.put("status", body.path("status").asText()).put("completedBy", user.path("id").asText());
                System.out.println("[servers] invitation " + invitation.path("invitationId").asText() + " completed by "
                        + "+" + digits(user.path("number").asText()) + " (" + body.path("status").asText() + ")");
                return new MockResponse().setResponseCode(204);
            default:
                return null;
        }
    }

    /** The pages of an association: the operator's sign-in page, and the callback it sends the browser to. */
    private MockResponse association(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (ObjectNode user : mUsers.values()) {
            if (id.equals(user.path("association").asText())) {
                if (path.startsWith("associate/callback/")) {
                    user.put("associated", true).remove("association");
                    System.out.println("[servers] association: " + user.path("number").asText() + " linked to "
                            + country(user.path("number").asText()).path("operator").asText());
                    return new MockResponse();
                }
                return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body><a href=\"https://" + HOST
                        + IDM + "associate/callback/" + id + "?code=" + id + "\">Sign in with your operator</a></body></html>");
            }
        }
        return error(404, "association_not_found", "Unknown association");
    }

    private MockResponse onboarding(String msisdn) {
        if (msisdn == null) {
            // a number detected from the network's headers comes with a token: none is handed out here
            return error(404, "unknown", "Unknown token");
        }
        String number = digits(msisdn);
        String state = "state-" + (++mNext);
        mStates.put(state, JSON.createObjectNode().put("number", number).put("proved", false));
        return LocalServers.json(200, "{\"state\":\"" + state + "\",\"status\":\""
                + (mUsers.containsKey(number) ? "WithAccount" : "WithoutAccount") + "\"}");
    }

    private ObjectNode tokens(ObjectNode user, String refresh) {
        String access = "access-" + UUID.randomUUID();
        long seconds = Long.parseLong(mSettings.getProperty("backend.token.seconds", "3600"));
        mAccessTokens.put(access, user);
        mExpiries.put(access, System.currentTimeMillis() + seconds * 1000);
        mRefreshTokens.put(refresh, user);
        return JSON.createObjectNode().put("status", "ok").put("access_token", access).put("refresh_token", refresh)
                .put("expires_in", seconds);
    }

    /**
     * The migration of a user of the operator's earlier app: the account made from the request's number (proved with
     * the state's code), name and email, signed in at once (the password is the app's own, one the user never learns).
     */
    private MockResponse migration(JsonNode request) {
        ObjectNode state = mStates.get(request.path("state").asText());
        String number = digits(request.path("msisdn").asText());
        if (state == null || !state.path("proved").asBoolean() || !state.path("number").asText().equals(number)) {
            return error(403, "unknown", "The number is not verified");
        }
        if (mUsers.containsKey(number)) {
            return error(409, "unknown", "An account exists for this number");
        }
        ObjectNode account = JSON.createObjectNode().put("id", "veon-" + (++mNext)).put("number", "+" + number)
                .put("firstName", request.path("firstName").asText(null)).put("lastName", request.path("lastName").asText(null))
                .put("email", request.path("email").asText(null)).put("password", request.path("password").asText());
        mUsers.put(number, account);
        System.out.println("[servers] migration: account " + account.path("id").asText() + " made for +" + number + " ("
                + account.path("firstName").asText() + " " + account.path("lastName").asText("") + ", " + account.path("email").asText("no email") + ")");
        JsonNode country = country(number);
        return LocalServers.json(200, tokens(account, "refresh-" + UUID.randomUUID()).put("profile_id", account.path("id").asText())
                .put("association_status", associationStatus(account))
                .put("identity_provider_id", country != null ? country.path("operator").asText("unknown") : "unknown").toString());
    }

    /** The user's association: done, possible (the number's country has an operator) or not possible. */
    private String associationStatus(ObjectNode user) {
        JsonNode country = country(user.path("number").asText());
        return user.path("associated").asBoolean() ? "AssociationDone"
                : country != null && country.has("operator") ? "AssociationIsPossible" : "AssociationNotPossible";
    }

    /** The user of a bearer token that has not expired. */
    private ObjectNode user(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        return mExpiries.getOrDefault(token, 0L) > System.currentTimeMillis() ? mAccessTokens.get(token) : null;
    }

    private static ObjectNode userInfo(ObjectNode user) {
        ObjectNode info = JSON.createObjectNode().put("profileId", user.path("id").asText())
                .put("email", user.path("email").asText(""));
        info.with("name").put("givenName", user.path("firstName").asText(null)).put("familyName", user.path("lastName").asText(null));
        info.with("localeInfo").put("zoneInfo", "UTC");
        return info;
    }

    /** The consents of the data file, with what this user accepted. */
    private ObjectNode consents(ObjectNode user) {
        JsonNode country = country(user.path("number").asText());
        ObjectNode answer = JSON.createObjectNode().put("version", mConsents.path("version").asInt())
                .put("countryCode", country == null ? "" : country.path("country").asText()).put("isAdult", true);
        ArrayNode list = answer.putArray("consents");
        for (JsonNode consent : mConsents.path("consents")) {
            list.add(((ObjectNode) consent.deepCopy()).put("accepted", user.path("consents").path(consent.path("label").asText()).asBoolean()));
        }
        return answer;
    }

    /** The country (and its operator) whose prefix is the longest one the number starts with. */
    private JsonNode country(String msisdn) {
        String number = msisdn == null ? "" : digits(msisdn);
        JsonNode found = null;
        for (JsonNode country : mCountries) {
            String prefix = country.path("prefix").asText();
            if (number.startsWith(prefix) && (found == null || prefix.length() > found.path("prefix").asText().length())) {
                found = country;
            }
        }
        return found;
    }

    private String code() {
        return mSettings.getProperty("backend.verification.code");
    }

    private static String digits(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    private static MockResponse error(int code, String error, String message) {
        return LocalServers.json(code, "{\"code\":\"" + error + "\",\"message\":\"" + message + "\"}");
    }

    private static JsonNode read(String body) {
        try {
            return JSON.readTree(body);
        } catch (IOException e) {
            return JSON.createObjectNode();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }
}
