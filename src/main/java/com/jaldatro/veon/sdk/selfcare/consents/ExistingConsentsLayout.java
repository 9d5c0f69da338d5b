/*
 * Android view for the settings screen that lists a user's existing consents, and the
 * ExistingConsentsView side of an injected presenter. Construction inflates the layout, injects
 * the presenter and builds a ConsentsAdapter from three item-type delegates. On attach it wires
 * the toolbar back action, binds the presenter and then emits one load signal. The presenter
 * receives user intent through the accept, decline, confirm and request observables. It drives the
 * UI through the returned Func1 handlers, which start and stop the loader, show the error overlay,
 * restyle the confirm button and diff new lists into the adapter. One error overlay serves both
 * requests, so mErrorState records which request failed last and sends the overlay's retry click
 * to the matching stream.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.Button;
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
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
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
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsView;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;

import java.io.IOException;
import java.util.ArrayList;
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

public final class ExistingConsentsLayout extends RelativeLayout implements ExistingConsentsView {
    /**
     * A PublishSubject only delivers to observers that are already subscribed. That is why
     * onAttachedToWindow binds the presenter before it emits the load signal.
     */
    private final PublishSubject<Void> mLoadPublisher;
    @BindView(R.id.settings_consents_lines_switcher) LinesSwitcherLayout mLinesSwitcherLayout;
    @BindView(R.id.veon_sdk_toolbar) VeonSimpleToolbar mVeonSimpleToolbar;
    @BindView(R.id.settings_consents_confirm) Button mConfirmView;
    @BindView(R.id.settings_consents_list) RecyclerView mRecyclerView;
    @BindView(R.id.settings_consents_loader) VeonOverlayLoader mLoadingLayout;
    @BindView(R.id.settings_consents_overlay_error_layout) OverlayErrorLayout mOverlayErrorLayout;

    @BindString(R.string.consents_selected_legal_check_id) String mConsentsSelectedLegalCheckId;
    @BindString(R.string.consents_selected_legal_check_name_pattern)
    String mConsentsSelectedLegalCheckNamePattern;

    private Pair<List<ConsentViewModel>, DiffUtil.DiffResult> mInitialPair;
    private RegularConsentsAdapterDelegate mRegularConsentsAdapterDelegate;
    private AgreeToAllConsentsAdapterDelegate mAgreeToAllConsentsAdapterDelegate;
    private CompositeSubscription mUiSubscriptions;
    private Subscription mPresenterSubscription;
    private ConsentsAdapter mAdapter;
    /**
     * Null until the first failure. It is then set to the kind of the request that failed last,
     * and the retry filters in onConfirm and requestConsents read it when each click happens.
     */
    private ApiError mErrorState;
    /**
     * Filled in by the SettingsComponent injection in buildLayout. It has to be present before
     * onAttachedToWindow calls bind.
     */
    @Inject ExistingConsentsPresenter mPresenter;

    public ExistingConsentsLayout(Context context) {
        super(context);
        mLoadPublisher = PublishSubject.create();
        buildLayout();
    }

    public ExistingConsentsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLoadPublisher = PublishSubject.create();
        buildLayout();
    }

    public ExistingConsentsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadPublisher = PublishSubject.create();
        buildLayout();
    }

    /**
     * Outside the layout editor preview, this also injects dependencies and builds the adapter. In
     * preview those fields stay null, which is why the attach and detach work is guarded by
     * isInEditMode as well.
     */
    private void buildLayout() {
        // The adapter setup below uses mRecyclerView, so the layout has to be bound before it.
        ViewLayoutBinder.bind(R.layout.settings_existing_consents_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SettingsComponent.class).inject(this);

            // Seed for the scan in listOfConsents: an empty list and no diff at first, then the
            // adapter's current items on each call. It is never dispatched because skip(1) drops it.
            mInitialPair = Pair.create(Collections.emptyList(), (DiffUtil.DiffResult) null);
            mRegularConsentsAdapterDelegate = new RegularConsentsAdapterDelegate();
            mAgreeToAllConsentsAdapterDelegate = new AgreeToAllConsentsAdapterDelegate();
            VeonConsentsAdapterDelegate veonConsentsAdapterDelegate = new VeonConsentsAdapterDelegate(true);

            // Each delegate is registered under the ordinal of its ConsentsItemType. The regular
            // and agree-to-all delegates are also kept in fields because userAcceptConsent and
            // userDeclineConsent merge their event streams. The VEON delegate is held only by the
            // adapter.
            SparseArray<AdapterDelegate> adapterDelegateArray = new SparseArray<>();
            adapterDelegateArray.put(ConsentsItemType.ITEM.ordinal(), mRegularConsentsAdapterDelegate);
            adapterDelegateArray.put(ConsentsItemType.AGREE_TO_ALL.ordinal(), mAgreeToAllConsentsAdapterDelegate);
            adapterDelegateArray.put(ConsentsItemType.VEON.ordinal(), veonConsentsAdapterDelegate);

            mAdapter = new ConsentsAdapter(adapterDelegateArray);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                    false));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * The order matters: set the soft input mode, wire the toolbar, bind the presenter, then
     * request data. Every re-attach starts a fresh load.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // PAN is set while the screen is shown, and onDetachedFromWindow switches back to
            // ADJUST_RESIZE.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
            mPresenterSubscription = mPresenter.bind(this);
            // The subject carries Void, so null is the only value it can emit. This emission
            // reaches requestConsents and starts the first fetch.
            mLoadPublisher.onNext(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribing from both the toolbar and the presenter streams stops callbacks from
        // touching views after the view is detached.
        SubscriptionUtils.unsubscribe(mUiSubscriptions);
        SubscriptionUtils.unsubscribe(mPresenterSubscription);

        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mLoadingLayout.stop();
        }
    }

    private void bindViews() {
        // A new composite is created on each attach because the previous one was unsubscribed on
        // detach. In RxJava 1, a composite that has been unsubscribed immediately unsubscribes
        // anything added to it later.
        mUiSubscriptions = new CompositeSubscription();

        ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_settings_consents_back_id),
                getResources().getString(R.string.click_settings_consents_back_name));
        // Toolbar actions that pass VeonToolbarFilter go to ActionGoBackWithEvent, which is given
        // the back click analytics event.
        mUiSubscriptions.add(
                mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                        .subscribe(new ActionGoBackWithEvent(getContext(), backEvent))
        );
    }

    /**
     * Merges the accept streams of the agree-to-all and regular delegates, so the presenter gets
     * one String stream in the order the events arrive.
     */
    @Override
    public Observable<String> userAcceptConsent() {
        return Observable.merge(mAgreeToAllConsentsAdapterDelegate.getAddAdditionalAgreement(),
                mRegularConsentsAdapterDelegate.getAddAdditionalAgreement());
    }

    /**
     * Same as userAcceptConsent, but for the decline (remove) streams of the same two delegates.
     */
    @Override
    public Observable<String> userDeclineConsent() {
        return Observable.merge(mAgreeToAllConsentsAdapterDelegate.getRemoveAdditionalAgreement(),
                mRegularConsentsAdapterDelegate.getRemoveAdditionalAgreement());
    }

    /**
     * Merges two sources of confirmation: clicks on the confirm button and retry clicks on the
     * error overlay, each logged as its own analytics click event.
     */
    @Override
    public Observable<Void> onConfirm() {
        ClickEvent confirmEvent = new ClickEvent(
                getResources().getString(R.string.click_settings_consents_confirm_id),
                getResources().getString(R.string.click_settings_consents_confirm_name));
        // Finds the same view that is bound to mConfirmView, then attaches the confirm analytics
        // event to each click.
        Observable<Void> confirm = RxView.clicks(ButterKnife.findById(this, R.id.settings_consents_confirm))
                .compose(ClickEventUtil.compose(confirmEvent));

        ClickEvent tryAgainEvent = new ClickEvent(
                getResources().getString(R.string.click_settings_consents_try_again_id),
                getResources().getString(R.string.click_settings_consents_try_again_name));
        // The filter is checked on every click and reads mErrorState at that moment. For example,
        // after a failed confirmation mErrorState is CONFIRM_CONSENTS, so the click passes here
        // and is dropped by the matching filter in requestConsents.
        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mErrorState != null && mErrorState == ApiError.CONFIRM_CONSENTS;
            }
        }).compose(ClickEventUtil.compose(tryAgainEvent)).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The overlay is hidden before the retried confirmation starts, so the loader is
                // not covered.
                mOverlayErrorLayout.setVisibility(GONE);
            }
        });

        return Observable.merge(confirm, tryAgain);
    }

    /**
     * The load signal from attach merged with retry clicks, but only while the last failure was
     * loading the consents.
     */
    @Override
    public Observable<Void> requestConsents() {
        ClickEvent tryAgainEvent = new ClickEvent(
                getResources().getString(R.string.click_settings_consents_try_again_id),
                getResources().getString(R.string.click_settings_consents_try_again_name));
        // Both this stream and the one in onConfirm subscribe to getSubtitleClicks. Each click
        // reaches both filters, and the current mErrorState lets at most one of them pass.
        Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mErrorState != null && mErrorState == ApiError.GET_CONSENTS;
            }
        }).compose(ClickEventUtil.compose(tryAgainEvent)).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mOverlayErrorLayout.setVisibility(GONE);
            }
        });

        // asObservable hides the subject, so callers can subscribe but cannot emit.
        return Observable.merge(mLoadPublisher.asObservable(), tryAgain);
    }

    /**
     * Each handler from here on wraps an Action1 with RxUi.ui and the main-thread scheduler.
     * Applying the returned function to a state stream gives back the Subscription.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> getConsentsStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * When loading fails, this stops the loader and shows the overlay with a mapped message and
     * its retry subtitle. Recording GET_CONSENTS sends the next subtitle click to requestConsents.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> getConsentsFailure() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                final String errorMessage = getErrorMessage(fetchingError);
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(errorMessage);
                mOverlayErrorLayout.setSubtitleVisible(true);
                mErrorState = ApiError.GET_CONSENTS;
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Only stops the loader. The list itself arrives separately through listOfConsents.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> getConsentsCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> sendConfirmationStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Same as getConsentsFailure, except that CONFIRM_CONSENTS sends the retry click to onConfirm.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> sendConfirmationFailure() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                final String errorMessage = getErrorMessage(fetchingError);
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(errorMessage);
                mOverlayErrorLayout.setSubtitleVisible(true);
                mErrorState = ApiError.CONFIRM_CONSENTS;
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * On success it logs the checked consents from the adapter's current items, stops the loader
     * and navigates to ExistingConsentsSuccessKey.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> sendConfirmationCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                sendSelectedConsentsToAnalytics();
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new ExistingConsentsSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Builds its own pipeline instead of using RxUi.ui, because each list has to be diffed against
     * the previous one. Example: the adapter shows 2 items and 3 arrive. The seed pair holds the 2
     * items, the scan returns the 3 new items with their diff against those 2, and skip(1) drops
     * the seed. The next list is then diffed against the 3.
     */
    @Override
    public Func1<Observable<List<Consent>>, Subscription> listOfConsents() {
        return new Func1<Observable<List<Consent>>, Subscription>() {
            @Override
            public Subscription call(Observable<List<Consent>> listObservable) {
                // A new ArrayList is made from the adapter's items, so the seed does not change
                // when the adapter's list later changes. The cast is needed because the adapter
                // returns a list of Object.
                List<ConsentViewModel> currentItems =
                        Objects.uncheckedCast(new ArrayList<Object>(mAdapter.getItemsList()));
                mInitialPair = Pair.create(currentItems, (DiffUtil.DiffResult) null);
                // Conversion and DiffUtil.calculateDiff run on the computation scheduler, and only
                // the dispatch goes back to the main thread.
                return listObservable.observeOn(Schedulers.computation())
                        .compose(ConsentViewModel.createViewModelFromList())
                        .scan(mInitialPair, new Func2<Pair<List<ConsentViewModel>, DiffUtil.DiffResult>,
                                List<ConsentViewModel>, Pair<List<ConsentViewModel>, DiffUtil.DiffResult>>() {
                            @Override
                            public Pair<List<ConsentViewModel>, DiffUtil.DiffResult> call(
                                    Pair<List<ConsentViewModel>, DiffUtil.DiffResult> oldPair,
                                    List<ConsentViewModel> newItems) {
                                // The callback compares the previous step's list, oldPair.first,
                                // with the new view models.
                                ConsentsViewModelDiffCallback callback = new ConsentsViewModelDiffCallback(oldPair
                                        .first, newItems);
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                                return Pair.create(newItems, result);
                            }
                        })
                        .skip(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Pair<List<ConsentViewModel>, DiffUtil.DiffResult>>() {
                            @Override
                            public void call(Pair<List<ConsentViewModel>, DiffUtil.DiffResult> listDiffResultPair) {
                                // The data is swapped before the diff is dispatched, so the
                                // adapter's notify calls describe the new contents. second is
                                // never null here because skip(1) removed the seed.
                                mAdapter.updateDataToRecyclerView(listDiffResultPair.first);
                                listDiffResultPair.second.dispatchUpdatesTo(mAdapter);
                            }
                        });
            }
        };
    }

    /**
     * RxView.enabled turns each Boolean into the confirm button's enabled state.
     */
    @Override
    public Func1<Observable<Boolean>, Subscription> enableConfirmButton() {
        return RxUi.ui(RxView.enabled(mConfirmView), AndroidSchedulers.mainThread());
    }

    /**
     * Restyles the confirm button in place. true gives the 16sp primary style, text colour,
     * background and the confirm label. false gives the red 12sp style, a translucent pink-red
     * background and the not-accept label.
     */
    @Override
    public Func1<Observable<Boolean>, Subscription> isUserAdult() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean isUserAdult) {
                Timber.d("isUserAdult=%s", isUserAdult.toString());
                if (isUserAdult) {
                    TextViewCompat.setTextAppearance(mConfirmView, R.style.Veon_Text_16sp);
                    mConfirmView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable.button_primary_text_state));
                    mConfirmView.setBackgroundResource(R.drawable.button_primary_background_state);

                    mConfirmView.setText(R.string.existing_consents_confirm);
                } else {
                    TextViewCompat.setTextAppearance(mConfirmView, R.style.Veon_Text_12sp_Red);
                    mConfirmView.setBackgroundResource(R.color.veon_pink_red_transparency_12);

                    mConfirmView.setText(R.string.existing_consents_not_accept_consents);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * With RxView.visibility, true shows the lines switcher and false sets it to GONE.
     */
    @Override
    public Func1<Observable<Boolean>, Subscription> showMultilineSwitcher() {
        return RxUi.ui(RxView.visibility(mLinesSwitcherLayout), AndroidSchedulers.mainThread());
    }

    /**
     * Logs one SelectContentEvent for each checked ConsentViewModel in the adapter, and skips
     * items of any other type. For example, three view models with two of them checked give two
     * events, each named by formatting the name pattern with that item's consent id.
     */
    @NonNull
    private void sendSelectedConsentsToAnalytics() {
        List<Object> itemsList = mAdapter.getItemsList();
        if (itemsList.isEmpty()) return;

        for (Object object : itemsList) {
            if (object instanceof ConsentViewModel && ((ConsentViewModel) object).isChecked()) {
                String name = String.format(mConsentsSelectedLegalCheckNamePattern,
                        ((ConsentViewModel) object).getConsentId());
                SelectContentEvent event = new SelectContentEvent(mConsentsSelectedLegalCheckId, name);
                Analytics.getInstance().logSelectContentEvent(event);
            }
        }
    }

    /**
     * Starts from the general error text. A VeonApiException with OPCO_ERROR uses the exception's
     * own message, and an IOException uses the network error text. Any other VeonApiException code
     * or other throwable keeps the general text.
     */
    @NotNull
    private String getErrorMessage(@NotNull FetchingError fetchingError) {
        Preconditions.checkNotNull(fetchingError, "fetchingError");

        String errorMessage = getResources().getString(R.string.widget_overlay_error_general_error);

        if (fetchingError.getError() instanceof VeonApiException) {
            VeonApiException veonApiException = Objects.uncheckedCast(fetchingError.getError());
            VeonApiErrorCode errorCode = veonApiException.getErrorCode();

            if (errorCode == VeonApiErrorCode.OPCO_ERROR) {
                errorMessage = veonApiException.getMessage();
            }
        } else if (fetchingError.getError() instanceof IOException) {
            errorMessage = getResources().getString(R.string.widget_overlay_error_network_error);
        }

        return errorMessage;
    }

    /**
     * Tells which request the visible error overlay belongs to, so its retry click restarts that
     * request.
     */
    private enum ApiError {
        GET_CONSENTS,
        CONFIRM_CONSENTS
    }
}
