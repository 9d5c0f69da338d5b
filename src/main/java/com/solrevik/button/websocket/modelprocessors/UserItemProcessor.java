/*
 * Parses a user JSON payload from the websocket into a UserItem, merges it with the stored row for
 * the same seq and saves it, with behaviour chosen by the processor type given at construction.
 * process() hands the work to DatabaseOperationHelper.handle, and doProcess then runs in stages:
 * resolve the seq, load or create the user, apply each JSON section, then insert or update.
 * Secondary effects follow the save: news cleanup, combined-contact checks, event-bus posts and
 * conversion of a pending SMS-out conversation. The main user is loaded once and cached on the
 * instance, so one processor reused across calls keeps using that cached row.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.eventbus.users.BENewUsersAdded;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UserItemProcessor implements Processor {
    /**
     * Processor type codes passed to the constructor; doProcess compares them to decide which seq
     * field to read, whether unknown users are created, and which follow-up steps run.
     */
    public static final int USER_GET_PROCESSOR = 0;
    static final int USER_SET_PROCESSOR = 1;
    static final int ANNOUNCE_USER_PROCESSOR = 2;
    static final int USER_INVITE_PROCESSOR = 3;
    static final int USER_INVITE_PROCESSOR_SELF = 4;
    public static final int SEARCH_USER_PROCESSOR = 5;
    static final int ACCEPT_USER_PROCESSOR = 6;
    static final int CANCEL_INVITE_PROCESSOR = 7;
    public static final int MAIN_USER_GET_PROCESSOR = 8;

    private final int processorType;
    /**
     * Forwarded to UserItemRepository.insert/update; defaults to true, so callers must call
     * setSendEvent(false) before process() to save without notifying.
     */
    private boolean sendEvent = true;
    /**
     * Cached main user, filled on the first doProcess call and kept for later calls on this
     * instance; it is also compared against incoming seqs to detect the main user.
     */
    private UserItem mainUser;

    public UserItemProcessor(int type) {
        processorType = type;
    }

    public void setSendEvent(boolean sendEvent) {
        this.sendEvent = sendEvent;
    }

    @Override
    public void process(final Context appContext, final ButtonEvent event, final JsonNode node, final Object... additional) {
        Timber.d("type: %d, %b", processorType, sendEvent);
        // The event argument is not passed on; only the context, node and extra arguments reach
        // doProcess, which runs inside DatabaseOperationHelper.handle.
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                doProcess(appContext, node, additional);
            }
        });
    }

    private void doProcess(Context appContext, JsonNode node, Object... additional) {
        if (node == null) {
            Timber.d("null node");
            return;
        }

        // Only the MAIN_USER_GET type may continue without a stored main user; it creates one
        // further down, and every later mainUser.getSeq() call relies on this check.
        if (mainUser == null) {
            mainUser = UserItemRepository.getMainUserItem(appContext);
            if (mainUser == null && processorType !=  MAIN_USER_GET_PROCESSOR) {
                Timber.d("no main user");
                return;
            }
        }

        JsonNode seqNode;
        // GET, INVITE_SELF and MAIN_GET payloads describe the user in "seq". The other types name
        // the user in "from", unless "from" is the main user's own seq; in that case the other
        // party in "seq" is used. For example, from "A" equal to the main seq and seq "B" resolve
        // to user "B".
        if (Values.in(processorType, USER_GET_PROCESSOR, USER_INVITE_PROCESSOR_SELF, MAIN_USER_GET_PROCESSOR)) {
            seqNode = node.path("seq");
        } else {
            seqNode = node.path("from");
            if (seqNode.isTextual()) {
                String seq = seqNode.asText();
                if (seq.equals(mainUser.getSeq())) {
                    seqNode = node.path("seq");
                }
            }
        }
        if (!seqNode.isTextual()) {
            Timber.d("missing seq");
            return;
        }
        // Surrounding whitespace is trimmed, and a seq that is blank after trimming stops
        // processing without saving.
        String seq = seqNode.asText().trim();

        Timber.d("seq: %s", seq);

        if (TextUtils.isEmpty(seq)) {
            return;
        }

        // Set only when pref.search is received; after an update it triggers a refresh of the
        // suggested news item.
        boolean updateSearchFields = false;
        // A USER_SET update counts as location/online-only until other fields are found
        boolean onlyLocation = processorType == USER_SET_PROCESSOR;
        // Both flags start true only for USER_SET and are cleared by the sections parsed below.
        // They are passed to update() and decide whether the combined-contact check runs. For
        // example, a USER_SET carrying only state.location keeps onlyLocation true but clears
        // onlyOnline.
        boolean onlyOnline = onlyLocation;

        UserItem userItem;
        // A main user created here gets the main flag, state 2 and the incoming seq; it is also
        // stored in the cache, so later calls reuse it even before it is saved.
        if (processorType == MAIN_USER_GET_PROCESSOR) {
            if (mainUser == null) {
                mainUser = new UserItem();
                mainUser.setIsMainUser(true);
                mainUser.setState(2);
                mainUser.setSeq(seq);
            }
            userItem = mainUser;
        } else {
            userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
            if (userItem == null) {
                // USER_SET never creates a user; an update for an unknown seq is dropped. All
                // other types start a new item with user state 0.
                if (processorType == USER_SET_PROCESSOR) {
                    Timber.i("SET: User set for empty user");
                    return ;
                }
                userItem = new UserItem();
                userItem.setUserState(0);
                userItem.setSeq(seq);
            }
        }

        JsonNode stateNode = node.path("state");
        if (!stateNode.isMissingNode()) {
            // A last_seen value clears onlyLocation but not onlyOnline, so a bare presence change
            // is still saved as online-only.
            JsonNode lastSeenNode = stateNode.path("last_seen");
            if (!lastSeenNode.isMissingNode()) {
                onlyLocation = false;
                // The text "online" (any case) marks the user online. Any other value marks them
                // offline, and a nonzero value that converts to long becomes lastSeen through
                // Date(long), in milliseconds since the epoch; zero leaves the previous lastSeen
                // untouched.
                if (lastSeenNode.isTextual() && lastSeenNode.textValue().equalsIgnoreCase("online")) {
                    userItem.setIsOnline(true);
                } else {
                    userItem.setIsOnline(false);
                    if (lastSeenNode.canConvertToLong()) {
                        long last_seen = lastSeenNode.asLong();
                        if (last_seen != 0) {
                            userItem.setLastSeen(new Date(last_seen));
                        }
                    }
                }
            }

            JsonNode statusNode = stateNode.path("status");
            if (statusNode.isTextual()) {
                String status = statusNode.asText();
                if (status != null) {
                    onlyOnline = false;
                    onlyLocation = false;
                    userItem.setStatus(status);
                }
            }

            // location_off is applied only to the main user; it sets hasLocation and also mirrors
            // the inverted value into the LOCATION_ENABLED shared preference.
            if (seq.equals(mainUser.getSeq())) {
                JsonNode locationOffNode = stateNode.path("location_off");
                if (locationOffNode.isBoolean()) {
                    Boolean locationOff = locationOffNode.asBoolean();
                    userItem.setHasLocation(!locationOff);
                    PreferencesHelper.getPreferences(appContext).edit()
                            .putBoolean("LOCATION_ENABLED", !locationOff)
                            .apply();
                }
            }
        }
        // Each base field is written only when present with the expected JSON type; absent fields
        // keep the stored values, so partial payloads merge rather than replace.
        JsonNode base = node.path("base");
        if (base.isObject()) {
            onlyOnline = false;
            onlyLocation = false;
            JsonNode fnameNode = base.path("fname");
            if (fnameNode.isTextual()) {
                String fname = fnameNode.asText();
                if (fname == null) {
                    fname = "";
                }
                userItem.setFirstName(fname);
            }
            JsonNode lnameNode = base.path("lname");
            if (lnameNode.isTextual()) {
                String lname = lnameNode.asText();
                if (lname == null) {
                    lname = "";
                }
                userItem.setLastName(lname);
            }

            JsonNode avatarIdNode = base.path("avatar_id");
            if (avatarIdNode.isTextual()) {
                String avatarId = avatarIdNode.asText();
                if (avatarId != null) {
                    userItem.setExtAvatarId(avatarId);
                }
            }

            JsonNode bucketIdNode = base.path("avatar_bucket");
            if (bucketIdNode.isTextual()) {
                String avatarBucket = bucketIdNode.asText();
                if (avatarBucket != null) {
                    userItem.setAvatarBucket(avatarBucket);
                }
            }

            JsonNode coverIdNode = base.path("cover_id");
            if (coverIdNode.isTextual()) {
                String coverId = coverIdNode.asText();
                if (coverId != null) {
                    userItem.setExtCoverId(coverId);
                }
            }

            JsonNode fbIdNode = base.path("fb_id");
            // fb_id arrives as a JSON number and is stored as its decimal string, e.g. 1234
            // becomes "1234".
            if (fbIdNode.isNumber()) {
                String fbId = String.valueOf(fbIdNode.asLong());
                userItem.setFbId(fbId);
            }

            JsonNode useFbAvatarNode = base.path("use_fb_avatar");
            if (useFbAvatarNode.isBoolean()) {
                Boolean useFbAvatar = useFbAvatarNode.asBoolean();
                userItem.setUseFacebookAvatar(useFbAvatar);
            }
        }

        // The extra fields follow the same rule: only textual values overwrite the stored profile
        // fields.
        JsonNode extra = node.path("extra");
        if (extra.isObject()) {
            onlyOnline = false;
            onlyLocation = false;
            JsonNode liveInIdNode = extra.path("live_in");
            if (liveInIdNode.isTextual()) {
                String liveIn = liveInIdNode.asText();
                if (liveIn != null) {
                    userItem.setLiveIn(liveIn);
                }
            }

            JsonNode studiedAtIdNode = extra.path("studied_at");
            if (studiedAtIdNode.isTextual()) {
                String studiedAt = studiedAtIdNode.asText();
                if (studiedAt != null) {
                    userItem.setStudiedAt(studiedAt);
                }
            }

            JsonNode majorInIdNode = extra.path("major_in");
            if (majorInIdNode.isTextual()) {
                String majorIn = majorInIdNode.asText();
                if (majorIn != null) {
                    userItem.setMajorIn(majorIn);
                }
            }

            JsonNode genderIdNode = extra.path("gender");
            if (genderIdNode.isTextual()) {
                String gender = genderIdNode.asText();
                if (gender != null) {
                    userItem.setGender(gender);
                }
            }

            JsonNode relationIdNode = extra.path("relationship");
            if (relationIdNode.isTextual()) {
                String relationship = relationIdNode.asText();
                if (relationship != null) {
                    userItem.setRelationship(relationship);
                }
            }

            JsonNode birhdayIdNode = extra.path("birthday");
            if (birhdayIdNode.isTextual()) {
                String birthday = birhdayIdNode.asText();
                if (birthday != null) {
                    userItem.setBirthday(birthday);
                }
            }

            JsonNode worksAtIdNode = extra.path("works_at");
            if (worksAtIdNode.isTextual()) {
                String worksAt = worksAtIdNode.asText();
                if (worksAt != null) {
                    userItem.setWorksAt(worksAt);
                }
            }

            JsonNode worksAsIdNode = extra.path("works_as");
            if (worksAsIdNode.isTextual()) {
                String worksAs = worksAsIdNode.asText();
                if (worksAs != null) {
                    userItem.setWorksAs(worksAs);
                }
            }
        }

        JsonNode active = node.path("active");
        if (active.isTextual()) {
            onlyOnline = false;
            onlyLocation = false;
            String value = active.asText();
            if (value != null) {
                // An unrecognised "active" value stores null. A recognised one on an already
                // stored user also deletes that user's news items and resets inviteState to 0.
                Integer userActive = getUserActive(value);
                userItem.setActive(userActive);

                Long id = userItem.getId();
                if (id != null && userActive != null) {
                    NewsItemRepository.deleteNewsItemWithUserId(appContext, id);
                    userItem.setInviteState(0);
                }
            }
        }

        // stateNode may be a missing node here; path() on it yields another missing node, so
        // neither branch runs when "state" is absent.
        JsonNode locationArray = stateNode.path("location");
        if (locationArray.isArray()) {
            onlyOnline = false;
            // The array is read as [longitude, latitude]; a non-numeric element falls back to 0.
            // Arrays of other sizes set nothing, except that an empty array under USER_SET clears
            // the location.
            if (locationArray.size() == 2) {
                double longitude = 0;
                double latitude = 0;
                JsonNode longitudeNode = locationArray.get(0);
                if (longitudeNode != null && longitudeNode.isNumber()) {
                    longitude = longitudeNode.asDouble();
                }
                JsonNode latitudeNode = locationArray.get(1);
                if (latitudeNode != null && latitudeNode.isNumber()) {
                    latitude = latitudeNode.asDouble();
                }
                userItem.setHasLocation(true);
                userItem.setLongitude(longitude);
                userItem.setLatitude(latitude);
            }

            if (processorType == USER_SET_PROCESSOR
                    && locationArray.size() == 0
                    ) {
                userItem.setHasLocation(false);
                userItem.setLongitude(null);
                userItem.setLatitude(null);
            }
        } else if (locationArray.isTextual()) {
            onlyOnline = false;
            String value = locationArray.asText();

            // For USER_SET, an empty location string clears the stored location the same way an
            // empty array does.
            if (processorType == USER_SET_PROCESSOR
                    && TextUtils.isEmpty(value)
                    ) {
                userItem.setHasLocation(false);
                userItem.setLongitude(null);
                userItem.setLatitude(null);
            }
        }

        JsonNode pref = node.path("pref");
        if (pref.isObject()) {
            onlyOnline = false;
            onlyLocation = false;
            JsonNode searchNode = pref.path("search");
            if (searchNode.isBoolean()) {
                userItem.setPrefSearch(searchNode.asBoolean());
                // Only the search preference raises updateSearchFields; the other pref flags are
                // stored without further effects.
                updateSearchFields = true;
            }
            JsonNode lastSeenNode = pref.path("last_seen");
            if (lastSeenNode.isBoolean()) {
                userItem.setPrefLastSeen(lastSeenNode.asBoolean());
            }
            JsonNode genderNode = pref.path("gender");
            if (genderNode.isBoolean()) {
                userItem.setPrefGender(genderNode.asBoolean());
            }
            JsonNode birthdayNode = pref.path("birthday");
            if (birthdayNode.isBoolean()) {
                userItem.setPrefBirthday(birthdayNode.asBoolean());
            }
            JsonNode relationshipNode = pref.path("relationship");
            if (relationshipNode.isBoolean()) {
                userItem.setPrefRelationship(relationshipNode.asBoolean());
            }
            JsonNode liveInNode = pref.path("live_in");
            if (liveInNode.isBoolean()) {
                userItem.setPrefLiveIn(liveInNode.asBoolean());
            }
            // For the main user fetch, email_check true copies the locally stored EMAIL preference
            // into VERIFIED_EMAIL; if EMAIL was never stored, null is written.
            if (processorType == MAIN_USER_GET_PROCESSOR) {
                JsonNode emailCheckNode = pref.path("email_check");
                Timber.d("emailCheckNode: %s", emailCheckNode);
                if (emailCheckNode.isBoolean()) {
                    boolean emailPresent = emailCheckNode.asBoolean();
                    if (emailPresent) {
                        SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
                        String email = preferences.getString("EMAIL", null);
                        Timber.d("emailCheckNode: %s", email);
                        preferences.edit()
                                .putString("VERIFIED_EMAIL", email)
                                .apply();
                    }
                }
            }
        }

        // Recomputed on every call from the seq comparison, so the main flag follows the cached
        // main user's seq.
        userItem.setIsMainUser(seq.equals(mainUser.getSeq()));

        // Announcements set both states from the "type" text through getUserState and
        // getInviteState. Without a textual type they fall back to user state 1 and invite state
        // 0.
        if (processorType == ANNOUNCE_USER_PROCESSOR) {
            JsonNode typeNode = node.path("type");
            if (typeNode.isTextual()) {
                String type = typeNode.asText();
                int userState = getUserState(type);
                userItem.setUserState(userState);
                int inviteState = getInviteState(type);
                userItem.setInviteState(inviteState);
            } else {
                Timber.d("No type node");
                userItem.setUserState(1);
                userItem.setInviteState(0);
            }
        }

        // Only the two GET types mark the profile as fully loaded; the announce step below checks
        // this flag to decide whether to post BENewUsersAdded.
        if (processorType == USER_GET_PROCESSOR || processorType == MAIN_USER_GET_PROCESSOR) {
            userItem.setInformationInitialized(true);
        }

        JsonNode phoneNumber = node.path("msisdn");
        if (phoneNumber.isTextual()) {
            onlyOnline = false;
            onlyLocation = false;
            String value = phoneNumber.asText();
            // An empty msisdn is stored as null, which also keeps convertSmsOutConversationIfAny
            // from matching on an empty number.
            if (TextUtils.isEmpty(value)) {
                value = null;
            }
            userItem.setPhoneNumber(value);
        }

        // With a callback, SEARCH only hands the parsed item to it; nothing is inserted or
        // updated, but the steps after the chain still run. Other types with a callback return
        // right after it and skip saving and every later step.
        if (processorType == SEARCH_USER_PROCESSOR) {
            if (additional != null
                    && additional.length > 0
                    && additional[0] instanceof OnUserParsed
                    ) {
                OnUserParsed onUserParsed = (OnUserParsed) additional[0];
                onUserParsed.parsed(userItem);
            }
        } else if (additional != null
                && additional.length > 0
                && additional[0] instanceof OnUserParsed
                ) {
            OnUserParsed onUserParsed = (OnUserParsed) additional[0];
            onUserParsed.parsed(userItem);

            Timber.d("OnUserParsed %s", userItem);
            return;
        } else if (userItem.getId() == null) {
            UserItemRepository.insert(appContext, userItem, sendEvent);
        } else {
            UserItemRepository.update(appContext, userItem, sendEvent, onlyLocation, onlyOnline);
            // An update that changed the search preference for a user with invite state 3
            // refreshes the suggested news item built from their combined contact, if one exists.
            if (updateSearchFields && Values.equal(userItem.getInviteState(), 3)) {
                CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, userItem.getId());
                if (combinedContact != null) {
                    NewsItemRepository.updateSuggestedNewsItem(appContext, combinedContact);
                }
            }
        }

        // After an announcement, news items for the user are removed unless the user state is 2.
        if (processorType == ANNOUNCE_USER_PROCESSOR && Values.notEqual(userItem.getUserState(), 2)) {
            NewsItemRepository.deleteNewsItemWithUserId(appContext, userItem.getId());
        }

        // Location-only or online-only updates skip the combined-contact check, since those
        // changes do not alter the matched fields.
        if (!onlyLocation && !onlyOnline) {
            CombinedContactRepository.checkOrSetCombineUser(appContext, userItem);
        }

        // Announcements resulting in user state 1 or 2 post BENewFriendAdded; if the profile has
        // not been loaded by a GET yet, BENewUsersAdded is posted too with that single seq.
        if (processorType == ANNOUNCE_USER_PROCESSOR && Values.in(userItem.getUserState(), 1, 2)) {
            EventBus.getDefault().post(new BENewFriendAdded(userItem.getSeq()));
            if (Values.notTrue(userItem.getInformationInitialized())) {
                EventBus.getDefault().post(new BENewUsersAdded(Collections.singletonList(userItem.getSeq())));
            }
        }

        // Conversion needs a stored user id for the new participant and message rows, so users
        // without an id are skipped, as is the main user fetch.
        if (processorType !=  MAIN_USER_GET_PROCESSOR && userItem.getId() != null) {
            convertSmsOutConversationIfAny(appContext, mainUser, userItem);
        }
    }

    /**
     * If an SMS-out conversation exists for the user's phone number, it becomes a normal personal
     * chat. The user is added as a participant, a "joined" SMS-out message is inserted with server
     * time, and the conversation is set to CREATED, linked to the user and given a personal-chat
     * ext id from the main and user seqs.
     */
    static void convertSmsOutConversationIfAny(Context appContext, UserItem mainUser, UserItem userItem) {
        String phoneNumber = userItem.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            ConversationItem smsOutConversation = ConversationRepository.getSmsOutConversation(appContext, phoneNumber);
            if (smsOutConversation != null) {
                Timber.d("convertSmsOutConversationIfAny: %s, %s", userItem, smsOutConversation);

                long conversationId = smsOutConversation.getId();
                ConversationUserItem conversationUserItem = new ConversationUserItem();
                conversationUserItem.setAddedDate(new Date(Utils.currentServerTime(appContext)));
                conversationUserItem.setUserId(userItem.getId());
                conversationUserItem.setConversationId(conversationId);
                ConversationUserItemRepository.insert(appContext, conversationUserItem);

                MessageItem messageItem = new MessageItem();
                messageItem.setState(MessageItem.SMS_OUT);
                messageItem.setType(MessageItem.TYPE_SMS_OUT_JOINED);
                messageItem.setDate(new Date(Utils.currentServerTime(appContext)));
                messageItem.setSenderUserId(userItem.getId());
                messageItem.setConversationId(conversationId);
                MessageItemRepository.insertWithEvent(appContext, messageItem);

                // Falls back to loading the main user when the caller passes null, because its seq
                // is needed for the ext id.
                UserItem currentMainUser = mainUser;
                if (currentMainUser == null) {
                    currentMainUser = UserItemRepository.getMainUserItem(appContext);
                }

                smsOutConversation.setState(ConversationItem.CREATED);
                smsOutConversation.setUserItem(userItem);
                smsOutConversation.setExtConversationId(ConversationRepository.generatePersonalChatExtId(
                        currentMainUser.getSeq(),
                        userItem.getSeq()
                ));
                ConversationRepository.updateWithEvent(appContext, smsOutConversation);
            }
        }
    }

    /**
     * Maps "canceled", "duplicate" and "banned" to 1, 2 and 3. Empty or any other text gives null.
     */
    private static Integer getUserActive(String value) {
        Integer userActive = null;
        if (!TextUtils.isEmpty(value)) {
            switch (value) {
                case "canceled":
                    userActive = 1;
                    break;
                case "duplicate":
                    userActive = 2;
                    break;
                case "banned":
                    userActive = 3;
                    break;
            }
        }
        return userActive;
    }

    /**
     * Maps "fre", "hfr" and "del" to 1, 2 and 3, and anything else to 0. A null argument throws
     * NullPointerException, as a switch on a null String does.
     */
    public static int getUserState(String serverValue) {
        switch (serverValue) {
            case "fre":
                return 1;
            case "hfr":
                return 2;
            case "del":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Maps "onv", "inv" and "hfr" to 1, 2 and 3; "fre", "del" and unknown values give 0. Null
     * throws as in getUserState.
     */
    public static int getInviteState(String serverValue) {
        switch (serverValue) {
            case "onv":
                return 1;
            case "inv":
                return 2;
            case "hfr":
                return 3;
            case "fre":
            case "del":
            default:
                return 0;
        }
    }

    /**
     * Callback passed as the first extra argument to process(); it receives the parsed, merged
     * item, which then bypasses the normal save path.
     */
    public interface OnUserParsed {
        void parsed(UserItem userItem);
    }
}
