/*
 * Drives a screen that lists combined contacts, filters them by a typed search and, when a contact
 * is tapped, hands it to the presenter, which answers through `call` to show a bottom sheet of
 * call choices. The static `call` and `showGsmOptions` fill that sheet: an optional VoIP row plus
 * one row per number, and each row can open cellular, VeonOut and SMS out actions. `searchString`
 * is shared by the text watcher, the adapter filter, the empty-state check and saved state. Views
 * are set up in onViewCreated, the presenter is attached in onResume and detached in
 * onDestroyView, and event bus delivery runs only between onStart and onStop.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.CommonActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BECombinedContactUpdated;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.call.dialogs.DataUsageDescDialog;
import com.solrevik.button.stories.call.dialogs.VeonOutDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.presenters.newcall.NewCallPresenter;
import com.solrevik.button.stories.conversation.presenters.newcall.NewCallPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.newcall.NewCallViewInterface;
import com.solrevik.button.stories.friends.adapters.CombinedUsersAdapter;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewAnimationHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that shows contacts to call and the bottom sheet of call choices; it serves as the
 * presenter's view and consumes the back key while the sheet is open.
 */
@VeonViewItemEvent(category = "call", id = "screen17", name = "call-new")
public class NewCallFragment extends BaseFragment implements NewCallViewInterface, BackKeyCallback {

    /**
     * Bundle key under which a non-empty search string is saved and later restored.
     */
    private static final String SEARCH_KEY = "search";
    /**
     * Request code given to PermissionUtils.syncContacts and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 2;
    /**
     * Add and remove animation length for list items, in milliseconds.
     */
    private static final int ITEM_ANIMATION_DURATION = 150;

    @BindView(R.id.users_list) RecyclerView recyclerView;
    @BindView(R.id.progress_bar) View progressBar;
    @BindView(R.id.search_edit_text) EditText searchText;
    @BindView(R.id.root_bottom_sheet) ViewGroup rootBottomSheet;
    @BindView(R.id.bottom_sheet_list) ViewGroup bottomSheetList;
    @BindView(R.id.bottom_sheet_title) TextView bottomSheetTitle;
    @BindView(R.id.bottom_sheet_cancel) TextView bottomSheetCancel;
    @BindView(R.id.no_contacts_layout) LinearLayout noContactsLayout;
    @BindView(R.id.no_contacts_text) TextView noContactsText;
    @BindView(R.id.search_layout_delimiter) View searchDelimiter;
    @BindView(R.id.veon_toolbar) VeonToolbar veonToolbar;
    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.bottom_sheet_button) View bottomSheetButton;

    /**
     * Phrases inserted into the no-contacts text; addClickablePart finds them with indexOf, so
     * each must appear word for word in the formatted string.
     */
    @BindString(R.string.search_for_people_part) String searchForPeople;
    @BindString(R.string.sync_part) String syncContacts;

    @BindColor(R.color.light_gray_5) int titleBgColor;

    private CombinedUsersAdapter combinedUsersAdapter;

    /**
     * Starts as NONE so the field is never null before onViewCreated assigns the real presenter.
     */
    private NewCallPresenterInterface presenter = NewCallPresenterInterface.NONE;

    /**
     * Subscription from ViewHelper.setGoBackListener on the toolbar; released in onDestroyView.
     */
    private Subscription toolbarSubscription;

    /**
     * Current query, starting empty; written by the text watcher, restored in onCreate and used to
     * filter and to decide the empty state.
     */
    private String searchString = "";

    /**
     * Only EXTRA_TITLE is copied from the start intent into the arguments; if the extra is absent
     * a null is stored, which onViewCreated turns into an empty title.
     */
    public static NewCallFragment newInstance(Intent startIntent) {
        NewCallFragment instance = new NewCallFragment();

        final String title = startIntent.getStringExtra(Intent.EXTRA_TITLE);
        final Bundle args = new Bundle();
        args.putString(Intent.EXTRA_TITLE, title);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle searchBundle = new Bundle();

        // State only exists on recreation; the string is present only if onSaveInstanceState saw a
        // non-empty search.
        if (savedInstanceState != null) {
            searchString = savedInstanceState.getString(SEARCH_KEY);

            if (searchString != null) {
                searchBundle.putString(SEARCH_KEY, searchString);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_call, container, false);
    }

    /**
     * Builds the list, adapter, presenter, title, clickable empty-state text and search field; the
     * presenter built here is attached only later, in onResume.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);

        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(ITEM_ANIMATION_DURATION);
        itemAnimator.setRemoveDuration(ITEM_ANIMATION_DURATION);
        recyclerView.setItemAnimator(itemAnimator);

        // Row clicks skip NO_POSITION (the row is no longer bound) and rows whose id is NO_ID, so
        // only real contact rows reach presenter.selectedUser.
        combinedUsersAdapter = new CombinedUsersAdapter(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Timber.i("Clicked: %d", position);

                if(position != RecyclerView.NO_POSITION) {
                    AnalyticsHolder.logEvent("click586", "call-contact");

                    if (combinedUsersAdapter.getItemId(position) != RecyclerView.NO_ID) {
                        final CombinedContact contact = combinedUsersAdapter.getCombinedContact(position);
                        presenter.selectedUser(contact);
                    }
                }
            }
        }, false, false);
        // Stable ids are needed for getItemId in the click listener to return a real id rather
        // than NO_ID.
        combinedUsersAdapter.setHasStableIds(true);
        combinedUsersAdapter.hideInvites(true);
        recyclerView.setAdapter(combinedUsersAdapter);
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        // Replaces the NONE placeholder; attach and the first contact request follow in onResume.
        presenter = new NewCallPresenter();

        if (args != null) {
            final String toolbarTitle = args.getString(Intent.EXTRA_TITLE);
            veonToolbar.setVeonTitle(toolbarTitle != null ? toolbarTitle : "");
        }

        searchText.addTextChangedListener(searchTextListener);
        // SPANNABLE text together with LinkMovementMethod is what lets the ClickableSpans built in
        // addClickablePart receive taps.
        noContactsText.setText(addClickablePart(), TextView.BufferType.SPANNABLE);
        noContactsText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomSheetTitle.setBackgroundColor(titleBgColor);

        // Each focus change recolors the line under the search field through updateSearchState.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSearchState();
            }
        });

        // Clearing focus first and then updating gives the delimiter its unfocused color when the
        // view opens.
        searchText.clearFocus();
        updateSearchState();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty search is not saved, so a recreated screen starts with no filter.
        if (searchText != null && !TextUtils.isEmpty(searchString)) {
            outState.putString(SEARCH_KEY, searchString);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attach runs on every resume, pairing with detach in onDestroyView, and a fresh contact
        // list is requested each time the screen returns.
        presenter.attach(getActivity(), this);
        presenter.requestCombinedUsers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop limit BECombinedContactUpdated delivery to while
        // the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first so it does not call back into views that are being torn
        // down.
        presenter.detach();

        if (searchText != null) {
            searchText.removeTextChangedListener(searchTextListener);
        }

        if (combinedUsersAdapter != null) {
            combinedUsersAdapter.detach();
        }

        super.onDestroyView();

        // The toolbar back subscription is released after the view is destroyed.
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    /**
     * May be called off the main thread, so the update is posted to the UI thread; if the fragment
     * has no activity the list is dropped, and the null check guards an adapter not yet built.
     */
    @Override
    public void updateCombinedContactsList(final List<CombinedContact> contacts) {
        final Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (combinedUsersAdapter != null) {
                        // The adapter gets the current query along with the contacts, and the
                        // empty-state check runs after the refresh so it counts the new items.
                        combinedUsersAdapter.setContacts(contacts, searchString);
                        combinedUsersAdapter.notifyDataSetChanged();
                        checkIfNeedNoContentLayout();
                    }
                }
            });

        }
    }

    @Override
    public void showProgress() {
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    /**
     * Ending progress also asks for the contact list again, so data loaded during the progress
     * phase is shown.
     */
    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
        presenter.requestCombinedUsers();
    }

    /**
     * Every edit stores the text, shows the clear button only for a non-empty query, and pushes
     * the query to the presenter before requesting contacts; typing "an" makes two requests, one
     * per character.
     */
    private TextWatcher searchTextListener =  new EmptyTextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {
            searchString = s != null ? s.toString() : "";

            cancel.setVisibility(searchString.length() > 0 ? View.VISIBLE : View.GONE);

            presenter.setCurrentSearch(searchString);
            presenter.requestCombinedUsers();
        }
    };

    /**
     * Tapping the dimmed area around the sheet closes it.
     */
    @OnClick(R.id.root_bottom_sheet)
    public void onClickRootBottomSheet() {
        rootBottomSheet.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sheet_cancel)
    public void onClickBottomSheetBottomCancel() {
        rootBottomSheet.setVisibility(View.GONE);
        AnalyticsHolder.logEvent("click115", "cancel");
    }

    /**
     * Presenter callback that opens the call choices for this fragment's views, with forceDialog
     * false; the VoIP runnable closes the sheet and starts the call for seq.
     */
    @Override
    public void call(List<Pair<String, String>> labelAndNumbers, final long contactId, final String seq, final String name) {
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            call(activity, recyclerView, rootBottomSheet, bottomSheetList, bottomSheetTitle, bottomSheetCancel, labelAndNumbers, contactId, seq, new Runnable() {
                public void run() {
                    startVoipCall(seq);
                }
            }, false, name);
        }
    }

    /** Shows the list of call options for the given numbers
     *
     * @param mainView view to display messages on
     * @param rootBottomSheet view for bottom sheet
     * @param bottomSheetList container for inserting different views
     * @param bottomSheetTitle title of bottom sheet
     * @param bottomSheetCancel cancel button on bottom sheet
     * @param labelAndNumbers list of labels (mobile, home...) with its correspondent numbers
     * @param contactId contact ID
     * @param seq VoIP call target, the VoIP option is shown only if it is not empty
     * @param startVoipCallRunnable runnable to start VoIP call
     * @param forceDialog show the bottom sheet even if there are no numbers
     * @param name recipients name
     */
    public static void call(final FragmentActivity activity, View mainView, final ViewGroup rootBottomSheet, final ViewGroup bottomSheetList, final TextView bottomSheetTitle, final TextView bottomSheetCancel,
                            final List<Pair<String, String>> labelAndNumbers, final long contactId, final String seq, final Runnable startVoipCallRunnable, boolean forceDialog, final String name) {

        // The title view is only used to reach the window so the keyboard can be hidden before the
        // sheet appears.
        ViewHelper.setKeyboardVisibility(bottomSheetTitle, false);

        if (!forceDialog && (labelAndNumbers == null || labelAndNumbers.size() == 0)) {
            if (TextUtils.isEmpty(seq)) {
                final Snackbar snackbar = Snackbar.make(mainView, activity.getString(R.string.call_not_available), Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {
                startVoipCallRunnable.run();
            }

        } else {
            showCoachMarkIfNeeded(rootBottomSheet, activity);

            final LayoutInflater layoutInflater = LayoutInflater.from(activity);

            // Rows from an earlier showing are removed so they do not pile up in the reused
            // container.
            bottomSheetList.removeAllViews();
            // voip call
            if (!TextUtils.isEmpty(seq)) {
                addVoipCall(layoutInflater, bottomSheetList, startVoipCallRunnable);
            }

            // The cancel button style is reset each time because the same sheet views are shared
            // by both entry points.
            bottomSheetCancel.setBackgroundResource(R.drawable.button_list_white_selector_button);
            bottomSheetCancel.setTextColor(ContextCompat.getColor(activity, R.color.black_solid));

            rootBottomSheet.setVisibility(View.VISIBLE);
            bottomSheetTitle.setText(activity.getString(R.string.how_do_you_want_call));
            bottomSheetTitle.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray_5));
            bottomSheetTitle.setOnClickListener(ViewHelper.EMPTY_CLICK_LISTENER);

            // Rows are added collapsed and with no SMS out data, so this path never shows the SMS
            // out action.
            for (Pair<String, String> labelAndNumber : labelAndNumbers) {
                addGsmOptions(layoutInflater, activity, rootBottomSheet, bottomSheetList, labelAndNumber, contactId, false, name, null);
            }
        }
    }

    /**
     * Shows the expanded call options for a single number
     *
     * @param mainView view to display messages on
     * @param rootBottomSheet view for bottom sheet
     * @param bottomSheetList container for inserting different views
     * @param bottomSheetTitle title of bottom sheet
     * @param bottomSheetCancel cancel button on bottom sheet
     * @param labelAndNumber label (mobile, home...) with its correspondent number
     * @param contactId contact ID
     * @param forceDialog show the bottom sheet even if there is no number
     * @param name recipients name
     * @param smsOutRaw SMS out data if SMS out is available for target user, else null
     */
    public static void showGsmOptions(final FragmentActivity activity, View mainView, final ViewGroup rootBottomSheet, final ViewGroup bottomSheetList, final TextView bottomSheetTitle, final TextView bottomSheetCancel,
                            final Pair<String, String> labelAndNumber, final long contactId, boolean forceDialog, final String name, final InternalContactRaw smsOutRaw) {

        ViewHelper.setKeyboardVisibility(bottomSheetTitle, false);

        if (!forceDialog && (labelAndNumber == null)) {
            final Snackbar snackbar = Snackbar.make(mainView, activity.getString(R.string.call_not_available), Snackbar.LENGTH_LONG);

            snackbar.show();
        } else {
            showCoachMarkIfNeeded(rootBottomSheet, activity);

            final LayoutInflater layoutInflater = LayoutInflater.from(activity);

            bottomSheetList.removeAllViews();

            bottomSheetCancel.setBackgroundResource(R.drawable.button_list_white_selector_button);
            bottomSheetCancel.setTextColor(ContextCompat.getColor(activity, R.color.black_solid));

            rootBottomSheet.setVisibility(View.VISIBLE);
            bottomSheetTitle.setText(name);
            bottomSheetTitle.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray_5));
            bottomSheetTitle.setOnClickListener(ViewHelper.EMPTY_CLICK_LISTENER);

            addGsmOptions(layoutInflater, activity, rootBottomSheet, bottomSheetList, labelAndNumber, contactId, true, name, smsOutRaw);
        }
    }

    /**
     * Shows the coach mark only while VeonOut is enabled and the VEON_OUT_COACHMARK flag is unset;
     * the flag is written only when its button is tapped, so the mark comes back on each showing
     * until then.
     */
    private static void showCoachMarkIfNeeded(View rootBottomSheet, Context context) {
        final SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        final boolean shownCoachmark = prefs.getBoolean("VEON_OUT_COACHMARK", false);
        final boolean veonOutEnabled = VeonOutHelper.getInstance().isVeonOutEnabled();
        if (!shownCoachmark && veonOutEnabled) {
            final View coachMarkLayout = ButterKnife.findById(rootBottomSheet, R.id.coach_mark_layout);
            final TextView title = ButterKnife.findById(rootBottomSheet, R.id.coach_mark_title);
            final TextView description = ButterKnife.findById(rootBottomSheet, R.id.coach_mark_description);
            final Button button = ButterKnife.findById(rootBottomSheet, R.id.coach_mark_button);
            coachMarkLayout.setVisibility(View.VISIBLE);
            title.setText(R.string.veon_coach_mark_title);
            description.setText(R.string.veon_coach_mark_desc);
            button.setText(R.string.got_it);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    coachMarkLayout.setVisibility(View.GONE);
                    prefs.edit().putBoolean("VEON_OUT_COACHMARK", true).apply();
                }
            });
        }
    }

    /**
     * Adds a number item with its call options to the bottom sheet list
     *
     * @param bottomSheetList container for inserting different views
     * @param labelAndNumber label (mobile, home...) with its correspondent number
     * @param contactId contact ID
     * @param expanded show the call options without expanding the item
     * @param name recipients name
     * @param smsOutRaw SMS out raw data
     */
    private static void addGsmOptions(LayoutInflater layoutInflater, final FragmentActivity activity, final ViewGroup rootBottomSheet, final ViewGroup bottomSheetList, final Pair<String,
            String> labelAndNumber, final long contactId, boolean expanded, final String name, final InternalContactRaw smsOutRaw) {

        final View view = layoutInflater.inflate(R.layout.call_number_list_item, bottomSheetList, false);
        final boolean veonOutEnabled = VeonOutHelper.getInstance().isVeonOutEnabled();

        final TextView label = ButterKnife.findById(view, R.id.label);
        label.setText(labelAndNumber.first);

        final TextView number = ButterKnife.findById(view, R.id.number);
        number.setText(labelAndNumber.second);

        final View root = ButterKnife.findById(view, R.id.root);
        final View rootIcon = ButterKnife.findById(root, R.id.icon);
        final View cellular = ButterKnife.findById(view, R.id.cellular);
        final LinearLayout callTypesLayout = ButterKnife.findById(view, R.id.call_types_layout);
        final ImageView arrow = ButterKnife.findById(view, R.id.arrow);
        ButterKnife.findById(view, R.id.delimiter);

        // An expanded row has no row click; a collapsed row calls directly when cellular is the
        // only choice (VeonOut off and no SMS out) and otherwise opens or closes its actions.
        root.setOnClickListener(expanded ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!veonOutEnabled && smsOutRaw == null) {
                    startGSMCall(rootBottomSheet, activity, labelAndNumber.second, name);
                } else {
                    toggleExpandableView(callTypesLayout, arrow);
                }
            }
        });

        cellular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGSMCall(rootBottomSheet, activity, labelAndNumber.second, name);
                AnalyticsHolder.logEvent("cellular-call", "cellular-call");
            }
        });

        if (veonOutEnabled) {
            setupVeonOut(activity, rootBottomSheet, view, labelAndNumber, name, contactId);
        }

        if (smsOutRaw != null) {
            setupSmsOut(activity, rootBottomSheet, view, smsOutRaw);
        }

        // Expanded rows show the actions and hide the leading icon; collapsed rows get the arrow
        // only when there is something besides cellular to open.
        if (expanded) {
            callTypesLayout.setVisibility(View.VISIBLE);
            rootIcon.setVisibility(View.GONE);
        } else if (veonOutEnabled || smsOutRaw != null) {
            arrow.setVisibility(View.VISIBLE);
        }

        bottomSheetList.addView(view);
    }

    /**
     * Shows the VeonOut action, lets VeonOutHelper fill its status and info views for the number,
     * and starts a VeonOut call on tap.
     */
    private static void setupVeonOut(FragmentActivity activity, ViewGroup rootBottomSheet, View view, Pair<String, String> labelAndNumber, String name, long contactId) {
        final View veonOutCallView = ButterKnife.findById(view, R.id.veon_out_call);
        final TextView veonOutStatusView = ButterKnife.findById(veonOutCallView, R.id.veon_out_status);
        final ImageView veonOutInfo = ButterKnife.findById(veonOutCallView, R.id.info_button);

        veonOutCallView.setVisibility(View.VISIBLE);

        VeonOutHelper.setVeonOutStatus(veonOutCallView, veonOutStatusView, veonOutInfo, labelAndNumber.second);
        veonOutCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVeonOutCall(rootBottomSheet, activity, labelAndNumber.second, contactId, name);
                AnalyticsHolder.logEvent("call-veon-out", "call-veon-out");
            }
        });
    }

    /**
     * Shows the SMS out action, greyed with an offline note when there is no connection, then
     * fetches the remaining and total SMS counts to enable taps and fill the info dialog.
     */
    private static void setupSmsOut(final FragmentActivity activity, final ViewGroup rootBottomSheet, View view, final InternalContactRaw smsOutRaw) {
        final View smsOutView = ButterKnife.findById(view, R.id.sms_out);
        final TextView smsOutTitleView = ButterKnife.findById(smsOutView, R.id.sms_out_title);
        final TextView smsOutStatusView = ButterKnife.findById(smsOutView, R.id.sms_out_status);
        final ImageView smsOutInfo = ButterKnife.findById(smsOutView, R.id.info_button);
        final ImageView smsOutIcon = ButterKnife.findById(smsOutView, R.id.sms_out_icon);

        // Color and status are chosen once, from connectivity at build time; they are not
        // refreshed if the connection changes while the sheet is open.
        final int color;
        if (ConnectionState.isConnected()) {
            color = ContextCompat.getColor(activity, R.color.black_solid);
            smsOutStatusView.setText("");
        } else {
            color = ContextCompat.getColor(activity, R.color.gray_solid);
            smsOutStatusView.setText(R.string.sms_when_offline);
        }

        smsOutTitleView.setTextColor(color);
        smsOutStatusView.setTextColor(color);
        smsOutIcon.setImageDrawable(ImageUtils.tintDrawable(smsOutIcon.getDrawable(), color));

        // Mutable holders the anonymous listeners can capture; limit stays 0 until getSmsLimit
        // answers, so taps are ignored before that.
        final AtomicInteger limit = new AtomicInteger(0);
        final AtomicInteger total = new AtomicInteger(0);

        smsOutView.setVisibility(View.VISIBLE);
        smsOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after a result of (3, 10) a tap while online closes the sheet and
                // opens the SMS conversation; after (0, 10), or while offline, nothing happens.
                if (limit.get() != 0 && ConnectionState.isConnected()) { //ignored if limit reached or offline
                    rootBottomSheet.setVisibility(View.GONE);
                    openSmsOut(activity, smsOutRaw);
                    AnalyticsHolder.logEvent("sms-out", "sms-out");
                }
            }
        });

        if (ConnectionState.isConnected()) {
            smsOutInfo.setVisibility(View.VISIBLE);
            smsOutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VeonOutDialog.show(activity, 4, limit.get(), total.get());
                }
            });
        } else {
            smsOutInfo.setVisibility(View.GONE);
        }

        // Fetched on the io scheduler and delivered on the main thread; a result that comes after
        // the sheet has left the window is only logged.
        SmsOutHelper.getInstance().getSmsLimit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Pair<Integer, Integer>>() {
                    @Override
                    public void onNext(Pair<Integer, Integer> result) {
                        if(!ViewHelper.isViewAttached(rootBottomSheet)){
                            Timber.d("getSmsLimit: not attached");
                        } else {
                            Timber.d("getSmsLimit: %s", result);
                            limit.set(result.first);
                            total.set(result.second);
                            // A remaining count of zero turns the status red with the
                            // limit-reached text, matching the tap guard above.
                            if (result.first == 0) {//reached limit
                                final int color = ContextCompat.getColor(activity, R.color.red);
                                smsOutStatusView.setText(R.string.sms_out_limit_reached);
                                smsOutStatusView.setTextColor(color);
                            }
                        }
                    }
                });
    }

    /**
     * Finds the SMS out conversation for the contact's msisdn or creates one, then posts
     * BEStartConversation with its id; the work runs on the io scheduler with the application
     * context, and a null context or contact ends it early.
     */
    private static void openSmsOut(final Activity activity, final InternalContactRaw raw) {
        Timber.d("openSmsOut: %s", raw);
        final Context appContext = activity.getApplicationContext();

        if(appContext == null || raw == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {
                ConversationItem conversation = ConversationRepository.getSmsOutConversation(appContext, raw.getMsisdn());
                if(conversation == null){
                    conversation = ConversationUtils.createSmsOutConversation(appContext, raw);
                }
                EventBus.post(new BEStartConversation(conversation.getId(), null, -1L));
            }
        }).subscribeOn(Schedulers.io()).subscribe(EmptyObserver.INSTANCE);
    }

    /**
     * Target height is twice user_item_height, for example 2 × 56 px = 112 px; each toggle also
     * flips the arrow by 180 degrees on X.
     */
    private static void toggleExpandableView(View container, final View arrow) {
        final int pixelSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.user_item_height) * 2;//main element size and child height -> *2

        if (container.getVisibility() == View.GONE) {
            ViewAnimationHelper.expand(container, pixelSize);
            arrow.animate().rotationXBy(180);
        } else {
            ViewAnimationHelper.collapse(container);
            arrow.animate().rotationXBy(-180);
        }
    }

    /**
     * Acts only while the activity is resumed, and the cast means the activity must be a
     * CommonActivity; the sheet closes before VeonOutHelper.requestVeonOut is sent.
     */
    private static void startVeonOutCall(final View bottomSheet, final FragmentActivity activity, final String number, final long contactId, final String name) {
        if (((CommonActivity) activity).isResumedCompat()) {
            AnalyticsHolder.logEvent("click579", "gsm-call");

            bottomSheet.setVisibility(View.GONE);
            VeonOutHelper.requestVeonOut(number, activity, new VeonOutHelper.VeonOutRequestListener() {
                public void onVeonOutOk(final String veonOutNumber) {

                    // When DataUsageDescDialog.isRequired holds for type 4, the dialog is shown
                    // with both numbers; otherwise the VeonOut call starts right away.
                    if (DataUsageDescDialog.isRequired(activity, 4)) {
                        DataUsageDescDialog dialog = DataUsageDescDialog.newInstance(4, number, veonOutNumber, contactId, name, false);
                        dialog.show(activity.getSupportFragmentManager(), "VEON_OUT_CALL_DIALOG");
                    } else {
                        VeonOutHelper.getInstance().startVeonOut(activity, number, veonOutNumber, name, contactId);
                    }
                }

                public void onVeonOutError(final String error) {
                    Timber.e(error);

                    // show alert short message
                    if (ViewHelper.isViewAttached(bottomSheet)) {
                        final Snackbar snackbar = Snackbar.make(bottomSheet, R.string.veon_out_failed, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            });
        }
    }

    /**
     * Acts only while the activity is resumed; either shows the type 2 data usage dialog, which
     * closes the sheet only on continue, or starts the call intent from PhoneNumberHelper and
     * closes the sheet.
     */
    private static void startGSMCall(final View bottomSheet, final FragmentActivity activity, final String number, final String name) {
        if (((CommonActivity) activity).isResumedCompat()) {
            AnalyticsHolder.logEvent("click113", "gsm-call");

            int type = 2;
            if (DataUsageDescDialog.isRequired(activity, type)) {
                final DataUsageDescDialog dataUsageDescDialog = DataUsageDescDialog.newInstance(type, number, name, false);
                dataUsageDescDialog.setActionClickListener(new ConfirmationDialog.ConfirmationDialogButtonListener() {
                    @Override
                    public void onContinue(String tag) {
                        bottomSheet.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(String tag) {
                    }
                });
                dataUsageDescDialog.show(activity.getSupportFragmentManager(), "CALL_DIALOG");
            } else {
                activity.startActivity(PhoneNumberHelper.newCallIntent(number, name, activity.getApplicationContext()));
                bottomSheet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the VoIP row, which logs a click and runs the given runnable when tapped.
     */
    private static void addVoipCall(LayoutInflater layoutInflater, ViewGroup bottomSheetList, final Runnable startVoipCallRunnable) {
        final View view = layoutInflater.inflate(R.layout.veon_call_list_item, bottomSheetList, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHolder.logEvent("click114", "voip-call");
                startVoipCallRunnable.run();
            }
        });
        bottomSheetList.addView(view);
    }

    private void startVoipCall(String seq) {
        rootBottomSheet.setVisibility(View.GONE);
        UserUtils.startVoIpCall(getActivity(), seq, true);
    }

    /**
     * ASYNC mode runs this on a background thread; the refreshed list returns through
     * updateCombinedContactsList, which moves to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BECombinedContactUpdated event) {
        presenter.requestCombinedUsers();
    }

    @OnClick(R.id.cancel)
    public void onClickClearText() {
        // Setting empty text fires the text watcher, which hides the clear button and asks for the
        // unfiltered list.
        if (searchText != null) {
            searchText.setText("");
            searchText.clearFocus();
        }
        KeyboardUtils.tryToHideSoftKeyboard(getContext());
    }

    /**
     * Formats the no-contacts text and makes the two phrases clickable: one posts
     * BEShowSearchFriendsScreen, the other starts a contact sync; each span covers indexOf(phrase)
     * to indexOf plus its length.
     */
    private SpannableStringBuilder addClickablePart() {
        final String noContentTextFull = getString(R.string.no_contacts_description, searchForPeople, syncContacts);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(noContentTextFull);

        final int searchPeopleIndex = noContentTextFull.indexOf(searchForPeople);
        final int syncIndex = noContentTextFull.indexOf(syncContacts);

        final Context context = getContext();

        ssb.setSpan(new CallFragmentSpan(context) {
            @Override
            public void onClick(View widget) {
                EventBus.post(new BEShowSearchFriendsScreen());
            }
        }, searchPeopleIndex, searchPeopleIndex + searchForPeople.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new CallFragmentSpan(context) {
            @Override
            public void onClick(View widget) {
                // The runnable calls forceSyncContacts once permission is available; a grant that
                // arrives later is handled in onRequestPermissionsResult.
                PermissionUtils.syncContacts(NewCallFragment.this, REQUEST_PERMISSIONS, new Runnable() {
                    @Override
                    public void run() {
                        presenter.forceSyncContacts();
                    }
                });
            }
        }, syncIndex, syncIndex + syncContacts.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * The empty state shows only without a search and with no items, or one item when
     * hasAssistance is true: one assistance item with search "" shows it, the same list with
     * search "a" shows the list.
     */
    private void checkIfNeedNoContentLayout() {
        final int itemsCount = combinedUsersAdapter.getItemCount();

        if ((itemsCount == 0 || (itemsCount == 1 && combinedUsersAdapter.hasAssistance())) && TextUtils.isEmpty(searchString)) {
            noContactsLayout.setVisibility(View.VISIBLE);
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        } else {
            noContactsLayout.setVisibility(View.GONE);
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Consumes back only while the sheet is visible, closing it; otherwise false is returned.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;

        if (rootBottomSheet != null && rootBottomSheet.getVisibility() == View.VISIBLE) {
            rootBottomSheet.setVisibility(View.GONE);
            handled = true;
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // A granted sync permission reloads contacts; other codes and denials go to the base
        // class.
        if (requestCode == REQUEST_PERMISSIONS && PermissionUtils.verifyPermissions(grantResults)) {
            presenter.requestCombinedUsers();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Span drawn in the blue color without underline; each use gives its own onClick.
     */
    private static abstract class CallFragmentSpan extends ClickableSpan {

        private final Context context;

        CallFragmentSpan(final Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            super.updateDrawState(ds);

            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.veon_blue));
        }
    }

    /**
     * Colors the line under the search field blue while the field has focus and light gray
     * otherwise; the null check guards calls made when the view is not there.
     */
    private void updateSearchState() {
        if (searchDelimiter != null) {
            searchDelimiter.setBackgroundColor(searchText.isFocused() ?
                    ContextCompat.getColor(getContext(), R.color.veon_blue) :
                    ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }
}
