/*
 * Drives the full-screen in-call UI: it implements the presenter's view callbacks (ringing,
 * connecting, incoming, started, hold, ended, recall, rating) by swapping layouts inside
 * callButtonsLayout and updating the avatar, name and status views. Calls are tracked by sequence
 * string: activeCallSeq is shown in the main card and secondCallSeq, when set, in a small side
 * card. A synchronized map of CallDetails records each call's entity, contact and the
 * CallViewHolder currently showing it, so views can be rebound when calls swap. Callbacks may
 * arrive off the main thread, so view work is posted through runOnUiThread. The presenter is
 * attached in onResume and detached in onPause, and a shared runnable that closes the activity is
 * removed on pause, on destroy and on back-button events.
 */
package com.solrevik.button.stories.call.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.eventbus.call.BEAcceptCall;
import com.solrevik.button.eventbus.call.BEDeclineCall;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallRating;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.call.presenters.CallPresenter;
import com.solrevik.button.stories.call.presenters.CallPresenterInterface;
import com.solrevik.button.stories.call.presenters.CallViewInterface;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.widget.TriangleImageView;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@VeonViewItemEvent(category = "call", name = "call-detail-voip", id = "screen18")
public class CallFragment extends BaseFragment implements CallViewInterface, BaseBottomSheetDialogFragment.OnClickListener, ConfirmationDialog.ConfirmationDialogButtonListener {

    /**
     * Fragment tag of the microphone-permission dialog; onContinue compares the tag it receives
     * against this value.
     */
    private static final String MIC_PERMISSION_TAG = "MicrophonePermission";
    /**
     * Delay before the activity closes after a rating is sent or an ended call is shown without a
     * rating prompt.
     */
    private static final int CLOSE_DELAY_MILLIS = 2000;
    /**
     * Star views in display order. Index i corresponds to rating i + 1 and to RATING_TEXTS_IDS[i],
     * so the two arrays must stay the same length and in the same order.
     */
    private static final int[] RATING_IDS = { R.id.rating_one, R.id.rating_two, R.id.rating_three, R.id.rating_four, R.id.rating_five };
    /**
     * The rating prompt appears when the stored call count is a multiple of this value. For
     * example, counts 5 and 10 prompt and 7 does not.
     */
    private static final int RATING_CALLS = 5;
    /**
     * Label for each star position, parallel to RATING_IDS. Clicking the third star shows
     * RATING_TEXTS_IDS[2].
     */
    private static final int[] RATING_TEXTS_IDS = { R.string.rating_zero, R.string.rating_one, R.string.rating_two, R.string.rating_three, R.string.rating_four };

    @BindString(R.string.unknown)
    String unknown;
    @BindString(R.string.reconnect) String reconnect;
    @BindColor(R.color.orange) int orangeColor;
    @BindColor(R.color.red) int redColor;
    @BindColor(R.color.orange_dark) int orangeColorPressed;
    @BindColor(R.color.red_pressed) int redColorPressed;
    @BindColor(R.color.half_black) int dark;
    @BindColor(R.color.light_gray) int gray;
    @BindColor(R.color.call_status_normal) int activeCallColor;
    @BindView(R.id.root) ViewGroup root;
    @BindView(R.id.user_name) TextView userNameView;
    @BindView(R.id.call_status) TextView callStatusView;
    @BindView(R.id.call_type) TextView callTypeView;
    @BindView(R.id.call_buttons_layout) ViewGroup callButtonsLayout;
    @BindView(R.id.avatar) TriangleImageView avatarView;
    @BindView(R.id.hold_layout) ViewGroup holdLayout;
    @BindView(R.id.second_call_left) ViewGroup secondCallLeftView;
    @BindView(R.id.second_call_right) ViewGroup secondCallRightView;
    /**
     * Screen density, forced to 1 when zero so the text-size division in onViewCreated cannot
     * divide by zero.
     */
    private float density;
    private CallEntity callEntity;
    /**
     * Status text size in pixels divided by density, captured once from the inflated layout and
     * reapplied in onResume.
     */
    private float callStatusTextSize;
    private float userNameTextSize;
    /**
     * While true, closeCallingScreen returns without acting, so the permission dialog stays up.
     * Set when the dialog is shown and cleared by either dialog button.
     */
    private boolean showingMicPermissionDialog;
    private Picasso picasso;
    /**
     * Sequence of the call in the main card. It is volatile because presenter callbacks read it
     * from other threads while UI handlers write it.
     */
    private volatile String activeCallSeq;
    /**
     * Sequence of the call shown in a side card, or null when only one call is on screen.
     * swapCalls exchanges it with activeCallSeq.
     */
    private volatile String secondCallSeq;
    /**
     * When true, showTime puts the reconnect text above the elapsed time. Cleared whenever a call
     * starts, ends or the rating screen opens.
     */
    private boolean showReconnect;
    /**
     * Starts as the NONE placeholder, so calls made before onCreate assigns the real presenter go
     * to that placeholder.
     */
    private CallPresenterInterface presenter = CallPresenterInterface.NONE;
    /**
     * Send button of the current rating layout. fillStars enables it, so it must be assigned
     * before any fillStars call. Nulled in onDestroyView.
     */
    private View sendRating;
    /**
     * Rating being edited. It is set from the presenter or from showSelectRating, and set to null
     * after sending or skipping.
     */
    private CallRating callRating;
    /**
     * Views of the main card. The main, left and right holders are final and reused for the
     * fragment's lifetime; only the view references inside them are replaced.
     */
    private final CallViewHolder mainCallHolder = new CallViewHolder();
    private final CallViewHolder leftCallHolder = new CallViewHolder();
    private final CallViewHolder rightCallHolder = new CallViewHolder();
    /**
     * Per-call state keyed by call sequence, wrapped in a synchronized map because callbacks on
     * other threads read it. Compound check-then-insert goes through getCallDetails. It is emptied
     * in onPause.
     */
    private final Map<String, CallDetails> callDetails = Collections.synchronizedMap(new HashMap<String, CallDetails>());
    /**
     * Closes the host activity if the fragment is still attached. Posted immediately or after
     * CLOSE_DELAY_MILLIS on the UI handler, and removed in onPause, onDestroy and
     * backButtonClicked so a pending close does not fire after the screen is left.
     */
    private final Runnable finishActivityRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    /**
     * EXTRA_BUTTON_USER is the fallback call sequence used by onCreate when there is no current
     * call. EXTRA_ACCEPT_CALL makes onCreate accept the current incoming call immediately.
     */
    public static CallFragment newInstance(String buttonUser, boolean acceptCall) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_BUTTON_USER", buttonUser);
        bundle.putBoolean("EXTRA_ACCEPT_CALL", acceptCall);
        CallFragment callFragment = new CallFragment();
        callFragment.setArguments(bundle);
        return callFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fragment cannot tell which call to show, so it closes the activity
        // and skips the rest of setup.
        if (arguments == null) {
            getActivity().finish();
            return;
        }

        density = getResources().getDisplayMetrics().density;
        if (density == 0) {
            density = 1;
        }

        // The application context is used for Picasso and the presenter so they do not hold on to
        // the activity.
        Context context = getContext().getApplicationContext();
        picasso = S3PicassoHelper.createPicasso(context);
        presenter = CallPresenter.getInstance(context);
        final CallEntity currentCall = CallManager.getInstance(getContext()).getCurrentCall();
        // active call
        if (currentCall != null) {
            activeCallSeq = currentCall.getSeq();
            setCallViewsMain(currentCall);
        } else {    // call finished
            activeCallSeq = arguments.getString("EXTRA_BUTTON_USER");
            Timber.tag("ButtonCalls").d("No active calls for %s", activeCallSeq);
        }
        boolean accept = arguments.getBoolean("EXTRA_ACCEPT_CALL", false);
        // Accepting here, before any view exists, means the later presenter callbacks find the
        // call already in progress.
        if (accept) {
            CallManager.getInstance(getContext()).acceptCurrentIncomingCall();
        }
        Timber.i("SEQ = %s", activeCallSeq);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the main avatar its active-call border before any call state arrives.
        avatarView.setCurrentCallStateBorderColor(activeCallColor);
        // getTextSize returns pixels. Dividing by density gives the value onResume passes to
        // setTextSize, which takes sp. For example, 32 px at density 2 is stored as 16.
        callStatusTextSize = callStatusView.getTextSize() / density;
        userNameTextSize = userNameView.getTextSize() / density;
        // The side cards share one layout, so both holders are filled from the same child ids
        // inside each container.
        fillSecondCallViewHolder(leftCallHolder, secondCallLeftView);
        fillSecondCallViewHolder(rightCallHolder, secondCallRightView);

        // Only the right card's on-hold label is made visible here; markOnHold shows it for
        // whichever card holds the second call.
        rightCallHolder.holdView.setVisibility(View.VISIBLE);

        // The main holder points at the large views bound by ButterKnife, so fillHolder can copy
        // text to and from them like a side card.
        mainCallHolder.statusView = callStatusView;
        mainCallHolder.avatarView = avatarView;
        mainCallHolder.nameView = userNameView;

        // setup hold screen
        ButterKnife.findById(holdLayout, R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showUserConversation(activeCallSeq);
            }
        });

        ButterKnife.findById(holdLayout, R.id.speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.speakerClicked();
            }
        });
        ButterKnife.findById(holdLayout, R.id.hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelCallPressed();
            }
        });
        ButterKnife.findById(holdLayout, R.id.mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.muteClicked();
            }
        });
    }

    /**
     * Looks up a side card's child views by id inside the given container, so the same ids can
     * exist in both cards and in the main layout without clashing.
     */
    private void fillSecondCallViewHolder(CallViewHolder holder, ViewGroup root) {
        holder.avatarView = (ImageView) ButterKnife.findById(root, R.id.avatar2);
        holder.nameView = (TextView) ButterKnife.findById(root, R.id.name2);
        holder.statusView = (TextView) ButterKnife.findById(root, R.id.call_time);
        holder.holdView = (TextView) ButterKnife.findById(root, R.id.on_hold);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewHelper.enableImmersiveMode is applied on every resume, each time the screen becomes
        // visible again.
        ViewHelper.enableImmersiveMode(getActivity().getWindow());
        float fontScale = getResources().getConfiguration().fontScale;
        // A zero font scale would divide by zero below, so it falls back to 1.
        if (fontScale == 0) {
            fontScale = 1;
        }
        // setTextSize multiplies by fontScale and density, so dividing by fontScale cancels it.
        // For example, 16 / 1.25 = 12.8 sp, rendered as 12.8 × 1.25 × 2 = 32 px, the size the
        // layout had when inflated.
        callStatusView.setTextSize(callStatusTextSize / fontScale);
        userNameView.setTextSize(userNameTextSize / fontScale);
        final Context context = getContext();
        final CallEntity currentCall = CallManager.getInstance(context).getCurrentCall();
        // The current call may have changed while paused, so activeCallSeq is refreshed before the
        // presenter is attached and asked for user info.
        if (currentCall != null) {
            activeCallSeq = currentCall.getSeq();
        }
        // The view is attached first because the following presenter calls may report back through
        // this fragment's view methods.
        presenter.attachView(context, this);
        presenter.getUserInfo(context, activeCallSeq, false);
        NotificationManager.clearCallNotification(context);
        ViewHelper.setKeyboardVisibility(avatarView, false);
        presenter.checkMicPermission();
    }

    @Override
    public void onPause() {
        // Clearing the map drops every call-to-holder binding. After resume, getCallDetails
        // recreates entries bound to the main holder.
        callDetails.clear();
        presenter.detachView(getActivity());
        // Cancels any scheduled close so the activity is not finished while the fragment is
        // paused.
        ExecutorUtils.UI_HANDLER.removeCallbacks(finishActivityRunnable);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewHelper.setKeyboardVisibility(avatarView, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so backButtonClicked is
        // only delivered while the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    /**
     * The ASYNC thread mode delivers this on a background thread. Handler.removeCallbacks can be
     * called from any thread, and it cancels a pending close so a back press while the ended
     * screen waits does not finish the activity a second time.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backButtonClicked(BEBackButtonClicked event) {
        ExecutorUtils.UI_HANDLER.removeCallbacks(finishActivityRunnable);
    }

    @Override
    public void showUserInfo(final CombinedContact contact) {
        // A null contact is logged and ignored; nothing on screen changes.
        if (contact == null) {
            Timber.e("showUserInfo: null contact");
            return;
        }

        final UserItem userItem = contact.getUserItem();
        Timber.tag("ButtonCalls").d("showUserInfo: %s, %s, %s", userItem.getSeq(), userItem.getFirstName(),
                callDetails.get(userItem.getSeq()));
        // The contact is stored before the activity check so that a later fillHolder can reload
        // this call's avatar into another card even if this update is skipped.
        final CallDetails callDetails = getCallDetails(userItem.getSeq());
        callDetails.contact = contact;
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the view is destroyed; then the holder's views are
                // null, so it stops.
                if (getView() == null) {
                    return;
                }
                // The update goes to whichever holder currently shows this call, main or side
                // card, not always to the main views.
                AvatarLoader.loadAvatar(activity, callDetails.holder.avatarView, picasso, contact, "");
                callDetails.holder.nameView.setText(ButtonTextUtils.composeName(contact, getString(R.string.unknown)));
            }
        });
    }

    /**
     * Rebuilds callButtonsLayout with the in-call button layout and sets the ringing label.
     * showConnecting does the same with a different label.
     */
    @Override
    public void showRinging() {
        Timber.tag("ButtonCalls").d("showRinging");
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.setKeyboardVisibility(avatarView, false);
                    callTypeView.setText(R.string.ringing);
                    // removeAllViews before inflate is needed because View.inflate with a parent
                    // appends to it; without it, button layouts would stack on each state change.
                    callButtonsLayout.removeAllViews();
                    ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_speaking_layout, callButtonsLayout);
                    final View chat = ButterKnife.findById(root, R.id.chat);
                    chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.showUserConversation(activeCallSeq);
                        }
                    });
                    View cancelButton = ButterKnife.findById(root, R.id.hang_up);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.cancelCallPressed();
                        }
                    });
                    View speaker = ButterKnife.findById(root, R.id.speaker);
                    speaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.speakerClicked();
                        }
                    });
                    View mute = ButterKnife.findById(root, R.id.mute);
                    mute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.muteClicked();
                        }
                    });
                    // The freshly inflated buttons have default icons, so mute and speaker are
                    // synced to the presenter's state after the layout is attached; mute and
                    // speakerOn look the buttons up in the view tree.
                    mute(presenter.isMuted());
                    speakerOn(presenter.isSpeakerOn());
                }
            });
        }
    }

    @Override
    public void showConnecting() {
        Timber.tag("ButtonCalls").d("showConnecting");
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.setKeyboardVisibility(avatarView, false);
                    callTypeView.setText(R.string.connecting);
                    callButtonsLayout.removeAllViews();
                    ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_speaking_layout, callButtonsLayout);
                    final View chat = ButterKnife.findById(root, R.id.chat);
                    chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.showUserConversation(activeCallSeq);
                        }
                    });
                    View cancelButton = ButterKnife.findById(root, R.id.hang_up);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.cancelCallPressed();
                        }
                    });
                    View speaker = ButterKnife.findById(root, R.id.speaker);
                    speaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.speakerClicked();
                        }
                    });
                    View mute = ButterKnife.findById(root, R.id.mute);
                    mute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.muteClicked();
                        }
                    });
                    mute(presenter.isMuted());
                    speakerOn(presenter.isSpeakerOn());
                }
            });
        }
    }

    @Override
    public void showSelectRating(CallRating callRating) {
        Timber.tag("ButtonCalls").d("showSelectRating");
        showReconnect = false;
        this.callRating = callRating;

        ViewHelper.setKeyboardVisibility(avatarView, false);

        if (callButtonsLayout != null) {
            doShowSelectRating();
        }
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    /**
     * Replaces the buttons with the rating layout. Stars call fillStars; skip drops the rating and
     * closes at once; send reports it and closes after CLOSE_DELAY_MILLIS. callRating must be
     * non-null, because its saved score is restored at the end.
     */
    private void doShowSelectRating() {
        callTypeView.setText(R.string.call_ended);
        callButtonsLayout.removeAllViews();

        final ViewGroup root = (ViewGroup) View.inflate(getContext(), R.layout.call_rating, callButtonsLayout);

        final TextView ratingType = (TextView) ButterKnife.findById(root, R.id.rating_text);
        final View sendRatingLayout = root.findViewById(R.id.send_rating_layout);

        // Each star's listener captures its own id, so a click fills up to and including that
        // star.
        for (final int id : RATING_IDS) {
            ImageView imageView = (ImageView) ButterKnife.findById(root, id);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillStars(root, ratingType, id);
                }
            });
        }
        View skipRating = root.findViewById(R.id.skip_send_rating);
        skipRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping hides the rating controls, posts the close and clears the rating both
                // in the presenter and locally, so a later closeCallingScreen does not show it
                // again.
                AnalyticsHolder.logEvent("click104", "call-rating-no");
                sendRatingLayout.setVisibility(View.GONE);
                ExecutorUtils.UI_HANDLER.post(finishActivityRunnable);
                presenter.setCurrentRating(null);
                callRating = null;
            }
        });

        sendRating = root.findViewById(R.id.send_rating);
        sendRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is logged before sendCallRating, while callRating still holds the
                // chosen score; callRating is set to null only at the end of this handler.
                logRatingLevel();
                presenter.sendCallRating();
                AnalyticsHolder.logEvent("click105", "call-rating-send");
                sendRatingLayout.setVisibility(View.GONE);
                TextView ratingSent = (TextView) root.findViewById(R.id.rating_sent);
                ratingSent.setVisibility(View.VISIBLE);
                ExecutorUtils.UI_HANDLER.postDelayed(finishActivityRunnable, CLOSE_DELAY_MILLIS);
                callRating = null;
            }
        });
        // Send starts disabled; fillStars, from a click or the restore below, enables it.
        sendRating.setEnabled(false);
        // Restores a score chosen earlier. A saved rating of 4 refills the stars up to
        // RATING_IDS[3]. A score of 0, as in a new CallRating, leaves all stars empty and Send
        // disabled.
        int rating = callRating.getRating();
        if (rating > 0) {
            fillStars(root, ratingType, RATING_IDS[rating - 1]);
        }
        AnalyticsHolder.showScreen("screen85", "profile", "call-voip-rating");
    }

    /**
     * Logs one analytics event per score from 1 to 5. Any other score, including 0, logs nothing.
     */
    private void logRatingLevel() {
        switch (callRating.getRating()) {
            case 1:
                AnalyticsHolder.logEvent("click99", "call-rating-1");
                break;
            case 2:
                AnalyticsHolder.logEvent("click100", "call-rating-2");
                break;
            case 3:
                AnalyticsHolder.logEvent("click101", "call-rating-3");
                break;
            case 4:
                AnalyticsHolder.logEvent("click102", "call-rating-4");
                break;
            case 5:
                AnalyticsHolder.logEvent("click103", "call-rating-5");
                break;
        }
    }

    /**
     * Walks the stars in order, turning each on until it reaches fillToId and off afterwards. For
     * the third star: stars one to three are on, four and five off, the label is
     * RATING_TEXTS_IDS[2] and the rating becomes 3. An id not in RATING_IDS turns all five on and
     * changes no rating.
     */
    private void fillStars(ViewGroup root, TextView ratingType, int fillToId) {
        boolean fill = true;
        int index = 0;
        for (int id : RATING_IDS) {
            ImageView imageView = (ImageView) root.findViewById(id);
            imageView.setImageResource(fill ? R.drawable.call_star_on : R.drawable.call_star_off);
            if (fill && fillToId == id) {
                fill = false;
                ratingType.setText(RATING_TEXTS_IDS[index]);
                // With no rating object, the stars and label still update but no score is kept.
                if (callRating != null) {
                    callRating.setRating(index + 1);
                } else {
                    Timber.d("fillStars: null rating");
                }
            }
            index++;
        }
        // Any star click, or a restored score, allows sending.
        sendRating.setEnabled(true);
    }

    @Override
    public void showIncomingCall(CallEntity callEntity) {
        Timber.tag("ButtonCalls").d("showIncomingCall: %s", callEntity);
        // The incoming call becomes the active call and is bound to the main card before its
        // contact is requested, so showUserInfo finds the right holder.
        activeCallSeq = callEntity.getSeq();
        setCallViewsMain(callEntity);
        presenter.getUserInfo(getContext(), activeCallSeq, true);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is fetched again inside the runnable because the fragment may
                    // have detached between posting and running.
                    Activity activity = getActivity();
                    if (activity != null) {
                        doShowIncomingCall(activity);
                    }
                }
            });
        }
    }

    private void doShowIncomingCall(Activity activity) {
        // Keeps the screen on while the call waits for an answer. showCurrentCall,
        // closeCallingScreen, closeAcceptIncoming and closeSecondCall clear the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewHelper.setKeyboardVisibility(avatarView, false);

        callTypeView.setText(R.string.incoming_voip);

        callButtonsLayout.removeAllViews();
        ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_incoming_layout, callButtonsLayout);
        View acceptButton = ButterKnife.findById(root, R.id.call_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.acceptCallPressed();
            }
        });
        View declineButton = ButterKnife.findById(root, R.id.call_decline);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.declineCallPressed();
            }
        });
    }

    @Override
    public void showCallStarted(final CallEntity callEntity) {
        Timber.tag("ButtonCalls").d("showCallStarted: %s, %s", callEntity.getSeq(), activeCallSeq);
        showReconnect = false;
        this.callEntity = callEntity;
        // Example: active "A", a call "B" starts; second becomes "A" and active becomes "B". If
        // "A"'s entity is NONE, secondCallSeq is set back to null and no side card is shown.
        if (!callEntity.getSeq().equals(activeCallSeq)) {
            secondCallSeq = activeCallSeq;
            activeCallSeq = callEntity.getSeq();
        }
        CallDetails secondCall = callDetails.get(secondCallSeq);
        if (secondCall != null && secondCall.callEntity.getState() == CallState.NONE) {
            secondCallSeq = null;
        }
        presenter.getUserInfo(getContext(), activeCallSeq, true);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCurrentCall(callEntity);
                }
            });
        }
    }

    /**
     * Draws the in-call buttons and binds the given call to the main card. It shows the on-hold
     * side card when a second call exists and hides both side cards otherwise. It returns early if
     * the view or activity is gone.
     */
    private void showCurrentCall(CallEntity callEntity) {
        final Activity activity = getActivity();
        if (callButtonsLayout == null || activity == null || activity.isFinishing()) {
            return;
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewHelper.setKeyboardVisibility(avatarView, false);

        setCallViewsMain(callEntity);

        if (secondCallSeq != null) {
            markOnHold(secondCallSeq);
        } else {
            secondCallLeftView.setVisibility(View.GONE);
            secondCallRightView.setVisibility(View.GONE);
        }

        callTypeView.setText(R.string.voip_call);
        // The status is reset to the zero-time text; showTime then overwrites it as time updates
        // arrive.
        callStatusView.setText(R.string.zero_time);

        callButtonsLayout.removeAllViews();
        ViewGroup root = (ViewGroup) View.inflate(getContext(), R.layout.call_speaking_layout, callButtonsLayout);
        View chat = ButterKnife.findById(root, R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showUserConversation(activeCallSeq);
            }
        });

        // Unlike showRinging, mute and speaker are synced before the listeners are set; the order
        // does not matter because the layout is already attached.
        mute(presenter.isMuted());
        speakerOn(presenter.isSpeakerOn());

        View speaker = ButterKnife.findById(root, R.id.speaker);
        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.speakerClicked();
            }
        });
        View mute = ButterKnife.findById(root, R.id.mute);
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.muteClicked();
            }
        });
        View hangUp = ButterKnife.findById(root, R.id.hang_up);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelCallPressed();
            }
        });
    }

    /**
     * Marks the given call's card as on hold by showing its label and clearing its avatar border,
     * then returns the active-call border to the main avatar. It does nothing if the call has no
     * entry or its holder has no hold label, as with the main holder.
     */
    private void markOnHold(String callSeq) {
        final CallDetails details = callDetails.get(callSeq);
        CallViewHolder holder = details == null ? null : details.holder;
        if (holder == null || holder.holdView == null) {
            Timber.d("markOnHold: skipped: %s", callSeq); // TODO: WARN
            return;
        }
        holder.holdView.setVisibility(View.VISIBLE);
        ((RoundedImageView) holder.avatarView).setBorderColor(Color.TRANSPARENT);

        // set correct border color
        avatarView.setCurrentCallStateBorderColor(activeCallColor);
    }

    @Override
    public void showHoldScreen(final int enter, final int source) {
        Timber.tag("ButtonCalls").d("showHoldScreen: %d, %d", enter, source);
        // A source of 0 is ignored, leaving the current screen as it is.
        if (source == 0) {
            return;
        }
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShowHoldScreen(enter, source);
                }
            });
        }
    }

    private void doShowHoldScreen(int enter, int source) {
        ViewHelper.setKeyboardVisibility(avatarView, false);

        Timber.i("HOLD %d, %d", enter, source);
        // entered hold
        if (enter == 1) {
            callTypeView.setText(R.string.on_hold);
            callButtonsLayout.setVisibility(View.GONE);
            avatarView.setHold(true);
            holdLayout.setVisibility(View.VISIBLE);
            speakerOn(presenter.isSpeakerOn());
        }
        // left hold
        else {
            // Leaving uses INVISIBLE rather than GONE for the overlay, so it keeps its place in
            // the layout.
            callTypeView.setText(R.string.voip_call);
            callButtonsLayout.setVisibility(View.VISIBLE);
            avatarView.setHold(false);
            holdLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void closeCallingScreen(final int cause, final boolean showEndCall) {
        Timber.tag("ButtonCalls").d("closeCallingScreen: %d, %b", cause, showEndCall);
        // While the permission dialog is up, the screen is kept so the dialog's buttons decide
        // what happens next.
        if (showingMicPermissionDialog) {
            return;
        }

        showReconnect = false;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (!showEndCall) {
                callRating = presenter.getCurrentRating();
                if (callRating == null) {
                    activity.finish();
                    presenter.detachView(activity);
                } else {
                    // The rating is copied to a final local so the runnable shows this rating even
                    // if the field changes before it runs.
                    final CallRating pendingRating = callRating;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSelectRating(pendingRating);
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callButtonsLayout == null) {
                            Timber.i("closeCallingScreen no view");
                            return;
                        }
                        fillCallEndCause(cause);

                        // A missing CALLS_NUM reads as -1. In Java -1 % 5 is -1, not 0, so a
                        // missing count never triggers the prompt on its own.
                        int callsNumber = PreferencesHelper.getPreferences(activity).getInt("CALLS_NUM", -1);
                        Timber.i("closeCallingScreen cause: %d, num: %d, %s, %s", cause, callsNumber, activeCallSeq, callEntity);

                        callRating = presenter.getCurrentRating();
                        // && binds tighter than ||, so a pending rating always shows the rating
                        // screen. Otherwise a known call with count 10 prompts with a new score-0
                        // rating, while count 7 falls through to the timed close.
                        if (callEntity != null && callsNumber % RATING_CALLS == 0 || callRating != null) {
                            if (callRating == null) {
                                callRating = new CallRating(callEntity.getCallId(), 0);
                                presenter.setCurrentRating(callRating);
                            }
                            showSelectRating(callRating);
                        } else {
                            ViewHelper.setKeyboardVisibility(avatarView, false);

                            // The in-call layout is inflated with no listeners, so for the two
                            // seconds before closing its buttons do nothing.
                            callButtonsLayout.removeAllViews();
                            View.inflate(activity, R.layout.call_speaking_layout, callButtonsLayout);

                            ExecutorUtils.UI_HANDLER.postDelayed(finishActivityRunnable, CLOSE_DELAY_MILLIS);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the timer text and sets the end-cause label. Only causes 408 and 409 insert the name
     * currently shown in userNameView; any code not listed shows the unknown-error label.
     */
    private void fillCallEndCause(int cause) {
        callStatusView.setText("");
        String userName;
        switch (cause) {
            case 200:
                callTypeView.setText(R.string.call_ended);
                break;
            case 204:
                callTypeView.setText(R.string.user_busy);
                break;
            case 201:
                callTypeView.setText(R.string.answered_on_another_device);
                break;
            case 409:
                userName = userNameView.getText().toString();
                callTypeView.setText(getString(R.string.call_cause_contact_offline, userName));
                break;
            case 202:
                callTypeView.setText(R.string.declined_on_another_device);
                break;
            case 205:
                callTypeView.setText(R.string.declined_call);
                break;
            case 203:
                callTypeView.setText(R.string.not_answered);
                break;
            case 401:
                callTypeView.setText(R.string.connection_lost);
                break;

            case 408:
                userName = userNameView.getText().toString();
                callTypeView.setText(getString(R.string.call_cause_contact_connection_lost, userName));
                break;

            case 407:
                callTypeView.setText(R.string.call_cause_connection_lost);
                break;

            case 402:
                callTypeView.setText(R.string.mailformed_packet);
                break;
            case 404:
                callTypeView.setText(R.string.incorrect_server_responce);
                break;

            default:
                callTypeView.setText(R.string.unknown_error);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The holders are final and reused, so their view references are cleared rather than
        // replaced. onViewCreated fills them again for the next view.
        callEntity = null;
        sendRating = null;
        mainCallHolder.clear();
        leftCallHolder.clear();
        rightCallHolder.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed again here in case the close was posted after onPause, for example by a click on
        // the rating screen.
        ExecutorUtils.UI_HANDLER.removeCallbacks(finishActivityRunnable);
    }

    @Override
    public void showReconnect(boolean showReconnect) {
        Timber.tag("ButtonCalls").d("showReconnect: %b", showReconnect);
        // Only the flag changes; the reconnect text appears on the next showTime call.
        this.showReconnect = showReconnect;
    }

    @Override
    public void mute(boolean mute) {
        // Both the hold overlay and the call button layout contain an R.id.mute view, so the
        // overlay is searched while it is visible and otherwise the whole fragment view. A missing
        // view is skipped.
        View root = holdLayout.getVisibility() == View.VISIBLE ? holdLayout : getView();
        if (root != null) {
            ImageView muteView = (ImageView) ButterKnife.findById(root, R.id.mute);
            if (muteView != null) {
                muteView.setImageResource(mute ? R.drawable.call_screen_mute_on : R.drawable.call_screen_mute_off);
            }
        }
    }

    @Override
    public void speakerOn(boolean speakerOn) {
        // Same lookup rule as mute: the overlay's speaker icon while on hold, otherwise the first
        // match in the fragment view.
        View root = holdLayout.getVisibility() == View.VISIBLE ? holdLayout : getView();
        if (root != null) {
            ImageView speakerView = (ImageView) ButterKnife.findById(root, R.id.speaker);
            if (speakerView != null) {
                speakerView.setImageResource(speakerOn ? R.drawable.call_screen_speaker_on : R.drawable.call_screen_speaker_off);
            }
        }
    }

    @Override
    public void showTime(String seq, String callId, String time) {
        CallDetails details = callDetails.get(seq);
        if (details == null) {
            Timber.e("Views not found for call %s", seq);
        } else if (details.callEntity != null && callId.equals(details.callEntity.getCallId())) {
            time = showReconnect ? reconnect + "\n" + time : time;
            // postSetText is used because this callback may run off the main thread.
            ViewHelper.postSetText(details.holder.statusView, time);
        } else {
            Timber.w("Different call for %s, %s", seq, callId); // TODO: WARN
        }
    }

    @Override
    public void showPreparingAnswerScreen() {
        Timber.tag("ButtonCalls").d("showPreparingAnswerScreen");
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.setKeyboardVisibility(avatarView, false);

                    if (callButtonsLayout == null) {
                        return;
                    }

                    callStatusView.setText("");
                    callTypeView.setText(R.string.voip_call);
                    callButtonsLayout.removeAllViews();
                    ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_prepare_answer_layout, callButtonsLayout);

                    View hangUp = ButterKnife.findById(root, R.id.hang_up);
                    hangUp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.cancelCallPressed();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showWaitingAcceptIncoming(final CallEntity callEntity) {
        Timber.tag("ButtonCalls").d("showWaitingAcceptIncoming: %s", callEntity);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callButtonsLayout != null) {
                        doShowWaitingAcceptIncoming(callEntity);
                    }
                }
            });
        }
    }

    /**
     * A second call arrives during an active one. The active call moves to the left card with the
     * active border, the incoming call takes the main card with no border, and its contact is
     * loaded. The take button opens the accept sheet, and decline rejects it and returns to the
     * current call.
     */
    private void doShowWaitingAcceptIncoming(final CallEntity callEntity) {
        final Activity activity = getActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewHelper.setKeyboardVisibility(avatarView, false);

        callStatusView.setText("");
        callTypeView.setText(R.string.incoming_voip);

        callButtonsLayout.removeAllViews();

        ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_recall, callButtonsLayout);
        View chat = ButterKnife.findById(root, R.id.chat);
        // Chat is disabled and dimmed while the incoming call waits.
        setEnabled(chat, false);

        final View takeCall = ButterKnife.findById(root, R.id.take_call);
        // The name is read now, before setCallViewsMain rebinds the main card, so the sheet shows
        // the name on screen when the layout was built.
        final String name = userNameView.getText().toString();
        takeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClicked posts BEAcceptCall from this field, so it must hold the incoming call
                // before the sheet can call back.
                CallFragment.this.callEntity = callEntity;
                showAcceptCallDialog(name);
                AnalyticsHolder.logEvent("click93", "decline-voip-call");
            }
        });
        ((TextView) ButterKnife.findById(root, R.id.take_call_text)).setText(R.string.take_call);

        View cancelCall = ButterKnife.findById(root, R.id.cancel_call);
        cancelCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post(new BEDeclineCall(callEntity.getCallId()));
                // this.callEntity is the call last started, or set by the take button, not the
                // declined one captured by this listener.
                showCurrentCall(CallFragment.this.callEntity);
                AnalyticsHolder.logEvent("click93", "decline-voip-call");
            }
        });

        // Order matters: the active call is moved to the left card first, copying its name and
        // status out of the main views, before the incoming call is bound to the main holder and
        // would overwrite them.
        setCallViewsLeft(activeCallSeq);
        setCallViewsMain(callEntity);
        // Fetched after setCallViewsLeft, so this is the left card holding the active call.
        final CallViewHolder holder = callDetails.get(activeCallSeq).holder;
        if (holder.avatarView instanceof RoundedImageView) {
            ((RoundedImageView) holder.avatarView).setBorderColor(activeCallColor);
        } else {
            Timber.e("Incorrect call view: %s", holder.avatarView);
        }
        avatarView.setCurrentCallStateBorderColor(Color.TRANSPARENT);
        fillUserDetails(userNameView, avatarView, callEntity.getSeq());
    }

    /**
     * Binds the call's entry to the main card, creating it if needed, and records the entity that
     * showTime and swapCalls read.
     */
    private void setCallViewsMain(CallEntity callEntity) {
        CallDetails callDetails = getCallDetails(callEntity.getSeq());
        callDetails.callEntity = callEntity;
        fillHolder(callDetails, mainCallHolder);
    }

    /**
     * Binds an existing entry to the left card and shows only that card. The call must already be
     * in the map.
     */
    private void setCallViewsLeft(String callSeq) {
        CallDetails callDetails = this.callDetails.get(callSeq);
        fillHolder(callDetails, leftCallHolder);
        secondCallLeftView.setVisibility(View.VISIBLE);
        secondCallRightView.setVisibility(View.GONE);
    }

    /**
     * Mirror of setCallViewsLeft for the right card.
     */
    private void setCallViewsRight(String callSeq) {
        CallDetails callDetails = this.callDetails.get(callSeq);
        fillHolder(callDetails, rightCallHolder);
        secondCallLeftView.setVisibility(View.GONE);
        secondCallRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves a call onto another card. The name and status text shown by its old holder are copied
     * to the new one, and the avatar is reloaded when the contact is known. Rebinding to the same
     * holder is a no-op. Either way the entry's holder becomes dst, so later updates for this call
     * go to that card.
     */
    private void fillHolder(CallDetails src, CallViewHolder dst) {
        if (src.holder != dst) {
            if (src.holder != null) {
                dst.nameView.setText(src.holder.nameView.getText());
                dst.statusView.setText(src.holder.statusView.getText());
                if (src.contact != null) {
                    AvatarLoader.loadAvatar(getContext(), dst.avatarView, picasso, src.contact, "");
                }
            }
            src.holder = dst;
        }
    }

    /**
     * Locks the synchronized map so lookup and insert are one step and two threads cannot create
     * separate entries for the same sequence. New entries default to the main card.
     */
    private CallDetails getCallDetails(String callSeq) {
        synchronized (this.callDetails) {
            CallDetails callDetails = this.callDetails.get(callSeq);
            if (callDetails == null) {
                callDetails = new CallDetails();
                callDetails.holder = mainCallHolder;
                this.callDetails.put(callSeq, callDetails);
            }
            return callDetails;
        }
    }

    private void showAcceptCallDialog(String name) {
        // The target fragment lets the sheet report its buttons back through onClicked.
        BottomSheetDialogFragment sheetDialogFragment = AcceptCallBottomFragment.newInstance(name);
        sheetDialogFragment.setTargetFragment(this, 0);
        sheetDialogFragment.show(getActivity().getSupportFragmentManager(), "ACCEPT_CALL");
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.hold:
                AnalyticsHolder.logEvent("click221", "hold-voip-call");
                EventBus.post(new BEAcceptCall(callEntity.getCallId(), callEntity.getType(), true));
                break;
            case R.id.end:
                AnalyticsHolder.logEvent("click222", "take-voip-call");
                EventBus.post(new BEAcceptCall(callEntity.getCallId(), callEntity.getType(), false));
                break;
            default:
                AnalyticsHolder.logEvent("click223", "cancel-call-options");
                break;
        }
    }

    /**
     * Loads the contact on the io scheduler and applies it on the main thread. It is stored in the
     * call's entry before updating the given views. Results are ignored when the contact is null
     * or the name view is no longer bound.
     */
    private void fillUserDetails(final TextView nameView, final ImageView avatarView, final String seq) {
        CombinedContactRepositoryRx.getCombinedContactForSeq(getActivity(), seq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CombinedContact>() {
                    @Override
                    public void onNext(CombinedContact contact) {
                        if (contact != null && userNameView != null) {
                            Timber.tag("ButtonCalls").d("fillUserDetails: %s, %s, %s", seq, contact.getDisplayName(), callDetails.get(seq));
                            getCallDetails(seq).contact = contact;
                            nameView.setText(ButtonTextUtils.composeName(contact, getString(R.string.unknown)));
                            AvatarLoader.loadAvatar(getContext(), avatarView, picasso, contact, "");
                        }
                    }
                });
    }

    @Override
    public void closeAcceptIncoming(String callSeq) {
        Timber.tag("ButtonCalls").d("closeAcceptIncoming: %s", callSeq);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (secondCallLeftView != null) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Relies on the active call having an entry; the map is only cleared in
                        // onPause.
                        CallEntity mainCall = callDetails.get(activeCallSeq).callEntity;
                        showCurrentCall(mainCall);
                        secondCallLeftView.setVisibility(View.GONE);
                        secondCallRightView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void closeSecondCall(String callSeq) {
        Timber.tag("ButtonCalls").d("closeSecondCall: %s", callSeq);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (secondCallLeftView != null) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        secondCallLeftView.setVisibility(View.GONE);
                        secondCallRightView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void setCallViewVisible(boolean visible) {
    }

    @Override
    public void setAvatarBorderColor(int color) {
        // With a second call on screen, the borders are managed by markOnHold and the waiting-call
        // screen, so presenter border updates are ignored.
        if (avatarView != null && secondCallSeq == null) {
            ViewHelper.postSetAvatarBorderColor(avatarView, color);
        }
    }

    @Override
    public void showRecall(String callSeq, final int cause) {
        Timber.tag("ButtonCalls").d("showRecall: %s, %d", callSeq, cause);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callButtonsLayout != null) {
                        doShowRecall(cause);
                    }
                }
            });
        }
    }

    /**
     * Shows why the call ended and offers chat, calling the same sequence again through
     * CallManager, or closing. The cancel button closes the screen and does not hang up any call.
     */
    private void doShowRecall(final int cause) {
        ViewHelper.setKeyboardVisibility(avatarView, false);
        callTypeView.setText("");
        fillCallEndCause(cause);

        callButtonsLayout.removeAllViews();

        final Activity activity = getActivity();
        ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.call_recall, callButtonsLayout);

        View chat = ButterKnife.findById(root, R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showUserConversation(activeCallSeq);
            }
        });
        View takeCall = ButterKnife.findById(root, R.id.take_call);
        takeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallManager.getInstance(activity).callToPerson(activeCallSeq);
            }
        });
        View hangUp = ButterKnife.findById(root, R.id.cancel_call);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExecutorUtils.UI_HANDLER.post(finishActivityRunnable);
            }
        });
    }

    /**
     * Clicks on the root container run this empty handler and do nothing.
     */
    @OnClick(R.id.root)
    public void onClickRoot() {
    }

    /**
     * Disabled views are drawn at half opacity so they look inactive.
     */
    private void setEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1f : 0.5f);
    }

    @OnClick(R.id.second_call_left)
    public void onClickLeftCall() {
        // swap calls on main call
        if (secondCallSeq == null) {
            return;
        }
        // The active call is moved to the right card before swapCalls rebinds the main card; in
        // the reverse order its text would already be overwritten.
        setCallViewsRight(activeCallSeq);
        swapCalls();
    }

    @OnClick(R.id.second_call_right)
    public void onClickRightCall() {
        // swap calls on main call
        setCallViewsLeft(activeCallSeq);
        swapCalls();
    }

    /**
     * Brings the second call into the main card, tells the presenter to switch to it, then
     * exchanges the two sequence fields. The caller must already have moved the active call to a
     * side card.
     */
    private void swapCalls() {
        CallDetails secondCallDetails = callDetails.get(secondCallSeq);
        final CallEntity secondCallEntity = secondCallDetails.callEntity;
        setCallViewsMain(secondCallEntity);
        presenter.switchToCall(secondCallEntity);
        String tmp = activeCallSeq;
        activeCallSeq = secondCallSeq;
        secondCallSeq = tmp;
    }

    @Override
    public void showMicPermissionDialog() {
        // When the host activity is not resumed the dialog is not shown and the flag stays false,
        // so the calling screen can still close.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isResumedCompat()) {
            return;
        }

        Resources resources = getResources();
        String title = resources.getString(R.string.no_microphone_permission);
        String message = resources.getString(R.string.no_microphone_permission_text);
        // -1 is passed as the third argument to ConfirmationDialog.newInstance.
        ConfirmationDialog dialog = ConfirmationDialog.newInstance(title, message, -1);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), MIC_PERMISSION_TAG);
        showingMicPermissionDialog = true;
    }

    @Override
    public void onContinue(String tag) {
        if (tag.equals(MIC_PERMISSION_TAG)) {
            showingMicPermissionDialog = false;
            Utils.openAppSettings(getActivity());
        }
    }

    @Override
    public void onCancel(String tag) {
        showingMicPermissionDialog = false;
        presenter.cancelCallPressed();
        getActivity().finish();
    }

    /**
     * The avatar, name, status and optional on-hold label of one call card. Main, left and right
     * instances exist; the main one has no hold label.
     */
    private static class CallViewHolder {
        ImageView avatarView;
        TextView statusView;
        TextView nameView;
        TextView holdView;

        void clear() {
            statusView = null;
            nameView = null;
            holdView = null;
            avatarView = null;
        }
    }

    /**
     * Per-call record. holder names the card currently showing the call, and contact lets
     * fillHolder reload the avatar after a move.
     */
    private static class CallDetails {
        CombinedContact contact;
        CallEntity callEntity;
        CallViewHolder holder;
    }
}
