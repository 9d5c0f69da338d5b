/*
 * Runs a screen for picking contacts to invite. Text typed in the search field goes to the
 * presenter's search, and the presenter calls back into the view methods to refresh the contact
 * list, the horizontal strip of selected contacts, the toolbar's next action and a bottom sheet
 * for choosing one of several numbers. The presenter comes from a shared holder in onCreate and is
 * attached only between onResume and onPause. Tapping the toolbar's right action loads an SMS
 * invite code through a delegate, whose result, errors and loading state become an event bus post,
 * an error overlay and the loader; the social invite banner reports loading and errors the same
 * way. Most Rx subscriptions go into one CompositeSubscription that is cleared in onDestroyView.
 */
package com.solrevik.button.stories.friends.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.eventbus.users.BEShowSendInvitePreview;
import com.solrevik.button.eventbus.users.BEShowSocialInviteSent;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.adapters.ChooseFriendsAdapter;
import com.solrevik.button.stories.friends.adapters.ChooseFriendsHeaderAdapter;
import com.solrevik.button.stories.friends.presenters.choosefriends.ChooseFriendsPresenterInterface;
import com.solrevik.button.stories.friends.presenters.choosefriends.ChooseFriendsViewInterface;
import com.solrevik.button.stories.friends.widgets.itemdecoration.CombinedItemDecoration;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.invites.InviteSmsServiceWrapperImpl;
import com.solvarel.invites.SocialInviteParams;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.invite.InvitationSmsData;
import com.jaldatro.veon.sdk.invite.InviteSmsLoadCodeDelegate;
import com.jaldatro.veon.sdk.invite.InviteSmsLoadCodeDelegateImpl;
import com.jaldatro.veon.sdk.invite.InviteSocialBannerLayout;
import com.jaldatro.veon.sdk.onboarding.discovery.widget.UnderlineDrawable;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ChooseFriendsFragment extends BaseFragment implements ChooseFriendsViewInterface,
        ItemClickListener, BackKeyCallback
{
    /**
     * Seconds between the banner reporting that loading finished and posting
     * BEShowSocialInviteSent (see bindInviteView).
     */
    private static final int SHOW_SOCIAL_DIALOG_DELAY_SECONDS = 2;
    /**
     * Bundle key under which the search text survives fragment recreation.
     */
    private static final String LAST_SEARCH = "last_search";
    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    @BindView(R.id.container) ViewGroup container;
    @BindView(R.id.veon_toolbar) VeonToolbar toolbar;
    @BindView(R.id.selected_users_list) RecyclerView selectedUsersList;
    @BindView(R.id.friends_list) RecyclerView friendsList;
    @BindView(R.id.search_edit_text) EditText searchViewField;
    @BindView(R.id.search_back_button) View searchBackButton;
    @BindView(R.id.clear) View clearButton;
    @BindView(R.id.root_bottom_sheet) ViewGroup bottomSheetView;
    @BindView(R.id.bottom_sheet_title) TextView bottomSheetTitleView;
    @BindView(R.id.bottom_sheet_list) ViewGroup bottomSheetList;
    @BindView(R.id.invite_banner) InviteSocialBannerLayout mSocialInviteBannerView;
    @BindView(R.id.separator) View separator;
    @BindView(R.id.selection_container) View selectionContainer;
    @BindView(R.id.loading_indicator) VeonOverlayLoader mLoadingIndicatorLayout;
    @BindView(R.id.error_layout) OverlayErrorLayout mErrorLayout;

    @BindDrawable(R.drawable.divider) Drawable divider;

    /**
     * Starts as NONE, so the field is never null before onCreate replaces it with the shared
     * presenter.
     */
    private ChooseFriendsPresenterInterface presenter = ChooseFriendsPresenterInterface.NONE;
    private ChooseFriendsAdapter adapter;
    private ChooseFriendsHeaderAdapter selectedUsersAdapter;
    /**
     * Current search text, saved and restored through LAST_SEARCH and passed to the adapter with
     * every list update; null until the field changes or state is restored.
     */
    private String lastSearch;

    /**
     * Created in initCreateCodeDelegate during onViewCreated; onDestroyView calls onDetach on it
     * and relies on it having been set.
     */
    private InviteSmsLoadCodeDelegate mInviteSmsLoadCodeDelegate;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Kept in a field so the same watcher is attached after the restored text is set in
     * onViewCreated.
     */
    private final TextWatcher searchWatcher = new EmptyTextWatcher()
    {
        @Override
        public void afterTextChanged(final Editable s)
        {
            updateSearch(s);
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same holder presenter is fetched again in onRequestPermissionsResult.
        presenter = ButtonPresentersHolder.getInstance().getChooseFriendsPresenter();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only a non-null search is stored; on restore, a missing key reads back as "".
        if (lastSearch != null)
        {
            outState.putString(LAST_SEARCH, lastSearch);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Attaching on every resume and detaching on every pause means presenter callbacks reach
        // this view only while it is in the foreground.
        presenter.attach(getContext(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, but asks only for permissions that are not yet granted.
        requestPermissions();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        presenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_choose_friends, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // clear unsubscribes everything added so far but keeps the composite usable, so a later
        // onViewCreated can add new subscriptions to it.
        mCompositeSubscription.clear();
        mInviteSmsLoadCodeDelegate.onDetach();
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns true only when an open bottom sheet was closed; otherwise the selection is
        // cleared and false leaves the back press unconsumed.
        boolean handled = false;

        // The view field is null once bindings are cleared, so it is checked before use.
        if (bottomSheetView != null && bottomSheetView.getVisibility() == View.VISIBLE)
        {
            bottomSheetView.setVisibility(View.GONE);
            handled = true;
        }
        else
        {
            presenter.clearSelected();
        }

        return handled;
    }

    @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            lastSearch = savedInstanceState.getString(LAST_SEARCH, "");
        }

        // hide the search back button
        searchBackButton.setVisibility(View.GONE);
        searchViewField.setHint(R.string.tap_to_search);

        final Context context = getContext();

        // share makes the left and right filters below use one subscription to the toolbar's
        // action stream instead of two.
        final Observable<VeonBaseToolbar.ToolbarAction> actions = toolbar.getActions().share();

        Observable<VeonBaseToolbar.ToolbarAction> right = actions.filter(new Func1<VeonBaseToolbar.ToolbarAction, Boolean>()
        {
            @Override
            public Boolean call(final VeonBaseToolbar.ToolbarAction toolbarAction)
            {
                return toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT;
            }
        });
        Observable<VeonBaseToolbar.ToolbarAction> left = actions.filter(new Func1<VeonBaseToolbar.ToolbarAction, Boolean>()
        {
            @Override
            public Boolean call(final VeonBaseToolbar.ToolbarAction toolbarAction)
            {
                return toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT;
            }
        });
        // Each right-action tap is mapped to the current Activity; this stream is the trigger the
        // invite-code delegate listens to.
        final Observable<Activity> createCodeTrigger = right.map(new Func1<VeonBaseToolbar.ToolbarAction, Activity>()
        {
            @Override
            public Activity call(final VeonBaseToolbar.ToolbarAction toolbarAction)
            {
                return getActivity();
            }
        });

        Subscription subscribeLeft = left.subscribe(new Action1<VeonBaseToolbar.ToolbarAction>()
        {
            @Override
            public void call(final VeonBaseToolbar.ToolbarAction toolbarAction)
            {
                presenter.clearSelected();
                // The left action clears the selection before dispatching a back press, so the
                // selection is not kept when leaving.
                ViewHelper.dispatchBackPressEvent(context);
            }
        });

        initCreateCodeDelegate(createCodeTrigger);

        mCompositeSubscription.add(subscribeLeft);
        // The text is set before the watcher is added, so restoring the saved search does not call
        // presenter.search.
        searchViewField.setText(lastSearch);
        searchViewField.addTextChangedListener(searchWatcher);

        adapter = new ChooseFriendsAdapter(context, this);
        friendsList.setLayoutManager(new LinearLayoutManager(context));
        friendsList.setAdapter(adapter);

        // Both decorations are added: this one uses the bound divider field, and the next uses a
        // freshly loaded divider in a local that shadows the field.
        friendsList.addItemDecoration(new CombinedItemDecoration(getContext(), divider,
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));

        final Drawable divider =
                ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        friendsList.addItemDecoration(new DividerItemDecoration(divider,
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)));

        selectedUsersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        final ItemClickListener itemClickListener = new ItemClickListener()
        {
            @Override
            public void onItemClick(final int position)
            {
                // Clicking a contact in the selected strip only asks the presenter to toggle it;
                // the click itself does not touch either adapter.
                presenter.toggleUser(selectedUsersAdapter.getContact(position));
            }
        };

        selectedUsersAdapter = new ChooseFriendsHeaderAdapter(itemClickListener, true);

        selectedUsersList.setAdapter(selectedUsersAdapter);

        bindInviteView();
    }

    private void initCreateCodeDelegate(@NotNull Observable<Activity> createCodeTrigger)
    {
        // Fails fast on a null trigger before the delegate is built around it.
        Preconditions.checkNotNull(createCodeTrigger);
        mInviteSmsLoadCodeDelegate = new InviteSmsLoadCodeDelegateImpl(
                createCodeTrigger,
                new InviteSmsServiceWrapperImpl(getContext()),
                SocialInviteParams.create());

        Subscription subscriptionSuccess = mInviteSmsLoadCodeDelegate.getCodeLoaded().subscribe(new Action1<InvitationSmsData>()
        {
            @Override
            public void call(final InvitationSmsData invitationSmsData)
            {
                // A loaded code is not shown here; it is posted on the default EventBus as
                // BEShowSendInvitePreview for another component to handle.
                EventBus.getDefault().post(new BEShowSendInvitePreview(invitationSmsData));
            }
        });

        Subscription subscribeErrors = mInviteSmsLoadCodeDelegate.getErrors().subscribe(new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable)
            {
                Timber.e(throwable);
                // The overlay stays visible until its subtitle is clicked (see below).
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });

        Subscription subscribeLoading = mInviteSmsLoadCodeDelegate.getLoading().subscribe(new Action1<Boolean>()
        {
            @Override
            public void call(final Boolean isLoading)
            {
                if (isLoading)
                {
                    mLoadingIndicatorLayout.start();
                }
                else
                {
                    mLoadingIndicatorLayout.stop();
                }
            }
        });

        mCompositeSubscription.addAll(subscriptionSuccess, subscribeLoading, subscribeErrors);

        // onAttach is called only after the result, error and loading streams have subscribers,
        // and it is paired with onDetach in onDestroyView.
        mInviteSmsLoadCodeDelegate.onAttach();

        // Clicking the error overlay's subtitle simply hides it again.
        mErrorLayout.getSubtitleClicks()
                .subscribe(new Action1<Void>()
                {
                    @Override
                    public void call(final Void aVoid)
                    {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void bindInviteView()
    {
        // share lets the immediate loader subscriber and the delayed event subscriber below use
        // one loading-state stream.
        final Observable<Boolean> share = mSocialInviteBannerView.getLoadingState().share();

        final Subscription socialLoadingSub = share.subscribe(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean loading)
            {
                ChooseFriendsFragment.this.showLoading(loading);
            }
        });

        // Every loading value is re-emitted two seconds later, and only false values post the
        // event. Example: if the banner emits true at t=3 s and false at t=5 s, the loader starts
        // at 3 s and stops at 5 s, and BEShowSocialInviteSent is posted at 7 s. RxJava's delay
        // without a scheduler emits on its computation scheduler, so that post happens off the
        // main thread.
        final Subscription sendSub = share
                .delay(SHOW_SOCIAL_DIALOG_DELAY_SECONDS, TimeUnit.SECONDS)
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(final Boolean loading)
                    {
                        if (!loading)
                        {
                            EventBus.getDefault().post(new BEShowSocialInviteSent());
                        }
                    }
                });

        mCompositeSubscription.add(socialLoadingSub);
        mCompositeSubscription.add(sendSub);

        final Subscription errorsSubscription = mSocialInviteBannerView.getErrors()
                .subscribe(new Action1<String>()
                {
                    @Override
                    public void call(final String errorMes)
                    {
                        // Banner error messages are shown as a short Snackbar anchored to the root
                        // container.
                        Snackbar.make(ChooseFriendsFragment.this.container, errorMes, Snackbar.LENGTH_SHORT).show();
                    }
                });

        mCompositeSubscription.add(errorsSubscription);

        final ContentOfferItem mgmOffer = ContentfulOffersFetcher.getInstance().getMgmOffer();
        // The reward id is set only when the offer fetcher has an offer.
        if (mgmOffer != null)
        {
            mSocialInviteBannerView.setRewardId(mgmOffer.getOfferId());
        }

        mSocialInviteBannerView.setParams(SocialInviteParams.create());

    }

    /**
     * Same start/stop mapping as the invite-code delegate's loading handler, used here for the
     * social banner.
     */
    private void showLoading(final boolean loading)
    {
        if (loading)
        {
            mLoadingIndicatorLayout.start();
        }
        else
        {
            mLoadingIndicatorLayout.stop();
        }
    }

    @Override public void updateUserList(
            final List<CombinedContact> favorites,
            final List<CombinedContact> contacts)
    {
        // A null list is logged as -1 so it can be told apart from an empty one.
        Timber.d(
                "updateUserList: %d, %d",
                favorites == null ? -1 : favorites.size(),
                contacts != null ? contacts.size() : -1);

        // The current search text goes along with both lists, and the whole list is then redrawn
        // with notifyDataSetChanged.
        adapter.setContacts(contacts, favorites, lastSearch);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void addContactToSelected(final CombinedContact contact)
    {
        selectedUsersAdapter.addContact(contact);
        updateSeparatorVisibility();
    }

    @Override
    public void removeContactFromSelected(final CombinedContact contact)
    {
        selectedUsersAdapter.removeContact(contact);
        updateSeparatorVisibility();
    }

    private void updateSeparatorVisibility()
    {
        // The separator shows only while the selected strip has at least one contact.
        separator.setVisibility(selectedUsersAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextButtonEnabled(final boolean enabled)
    {
        if (toolbar != null)
        {
            // Only the second action's visibility follows enabled; INVISIBLE rather than GONE
            // keeps its space in the toolbar, and the first action always stays visible.
            final int visibility = enabled ? View.VISIBLE : View.INVISIBLE;

            toolbar.setActionsVisibility(View.VISIBLE, visibility);
        }
    }

    @Override
    public void setSocialBannerVisible(boolean visible)
    {
        // The banner and the selection area are never shown together.
        mSocialInviteBannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        selectionContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateMarksInAdapter(final Set<CombinedContact> marked)
    {
        // Both adapters exist only after onViewCreated, so each one is checked before use.
        if (adapter != null)
        {
            adapter.setSelectedContacts(marked);
        }

        if (selectedUsersAdapter != null)
        {
            // The set is copied into a new list, and that copy replaces the strip's contents.
            selectedUsersAdapter.setContactsList(new ArrayList<>(marked));
        }
    }

    @Override
    public void pickContactPhone(
            final CombinedContact contact,
            final List<InternalContactRaw> phones)
    {
        final Activity activity = getActivity();

        if (activity != null)
        {
            // The Activity is captured and null-checked now, and showing the sheet is posted to
            // the bottom sheet view's queue to run after the current UI work.
            bottomSheetView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showNumberPicker(activity, contact, phones);
                }
            });
        }
    }

    private void showNumberPicker(
            final Activity activity,
            final CombinedContact contact,
            final List<InternalContactRaw> phones)
    {
        bottomSheetTitleView.setText(getResources().getString(R.string.choose_number));
        bottomSheetView.setVisibility(View.VISIBLE);

        final LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // Rows from an earlier contact's picker are removed before the new rows are added.
        bottomSheetList.removeAllViews();
        bottomSheetList.setBackgroundColor(Color.WHITE);

        int size = phones.size();

        for (int i = 0; i < size; i++)
        {
            final View view = layoutInflater.inflate(R.layout.free_sms_item, bottomSheetList, false);

            // Every row except the last gets an underline. For example, with 3 phones, rows 0 and
            // 1 are underlined and row 2 is not.
            if (i < size - 1)
            {
                view.setBackground(new UnderlineDrawable(
                        activity,
                        R.dimen.height_1dp,
                        R.color.gray_background));
            }

            TextView textView = (TextView) ButterKnife.findById(view, R.id.number);
            String data = phones.get(i).getData();
            // The digits-and-plus form of the number is what gets formatted for display and what
            // is sent to the presenter on click.
            final String phone = PhoneNumberUtils.getOnlyDigitsWithPlus(data);
            textView.setText(PhoneNumberHelper.formatNumber(phone));

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Picking a row hands the number to the presenter and closes the sheet.
                    presenter.addNumberForContact(contact, phone);
                    bottomSheetView.setVisibility(View.GONE);
                }
            });

            bottomSheetList.addView(view);
        }
    }

    @Override
    public void onItemClick(final int position)
    {
        Timber.i("Clicked: %d", position);

        // Clicks without a valid adapter position, or on positions with no contact, are ignored.
        if (position != RecyclerView.NO_POSITION)
        {
            final CombinedContact contact = adapter.getCombinedContact(position);

            if (contact != null)
            {
                presenter.toggleUser(contact);
            }
        }
    }

    private void updateSearch(final Editable newText)
    {
        // A null Editable is stored as a null search.
        lastSearch = newText == null ? null : newText.toString();

        presenter.search(lastSearch);

        // The clear button is shown when there is any text, and also when the Editable is null; it
        // is hidden only for empty text.
        changeUtilityViewsVisibility(newText == null || newText.length() > 0);
    }

    private void changeUtilityViewsVisibility(boolean hasSearch)
    {
        clearButton.setVisibility(hasSearch ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.clear)
    public void onClickClearSearch()
    {
        if (searchViewField != null)
        {
            // Setting empty text fires the watcher, which searches with "" and hides the clear
            // button.
            searchViewField.setText("");
        }
    }

    @OnClick(R.id.bottom_sheet_cancel)
    public void onClickBottomSheetBottomCancel()
    {
        bottomSheetView.setVisibility(View.GONE);
    }

    private void requestPermissions() {
        final Context context = getContext();
        // Capacity 2 matches the two permissions checked below.
        List<String> permissions = new ArrayList<>(2);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_SMS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
        }

        // The dialog is requested only when at least one permission is missing; the array is sized
        // exactly to the list.
        if (!permissions.isEmpty()) {
            String[] perm = new String[permissions.size()];
            // This calls the Fragment's two-argument requestPermissions, and the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(permissions.toArray(perm), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Favorites are loaded whatever the request code or grant results are.
        ButtonPresentersHolder.getInstance().getChooseFriendsPresenter().loadFavorites(getContext());
    }
}
