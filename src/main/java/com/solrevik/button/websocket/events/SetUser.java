/*
 * Builds the type 15 websocket event that sends the user's profile, state and preference changes.
 * Callers chain Builder setters and then call build(context, seq), which copies each set field
 * into a JSON body split into base, state, pref and extra objects, leaving out any group that ends
 * up with no keys; buildEmpty instead yields a header with an empty body. A null passed to most
 * text setters is remembered in emptyKeys, so build writes that key as an empty string rather than
 * skipping it. With withJustRegistered, build also reads a shared-preferences flag to decide
 * whether to mark the user as just registered.
 */
package com.solrevik.button.websocket.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import java.util.HashSet;
import java.util.Set;

public class SetUser extends ButtonEvent {

    private static final int TYPE = 15;

    /**
     * Computed once in the constructor from the body's key count; events made by buildEmpty report
     * true, which lets callers tell a header-only event apart.
     */
    private boolean empty;

    private SetUser(ObjectNode header, ObjectNode body) {
        super(header, body, TYPE);

        empty = body.size() == 0;
    }

    public boolean isEmpty() {
        return empty;
    }

    public static class Builder {

        private String from;
        private String opcoStatus;
        private String opco;

        private String firstName;
        private String lastName;
        private String fbId;
        private String email;
        private String birthday;
        private String gender;
        private String liveIn;
        private String relationship;
        private String avatarId;
        private String avatarBucket;
        private String coverId;
        private String status;
        private Pair<Double, Double> location;
        /**
         * Set by withEmptyLocation; makes build send an empty location array when no coordinates
         * were given, while real coordinates from withLocation still take precedence.
         */
        private boolean hasLocation;
        private Boolean userLocationOn;
        private Boolean enableLastSeen;
        private Boolean enableSearch;
        private Boolean enableBirthday;
        private Boolean enableGender;
        private Boolean enableRelationship;
        private Boolean enableLiveIn;
        private Boolean useFbAvatar;

        /**
         * Only asks build to consider the just_registered key; whether it is sent also depends on
         * a non-null context and on the stored FIRST_SET_USER flag being false.
         */
        private boolean justRegistered = false;

        /**
         * Wire key names whose setter received null; build writes such a key with an empty string
         * value, so withGender(null) yields "gender":"" inside extra instead of leaving gender
         * out.
         */
        private Set<String> emptyKeys = new HashSet<>();

        public Builder withOpcoStatus(String opcoStatus) {
            this.opcoStatus = opcoStatus;
            return this;
        }

        public Builder withOpco(String opco) {
            this.opco = opco;
            return this;
        }

        public Builder withJustRegistered() {
            this.justRegistered = true;
            return this;
        }

        public Builder withFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * Null is not treated as unset: it adds fname to emptyKeys so build sends an empty fname.
         * A later non-null call still wins because build checks the value before the key set, but
         * the key stays recorded.
         */
        public Builder withFirstName(String firstName) {
            this.firstName = firstName;
            if (firstName == null) {
                emptyKeys.add("fname");
            }
            return this;
        }

        public Builder withLastName(String lastName) {
            this.lastName = lastName;
            if (lastName == null) {
                emptyKeys.add("lname");
            }
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            if (email == null) {
                emptyKeys.add("email");
            }
            return this;
        }

        public Builder withBirthday(String birthday) {
            this.birthday = birthday;
            if (birthday == null) {
                emptyKeys.add("birthday");
            }

            return this;
        }

        public Builder withGender(String gender) {
            this.gender = gender;
            if (gender == null) {
                emptyKeys.add("gender");
            }

            return this;
        }

        public Builder withLiveIn(String liveIn) {
            this.liveIn = liveIn;
            if (liveIn == null) {
                emptyKeys.add("live_in");
            }

            return this;
        }

        public Builder withRelationship(String relationship) {
            this.relationship = relationship;
            if (relationship == null) {
                emptyKeys.add("relationship");
            }

            return this;
        }

        public Builder withStatus(String status) {
            this.status = status;
            if (status == null) {
                emptyKeys.add("status");
            }
            return this;
        }

        /**
         * Stored as a Pair in longitude, latitude order; build emits it as a two-element array in
         * that same order.
         */
        public Builder withLocation(double lon, double lat) {
            this.location = new Pair<>(lon, lat);
            return this;
        }

        /**
         * Kept as text here; build parses it as a long and drops it with a logged error if it is
         * not numeric.
         */
        public Builder withFbId(String fbId) {
            this.fbId = fbId;
            return this;
        }

        public Builder withExtAvatarId(String extAvatarId) {
            this.avatarId = extAvatarId;
            return this;
        }

        public Builder withAvatarBucket(String avatarBucket) {
            this.avatarBucket = avatarBucket;
            return this;
        }

        public Builder withExtCoverId(String extCoverId) {
            this.coverId = extCoverId;
            return this;
        }

        /**
         * Requests an empty location array in state; it has no effect if withLocation was also
         * called.
         */
        public Builder withEmptyLocation() {
            this.hasLocation = true;
            return this;
        }

        public Builder withLocationOn(boolean userLocationOn) {
            this.userLocationOn = userLocationOn;
            return this;
        }

        /**
         * The argument is stored as given and sent under the pref key last_seen.
         */
        public Builder withEnableLastSeen(boolean disableLastSeen) {
            this.enableLastSeen = disableLastSeen;
            return this;
        }

        public Builder withEnableSearch(boolean enableSearch) {
            this.enableSearch = enableSearch;
            return this;
        }

        public Builder withEnableBirthday(boolean enableBirthday) {
            this.enableBirthday = enableBirthday;
            return this;
        }

        public Builder withEnableGender(boolean enableGender) {
            this.enableGender = enableGender;
            return this;
        }

        public Builder withEnableRelationship(boolean enableRelationship) {
            this.enableRelationship = enableRelationship;
            return this;
        }

        public Builder withEnableLiveIn(boolean enableLiveIn) {
            this.enableLiveIn = enableLiveIn;
            return this;
        }

        public Builder withUseFacebookAvatar(boolean useFbAvatar) {
            this.useFbAvatar = useFbAvatar;
            return this;
        }

        /**
         * Ignores every builder field, including from, giving an event whose isEmpty() is true.
         */
        public SetUser buildEmpty(int seq) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);
            return new SetUser(header, body);
        }

        /**
         * True when coordinates are set and every profile, state and preference field is still
         * null with nothing recorded for clearing; from, opco, opcoStatus, justRegistered and the
         * empty-location flag are not checked. For example, withLocation(10.5, 59.9) alone gives
         * true, while adding withStatus(null) gives false.
         */
        public boolean isLocationOnly() {
            return location != null
                    && firstName == null
                    && lastName == null
                    && email == null
                    && birthday == null
                    && gender == null
                    && liveIn == null
                    && relationship == null
                    && avatarId == null
                    && avatarBucket == null
                    && coverId == null
                    && emptyKeys.isEmpty()
                    && status == null
                    && fbId == null
                    && userLocationOn == null
                    && enableLastSeen == null
                    && enableSearch == null
                    && enableBirthday == null
                    && enableGender == null
                    && enableRelationship == null
                    && enableLiveIn == null
                    && useFbAvatar == null;
        }

        /**
         * Reads the builder fields without changing them, so the same builder can be built again
         * with a new seq. The context is only used for the just-registered check and may be null.
         */
        public SetUser build(Context context, int seq) {
            ObjectNode header = ButtonEventHelper.generateHeader(TYPE, seq);
            ObjectNode body = new ObjectNode(JsonNodeFactory.instance);

            // Written unconditionally, even when withFrom was never called.
            body.put("from", from);

            ObjectNode base = new ObjectNode(JsonNodeFactory.instance);
            // Each text field follows the same rule: a set value is sent, a recorded null is sent
            // as an empty string, and otherwise the key is left out.
            if (firstName != null) base.put("fname", firstName);
            else if (emptyKeys.contains("fname")) base.put("fname", "");
            if (lastName != null) base.put("lname", lastName);
            else if (emptyKeys.contains("lname")) base.put("lname", "");
            if (fbId != null) {
                try {
                    // A numeric id is sent as a JSON number, so "12345" becomes 12345; a value
                    // such as "abc" throws, is logged, and fb_id is simply not sent while the rest
                    // of the body still builds.
                    long fbIdLong = Long.parseLong(fbId);
                    base.put("fb_id", fbIdLong);
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }
            if (useFbAvatar != null) base.put("use_fb_avatar", useFbAvatar);
            if (avatarId != null) {
                base.put("avatar_id", avatarId);
            } else if (emptyKeys.contains("avatar_id")) {
                base.put("avatar_id", "");
            }
            if (avatarBucket != null) {
                base.put("avatar_bucket", avatarBucket);
            } else if (emptyKeys.contains("avatar_bucket")) {
                base.put("avatar_bucket", "");
            }
            if (coverId != null) {
                base.put("cover_id", coverId);
            } else if (emptyKeys.contains("cover_id")) {
                base.put("cover_id", "");
            }
            // Nested groups are attached only when they received at least one key, so an untouched
            // group never appears as an empty object.
            if (base.size() > 0) {
                body.set("base", base);
            }

            // just plain param of body, no other objects here
            if (!TextUtils.isEmpty(email)) {
                // Sent directly in the body rather than inside a group, and only when non-empty; a
                // null or empty string leaves email out entirely.
                body.put("email", email);
            }

            ObjectNode state = new ObjectNode(JsonNodeFactory.instance);
            if (location != null) {
                ArrayNode locationArray = new ArrayNode(JsonNodeFactory.instance);
                // Longitude first, then latitude, so withLocation(10.5, 59.9) gives location
                // [10.5, 59.9].
                locationArray.add(location.first);
                locationArray.add(location.second);
                state.set("location", locationArray);
            } else if (hasLocation) {
                // Empty array, reached only through withEmptyLocation when no coordinates are set.
                ArrayNode locationArray = new ArrayNode(JsonNodeFactory.instance);
                state.set("location", locationArray);
            }
            if (userLocationOn != null) {
                // Inverted on the wire: withLocationOn(true) sends location_off false.
                state.put("location_off", !userLocationOn);
            }
            if (status != null) {
                state.put("status", status);
            } else if (emptyKeys.contains("status")) {
                state.put("status", "");
            }
            if (state.size() > 0) {
                body.set("state", state);
            }

            // Unlike the other groups, pref is decided up front: it is created only when at least
            // one preference flag was set, and each set flag is written as a boolean.
            if (enableLastSeen != null || enableSearch != null || enableBirthday != null || enableLiveIn != null || enableRelationship != null || enableGender != null) {
                ObjectNode pref = new ObjectNode(JsonNodeFactory.instance);
                if (enableLastSeen != null) pref.put("last_seen", enableLastSeen);
                if (enableSearch != null) pref.put("search", enableSearch);
                if (enableBirthday != null) pref.put("birthday", enableBirthday);
                if (enableGender != null) pref.put("gender", enableGender);
                if (enableRelationship != null) pref.put("relationship", enableRelationship);
                if (enableLiveIn != null) pref.put("live_in", enableLiveIn);
                body.set("pref", pref);
            }

            // The key names birthday, gender, relationship and live_in are also used in pref for
            // the boolean flags; here they carry the text values instead.
            ObjectNode extra = new ObjectNode(JsonNodeFactory.instance);
            if (liveIn != null) {
                extra.put("live_in", liveIn);
            } else if (emptyKeys.contains("live_in")) {
                extra.put("live_in", "");
            }
            if (birthday != null) {
                extra.put("birthday", birthday);
            } else if (emptyKeys.contains("birthday")) {
                extra.put("birthday", "");
            }
            if (gender != null) {
                extra.put("gender", gender);
            } else if (emptyKeys.contains("gender")) {
                extra.put("gender", "");
            }
            if (relationship != null) {
                extra.put("relationship", relationship);
            } else if (emptyKeys.contains("relationship")) {
                extra.put("relationship", "");
            }
            if (extra.size() > 0) {
                body.set("extra", extra);
            }

            // Requires both withJustRegistered and a context; with a null context the key is
            // skipped without any log.
            if (justRegistered) {
                if (context != null) {
                    // Class-wide lock, so concurrent builds read FIRST_SET_USER under the same
                    // monitor; this method only reads the flag and never writes it.
                    synchronized (SetUser.class) {
                        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
                        // Defaults to false when absent, so every build with justRegistered sends
                        // just_registered true until that preference holds true.
                        boolean flag = prefs.getBoolean("FIRST_SET_USER", false);
                        if (!flag) {
                            body.put("just_registered", true);
                        }
                    }
                }
            }

            // Both opco fields sit at the top level of the body and are omitted when null.
            if (opcoStatus != null) {
                body.put("opco_status", opcoStatus);
            }

            if (opco != null) {
                body.put("opco", opco);
            }

            return new SetUser(header, body);
        }
    }
}
