/*
 * Shows the invitation text and a horizontal strip of the contacts picked earlier, and sends the
 * invitation by SMS when the button is tapped. The invitation data arrives in the fragment
 * arguments and is read in onCreate, along with the shared choose-friends presenter. onViewCreated
 * then builds the strip, wires an SMS share delegate to the button clicks and to the presenter's
 * phone numbers, and shows the text. The delegate's streams drive a loader, an error overlay and,
 * on success, analytics, an event bus post and marking the contacts as invited. All subscriptions
 * go into one composite, which onDestroyView clears after detaching the delegate.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.eventbus.users.BEShowInvitesSent;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.adapters.ChooseFriendsHeaderAdapter;
import com.solrevik.button.stories.friends.presenters.choosefriends.ChooseFriendsPresenterInterface;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.invites.InviteSmsServiceWrapperImpl;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.invite.InvitationSmsData;
import com.jaldatro.veon.sdk.invite.InviteSmsFriendsRequest;
import com.jaldatro.veon.sdk.invite.InviteSmsServiceWrapper;
import com.jaldatro.veon.sdk.invite.InviteSmsShareDelegate;
import com.jaldatro.veon.sdk.invite.InviteSmsShareDelegateImpl;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PreviewSendInviteFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the parcelable invitation data and onCreate reads
     * it back.
     */
    private static final String INVITATION_DATA_KEY = "invitation_data_key";
    @BindView(R.id.msg)
    TextView msgView;

    @BindView(R.id.veon_toolbar)
    VeonSimpleToolbar toolbar;

    @BindView(R.id.selected_users_list)
    RecyclerView selectedUsersList;

    @BindView(R.id.loading_indicator)
    VeonOverlayLoader mVeonOverlayLoader;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.button)
    View mButton;

    @BindView(R.id.error_layout)
    OverlayErrorLayout mOverlayErrorLayout;

    private ChooseFriendsHeaderAdapter selectedUsersAdapter;

    /**
     * Starts as the NONE placeholder so the field is never null before onCreate swaps in the
     * shared presenter from the holder.
     */
    private ChooseFriendsPresenterInterface presenter = ChooseFriendsPresenterInterface.NONE;

    /**
     * Holds the toolbar, error-overlay and delegate subscriptions. onDestroyView clears it, which
     * unsubscribes them all but leaves the composite usable for a recreated view.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created in onViewCreated, so it is null until then; onDestroyView calls onDetach on it.
     */
    private InviteSmsShareDelegate mSmsDelegate;

    @NotNull
    private InvitationSmsData mInvitationData;

    /**
     * checkNotNull rejects a null argument here, so a missing invitation fails at creation rather
     * than later in onCreate.
     */
    public static PreviewSendInviteFragment newInstance(@NotNull InvitationSmsData invitationData) {

        Bundle args = new Bundle();
        args.putParcelable(INVITATION_DATA_KEY, Preconditions.checkNotNull(invitationData));

        PreviewSendInviteFragment fragment = new PreviewSendInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to have been built through newInstance; with no arguments Bundle
        // this line throws before the check below runs.
        mInvitationData = getArguments().getParcelable(INVITATION_DATA_KEY);
        Preconditions.checkNotNull(mInvitationData);
        presenter = ButtonPresentersHolder.getInstance().getChooseFriendsPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_send_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back-listener subscription is kept so it is released with the others when the view
        // is destroyed.
        Subscription toolbarSubscription = ViewHelper.setGoBackListener(toolbar);
        mCompositeSubscription.add(toolbarSubscription);

        Context context = getContext();

        selectedUsersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Tapping a contact in the strip deselects it in the presenter and removes it from the
        // strip; once the last one is gone the screen backs out. With two contacts, for example,
        // the second tap empties the adapter and dispatches a back press.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Skips the tap if the fragment is no longer attached, since the back press needs
                // a context.
                Context context = getContext();
                if (context != null) {
                    presenter.toggleUser(selectedUsersAdapter.getContact(position));
                    selectedUsersAdapter.removeContact(selectedUsersAdapter.getCombinedContact(position));

                    if (selectedUsersAdapter.getItemCount() == 0) {
                        ViewHelper.dispatchBackPressEvent(context);
                    }

                }
            }
        };

        selectedUsersAdapter = new ChooseFriendsHeaderAdapter(itemClickListener, false);
        selectedUsersList.setAdapter(selectedUsersAdapter);
        // The adapter gets its own copy of the selection, so its removals change only that copy;
        // the presenter learns of them through toggleUser above.
        selectedUsersAdapter.setContactsList(new ArrayList<>(presenter.getSelectedContacts()));


        InviteSmsServiceWrapper smsServiceWrapper = new InviteSmsServiceWrapperImpl(getContext());

        // Creates mSmsDelegate, which the onAttach call below needs; the error subscriber it adds
        // makes visible the overlay that initErrorLayout configures.
        initSmsDeledate(smsServiceWrapper);

        initErrorLayout();

        mSmsDelegate.onAttach();

        showInvitationPreview(mInvitationData.getInvitationText());

    }

    /**
     * Gives the error overlay a general error title and hides it again when its subtitle is
     * clicked; only the delegate's error stream makes it visible.
     */
    private void initErrorLayout() {
        mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);

        Subscription subscribe = mOverlayErrorLayout.getSubtitleClicks()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mOverlayErrorLayout.setVisibility(View.GONE);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    private void initSmsDeledate(@NotNull InviteSmsServiceWrapper wrapperService) {
        Preconditions.checkNotNull(wrapperService);

        // Wrapped in fromCallable so the phone numbers are read from the presenter each time the
        // delegate subscribes. They then reflect deselections made in the strip, not the state
        // when this observable was built.
        Observable<Collection<String>> selectedContacts = Observable.fromCallable(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() throws Exception {
                return presenter.getSelectedUsersPhones();
            }
        });

        // The delegate receives the button clicks as its trigger, the lazy phone list and the
        // invitation data, and exposes the error, completion and loading streams subscribed below.
        mSmsDelegate = new InviteSmsShareDelegateImpl(
                RxView.clicks(mButton),
                selectedContacts,
                mInvitationData
        );


        // Each error shows the overlay and is logged; the overlay is hidden again only by the
        // subtitle click set up in initErrorLayout.
        Subscription errorSub = mSmsDelegate.getErrors().subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mOverlayErrorLayout.setVisibility(View.VISIBLE);
                Timber.e(throwable);
            }
        });

        // On success, records analytics with the invitee count (three invitees log
        // "mgm-invites-3"), posts BEShowInvitesSent on the default event bus and marks the
        // presenter's selected contacts as invited in the offers fetcher.
        Subscription completeSub = mSmsDelegate.getSharingCompleted()
                .subscribe(new Action1<InviteSmsFriendsRequest>() {
                    @Override
                    public void call(InviteSmsFriendsRequest inviteFriendsRequest) {
                        AnalyticsHolder.showScreen("screen1011", "offers", "mgm-invites-done");
                        AnalyticsHolder.logEvent("click1011", String
                                .format("mgm-invites-%d", inviteFriendsRequest.getInvitees()
                                        .size()));

                        EventBus.getDefault().post(new BEShowInvitesSent());
                        ContentfulOffersFetcher.getInstance().markContactsInvited(presenter.getSelectedContacts());
                    }
                });

        // Maps the loading flag onto the overlay loader: true starts it, false stops it.
        Subscription loadingSub = mSmsDelegate.getLoading().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                if (isLoading) {
                    mVeonOverlayLoader.start();
                } else {
                    mVeonOverlayLoader.stop();
                }
            }
        });

        mSmsDelegate.onAttach();


        mCompositeSubscription.addAll(errorSub, completeSub, loadingSub);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the delegate and then unsubscribes every stored subscription, so their
        // callbacks no longer act on views of the destroyed layout.
        mSmsDelegate.onDetach();


        mCompositeSubscription.clear();
    }

    /**
     * LinkMovementMethod makes links in the invitation text tappable; the null check leaves the
     * text unset when the view is not bound.
     */
    private void showInvitationPreview(@NotNull String invitationText) {
        if (msgView != null) {
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            msgView.setText(invitationText);
        }
    }
}
