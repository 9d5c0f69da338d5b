/*
 * Defines the string keys used as click, screen, offer, profile, contact, chat, settings, privacy,
 * call-quality and onboarding event values, grouped by the block comments between them. The class
 * holds only public static final String fields and no methods, so there is no state, no shared
 * object and no call order; callers read each field directly through the class name. Most values
 * are fixed keys, but six of them (CLAIM_OFFER, GO_TO_MYVEON, SAVE_OFFER, MGM_INVITES_COUNT,
 * VEON_TO_VEON and LEGAL_CHECKS_X) contain a %s or %d and must be passed through String.format
 * with one argument before use. Each field is a compile-time constant, so Java copies its value
 * into every class that reads it, and changing a value only takes effect in callers that are
 * recompiled.
 */
package com.solrevik.button.stories.common;

/**
 * Declared final so no subclass can add fields that hide these names. Because every field is a
 * constant String, each can also serve as a case label in a switch on a String; values that are
 * equal can't share one switch, since Java rejects duplicate case labels.
 */
public final class AnalyticsContract {

    /**
     * Unlike the lower-case hyphenated keys further down, this value is upper case with an
     * underscore and equals the field name. String comparison is case-sensitive, so "user_type"
     * would not match it.
     */
    public static final String USER_TYPE = "USER_TYPE";
    /**
     * The value is "GSM_OUT" on its own: the CATEGORY part of the field name is not in the string,
     * and comparisons see only the string.
     */
    public static final String GSM_OUT_CATEGORY = "GSM_OUT";

    /**
     * click number events
     */
    public static final String CLICK_1 = "click1";
    /**
     * Each CLICK_N field holds "click" followed by the same digits N, for example CLICK_1200 holds
     * "click1200". The numbers have gaps (there is no CLICK_2, CLICK_8 or CLICK_11) and are not
     * kept in ascending order, so check the whole block for an existing value before adding one,
     * because Java accepts two fields with the same string.
     */
    public static final String CLICK_3 = "click3";
    public static final String CLICK_4 = "click4";
    public static final String CLICK_5 = "click5";
    public static final String CLICK_6 = "click6";
    public static final String CLICK_7 = "click7";
    public static final String CLICK_9 = "click9";
    public static final String CLICK_10 = "click10";
    public static final String CLICK_12 = "click12";
    public static final String CLICK_13 = "click13";
    public static final String CLICK_14 = "click14";
    public static final String CLICK_15 = "click15";
    public static final String CLICK_16 = "click16";
    public static final String CLICK_17 = "click17";
    public static final String CLICK_18 = "click18";
    public static final String CLICK_19 = "click19";
    public static final String CLICK_20 = "click20";
    public static final String CLICK_21 = "click21";
    public static final String CLICK_24 = "click24";
    public static final String CLICK_25 = "click25";
    public static final String CLICK_26 = "click26";
    public static final String CLICK_28 = "click28";
    public static final String CLICK_29 = "click29";
    public static final String CLICK_31 = "click31";
    public static final String CLICK_32 = "click32";
    public static final String CLICK_33 = "click33";
    public static final String CLICK_34 = "click34";
    public static final String CLICK_35 = "click35";
    public static final String CLICK_36 = "click36";
    public static final String CLICK_37 = "click37";
    public static final String CLICK_40 = "click40";
    public static final String CLICK_41 = "click41";
    public static final String CLICK_42 = "click42";
    public static final String CLICK_44 = "click44";
    public static final String CLICK_45 = "click45";
    public static final String CLICK_52 = "click52";
    public static final String CLICK_53 = "click53";
    public static final String CLICK_54 = "click54";
    public static final String CLICK_55 = "click55";
    public static final String CLICK_56 = "click56";
    public static final String CLICK_59 = "click59";
    public static final String CLICK_60 = "click60";
    public static final String CLICK_68 = "click68";
    public static final String CLICK_69 = "click69";
    public static final String CLICK_70 = "click70";
    public static final String CLICK_72 = "click72";
    public static final String CLICK_75 = "click75";
    public static final String CLICK_76 = "click76";
    public static final String CLICK_77 = "click77";
    public static final String CLICK_82 = "click82";
    public static final String CLICK_83 = "click83";
    public static final String CLICK_84 = "click84";
    public static final String CLICK_85 = "click85";
    public static final String CLICK_86 = "click86";
    public static final String CLICK_87 = "click87";
    public static final String CLICK_88 = "click88";
    public static final String CLICK_89 = "click89";
    public static final String CLICK_90 = "click90";
    public static final String CLICK_91 = "click91";
    public static final String CLICK_93 = "click93";
    public static final String CLICK_99 = "click99";
    public static final String CLICK_100 = "click100";
    public static final String CLICK_101 = "click101";
    public static final String CLICK_102 = "click102";
    public static final String CLICK_103 = "click103";
    public static final String CLICK_104 = "click104";
    public static final String CLICK_105 = "click105";
    /**
     * Appears between CLICK_105 and CLICK_113, so the position of a field in this block says
     * nothing about its number. The digits are not zero-padded, so a text sort places "click1200"
     * after "click12" (a prefix of it) and before "click13", because '2' sorts before '3' at the
     * seventh character.
     */
    public static final String CLICK_1200 = "click1200";
    public static final String CLICK_1201 = "click1201";
    public static final String CLICK_113 = "click113";
    public static final String CLICK_114 = "click114";
    public static final String CLICK_115 = "click115";
    public static final String CLICK_116 = "click116";
    public static final String CLICK_117 = "click117";
    public static final String CLICK_118 = "click118";
    public static final String CLICK_137 = "click137";
    public static final String CLICK_138 = "click138";
    public static final String CLICK_140 = "click140";
    public static final String CLICK_141 = "click141";
    public static final String CLICK_142 = "click142";
    public static final String CLICK_145 = "click145";
    public static final String CLICK_146 = "click146";
    public static final String CLICK_149 = "click149";
    public static final String CLICK_150 = "click150";
    public static final String CLICK_151 = "click151";
    public static final String CLICK_152 = "click152";
    public static final String CLICK_153 = "click153";
    public static final String CLICK_154 = "click154";
    public static final String CLICK_155 = "click155";
    public static final String CLICK_156 = "click156";
    public static final String CLICK_157 = "click157";
    public static final String CLICK_158 = "click158";
    public static final String CLICK_159 = "click159";
    public static final String CLICK_160 = "click160";
    public static final String CLICK_161 = "click161";
    public static final String CLICK_162 = "click162";
    public static final String CLICK_163 = "click163";
    public static final String CLICK_164 = "click164";
    public static final String CLICK_165 = "click165";
    public static final String CLICK_166 = "click166";
    public static final String CLICK_167 = "click167";
    public static final String CLICK_169 = "click169";
    public static final String CLICK_170 = "click170";
    public static final String CLICK_171 = "click171";
    public static final String CLICK_172 = "click172";
    public static final String CLICK_173 = "click173";
    public static final String CLICK_174 = "click174";
    public static final String CLICK_176 = "click176";
    public static final String CLICK_177 = "click177";
    public static final String CLICK_179 = "click179";
    public static final String CLICK_180 = "click180";
    public static final String CLICK_181 = "click181";
    public static final String CLICK_182 = "click182";
    public static final String CLICK_183 = "click183";
    public static final String CLICK_184 = "click184";
    public static final String CLICK_185 = "click185";
    public static final String CLICK_186 = "click186";
    public static final String CLICK_187 = "click187";
    public static final String CLICK_188 = "click188";
    public static final String CLICK_189 = "click189";
    public static final String CLICK_190 = "click190";
    public static final String CLICK_191 = "click191";
    public static final String CLICK_198 = "click198";
    public static final String CLICK_199 = "click199";
    public static final String CLICK_200 = "click200";
    public static final String CLICK_201 = "click201";
    public static final String CLICK_202 = "click202";
    public static final String CLICK_203 = "click203";
    public static final String CLICK_204 = "click204";
    public static final String CLICK_205 = "click205";
    public static final String CLICK_206 = "click206";
    public static final String CLICK_207 = "click207";
    public static final String CLICK_208 = "click208";
    public static final String CLICK_209 = "click209";
    public static final String CLICK_210 = "click210";
    public static final String CLICK_211 = "click211";
    public static final String CLICK_212 = "click212";
    public static final String CLICK_213 = "click213";
    public static final String CLICK_214 = "click214";
    public static final String CLICK_215 = "click215";
    public static final String CLICK_216 = "click216";
    public static final String CLICK_217 = "click217";
    public static final String CLICK_218 = "click218";
    public static final String CLICK_219 = "click219";
    public static final String CLICK_220 = "click220";
    public static final String CLICK_221 = "click221";
    public static final String CLICK_222 = "click222";
    public static final String CLICK_223 = "click223";
    public static final String CLICK_224 = "click224";
    public static final String CLICK_225 = "click225";
    public static final String CLICK_226 = "click226";
    public static final String CLICK_227 = "click227";
    public static final String CLICK_228 = "click228";
    public static final String CLICK_229 = "click229";
    public static final String CLICK_230 = "click230";
    public static final String CLICK_231 = "click231";
    public static final String CLICK_232 = "click232";
    public static final String CLICK_233 = "click233";
    public static final String CLICK_234 = "click234";
    public static final String CLICK_235 = "click235";
    public static final String CLICK_236 = "click236";
    /**
     * From here the fields come in small groups in no numeric order. Several four-digit values
     * extend a three-digit one that is also defined: "click571" is a prefix of "click5711", and
     * likewise 582/5820, 583/5830 and 595/5950. A startsWith test on "click571" therefore matches
     * both keys, and only equals tells them apart.
     */
    public static final String CLICK_585 = "click585";
    public static final String CLICK_575 = "click575";
    public static final String CLICK_5711 = "click5711";
    public static final String CLICK_579 = "click579";
    public static final String CLICK_577 = "click577";
    public static final String CLICK_578 = "click578";
    public static final String CLICK_5950 = "click5950";
    public static final String CLICK_1009 = "click1009";
    public static final String CLICK_5830 = "click5830";
    public static final String CLICK_582 = "click582";
    public static final String CLICK_587 = "click587";
    public static final String CLICK_584 = "click584";
    public static final String CLICK_586 = "click586";
    public static final String CLICK_5820 = "click5820";
    public static final String CLICK_574 = "click574";
    public static final String CLICK_573 = "click573";
    public static final String CLICK_572 = "click572";
    public static final String CLICK_571 = "click571";
    public static final String CLICK_568 = "click568";
    public static final String CLICK_583 = "click583";
    public static final String CLICK_570 = "click570";
    public static final String CLICK_581 = "click581";
    public static final String CLICK_757 = "click757";
    public static final String CLICK_754 = "click754";
    public static final String CLICK_755 = "click755";
    public static final String CLICK_756 = "click756";
    public static final String CLICK_751 = "click751";
    public static final String CLICK_752 = "click752";
    public static final String CLICK_753 = "click753";
    public static final String CLICK_650 = "click650";
    public static final String CLICK_648 = "click648";
    public static final String CLICK_649 = "click649";
    public static final String CLICK_645 = "click645";
    public static final String CLICK_646 = "click646";
    public static final String CLICK_647 = "click647";
    /**
     * CLICK_1009 sits earlier in the block, at the start of the 57x and 58x groups, rather than
     * among these 100x keys. Search by value rather than by position when checking whether a
     * number is already taken.
     */
    public static final String CLICK_1000 = "click1000";
    public static final String CLICK_1001 = "click1001";
    public static final String CLICK_1002 = "click1002";
    public static final String CLICK_1003 = "click1003";
    public static final String CLICK_1004 = "click1004";
    public static final String CLICK_1005 = "click1005";
    public static final String CLICK_1006 = "click1006";
    public static final String CLICK_1011 = "click1011";
    public static final String CLICK_1012 = "click1012";
    public static final String CLICK_433 = "click433";
    public static final String CLICK_434 = "click434";
    public static final String CLICK_435 = "click435";
    public static final String CLICK_436 = "click436";
    public static final String CLICK_437 = "click437";
    public static final String CLICK_530 = "click530";
    public static final String CLICK_531 = "click531";
    public static final String CLICK_532 = "click532";
    public static final String CLICK_533 = "click533";
    public static final String CLICK_534 = "click534";
    public static final String CLICK_535 = "click535";
    public static final String CLICK_536 = "click536";
    public static final String CLICK_537 = "click537";
    public static final String CLICK_538 = "click538";
    public static final String CLICK_576 = "click576";
    public static final String CLICK_589 = "click589";
    public static final String CLICK_590 = "click590";
    public static final String CLICK_595 = "click595";
    public static final String CLICK_654 = "click654";
    public static final String CLICK_750 = "click750";
    public static final String CLICK_758 = "click758";
    public static final String CLICK_800 = "click800";
    public static final String CLICK_801 = "click801";
    public static final String CLICK_802 = "click802";
    public static final String CLICK_803 = "click803";
    /**
     * This is the end of the click keys. A new click key follows the same "click" plus digits form
     * so that it matches its field name, as every field above does.
     */
    public static final String CLICK_850 = "click850";

    /**
     * screens numbers events
     */
    public static final String SCREEN_1 = "screen1";
    /**
     * Each SCREEN_N field holds "screen" followed by N. Many screen numbers also appear as click
     * numbers (for example SCREEN_585 and CLICK_585), but the prefixes differ, so the two strings
     * are never equal. The number alone does not identify a key.
     */
    public static final String SCREEN_2 = "screen2";
    public static final String SCREEN_3 = "screen3";
    public static final String SCREEN_4 = "screen4";
    public static final String SCREEN_5 = "screen5";
    public static final String SCREEN_6 = "screen6";
    public static final String SCREEN_8 = "screen8";
    public static final String SCREEN_9 = "screen9";
    public static final String SCREEN_10 = "screen10";
    public static final String SCREEN_11 = "screen11";
    public static final String SCREEN_12 = "screen12";
    public static final String SCREEN_14 = "screen14";
    public static final String SCREEN_15 = "screen15";
    public static final String SCREEN_16 = "screen16";
    public static final String SCREEN_17 = "screen17";
    public static final String SCREEN_18 = "screen18";
    public static final String SCREEN_19 = "screen19";
    public static final String SCREEN_21 = "screen21";
    public static final String SCREEN_22 = "screen22";
    public static final String SCREEN_24 = "screen24";
    public static final String SCREEN_25 = "screen25";
    public static final String SCREEN_27 = "screen27";
    public static final String SCREEN_30 = "screen30";
    public static final String SCREEN_32 = "screen32";
    public static final String SCREEN_34 = "screen34";
    public static final String SCREEN_35 = "screen35";
    public static final String SCREEN_36 = "screen36";
    public static final String SCREEN_37 = "screen37";
    public static final String SCREEN_38 = "screen38";
    public static final String SCREEN_39 = "screen39";
    public static final String SCREEN_40 = "screen40";
    public static final String SCREEN_47 = "screen47";
    public static final String SCREEN_48 = "screen48";
    public static final String SCREEN_49 = "screen49";
    public static final String SCREEN_50 = "screen50";
    public static final String SCREEN_53 = "screen53";
    public static final String SCREEN_75 = "screen75";
    public static final String SCREEN_76 = "screen76";
    public static final String SCREEN_81 = "screen81";
    public static final String SCREEN_82 = "screen82";
    public static final String SCREEN_83 = "screen83";
    public static final String SCREEN_84 = "screen84";
    public static final String SCREEN_85 = "screen85";
    public static final String SCREEN_87 = "screen87";
    public static final String SCREEN_89 = "screen89";
    public static final String SCREEN_90 = "screen90";
    public static final String SCREEN_91 = "screen91";
    public static final String SCREEN_92 = "screen92";
    public static final String SCREEN_93 = "screen93";
    public static final String SCREEN_94 = "screen94";
    public static final String SCREEN_95 = "screen95";
    public static final String SCREEN_96 = "screen96";
    public static final String SCREEN_97 = "screen97";
    public static final String SCREEN_98 = "screen98";
    public static final String SCREEN_99 = "screen99";
    public static final String SCREEN_101 = "screen101";
    public static final String SCREEN_103 = "screen103";
    public static final String SCREEN_104 = "screen104";
    public static final String SCREEN_120 = "screen120";
    public static final String SCREEN_122 = "screen122";
    public static final String SCREEN_123 = "screen123";
    public static final String SCREEN_189 = "screen189";
    public static final String SCREEN_190 = "screen190";
    public static final String SCREEN_191 = "screen191";
    public static final String SCREEN_192 = "screen192";
    public static final String SCREEN_193 = "screen193";
    public static final String SCREEN_194 = "screen194";
    public static final String SCREEN_195 = "screen195";
    public static final String SCREEN_196 = "screen196";
    /**
     * Sits before SCREEN_1000 and is out of numeric order. "screen101", the value of SCREEN_101,
     * is a prefix of "screen1011", so only an exact match separates the two.
     */
    public static final String SCREEN_1011 = "screen1011";
    public static final String SCREEN_1000 = "screen1000";
    public static final String SCREEN_585 = "screen585";
    public static final String SCREEN_581 = "screen581";
    public static final String SCREEN_580 = "screen580";
    public static final String SCREEN_584 = "screen584";
    public static final String SCREEN_652 = "screen652";

    /* offers (formatted with an offer id) */
    public static final String CLAIM_OFFER = "claim-offer-%s";
    /**
     * This field and the one on either side of it each hold one %s, so each needs exactly one
     * argument. For example, String.format(CLAIM_OFFER, "42") returns "claim-offer-42". Any object
     * is accepted and rendered with toString, and null gives "claim-offer-null". Calling
     * String.format with no argument throws MissingFormatArgumentException, extra arguments are
     * ignored, and using the field without formatting leaves the literal "%s" in the key.
     */
    public static final String GO_TO_MYVEON = "go-to-myveon-%s";
    /**
     * The fixed prefix here is "save-close-", so text searches for keys built from this pattern
     * must use that prefix. String.format(SAVE_OFFER, 7) gives "save-close-7", because %s accepts
     * numbers too.
     */
    public static final String SAVE_OFFER = "save-close-%s";

    /**
     * "sms-out" is a prefix of other values below, such as "sms-out-send" and
     * "sms-out-chat-screen", so code that classifies keys with startsWith would also catch those.
     * Use equals to match this key alone.
     */
    public static final String SMS_OUT = "sms-out";
    public static final String CALL_NEW = "call-new";
    public static final String LANDING_PAGE = "landing-page";
    public static final String WELCOME_CONTINUE = "welcome-continue";
    public static final String STORY_CARD = "story-card";
    public static final String OFFER_CARD = "offer-card";
    public static final String MGM_OFFER_CARD = "mgm-offer-card";
    public static final String MGM_INVITE_FRIENDS = "mgm-invite-friends";
    /**
     * %d accepts only integral types such as Integer, Long or BigInteger.
     * String.format(MGM_INVITES_COUNT, 3) returns "mgm-invites-3", a negative count of -1 gives
     * "mgm-invites--1", and passing the String "3" throws IllegalFormatConversionException. The
     * resulting key never equals MGM_INVITES_DONE, because "done" can't be produced by %d.
     */
    public static final String MGM_INVITES_COUNT = "mgm-invites-%d";
    public static final String MGM_INVITES_DONE = "mgm-invites-done";
    public static final String MY_VEON = "my-veon";
    public static final String VEON_DAILY_DOSE = "veon-daily-dose";
    public static final String FREE_GB_OFFER_OK = "free-gb-offer-ok";
    public static final String SHARE_OFFER = "share-offer";

    /**
     * "profile" is a prefix of every PROFILE_ value that follows, so a startsWith test on it
     * matches the whole group. An exact key needs equals.
     */
    public static final String PROFILE = "profile";
    public static final String PROFILE_MAIN = "profile-main";
    public static final String PROFILE_IMAGE_EDIT = "profile-image-edit";
    public static final String PROFILE_IMAGE_LIBRARY = "profile-image-library";
    public static final String PROFILE_IMAGE_CAMERA = "profile-image-camera";
    public static final String PROFILE_IMAGE_CHANGE = "profile-image-change";
    public static final String PROFILE_IMAGE_AVATAR = "profile-image-avatar";
    public static final String PROFILE_MY_VEON_AVATAR = "profile-my-veon-avatar";
    public static final String PROFILE_FIRST_NAME = "profile-first-name";
    public static final String PROFILE_LAST_NAME = "profile-last-name";
    public static final String PROFILE_LOCATION_EDIT = "profile-location-edit";
    public static final String PROFILE_CITY = "profile-city";
    public static final String PROFILE_BIRTHDAY = "profile-birthday";
    public static final String PROFILE_BIRTHDAY_PICKER = "profile-birthday-picker";
    public static final String PROFILE_SAVE = "profile-save";
    public static final String PROFILE_VERIFY_EMAIL = "profile-verify-email";
    public static final String PROFILE_EMAIL = "profile-email";
    public static final String PROFILE_GENDER = "profile-gender";
    public static final String PROFILE_RELATIONSHIP = "profile-relationship";
    /**
     * Both a profile-image-* family and a profile-picture-* family are defined. Their values
     * differ in the middle word, so an event under one family never matches a lookup for the
     * other.
     */
    public static final String PROFILE_PICTURE = "profile-picture";
    /**
     * The value is "profile-picture-cancel" and omits the selection word found in the field name.
     * Equality checks see only the string.
     */
    public static final String PROFILE_PICTURE_SELECTION_CANCEL = "profile-picture-cancel";
    public static final String PROFILE_PICTURE_FACEBOOK = "profile-picture-facebook";
    public static final String PROFILE_PICTURE_GALLERY = "profile-picture-gallery";
    public static final String PROFILE_PICTURE_TAKE = "profile-picture-take";
    public static final String PROFILE_PICTURE_AVATAR = "profile-picture-avatar";

    /* contacts */
    public static final String CONTACTS = "contacts";
    public static final String CONTACTS_ALL = "contacts-all";
    public static final String CONTACTS_EP = "contacts-ep";
    /**
     * CONTACTS_REQUEST and CONTACTS_REQUESTS differ only by the trailing s, and both are defined.
     * A lookup must use the exact one.
     */
    public static final String CONTACTS_REQUEST = "contacts-request";
    public static final String CONTACTS_REQUESTS = "contacts-requests";
    public static final String TAP_EP_USER = "tap-ep-user";
    public static final String TAP_NON_EP_USER = "tap-non-ep-user";
    /**
     * The value has no hyphen, so "invite-contacts" would not equal it. Also note that INVITE (a
     * different field) is "invite", which is a prefix of this value.
     */
    public static final String INVITE_CONTACTS = "invitecontacts";
    public static final String CONNECT = "connect";
    /**
     * "connect" (CONNECT) and "send-connect" are separate keys, and "connect" is a suffix of this
     * one, so endsWith("connect") matches both.
     */
    public static final String SEND_CONNECT = "send-connect";
    public static final String SEND_INVITE = "send-invite";

    /* contact detail */
    public static final String CONTACT_DETAIL = "contact-detail";

    /* chat */
    public static final String CHATS = "chats";
    /**
     * Each send-* value here shares the "send" prefix with SEND further down, which holds just
     * "send". Code that tests startsWith(SEND) would match all of them.
     */
    public static final String SEND_TEXT = "send-text";
    public static final String SEND_VOICE = "send-voice";
    public static final String SEND_EMOJIS = "send-emojis";
    public static final String SEND_GIFS = "send-gifs";
    public static final String SEND_VMOJIS = "send-vmojis";
    public static final String SEND_PHOTO_VIDEO = "send-photo-videot";
    public static final String SEND_SHARE_CONTACT = "send-share-contact";
    public static final String RECORD = "record";

    /* settings */
    public static final String SETTINGS = "settings";
    public static final String SETTINGS_ABOUT = "settings-about";
    public static final String SETTINGS_PRIVACY = "settings-privacy";
    public static final String SETTINGS_PRIVACY_SETTINGS = "settings-privacy-settings";
    /**
     * SETTINGS_CHAT, SETTINGS_CHAT_SETTINGS and CHAT_SETTINGS_DELETED_CONTACTS use the same words
     * in a different order. Each word order is a distinct string, so none of them can replace
     * another.
     */
    public static final String SETTINGS_CHAT = "settings-chat";
    public static final String SETTINGS_CHAT_SETTINGS = "settings-chat-settings";
    public static final String SETTINGS_CONSENTS_MANAGER = "settings-consents-manager";
    public static final String CHAT_SETTINGS_DELETED_CONTACTS = "chat-settings-deleted-contacts";

    /* privacy */
    public static final String PRIVACY_CITY = "privacy-city";
    public static final String PRIVACY_POLICY = "privacy-policy";
    public static final String PRIVACY_PUBLIC_DIRECTORY = "privacy-public-directory";
    public static final String PRIVACY_LOCATION_SHARING = "privacy-location-sharing";
    public static final String PRIVACY_LAST_SEEN = "privacy-last-seen";
    /**
     * The trailing X here is a literal capital letter, not a format specifier, so String.format
     * returns the value unchanged. LEGAL_CHECKS_X below, by contrast, uses %s. Because comparison
     * is case-sensitive, "privacy-birthday-x" in lower case would not match.
     */
    public static final String PRIVACY_BIRTHDAY_X = "privacy-birthday-X";
    public static final String PRIVACY_GENDER_X = "privacy-gender-X";
    public static final String PRIVACY_RELATIONSHIP_X = "privacy-relationship-X";

    /* video */
    public static final String VIDEO = "video";

    /* photo */
    public static final String PHOTO = "photo";

    /* crop */
    public static final String CROP = "crop";

    /* camera */
    public static final String CAMERA = "camera";
    public static final String CHAT_CAMERA = "chat-camera";
    /**
     * "chat-camera" (CHAT_CAMERA) is the tail of "group-chat-camera", so endsWith(CHAT_CAMERA)
     * would also be true for this group key.
     */
    public static final String GROUP_CHAT_CAMERA = "group-chat-camera";
    public static final String CANCEL_CAMERA = "cancel-camera";

    /* edit profile */
    public static final String EDIT_PROFILE_SAVE = "edit-profile-save";

    /* location */
    public static final String LOCATION = "location";

    /* get connected */
    public static final String GET_CONNECTED = "get-connected";
    public static final String CONTACTS_MENU_TOP = "contacts-menu-top";
    public static final String SETTINGS_PROFILE = "settings-profile";
    public static final String CONTACTS_BUTTON = "contacts-button";
    /**
     * "call" begins many other values, including the hyphenated call-* keys and the underscore
     * call_* statistics keys, so only equals isolates this one.
     */
    public static final String CALL = "call";

    /* emoji */
    public static final String EMOJI = "emoji";

    /* gif */
    public static final String GIFFS = "giffs";

    /* audio call */
    public static final String VEON_OUT_CALL = "call-veon-out";
    public static final String CALL_CONTACT = "call-contact";
    public static final String CALL_DETAIL_VOIP = "call-detail-voip";
    public static final String CALL_HISTORY = "call-history";
    public static final String CALL_RATING_NO = "call-rating-no";
    public static final String CALL_VOIP_RATING = "call-voip-rating";
    public static final String CALL_RATING_SEND = "call-rating-send";
    /**
     * One field exists for each rating from 1 to 5. Building "call-rating-" + n gives the same
     * strings for n from 1 to 5, but n = 0 or 6 yields a value that none of these constants holds.
     * CALL_RATING further down is "call_rating" with an underscore and has no digit, so it never
     * equals any of these five.
     */
    public static final String CALL_RATING_1 = "call-rating-1";
    public static final String CALL_RATING_2 = "call-rating-2";
    public static final String CALL_RATING_3 = "call-rating-3";
    public static final String CALL_RATING_4 = "call-rating-4";
    public static final String CALL_RATING_5 = "call-rating-5";
    /**
     * "settings-consents" is a prefix of "settings-consents-manager" (SETTINGS_CONSENTS_MANAGER),
     * so the two keys are told apart only by an exact match.
     */
    public static final String SETTINGS_CONSENTS = "settings-consents";
    public static final String SETTINGS_ABOUT_LICENSES = "settings-about-licenses";
    public static final String SETTINGS_CHAT_STYLE = "settings-chat-style";
    /**
     * This value and SETTINGS_CHAT_STYLE above use the same words in a different order and are
     * different strings.
     */
    public static final String CHAT_SETTINGS_CHAT_STYLE = "chat-settings-chat-style";
    public static final String CHAT_STYLE_BACKGROUND_DEFAULT = "chat-style-background-default";
    public static final String CHAT_STYLE_BACKGROUND_FROM_PHONE = "chat-style-background-from-phone";
    public static final String CHAT_STYLE_BACKGROUND_FROM_GALLERY = "chat-style-background-from-gallery";
    public static final String CHATS_NAV_SEARCH_ICON = "chats-nav-search-icon";
    public static final String CHATS_NAV_ADD_ICON = "chats-nav-add-icon";
    public static final String INVITE = "invite";
    public static final String CHATS_SEARCH_FOR_PEOPLE = "chats-search-for-people";
    public static final String CONTACTS_NAV_SEARCH_ICON = "contacts-nav-search-icon";
    public static final String CONTACTS_NAV_ADD_ICON = "contacts-nav-add-icon";
    public static final String CONTACTS_DESC_DIALOG_GOT_IT = "contacts-desc-dialog-got-it";
    public static final String USE_DIFFERENT_NUMBER = "use-different-number";
    public static final String NOTITICATIONS_ON = "notitications-on";
    public static final String CHAT_MESSAGE_FORWARD = "chat-message-forward";
    public static final String CHAT_IMAGE_PREVIEW = "chat-image-preview";
    public static final String CHAT_VIDEO_PREVIEW = "chat-video-preview";
    public static final String CHAT_NEW = "chat-new";
    /**
     * "chat" is a prefix of many chat-* values and a suffix of "group-chat". Neither a prefix test
     * nor a suffix test isolates it.
     */
    public static final String CHAT = "chat";
    public static final String CHAT_CONTACT_CARD_SEND = "chat-contact-card-send";
    public static final String CHAT_PRESSS_RECORD = "chat-presss-record";
    public static final String GROUP_CHAT_DETAIL = "group-chat-detail";
    public static final String GROUP_CHAT_INFO = "group-chat-info";
    public static final String GROUP_CHAT = "group-chat";
    public static final String CREATE_NEW_GROUP_CHAT = "create-new-group-chat";
    public static final String NEW_GROUP_CHAT_NEXT = "new-group-chat-next";
    public static final String SEARCH_CONTACTS_CHATS = "search-contacts-chats";
    public static final String SEARCH_CONTACTS_CONTACT_LIST = "search-contacts-contact-list";
    public static final String SEARCH_CONTACTS_PEOPLE = "search-contacts-people";
    public static final String NEW_GROUP_CHAT = "new-group-chat";
    public static final String ONBOARDING_AVATAR_PICKUP_CONTINUE = "onboarding-avatar-pickup-continue";
    public static final String NEW_GROUP_CHAT_CREATE = "new-group-chat-create";
    public static final String ENTER_GROUP_NAME = "enter-group-name";
    public static final String GROUP_NEW = "group-new";
    public static final String DESELECT_USER = "deselect-user";
    public static final String SELECT_USER = "select-user";
    /**
     * GENERIC_SEARCH is a prefix of each generic-search-* value in this run, and SEARCH further
     * down ("search") is contained in all of them.
     */
    public static final String GENERIC_SEARCH = "generic-search";
    public static final String USE_KEYBOARD = "use-keyboard";
    public static final String GENERIC_SEARCH_CONTACT_LIST = "generic-search-contact-list";
    public static final String GENERIC_SEARCH_PEOPLE = "generic-search-people";
    public static final String GENERIC_SEARCH_CHAT = "generic-search-chat";
    public static final String GENERIC_SEARCH_CANCEL = "generic-search-cancel";
    public static final String ATTACH = "attach";
    public static final String TOPUP = "topup";
    public static final String OFFERS = "offers";
    /**
     * "send" is the shared prefix of the send-* keys in the chat block and of "send-connect",
     * "send-invite" and "send-customer-support".
     */
    public static final String SEND = "send";
    public static final String ONBOARDING = "onboarding";
    public static final String ONBOARDING_COMPLETE = "onboarding-complete";
    public static final String CHAT_PHOTO_LIBRARY = "chat-photo-library";
    /**
     * The value contains an "image" word that the field name lacks, and the constant on the next
     * line follows the same pattern. Searches on these keys must use the string as written.
     */
    public static final String GROUP_CHAT_PHOTO_LIBRARY = "group-chat-image-photo-library";
    public static final String GROUP_CHAT_PHOTO = "group-chat-image-photo";
    public static final String GROUP_CHAT_IMAGE_EDIT = "group-chat-image-edit";
    public static final String ADD_GROUP_CHAT_IMAGE = "add-group-chat-image";

    /**
     * data and call quality stats events
     */
    public static final String CALL_P2P = "call_p2p";
    /**
     * This block writes words with underscores rather than hyphens, and the text is matched
     * exactly as written, so "call-app-version" would not equal CALL_APP_VERSION.
     */
    public static final String CALL_APP_VERSION = "call_app_version";
    /**
     * "channel" is a prefix of "channel_page" (CHANNEL_PAGE) and of the channels-* keys, so only
     * equals tells this key apart.
     */
    public static final String CHANNEL = "channel";
    public static final String CALL_NETWORK = "call_network";
    public static final String CALL_WAITING_ANSWER_SEC = "call_waiting_answer_sec";
    public static final String CALL_SETUP_SEC = "call_setup_sec";
    public static final String CALL_P2P_PUNCHING_SEC = "call_p2p_punching_sec";
    public static final String CALL_END_OF_CALL = "call_end_of_call";
    public static final String CALL_RECONNECTS = "call_reconnects";
    /**
     * The separator changes after the first word: "call-" is followed by "in_packet_loss".
     * CALL_OUT_PACKET_LOSS has the same shape, so either separator must be kept exactly for a
     * match.
     */
    public static final String CALL_IN_PACKET_LOSS = "call-in_packet_loss";
    public static final String CALL_IN_JITTER_MS = "call_in_jitter_ms";
    public static final String CALL_OUT_RTT_MS = "call_out_rtt_ms";
    public static final String CALL_LOST_MEDIA_SEC = "call_lost_media_sec";
    public static final String CALL_OUT_PACKET_LOSS = "call-out_packet_loss";
    public static final String CALL_IN_BIT_RATE = "call_in_bit_rate";
    public static final String CALL_OUT_BIT_RATE = "call_out_bit_rate";
    public static final String CALL_RATING = "call_rating";
    public static final String VOICE_CALL_FEEDBACK = "voice_call_feedback";
    public static final String VOICE_CALL = "voice_call";
    public static final String MUTE = "mute";
    public static final String CANCEL_CALL_OPTIONS = "cancel-call-options";
    public static final String CANCEL = "cancel";
    public static final String SPEAKER = "speaker";
    /**
     * Takes one integral argument, as MGM_INVITES_COUNT does. String.format with 2 returns the
     * fixed text followed by "-2", and a non-integer argument throws
     * IllegalFormatConversionException.
     */
    public static final String VEON_TO_VEON = "veon-to-veon-%d";
    public static final String ALERT_GSM_CALL_OK = "alert-gsm-call-ok";
    public static final String ALERT_GSM_CALL_CANCEL = "alert-gsm-call-cancel";

    public static final String GSM_CALL = "gsm-call";
    public static final String TAKE_VOIP_CALL = "take-voip-call";
    public static final String ALERT_VOIP_CALL_OK = "alert-voip-call-ok";
    public static final String ALERT_VOIP_CALL_CANCEL = "alert-voip-call-cancel";
    public static final String VOIP_CALL = "voip-call";
    public static final String END_CALL = "end-call";
    /**
     * This holds the same string as SMS_OUT_CONTACT below. A receiver comparing values can't tell
     * which field produced it, and the two can't both be case labels in one switch, because Java
     * reports a duplicate case label.
     */
    public static final String SMS_OUT_CONTACT_GOT_IT = "contact-sms-out-got-it";
    /**
     * This holds the same string as SMS_OUT_WELCOME_GOT_IT below, so what applies to the pair
     * above applies to this pair as well.
     */
    public static final String SMS_OUT_WELCOME_SCREEN = "discovery-sms-out-got-it";
    public static final String SMS_OUT_CHAT = "sms-out-chat-screen";
    /**
     * The value begins with "gsm-call", which is the value of GSM_CALL, so a startsWith(GSM_CALL)
     * test would also be true for this key.
     */
    public static final String SMS_OUT_CHAT_CALL = "gsm-call-sms-out-screen";
    /**
     * Its value equals SMS_OUT_CONTACT_GOT_IT, so changing one field leaves the other unchanged
     * and makes them differ.
     */
    public static final String SMS_OUT_CONTACT = "contact-sms-out-got-it";
    public static final String SMS_OUT_SEND = "sms-out-send";
    public static final String SMS_OUT_REPLIES_OK = "sms-replies-permission-ok";
    public static final String SMS_OUT_REPLIES_POPUP = "pop-up-sms-replies-permission";
    /**
     * Its value equals SMS_OUT_WELCOME_SCREEN. An equality test against either field accepts keys
     * made from both.
     */
    public static final String SMS_OUT_WELCOME_GOT_IT = "discovery-sms-out-got-it";
    public static final String CELLULAR_CALL = "cellular-call";
    public static final String HOLD_VOIP_CALL = "hold-voip-call";
    public static final String SEARCH_ADD_FRIENDS = "search-add-friends";
    public static final String CONTACTS_SEARCH = "contacts-search";
    public static final String CONTACTS_REQUESTS_VIEW_MORE = "contacts-requests-view-more";
    public static final String CONTACTS_REQUESTS_HIDE_MORE = "contacts-requests-hide-more";
    public static final String CONTACTS_SUGGESTED_VIEW_MORE = "contacts-suggested-view-more";
    public static final String CONTACTS_SUGGESTED_HIDE_MORE = "contacts-suggested-hide-more";
    public static final String CONTACTS_USER_ACCEPT_FRIEND = "contacts-user-accept-friend";
    public static final String HISTORY_NEW_CALL = "history-new-call";
    /**
     * These four call-ended-voip-* keys share a prefix and differ only in the final word, so a
     * startsWith test on the shared part matches any of them.
     */
    public static final String CALL_ENDED_VOIP_BY_USER = "call-ended-voip-by-user";
    public static final String CALL_ENDED_VOIP_NOREPLY = "call-ended-voip-noreply";
    public static final String CALL_ENDED_VOIP_BUSY = "call-ended-voip-busy";
    public static final String CALL_ENDED_VOIP_INTERRUPTED = "call-ended-voip-interruptedca";
    public static final String CONTACTS_USER_DECLINE_FRIEND = "contacts-user-decline-friend";
    public static final String CONTACTS_USER_CANCEL_FRIEND = "contacts-user-cancel-friend-invite";
    public static final String CONTACT_INVITE_SUGGESTED = "contact-invite-suggested";
    public static final String CONTACT_INVITE_ACCEPT = "contact-invite-accept";
    public static final String CONTACT_INVITE_DECLINE = "contact-invite-decline";
    public static final String HISTORY_CONTACT_INFO = "history-contact-info";
    /**
     * CONTACT_SHARE, SHARE_CONTACT and the chat key "send-share-contact" are three different
     * strings, even though they use the same words.
     */
    public static final String CONTACT_SHARE = "contact-share";
    public static final String SHARE_CONTACT = "share-contact";
    public static final String AUTOCHECK_MSISDN = "autocheck-msisdn";
    public static final String CONFIRM_PHONE_NUMBER = "confirm-phone-number";
    public static final String DELETE_CONTACT = "delete-contact";
    public static final String JALDATRO_SUPPORT = "jaldatro-support";
    public static final String MAKE_CALL = "make-call";
    /**
     * This value uses an underscore, while the next uses hyphens, so "discover_daily" is not a
     * prefix of "discover-daily-contacts" and the two keys never match each other by prefix.
     */
    public static final String DISCOVER_DAILY = "discover_daily";
    public static final String DISCOVER_DAILY_CONTACTS = "discover-daily-contacts";
    public static final String LOOK_PEOPLE_UP = "look-people-up";
    public static final String INCOMING_CALL_VOIP = "incoming-call-voip";
    public static final String OUTGOING_CALL_VOIP = "outgoing-call-voip";
    public static final String SETTINGS_GENERAL = "settings-general";
    public static final String SETTINGS_GENERAL_SETTINGS = "settings-general-settings";
    public static final String CONTACT_INDEX = "contact-index";
    public static final String SETTINGS_GENERAL_ABOUT = "settings-general-about";
    public static final String DELETE_ACCOUNT = "delete-account";
    public static final String CUSTOMER_SUPPORT_MENU = "customer-support-menu";
    public static final String SEND_CUSTOMER_SUPPORT = "send-customer-support";
    /**
     * The general-settings-* keys start with "general", while SETTINGS_GENERAL and
     * SETTINGS_GENERAL_SETTINGS above start with "settings". They are separate families of
     * strings.
     */
    public static final String GENERAL_SETTINGS_DELETE_ACCOUNT_MENU = "general-settings-delete-account-menu";
    public static final String GENERAL_SETTINGS_LOGOUT_MENU = "general-settings-logout-menu";
    public static final String GENERAL_SETTINGS_CHANGE_NUMBER = "general-settings-change-number";
    public static final String GENERAL_SETTINGS_LOGOUT = "general-settings-logout";
    public static final String GENERAL_SETTINGS_FAQ = "general-settings-faq";
    public static final String GENERAL_SETTINGS_CHANGE_PASSWORD = "general-settings-change-password";
    public static final String CLEAR_CHAT = "clear-chat";
    public static final String CHAT_INFO = "chat-info";
    public static final String CHAT_INDEX = "chat-index";
    /**
     * The chats-* values (plural) do not start with "chat-", because the fifth character is s, so
     * a startsWith("chat-") test does not match them.
     */
    public static final String CHATS_LONG_CLICK = "chats-long-click";
    public static final String CHATS_MARK_READ = "chats-mark-read";
    public static final String CHATS_DELETE = "chats-delete";
    public static final String CHATS_MUTE = "chats-mute";
    public static final String CHATS_OPEN_CHAT = "chats-open-chat";
    public static final String CHATS_OPEN_USER_INFO = "chats-open-user-info";
    public static final String CHATS_OPEN_GROUP_INFO = "chats-open-group-info";
    public static final String VIEW_PHONE_CONTACT = "view-phone-contact";
    public static final String VIEW_GROUP_CHAT_INFO = "view-group-chat-info";
    public static final String CHANNELS_MENU = "channels-menu";
    public static final String CHANNELS_FOLLOW = "channels-follow";
    public static final String PLAY_MESSAGE = "play-message";
    public static final String CHANNEL_PAGE = "channel_page";
    public static final String CHAT_DETAIL = "chat-detail";
    public static final String SETTINGS_CHAT_BACKGROUND = "settings-chat-background";
    public static final String SETTINGS_PAYMENT_METHODS = "settings-payment-methods";
    public static final String GROUP_INFO_ADD_CONTACT = "group-info-add-contact";
    public static final String GROUP_INFO_VIEW_PROFILE = "group-info-view-profile";
    public static final String GROUP_INFO_CANCEL = "group-info-cancel";
    public static final String GROUP_INFO_START_NEW_CHAT = "group-info-start-new-chat";
    public static final String GROUP_INFO_REMOVE_FROM_GROUP = "group-info-remove-from-group";
    public static final String DONE = "done";
    public static final String SEARCH_UNIVERSAL = "search-universal";
    public static final String SEARCH = "search";
    public static final String GROUP_CHAT_ADD_MEMBER = "group-chat-add-member";
    public static final String DECLINE_VOIP_CALL = "decline-voip-call";
    public static final String IMAGE_CHOOSE_CONFIRM = "image-choose-confirm";
    public static final String WRITE_MESSAGE = "write-message";
    public static final String WRITE_CAPTION = "write-caption";
    public static final String CONTACT = "contact";
    public static final String CHAT_MUTE_ALL = "chat-mute-all";
    public static final String CHAT_READ_RECEIPTS = "chat-read-receipts";
    public static final String STICKERS = "stickers";
    /**
     * This value is STICKERS with a trailing hyphen, so appending text gives a value of the form
     * "stickers-" plus that text, for example "stickers-x". STICKERS is a prefix of this value and
     * of anything built from it.
     */
    public static final String STICKERS_ = "stickers-";
    public static final String SUPPORT = "support";
    /**
     * SUPPORT, SUPPORT_CHAT and the support-chat-* keys nest as prefixes of one another, so only
     * equals separates them.
     */
    public static final String SUPPORT_CHAT = "support-chat";
    public static final String SUPPORT_CHAT_HELP = "support-chat-help";
    public static final String SUPPORT_CHAT_SEARCH = "support-chat-search";
    public static final String SUPPORT_CHAT_CLEAR = "support-chat-clear";
    public static final String SUPPORT_FAQ = "support-faq";
    public static final String SUPPORT_FAQ_DETAIL = "support-faq-detail";

    /* on boarding */
    public static final String LEGAL_CHECKS = "legal-checks";
    public static final String PROPOSITION_CONTINUE = "proposition-continue";
    public static final String TERMS_OF_USE_CONTINUE = "terms-of-use-continue";
    /**
     * "verification-code-continue" is the tail of EMAIL_VERIFICATION_CODE_CONTINUE's value, so
     * endsWith would match both keys.
     */
    public static final String VERIFICATION_CODE_CONTINUE = "verification-code-continue";
    public static final String VERIFICATION_CODE_EMAIL = "verification-code-email";
    public static final String VERIFICATION_EMAIL_CONFIRMED = "verification-email-confirmed";
    public static final String VERIFICATION_EMAIL_DONE = "verification-email-done";
    public static final String RESEND_CODE = "resend-code";
    public static final String EMAIL_PIN = "email-pin";
    public static final String EMAIL_VERIFICATION_CODE_CONTINUE = "email-verification-code-continue";
    public static final String VERIFY_PHONE_NUMBER = "verify-phone-number";
    public static final String VALUE_PROPOSITION_1_CUSTOMER = "value-proposition-1-customer";
    public static final String VALUE_PROPOSITION_2_CUSTOMER = "value-proposition-2-customer";
    public static final String IT_LEGAL_CHECKS_ALL_TICKED = "it-legal-checks-all-ticked";
    public static final String RETURNING_USER_ACCOUNT_SIGNIN = "returning-user-account-signin";
    public static final String NEW_USER_ACCOUNT_SIGNUP = "new-user-account-signup";
    public static final String ACCOUNT_DETAILS_CONFIRM = "account-details-confirm";
    public static final String TERMS_OF_USE = "terms-of-use";
    /**
     * Takes one %s. String.format(LEGAL_CHECKS_X, "continue") returns "legal-checks-continue",
     * which equals LEGAL_CHECKS_CONTINUE two lines down, so the two fields can produce identical
     * keys. LEGAL_CHECKS ("legal-checks") is a prefix of every result.
     */
    public static final String LEGAL_CHECKS_X = "legal-checks-%s";
    /**
     * "onboarding-avatar-pickup" is a prefix of ONBOARDING_AVATAR_PICKUP_CONTINUE's value, so an
     * exact comparison is needed to tell them apart.
     */
    public static final String ONBOARDING_AVATAR_PICKUP = "onboarding-avatar-pickup";
    public static final String LEGAL_CHECKS_CONTINUE = "legal-checks-continue";
    /**
     * OFFER_PAGE, OFFER_CARD, OFFERS and FREE_GB_OFFER_OK all contain "offer", but each is a
     * distinct string.
     */
    public static final String OFFER_PAGE = "offer-page";
    public static final String VERIFY_EMAIL_CONTINUE = "verify-email-continue";
    public static final String VERIFY_EMAIL_EDIT = "verify-email-edit";
    /**
     * This value, VERIFICATION_EMAIL_CONFIRMED and PROFILE_VERIFY_EMAIL all describe email
     * verification with different words, and none of them equals another.
     */
    public static final String VERIFY_EMAIL_CONFIRM = "verify-email-confirm";

}
