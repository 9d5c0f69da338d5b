/*
 * Static helpers for user and contact data: they decide whether a user is valid or online, render
 * a user's status into a TextView and avatar, and gate which profile fields may be shown. They
 * also resolve phone labels, start VoIP calls, list a contact's unique phone numbers, clear a
 * stored verified email and start the invite flow. Call starting runs in two stages: a user-based
 * overload checks the user, then the seq-based overloads either defer to a data-usage dialog or
 * hand the seq to CallManager.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.dialogs.DataUsageDescDialog;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.jaldatro.common.timber.Timber;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public final class UserUtils {

    private UserUtils() {
    }

    /**
     * A user counts as valid only when non-null and its active field is null; any non-null active
     * value makes it invalid.
     */
    public static boolean isUserValid(UserItem user) {
        return user != null && user.getActive() == null;
    }

    /**
     * Yields null for a null contact, a contact without a user item, or a user that fails
     * isUserValid.
     */
    public static UserItem getValidUserItem(CombinedContact contact) {
        UserItem userItem = contact == null ? null : contact.getUserItem();
        return isUserValid(userItem) ? userItem : null;
    }

    /**
     * Passes no avatar, so no online indicator is touched.
     */
    public static void setUserStatus(TextView statusTextView, UserItem user) {
        setUserStatus(statusTextView, null, user);
    }

    /**
     * Fills the status line in priority order: custom status text, then the online string, then a
     * formatted last-seen time, else empty. Only the null-user branch checks statusTextView for
     * null, so for any non-null user the view must be non-null. A given avatar has its online flag
     * cleared first and set again only when isOnline holds.
     */
    public static void setUserStatus(TextView statusTextView, UserAvatar avatar, UserItem user) {
        if (user == null) {
            if (statusTextView != null) {
                statusTextView.setText("");
            }
            Timber.e("setUserStatus for null user");
            return;
        }
        String status = user.getStatus();
        Integer userState = user.getUserState();
        // A custom status is kept only while userState equals 1; otherwise it is blanked so the
        // online/last-seen branch runs. E.g. status "busy" with state 2 falls through to that
        // branch.
        if (status != null && Values.notEqual(userState, 1)) {
            status = "";
        }

        if (!TextUtils.isEmpty(status)) {
            statusTextView.setText(status);
        } else {
            // The user's last-seen preference gates both the online text and the last-seen time;
            // when it fails, the text is empty.
            boolean statusVisible = Values.notFalse(user.getPrefLastSeen());
            if (avatar != null) {
                avatar.setOnline(false);
            }
            if (statusVisible) {
                // online/last seen
                if (isOnline(user)) {
                    if (avatar != null) {
                        avatar.setOnline(true);
                    }
                    statusTextView.setText(R.string.online);
                } else if (user.getLastSeen() == null) {
                    statusTextView.setText("");
                } else {
                    Context ctx = statusTextView.getContext();
                    // Takes the device's time format from the context for the time part DateHelper
                    // builds.
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);
                    statusTextView.setText(ctx.getString(R.string.last_seen, DateHelper.getTextOfDate2(ctx, user.getLastSeen(), timeFormat)));
                }
            } else {
                statusTextView.setText("");
            }
        }
    }

    /**
     * All five checks must pass, including the same last-seen preference setUserStatus uses, so a
     * user whose preference fails it is never reported online.
     */
    public static boolean isOnline(UserItem user) {
        return user != null
                && Values.isTrue(user.getInformationInitialized())
                && Values.equal(user.getUserState(), 1)
                && Values.notFalse(user.getPrefLastSeen())
                && Values.isTrue(user.getIsOnline());
    }

    /**
     * The four field checks share one pattern: the search preference and the field's own
     * preference must both pass, and the field value must be non-empty.
     */
    public static boolean isGenderAvailable(UserItem userItem) {
        return userItem != null
                && Values.notFalse(userItem.getPrefSearch())
                && Values.notFalse(userItem.getPrefGender())
                && !TextUtils.isEmpty(userItem.getGender());
    }

    public static boolean isLiveInAvailable(UserItem userItem) {
        return userItem != null
                && Values.notFalse(userItem.getPrefSearch())
                && Values.notFalse(userItem.getPrefLiveIn())
                && !TextUtils.isEmpty(userItem.getLiveIn());
    }

    public static boolean isRelationshipAvailable(UserItem userItem) {
        return userItem != null
                && Values.notFalse(userItem.getPrefSearch())
                && Values.notFalse(userItem.getPrefRelationship())
                && !TextUtils.isEmpty(userItem.getRelationship());
    }

    public static boolean isBirthdayAvailable(UserItem userItem) {
        return userItem != null
                && Values.notFalse(userItem.getPrefSearch())
                && Values.notFalse(userItem.getPrefBirthday())
                && !TextUtils.isEmpty(userItem.getBirthday());
    }

    /**
     * Prefers the row's stored label; when it is absent and the row is a phone entry, falls back
     * to the platform's localized label for its phone type. Other MIME types without a label give
     * null, and a null MIME type makes equals throw.
     */
    public static String getContactRawLabel(Context context, InternalContactRaw contactRaw) {
        String label = contactRaw.getLabel();
        if (label == null) {
            if (contactRaw.getMimeType().equals("vnd.android.cursor.item/phone_v2")) {
                label = context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(contactRaw.getType()));
            }
        }
        return label;
    }

    /**
     * A non-null label, even an empty one, is returned as it stands; only null triggers the
     * type-based lookup.
     */
    public static String getPhoneLabel(Context context, int type, String label) {
        return label == null ? context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type)) : label;
    }

    public static void startVoIpCall(FragmentActivity activity, UserItem user) {
        // Calls only a valid user whose state equals 1 and who has a non-empty seq; anything else
        // is dropped without feedback.
        if (isUserValid(user) && !Values.notEqual(user.getUserState(), 1) && !TextUtils.isEmpty(user.getSeq())) {
            startVoIpCall(activity, user.getSeq());
        }
    }

    public static void startVoIpCall(FragmentActivity activity, String seq) {
        startVoIpCall(activity, seq, false);
    }

    /**
     * When the data-usage dialog is required, no call starts here: the dialog receives seq and
     * finishActivity instead. Otherwise a call starts only for a non-empty seq while CallManager
     * reports state NONE, so it never overlaps a call already in progress. The activity is
     * finished only after a call was placed.
     */
    public static void startVoIpCall(FragmentActivity activity, String seq, boolean finishActivity) {
        if (activity != null) {
            // Show the data usage dialog if required.
            if (DataUsageDescDialog.isRequired(activity, 1)) {
                DataUsageDescDialog dialog = DataUsageDescDialog.newInstance(1, seq, "", finishActivity);
                ViewHelper.showIfResumed(dialog, activity, "CALL_DIALOG");
            } else {
                // VoIP Call.
                CallManager callManager = CallManager.getInstance(activity);
                if (!TextUtils.isEmpty(seq) && callManager != null && callManager.getState() == CallState.NONE) {
                    callManager.callToPerson(seq);
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Callback receiving each unique phone number with its display label.
     */
    public interface PhoneNumberProcessor {
        public void process(String label, String num);
    }

    /**
     * Walks the contact's raw rows in order and reports each phone row's label and data at most
     * once per msisdn. Null arguments or a null row list end the call quietly.
     */
    public static void collectUniquePhoneNumbers(Context context, InternalContact internalContact, PhoneNumberProcessor processor) {
        if (context == null || internalContact == null || processor == null) {
            return;
        }
        List<InternalContactRaw> rawList = internalContact.getInternalContactRawList();
        if (rawList == null) {
            return;
        }
        List<String> msisdnCache = new ArrayList<>();
        for (InternalContactRaw one : rawList) {
            if (one == null) {
                continue;
            }
            String msisdn = one.getMsisdn();
            // The msisdn is recorded before the empty-data and MIME checks, so a skipped row still
            // blocks later rows with the same msisdn; a null msisdn is cached too, so only the
            // first row with a null msisdn is considered.
            if (msisdnCache.contains(msisdn)) {//skip duplicates
                continue;
            }
            msisdnCache.add(msisdn);

            String number = one.getData();
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            String mimeType = one.getMimeType();
            if (mimeType != null && mimeType.equals("vnd.android.cursor.item/phone_v2")) {//only phones
                String label = UserUtils.getContactRawLabel(context, one);
                processor.process(label, number);
            }
        }
    }

    /**
     * Case-only changes keep the verification, since the comparison ignores case. A null email
     * leaves it untouched; with nothing stored, equalsIgnoreCase(null) is false, so remove runs on
     * an absent key.
     */
    public static void resetVerifiedEmailOnChange(Context context, String email) {
        if (email != null) {
            SharedPreferences preferences = PreferencesHelper.getPreferences(context);
            String verifiedEmail = preferences.getString("VERIFIED_EMAIL", null);
            if (!email.equalsIgnoreCase(verifiedEmail)) {
                preferences.edit().remove("VERIFIED_EMAIL").apply();
            }
        }
    }

    public static void sendInvite(Context context, CombinedContact contact, String phone) {
        if (context != null) {
            // The presenter is seeded with the contact and the phone reduced to digits and plus
            // before either event is posted.
            ButtonPresentersHolder.getInstance().getChooseFriendsPresenter()
                    .initWithPreselectedUser(context, contact, PhoneNumberUtils.getOnlyDigitsWithPlus(phone));//init invite
            //open mgm offer or choose friends
            ContentfulOffersFetcher contentful = ContentfulOffersFetcher.getInstance();
            ContentOfferItem mgmOffer = contentful.getMgmOffer();
            // Opens the mgm offer by id when the fetcher has one, otherwise posts the event to
            // show choose-friends.
            if (mgmOffer != null) {
                EventBus.post(new BEOpenOffer(mgmOffer.getId()));
            } else {
                EventBus.post(new BEShowChooseFriends());
            }
        }
    }
}
