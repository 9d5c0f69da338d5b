/*
 * Android view for the onboarding consents screen: it lists consents in a RecyclerView, reports
 * accept, decline and confirm actions to an injected presenter, and reacts to the presenter's
 * fetch-state streams for loading the consents and sending the confirmation. Construction inflates
 * the layout, injects the presenter and builds the adapter from three item delegates. Attaching to
 * the window binds the toolbar, binds the presenter and fires the first load; detaching releases
 * both subscriptions. The presenter drives the UI through the Func1 methods, each turning an
 * observable into a Subscription whose action runs on the main thread. One error overlay serves
 * both requests, and mErrorState records which one failed last so that its retry click reaches the
 * matching stream.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.ConsentsAdapter;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.ConsentsItemType;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.ConsentsViewModelDiffCallback;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates.AgreeToAllConsentsAdapterDelegate;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates.RegularConsentsAdapterDelegate;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.delegates.VeonConsentsAdapterDelegate;
import com.jaldatro.veon.sdk.onboarding.consents.adapter.models.ConsentViewModel;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserNonOpcoPropositionOneKey;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserOpcoPropositionOneKey;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class ConsentsLayout extends RelativeLayout implements ConsentsView {

    /**
     * Signals the first consents load and is merged into requestConsents. A PublishSubject does
     * not replay, so only subscribers present when onNext runs receive the signal.
     */
    private final PublishSubject<Void> mLoadPublisher = PublishSubject.create();

    @BindView(R2.id.onboarding_consents_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R2.id.onboarding_consents_additional_agreement_recycler)
    RecyclerView mRecyclerView;

    @BindView(R2.id.onboarding_consents_loading)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R2.id.onboarding_consents_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindView(R2.id.onboarding_consents_confirm)
    View mConfirmView;

    /**
     * Filled by the inject call in buildLayout; stays null in edit mode, where that call is
     * skipped.
     */
    @Inject
    ConsentsPresenter mPresenter;

    /**
     * Seed for the scan in listOfConsents: an empty list and a null diff at first, then the last
     * pair applied to the adapter, so a rebind diffs against what is shown. The first real list is
     * diffed against the empty one, so a list of 3 consents is dispatched as 3 inserts.
     */
    private Pair<List<ConsentViewModel>, DiffUtil.DiffResult> mInitialPair;

    private ConsentsAdapter mAdapter;

    /**
     * Created once in buildLayout and shared by the adapter and by userAcceptConsent and
     * userDeclineConsent, so the merged streams come from the same instances that render the rows.
     * They are null in edit mode.
     */
    private RegularConsentsAdapterDelegate mRegularConsentsAdapterDelegate;
    private AgreeToAllConsentsAdapterDelegate mAgreeToAllConsentsAdapterDelegate;
    private VeonConsentsAdapterDelegate mVeonConsentsAdapterDelegate;

    /**
     * Both are created on each attach and released on detach.
     */
    private Subscription mPresenterSubscription;
    private CompositeSubscription mUiSubscriptions;
    /**
     * Kind of the last failed request, or null before any failure. Set by the two failure handlers
     * and read by the retry filters in onConfirm and requestConsents; nothing in this class clears
     * it.
     */
    private ApiError mErrorState;

    private enum ApiError {
        GET_CONSENTS,
        CONFIRM_CONSENTS
    }

    /**
     * Analytics id and name pattern used by sendSelectedConsentsToAnalytics, one event per checked
     * consent.
     */
    @BindString(R2.string.click_onboarding_consents_selected_legal_check_id)
    String mConsentsSelectedLegalCheckId;

    @BindString(R2.string.click_onboarding_consents_selected_legal_check_name_pattern)
    String mConsentsSelectedLegalCheckNamePattern;

    public ConsentsLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public ConsentsLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ConsentsLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode (layout preview) has no presenter or delegates, because buildLayout skips
        // injection and setup there.
        if (!isInEditMode()) {
            // Pan instead of resize while this screen is attached; detach sets resize again.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
            mPresenterSubscription = mPresenter.bind(this);
            // Emitted only after bind, so that a subscription made during bind to requestConsents
            // can receive this non-replayed signal.
            mLoadPublisher.onNext(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Released before the edit-mode check; the toolbar and presenter streams stop, and the
        // next attach makes new ones.
        SubscriptionUtils.unsubscribe(mUiSubscriptions);
        SubscriptionUtils.unsubscribe(mPresenterSubscription);
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mLoadingLayout.stop();
        }
    }

    private void buildLayout() {
        // Must run first: mRecyclerView is used below in this method.
        ViewLayoutBinder.bind(R.layout.onboarding_consents_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);

            // Each new instance starts from an empty list, so its first consents list is
            // dispatched entirely as inserts.
            mInitialPair = Pair.create(Collections.emptyList(), null);

            mRegularConsentsAdapterDelegate = new RegularConsentsAdapterDelegate();
            mAgreeToAllConsentsAdapterDelegate = new AgreeToAllConsentsAdapterDelegate();
            mVeonConsentsAdapterDelegate = new VeonConsentsAdapterDelegate(false);

            // Delegates keyed by the ordinal of their item type, so each ConsentsItemType value
            // maps to one delegate instance.
            SparseArray<AdapterDelegate> delegates = new SparseArray<>();
            delegates.put(ConsentsItemType.ITEM.ordinal(), mRegularConsentsAdapterDelegate);
            delegates.put(ConsentsItemType.AGREE_TO_ALL.ordinal(), mAgreeToAllConsentsAdapterDelegate);
            delegates.put(ConsentsItemType.VEON.ordinal(), mVeonConsentsAdapterDelegate);

            mAdapter = new ConsentsAdapter(delegates);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void bindViews() {
        // A new CompositeSubscription on each attach, because in RxJava one that is already
        // unsubscribed unsubscribes anything added to it at once.
        mUiSubscriptions = new CompositeSubscription();

        //Handles the event of going back
        final ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_consents_back_id),
                getResources().getString(R.string.click_onboarding_consents_back_name));
        // Toolbar actions that pass VeonToolbarFilter go to ActionGoBackWithEvent along with the
        // back click event.
        mUiSubscriptions.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

    }

    @Override
    public Observable<String> userAcceptConsent() {
        // One stream of accepted consents, whichever row type was tapped; a null delegate from
        // edit mode would fail here.
        return Observable.merge(mVeonConsentsAdapterDelegate.getAddAdditionalAgreement(),
                mAgreeToAllConsentsAdapterDelegate.getAddAdditionalAgreement(),
                mRegularConsentsAdapterDelegate.getAddAdditionalAgreement());
    }

    @Override
    public Observable<String> userDeclineConsent() {
        return Observable.merge(mVeonConsentsAdapterDelegate.getRemoveAdditionalAgreement(),
                mAgreeToAllConsentsAdapterDelegate.getRemoveAdditionalAgreement(),
                mRegularConsentsAdapterDelegate.getRemoveAdditionalAgreement());
    }

    @Override
    public Observable<? extends CharSequence> userPassword() {
        // The current navigation key must be a ConsentsKey: another key type fails the cast, and a
        // null key is refused by checkNotNull. The password is emitted once.
        ConsentsKey consentsKey = (ConsentsKey) NavigationEngine.getHere(getContext());
        Preconditions.checkNotNull(consentsKey, "consentsKey");
        return Observable.just(consentsKey.getPassword());
    }

    @Override
    public Observable<Void> onConfirm() {
        final ClickEvent confirmEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_consents_confirm_id),
                getResources().getString(R.string.click_onboarding_consents_confirm_name));

        // Each confirm click is logged as a click event and then passed to the SDK bridge's
        // onboarding-finished observer before it reaches the presenter.
        Observable<Void> confirm = RxView.clicks(ButterKnife.findById(this, R.id.onboarding_consents_confirm))
                .compose(ClickEventUtil.<Void>compose(confirmEvent))
                .doOnNext(SdkBridge.getInstance().onboardingFinishedObserver());

        final ClickEvent tryAgainEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_consents_try_again_id),
                getResources().getString(R.string.click_onboarding_consents_try_again_name));

        // The same subtitle clicks also feed requestConsents; this filter passes them only when
        // the confirmation failed last, so one retry tap resends only the failed request.
        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {

                    @Override
                    public Boolean call(final Void aVoid) {
                        // Read at click time, not when onConfirm is called, so the route follows
                        // the latest failure.
                        return mErrorState != null && mErrorState == ApiError.CONFIRM_CONSENTS;
                    }

                })
                .compose(ClickEventUtil.<Void>compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {

                    @Override
                    public void call(final Void aVoid) {
                        // The overlay is hidden before the presenter retries, so the loader
                        // started by the retry shows instead.
                        mOverlayErrorLayout.setVisibility(View.GONE);
                    }

                });

        // The presenter sees one confirm stream, whether from the button or from a retry.
        return Observable.merge(confirm, tryAgain);
    }

    @Override
    public Func1<Observable<List<Consent>>, Subscription> listOfConsents() {
        return new Func1<Observable<List<Consent>>, Subscription>() {

            @Override
            public Subscription call(final Observable<List<Consent>> consentsObservable) {
                // The diff runs on the computation scheduler, off the main thread. In RxJava scan
                // emits its seed first, and the seed can carry a null diff, which skip(1) drops
                // before dispatch. The seed is read when call runs, so a resubscribed stream diffs
                // against the list last shown: with 3 rows shown and 4 new consents, only the
                // change is dispatched.
                return consentsObservable.observeOn(Schedulers.computation())
                        .compose(ConsentViewModel.createViewModelFromList())
                        .scan(mInitialPair, new Func2<Pair<List<ConsentViewModel>, DiffUtil.DiffResult>, List<ConsentViewModel>, Pair<List<ConsentViewModel>, DiffUtil.DiffResult>>() {

                            @Override
                            public Pair<List<ConsentViewModel>, DiffUtil.DiffResult> call(final Pair<List<ConsentViewModel>, DiffUtil.DiffResult> listDiffResultPair, final List<ConsentViewModel> newItems) {
                                // Each new list is diffed against the previous emitted list,
                                // starting from the seed.
                                ConsentsViewModelDiffCallback consentsViewModelDiffCallback = new ConsentsViewModelDiffCallback(listDiffResultPair.first, newItems);
                                // The callback compares the previous list with the new one; the
                                // result is applied later on the main thread.
                                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(consentsViewModelDiffCallback);
                                return Pair.create(newItems, diffResult);
                            }

                        })
                        .skip(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Pair<List<ConsentViewModel>, DiffUtil.DiffResult>>() {

                            @Override
                            public void call(final Pair<List<ConsentViewModel>, DiffUtil.DiffResult> listDiffResultPair) {
                                // The adapter takes the new list before the diff is dispatched, so
                                // notifications match the data it now holds.
                                mAdapter.updateDataToRecyclerView(listDiffResultPair.first);
                                listDiffResultPair.second.dispatchUpdatesTo(mAdapter);
                                // Stored as the seed for any later subscription made by
                                // listOfConsents.
                                mInitialPair = listDiffResultPair;
                            }

                        });
            }

        };
    }

    @Override
    public Observable<Void> requestConsents() {
        final ClickEvent tryAgainEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_consents_try_again_id),
                getResources().getString(R.string.click_onboarding_consents_try_again_name));

        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks()
                .filter(new Func1<Void, Boolean>() {

                    @Override
                    public Boolean call(final Void aVoid) {
                        // Passes the shared subtitle click only when loading the consents failed
                        // last.
                        return mErrorState != null && mErrorState == ApiError.GET_CONSENTS;
                    }

                })
                .compose(ClickEventUtil.<Void>compose(tryAgainEvent))
                .doOnNext(new Action1<Void>() {

                    @Override
                    public void call(final Void aVoid) {
                        mOverlayErrorLayout.setVisibility(View.GONE);
                    }

                });


        // Both the attach-time signal and a retry after a failed load request the consents.
        return Observable.merge(mLoadPublisher.asObservable(), tryAgain);
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getConsentsStart() {
        // Shows the loader when a consents fetch starts; runs on the main thread.
        return RxUi.ui(new Action1<FetchingStart>() {

            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getConsentsFailure() {
        return RxUi.ui(new Action1<FetchingError>() {

            @Override
            public void call(final FetchingError fetchingError) {
                // The message is chosen by getErrorMessage from the error type; see there for the
                // cases.
                final String message = getErrorMessage(fetchingError);

                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(View.VISIBLE);
                mOverlayErrorLayout.setTitleMessage(message);
                // The subtitle is the retry control whose clicks requestConsents and onConfirm
                // filter.
                mOverlayErrorLayout.setSubtitleVisible(true);

                // Routes the next subtitle click to requestConsents.
                mErrorState = ApiError.GET_CONSENTS;
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> getConsentsCompleted() {
        // Only stops the loader; the list itself arrives through listOfConsents.
        return RxUi.ui(new Action1<FetchingCompleted>() {

            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> sendConfirmationStart() {
        return RxUi.ui(new Action1<FetchingStart>() {

            @Override
            public void call(final FetchingStart fetchingStart) {
                // Uses the same loader as the consents fetch.
                mLoadingLayout.start();
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> sendConfirmationFailure() {
        return RxUi.ui(new Action1<FetchingError>() {

            @Override
            public void call(final FetchingError fetchingError) {
                final String message = getErrorMessage(fetchingError);

                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(View.VISIBLE);
                mOverlayErrorLayout.setTitleMessage(message);
                mOverlayErrorLayout.setSubtitleVisible(true);

                // Routes the next subtitle click to onConfirm.
                mErrorState = ApiError.CONFIRM_CONSENTS;
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> sendConfirmationCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {

            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                // True only for an AssociationStatus other than ASSOCIATION_NOT_POSSIBLE; any
                // other content, null included, fails instanceof and leads to the non-opco screen.
                boolean isAssociatable = fetchingCompleted.getContent() instanceof AssociationStatus &&
                        ((AssociationStatus) fetchingCompleted.getContent()) != AssociationStatus.ASSOCIATION_NOT_POSSIBLE;

                // Logged before navigating, while the adapter still holds the checked states.
                sendSelectedConsentsToAnalytics();

                mLoadingLayout.stop();
                if (isAssociatable) {
                    NavigationEngine.goTo(getContext(), new UnknownUserOpcoPropositionOneKey());
                } else {
                    NavigationEngine.goTo(getContext(), new UnknownUserNonOpcoPropositionOneKey());
                }
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableConfirmButton() {
        // Each Boolean from the presenter enables or disables the confirm view on the main thread.
        return RxUi.ui(RxView.enabled(mConfirmView), AndroidSchedulers.mainThread());
    }

    @NonNull
    private void sendSelectedConsentsToAnalytics() {
        // Items are untyped, so other row objects are skipped and only checked ConsentViewModel
        // items are logged.
        List<Object> itemsList = mAdapter.getItemsList();
        if (!itemsList.isEmpty()) {
            for (Object object : itemsList) {
                if (object instanceof ConsentViewModel && ((ConsentViewModel) object).isChecked()) {
                    // The consent id is formatted into the name pattern; three checked consents
                    // give three events.
                    String itemName = String.format(mConsentsSelectedLegalCheckNamePattern, ((ConsentViewModel) object).getConsentId());
                    SelectContentEvent selectContentEvent = new SelectContentEvent(mConsentsSelectedLegalCheckId, itemName);
                    Analytics.getInstance().logSelectContentEvent(selectContentEvent);
                }
            }
        }
    }

    @NotNull
    private String getErrorMessage(@NotNull final FetchingError fetchingError) {
        Preconditions.checkNotNull(fetchingError, "fetchingError");
        // Default for any error that matches no case below.
        String message = getResources().getString(R.string.widget_overlay_error_general_error);

        Throwable errorThrowable = fetchingError.getError();
        if (errorThrowable instanceof VeonApiException) {
            VeonApiException veonApiException = Objects.uncheckedCast(fetchingError.getError());
            VeonApiErrorCode errorCode = veonApiException.getErrorCode();
            // Only an OPCO_ERROR shows the exception's own message; other API error codes keep the
            // general text.
            if (errorCode == VeonApiErrorCode.OPCO_ERROR) {
                message = veonApiException.getMessage();
            }
        } else if (errorThrowable instanceof IOException) {
            // Network failures get their own message.
            message = getResources().getString(R.string.widget_overlay_error_network_error);
        }
        return message;
    }

}
