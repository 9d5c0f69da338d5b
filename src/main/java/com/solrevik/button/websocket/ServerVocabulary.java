/*
 * Gathers the exact strings exchanged with the server, as both JSON-style keys and enumerated
 * values, so callers share one spelling instead of repeating literals. The class has no state and
 * no methods, and every member is a public static final String initialised from a literal. Keys
 * and enumerated values share one namespace, grouped only by blank lines: user types, genders,
 * relationship and status codes sit next to plain field names. Matching is by exact,
 * case-sensitive string, so a changed value silently stops matching whatever the server sends or
 * expects.
 */
package com.solrevik.button.websocket;

/**
 * Keys and values used in the server protocol.
 */
public final class ServerVocabulary {

    /**
     * Each constant here is a compile-time constant, so Java copies its value into every class
     * that reads it. Changing a value therefore needs those classes recompiled too, or they keep
     * sending the old spelling.
     */
    public static final String APP_ID = "app_id";
    /**
     * The value is the single letter "p". The other single-letter values (the two status codes and
     * the two gender codes) are all different letters, so none of them collide.
     */
    public static final String PROTOCOL_VERSION = "p";
    public static final String SERVER_MESSAGES = "messages";
    public static final String SERVER_TOKEN_FROM = "server_token_from";
    public static final String SERVER_TOKEN_TO = "server_token_to";
    public static final String PIN = "pin";

    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String SDK = "sdk";
    public static final String FROM_DEVICE = "from_device";
    public static final String TO_DEVICES = "to_devices";

    /**
     * These two keys differ from MSISDN ("msisdn"), MSISDNS and MSISDN_OUT. A lookup under one of
     * them never finds data stored under another.
     */
    public static final String MSISDN_A = "msisdn_a";
    public static final String MSISDN_B = "msisdn_b";

    public static final String CC = "cc";
    public static final String MCC = "mcc";
    public static final String MNC = "mnc";
    public static final String IP = "ip";
    public static final String IP_CELL = "cell";
    public static final String IP_WIFI = "wifi";
    public static final String MODEL = "model";
    public static final String DEVICE = "device";
    public static final String OS = "os";
    public static final String OS_VER = "os_ver";
    public static final String APP_VER = "app_ver";
    public static final String APP_BUILD = "app_build";
    public static final String CVER = "cver";
    public static final String ORDER = "order";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String SIGNIN_TYPE = "signin_type";
    public static final String USE_FB_AVATAR = "use_fb_avatar";
    public static final String MUTE_EXP = "mute_exp";
    /**
     * ERROR and CODE are separate keys. A reader of a reply has to look up each one by name,
     * because neither value contains the other.
     */
    public static final String ERROR = "error";
    public static final String CODE = "code";
    public static final String RESULT = "result";
    public static final String CHAT_ID = "chat_id";
    public static final String AUTHOR = "author";
    public static final String REQUEST_ID = "request_id";
    public static final String CAN_BE_FRIENDS = "can_be_friends";
    public static final String RESPONSE = "response";
    public static final String MSISDN_OUT = "msisdn_out";
    public static final String MSISDN_IS_VIP = "msisdn_is_vip";
    public static final String EMAIL = "email";
    public static final String IDM_TOKEN = "idm_token";
    public static final String TOKEN = "token";
    /**
     * The value mixes lower and upper case ("turn_IP"), unlike most keys. Lookups are
     * case-sensitive, so "turn_ip" would not match.
     */
    public static final String TURN_IP = "turn_IP";
    /**
     * SEQ ("seq") and SEQS ("seqs") differ only by the trailing "s". Picking the wrong one reads a
     * different key rather than failing loudly.
     */
    public static final String SEQ = "seq";
    public static final String TS = "ts";
    public static final String TZ = "tz";
    public static final String FNAME = "fname";
    public static final String LNAME = "lname";

    public static final String STATE = "state";
    public static final String MODE = "mode";
    public static final String TOTAL = "total";
    public static final String USERS = "users";
    public static final String FRIENDS = "friends";
    public static final String PHONES = "phones";
    public static final String TEXT = "text";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String MSG_TYPE = "msg_type";
    public static final String MUTE = "mute";
    public static final String STATUS = "status";
    public static final String ONLINE = "online";
    public static final String LAST_SEEN = "last_seen";
    public static final String MSISDN = "msisdn";
    public static final String MSISDNS = "msisdns";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String SEARCH = "search";
    public static final String COVER_ID = "cover_id";
    public static final String GENDER = "gender";
    public static final String COUNTRY = "country";
    /**
     * The value uses a hyphen ("top-contacts"), the only hyphenated value in the class. Do not
     * normalise it to an underscore.
     */
    public static final String TOP_CONTACTS = "top-contacts";
    public static final String DELETED_FRIENDS = "deleted_friends";
    public static final String OPCO = "opco";
    public static final String WORKS_AT = "works_at";
    public static final String WORKS_AS = "works_as";
    public static final String STUDIED_AT = "studied_at";
    public static final String MAJOR_IN = "major_in";
    public static final String LIVE_IN = "live_in";
    public static final String RELATIONSHIP = "relationship";
    public static final String NAME_PREFIX = "name_prefix";
    public static final String BIRTHDAY = "birthday";
    public static final String IS_MIGRATION = "is_migration";
    public static final String JUST_REGISTERED = "just_registered";
    public static final String OPCO_STATUS = "opco_status";
    public static final String SMS_TAGLINE_TIMEOUT = "sms_tagline_timeout";
    /**
     * The five user-type values are distinct three-letter codes. An equals chain or switch over
     * them matches at most one case, and any other string falls through to no type.
     */
    public static final String USER_TYPE_FRIEND = "fre";
    public static final String USER_TYPE_SUGGESTED = "hfr";
    public static final String USER_TYPE_DELETED = "del";
    public static final String USER_TYPE_INV_SENT = "inv";
    public static final String USER_TYPE_INV_RECEIVED = "onv";
    /**
     * The value starts with an underscore, and it is the only value here that does. Its leading
     * character has to be kept exactly as written.
     */
    public static final String PREVIEW = "_preview";

    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";

    public static final String TENOR_ID = "tenor_id";
    public static final String TENOR_URL = "tenor_url";

    public static final String TAGLINE = "tagline";
    public static final String NAME = "name";

    public static final String ZONE = "zone";
    public static final String CHANNEL = "channel";
    public static final String IDM_CC = "idm_cc";
    public static final String IDM_ID = "idm_id";

    /**
     * STATUS_R and STATUS_D hold the single letters "r" and "d". They are compared as whole
     * strings, so "R" or "read" would not match.
     */
    public static final String STATUS_R = "r";
    public static final String STATUS_D = "d";

    public static final String CHATS = "chats";
    public static final String CREATED_AT = "created_at";
    public static final String AVATAR_BUCKET = "avatar_bucket";
    public static final String AVATAR_ID = "avatar_id";
    /**
     * The value begins and ends with a dot, the only value here that starts with a dot. A plain
     * name without the surrounding dots will not equal it.
     */
    public static final String AVATAR_BUCKET_PREDEFINED = ".predefined.";
    public static final String MSG_ID = "msg_id";
    /**
     * MSG_ID and MSG_IDS are different keys that differ only by a trailing "s", like SEQ/SEQS and
     * MSISDN/MSISDNS. Keep the singular and plural forms apart.
     */
    public static final String MSG_IDS = "msg_ids";
    public static final String LOCATION = "location";
    public static final String VERIFIED = "verified";

    public static final String FRIEND_INVITE = "friend_invite";
    public static final String FRIEND_ACCEPT = "friend_accept";
    public static final String FRIEND_DECLINE = "friend_decline";
    public static final String SEQS = "seqs";
    public static final String LEFT = "left";
    public static final String ADDED = "added";

    public static final String PUSH_ID = "push_id";
    public static final String PUSH_FID = "push_fid";
    public static final String DEV_ID = "dev_id";
    public static final String LANG = "lang";

    public static final String PTYPE = "ptype";
    public static final String BUCKET = "bucket";
    public static final String ASPECT_RATIO = "aspect_ratio";

    public static final String UNKNOWN = "unknown";

    // calls
    public static final String CALL_ID = "call_id";
    public static final String CALL_INVITE = "call_invite";
    public static final String DURATION = "duration";
    public static final String BIN_DATA = "bin_data";

    public static final String FB_ID = "fb_id";

    public static final String CONFIG = "config";

    public static final String NOT_POSSIBLE = "not_possible";
    public static final String PULL = "pull";
    public static final String OFF = "off";
    public static final String LOCATION_OFF = "location_off";
    public static final String DEFAULT = "default";
    public static final String NOTIFY = "notify";
    public static final String SOUND = "sound";

    public static final String IS_NEW = "is_new";

    /**
     * These four values are entirely upper case and come in A/B pairs. The case must be sent and
     * compared exactly as written.
     */
    public static final String SSRC_A = "SSRC_A";
    public static final String SSTP_A = "SSTP_A";
    public static final String SSRC_B = "SSRC_B";
    public static final String SSTP_B = "SSTP_B";

    public static final String MY_VEON = "myveon";

    // Networks
    public static final String VEONAPP = "veonapp";
    /**
     * The value contains a space and capital letters, the only value here with a space. It must
     * match character for character, including the capital letters and the space.
     */
    public static final String BEELINE_RUSSIA = "Beeline Russia";

    public static final String BASE = "base";

    public static final String CONTACTS = "contacts";

    public static final String POSSIBLE = "possible";
    public static final String PREF = "pref";
    public static final String ADMIN = "admin";
    public static final String NEW_FRIEND = "new_friend";
    public static final String EXTRA = "extra";
    public static final String FILE_NAME = "file_name";

    /**
     * Gender codes are the single letters "m" and "f". The relationship values are lower-case
     * words with no separator, so "inrelationship" has no underscore, unlike most keys.
     */
    public static final String GENDER_M = "m";
    public static final String GENDER_F = "f";
    public static final String RELATIONSHIP_ENGAGED = "engaged";
    public static final String RELATIONSHIP_IN_RELATIONSHIP = "inrelationship";
    public static final String RELATIONSHIP_MARRIED = "married";
    public static final String RELATIONSHIP_SINGLE = "single";

    public static final String CHAT_STREAM = "chatstream";

    public static final String CONTENT_REPO = "contentrepository";

    public static final String CHAT_NAME = "chat_name";
    public static final String ACCEPT = "accept";

    /**
     * Three constants carry three spellings of one name: camel case, all lower case, and snake
     * case. They are separate keys, so code must use the spelling the exchanged data actually
     * carries.
     */
    public static final String OFFER_ID = "offerId";
    public static final String OFFER_ID_LOW = "offerid";
    public static final String OFFER_ID_ = "offer_id";

    public static final String INVITED_FRIENDS = "invited_friends";
    public static final String INVITE_CONTACTS = "invitecontacts";
    public static final String INVITATIONS = "invitations";
    /**
     * The ACTIVE_ values spell "canceled" with a single "l". Matching is exact, so "cancelled"
     * would not equal it; the plain "active" value is the separate ACTIVE constant further down.
     */
    public static final String ACTIVE_BANNED = "banned";
    public static final String ACTIVE_CANCELED = "canceled";
    public static final String ACTIVE_DUPLICATE = "duplicate";
    public static final String SELFCARE_LIST = "selfcarelist";
    public static final String SELFCARE_DETAILS = "selfcaredetails";

    public static final String EMAIL_CHECK = "email_check";
    /**
     * MESSAGE ("message") is distinct from SERVER_MESSAGES ("messages"). The singular and plural
     * forms do not match each other.
     */
    public static final String MESSAGE = "message";
    public static final String ACTIVE = "active";
    /**
     * FAILED and DISABLED are plain lower-case words. As with every constant here, comparisons are
     * exact and case-sensitive.
     */
    public static final String FAILED = "failed";
    public static final String DISABLED = "disabled";
}
