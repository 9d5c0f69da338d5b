/*
 * Shows the user's saved payment means in a list and lets them add a card, remove one or make one
 * preferred, by serving as the view for three presenters at once. Each presenter is bound in
 * bindViews and works through two kinds of member: observables of user intent, backed by
 * PublishSubjects, and Func1 hooks that turn an event stream into a Subscription whose action runs
 * on the Android main thread. One flow runs like this: a row click comes out of
 * getSelectedPaymentMean, a bottom sheet pushes REMOVE or MAKE_PREFERRED into a publisher, and a
 * confirmation dialog pushes into a second publisher. The fetch start, completed and error hooks
 * then drive the shared loader and navigation. Injection and adapter setup happen at construction,
 * and subscriptions are made on attach and released on detach.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.feature.FeatureSet;
import com.jaldatro.android.analytics.core.events.ClickEvent;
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
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.PaymentMeanListItemType;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.BottomSheetDialogGenerator;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxAdapterView;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * A single mLoadingLayout serves the list fetch, removal and activation, so whichever start/stop
 * hook fires last decides whether the loader is shown.
 */
public class PaymentMeansLayout extends FrameLayout implements ListPaymentMeansView, ActivePaymentMeanView, RemovePaymentMeanView {

    @Inject
    ListPaymentMeansPresenter mListPaymentMeansPresenter;

    @Inject
    ActivePaymentMeanPresenter mActivePaymentMeanPresenter;

    @Inject
    RemovePaymentMeanPresenter mRemovePaymentMeanPresenter;

    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.finance_paymentmeans_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R.id.finance_paymentmeans_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.finance_paymentmeans_loading)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.finance_paymentmeans_error)
    OverlayErrorLayout mOverlayErrorLayout;

    /**
     * Created only outside edit mode, so it stays null in the layout editor, as do the injected
     * presenters.
     */
    private PaymentMeansRecyclerViewAdapter mAdapter;

    /**
     * Reassigned on every bindViews; share() lets the add-card filter and each
     * getSelectedPaymentMean chain subscribe through one upstream click subscription rather than
     * one each.
     */
    private Observable<Integer> mAdapterClick;

    /**
     * Replaced by a fresh instance on every bindViews, including the retry path, so it only ever
     * holds the current binding's subscriptions.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * These four single-slot subscriptions link a dialog or sheet result to a publisher; each is
     * unsubscribed before it is reassigned, so only the most recently shown dialog of that kind
     * forwards its result. They sit outside mSubscriptions and are released separately on detach.
     */
    private Subscription mConfirmedPaymentMeanSubscription;
    private Subscription mRemovePaymentMeanSubsription;
    private Subscription mActivePaymentMeanSubscription;
    private Subscription mActiveConfirmedPaymentMeanSubscription;

    /**
     * The subjects are final and outlive each bindViews cycle, so a retry rebinds presenters to
     * the same instances; being PublishSubjects, they give a subscriber only the items emitted
     * after it subscribed.
     */
    private final PublishSubject<PaymentMean> mRemovePaymentMeanPublisher = PublishSubject.create();
    private final PublishSubject<PaymentMean> mRemovePaymentMeanConfirmedPublisher = PublishSubject.create();
    private final PublishSubject<PaymentMean> mActivatePaymentMeanPublisher = PublishSubject.create();
    private final PublishSubject<PaymentMean> mActivatePaymentMeanConfirmedPublisher = PublishSubject.create();

    /**
     * Each of the three standard view constructors ends in buildLayout, so inflation, injection
     * and adapter setup happen whether the view is built in code or inflated from XML.
     */
    public PaymentMeansLayout(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentMeansLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentMeansLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        // setupRecyclerView dereferences mRecyclerView, a bound view field, so the layout must be
        // bound before the edit-mode branch runs.
        ViewLayoutBinder.bind(R.layout.finance_paymentmeans_list, this);
        // Under isInEditMode no Dagger injection or adapter setup happens, leaving those fields
        // null; onAttachedToWindow checks the same flag so bindViews never touches them there.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        mAdapter = new PaymentMeansRecyclerViewAdapter();
        // Vertical and not reversed, so adapter position 0 is the top row, matching the positions
        // that the click filters pass to getItemViewType.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow: each attach builds a new set of subscriptions and each
        // detach releases it.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        mSubscriptions = new CompositeSubscription();
        // getSelectedPaymentMean reads mAdapterClick, so it is assigned before the presenters are
        // bound and may ask for their input streams.
        mAdapterClick = RxAdapterView.itemClick(mRecyclerView).share();

        mSubscriptions.add(mListPaymentMeansPresenter.bind(this));
        mSubscriptions.add(mActivePaymentMeanPresenter.bind(this));
        mSubscriptions.add(mRemovePaymentMeanPresenter.bind(this));

        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_back_id),
                getResources().getString(R.string.click_finance_paymentmeans_back_name));
        // Any toolbar action passing VeonToolbarFilter goes through ActionGoBackWithEvent with the
        // back click event built just above.
        mSubscriptions.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter()).subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        // Retry path for the list error overlay: a subtitle click hides the overlay and clears
        // every current subscription, including this one and the presenter bindings. It then calls
        // bindViews again, which makes a new composite and binds all three presenters afresh.
        mSubscriptions.add(mOverlayErrorLayout.getSubtitleClicks().subscribe(new Action1<Void>() {
            @Override
            public void call(final Void aVoid) {
                mOverlayErrorLayout.setVisibility(GONE);
                // clear() unsubscribes the members but does not touch the four dialog
                // subscriptions, which stay linked to the long-lived publishers.
                mSubscriptions.clear();
                bindViews();
            }
        }));

        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_add_id),
                getResources().getString(R.string.click_finance_paymentmeans_add_name)
        );
        // Clicks on the footer row only: the filter keeps positions whose view type equals
        // FOOTER_ADD_NEW_CARD's ordinal, the add click event is applied, and then the add-card
        // screen opens.
        mSubscriptions.add(
        mAdapterClick
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(final Integer position) {
                        // Matching works only while the adapter reports view types as
                        // PaymentMeanListItemType ordinals; for example, if the footer is at
                        // position 3 and reports the footer ordinal, position 3 passes and
                        // PAYMENT_MEAN rows are dropped.
                        return (mAdapter.getItemViewType(position) == PaymentMeanListItemType.FOOTER_ADD_NEW_CARD.ordinal());
                    }
                })
                .compose(ClickEventUtil.<Integer>compose(event))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(final Integer integer) {
                        NavigationEngine.goTo(getContext(), new AddNewCardKey());
                    }
                }));

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the attach-time composite and then each dialog link; after detach the subjects
        // stay open but nothing from this view feeds them.
        SubscriptionUtils.unsubscribe(mSubscriptions);

        SubscriptionUtils.unsubscribe(mConfirmedPaymentMeanSubscription);
        SubscriptionUtils.unsubscribe(mRemovePaymentMeanSubsription);
        SubscriptionUtils.unsubscribe(mActivePaymentMeanSubscription);
        SubscriptionUtils.unsubscribe(mActiveConfirmedPaymentMeanSubscription);
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> removePaymentMeanCompletedAction() {
        // Completion of a removal only stops the loader; the navigation after a removal comes from
        // the three display…Removed hooks below.
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(final FetchingCompleted completed) {
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Each of these three hooks opens a different success screen (last one removed, active one
     * removed, standard), ignoring the emitted value; which hook fires is up to the stream its
     * caller passes in.
     */
    @Override
    public Func1<Observable<Object>, Subscription> displayLastPaymentMethodRemovedSuccess() {
        return RxUi.ui(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                NavigationEngine.goTo(getContext(), new RemovePaymentMeanLastOneSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Object>, Subscription> displayActivePaymentMethodRemovedSuccess() {
        return RxUi.ui(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                NavigationEngine.goTo(getContext(), new RemovePaymentMeanActiveSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Object>, Subscription> displayPaymentMethodRemovedSuccess() {
        return RxUi.ui(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                NavigationEngine.goTo(getContext(), new RemovePaymentMeanSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Logs the underlying error, stops the loader and opens the removal error screen; the list
     * itself is not refreshed here.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> removePaymentMeanErrorAction() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError error) {
                Timber.e(error.getError(), "Failed to delete credit card");
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new RemovePaymentMeanErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> removePaymentMeanStartAction() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart start) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * A failed list fetch stops the loader and shows the overlay with the general error title; the
     * overlay's subtitle click then triggers the rebind path set up in bindViews.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> getPaymentMeansErrorAction() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError error) {
                Timber.e(error.getError(), "Failed to get saved cards");
                mLoadingLayout.stop();
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getPaymentMeansStartAction() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart start) {
                Timber.d("getPaymentMeans Start");
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * The loader is stopped before the adapter data is replaced, so the list is redrawn with the
     * loader already hidden.
     */
    @Override
    public Func1<Observable<List<PaymentMean>>, Subscription> getPaymentMeansSuccessAction() {
        return RxUi.ui(new Action1<List<PaymentMean>>() {
            @Override
            public void call(List<PaymentMean> paymentMeans) {
                Timber.d("getPaymentMeans Completed");
                mLoadingLayout.stop();
                updateDataAndNotifyDataSetChanged(paymentMeans);
            }
        }, AndroidSchedulers.mainThread());
    }


    /**
     * Fed only by the bottom-sheet REMOVE choices wired in the two display…BottomSheet hooks.
     */
    @Override
    public Observable<PaymentMean> removePaymentMean() {
        return mRemovePaymentMeanPublisher.asObservable();
    }

    /**
     * Fed only by the three removal confirmation dialogs, each of which maps its confirmation to
     * the PaymentMean it was opened for.
     */
    @Override
    public Observable<PaymentMean> onRemovePaymentMeanConfirmed() {
        return mRemovePaymentMeanConfirmedPublisher.asObservable();
    }

    /**
     * For each PaymentMean emitted, shows the standard removal alert and turns the dialog's
     * emissions into that PaymentMean, with the matching click event applied. The result is
     * forwarded into the confirmed-removal publisher.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayRemoveStandardConfirmation() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                RemovePaymentMeanStandardAlert removePaymentMeanAlert = new RemovePaymentMeanStandardAlert(getContext());
                Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), removePaymentMeanAlert);
                final ClickEvent event = new ClickEvent(
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_standard_id),
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_standard_name));

                Observable<PaymentMean> confirmedPaymentMean = confirmed
                        .map(new Func1<Void, PaymentMean>() {
                            @Override
                            public PaymentMean call(Void aVoid) {
                                return paymentMean;
                            }
                        })
                        .compose(ClickEventUtil.<PaymentMean>compose(event));


                // All three removal dialogs share this slot, so opening any of them stops
                // forwarding from whichever removal dialog was opened before it.
                SubscriptionUtils.unsubscribe(mConfirmedPaymentMeanSubscription);
                mConfirmedPaymentMeanSubscription = confirmedPaymentMean.subscribe(mRemovePaymentMeanConfirmedPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as the standard confirmation, with the last-one alert and its own analytics ids.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayRemoveLastOneConfirmation() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                RemovePaymentMeanLastOneAlert removePaymentMeanAlert = new RemovePaymentMeanLastOneAlert(getContext());
                Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), removePaymentMeanAlert);
                final ClickEvent event = new ClickEvent(
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_lastone_id),
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_lastone_name));

                Observable<PaymentMean> confirmedPaymentMean = confirmed
                        .map(new Func1<Void, PaymentMean>() {
                            @Override
                            public PaymentMean call(Void aVoid) {
                                return paymentMean;
                            }
                        })
                        .compose(ClickEventUtil.<PaymentMean>compose(event));


                SubscriptionUtils.unsubscribe(mConfirmedPaymentMeanSubscription);
                mConfirmedPaymentMeanSubscription = confirmedPaymentMean.subscribe(mRemovePaymentMeanConfirmedPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Same flow again, with the active-mean alert and its own analytics ids; it shares the same
     * slot as the other two.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayRemoveActiveConfirmation() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                RemovePaymentMeanActiveAlert removePaymentMeanAlert = new RemovePaymentMeanActiveAlert(getContext());
                Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), removePaymentMeanAlert);
                final ClickEvent event = new ClickEvent(
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_active_id),
                        getResources().getString(R.string.click_finance_paymentmeans_confirm_remove_active_name));

                Observable<PaymentMean> confirmedPaymentMean = confirmed
                        .map(new Func1<Void, PaymentMean>() {
                            @Override
                            public PaymentMean call(Void aVoid) {
                                return paymentMean;
                            }
                        })
                        .compose(ClickEventUtil.<PaymentMean>compose(event));


                SubscriptionUtils.unsubscribe(mConfirmedPaymentMeanSubscription);
                mConfirmedPaymentMeanSubscription = confirmedPaymentMean.subscribe(mRemovePaymentMeanConfirmedPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Each call builds a new chain over the shared click stream: it keeps PAYMENT_MEAN rows, maps
     * position to adapter item, and applies the select click event.
     */
    @Override
    public Observable<PaymentMean> getSelectedPaymentMean() {
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_select_id),
                getResources().getString(R.string.click_finance_paymentmeans_select_name));
        return mAdapterClick
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer position) {
                        return mAdapter.getItemViewType(position) == PaymentMeanListItemType.PAYMENT_MEAN.ordinal();
                    }
                })
                .map(new Func1<Integer, PaymentMean>() {
                    @Override
                    public PaymentMean call(Integer position) {
                        // The cast relies on the filter above: only positions whose view type is
                        // PAYMENT_MEAN reach this map.
                        return (PaymentMean) mAdapter.getItem(position);
                    }
                })
                .compose(ClickEventUtil.<PaymentMean>compose(event));
    }

    /**
     * Sheet for the active mean: it passes false as the sheet flag and forwards only REMOVE, so a
     * MAKE_PREFERRED selection here goes nowhere.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayActivePaymentMeanBottomSheet() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                final PaymentMeansActionsSheet paymentMeansOptionsActive = new PaymentMeansActionsSheet(getContext(), false);
                Observable<PaymentMeansActions> selection = BottomSheetDialogGenerator.show(getContext(), paymentMeansOptionsActive).share();

                Observable<PaymentMean> remove = selection
                        .filter(new Func1<PaymentMeansActions, Boolean>() {
                            @Override
                            public Boolean call(final PaymentMeansActions paymentMeansOptionsActive) {
                                return paymentMeansOptionsActive == PaymentMeansActions.REMOVE;
                            }
                        })
                        .map(new Func1<PaymentMeansActions, PaymentMean>() {
                            @Override
                            public PaymentMean call(PaymentMeansActions aPaymentMeansOptionsActive) {
                                return paymentMean;
                            }
                        });

                // Both bottom sheets share this slot, so a newer sheet of either kind stops the
                // older one's REMOVE from reaching the publisher.
                SubscriptionUtils.unsubscribe(mRemovePaymentMeanSubsription);
                mRemovePaymentMeanSubsription = remove.subscribe(mRemovePaymentMeanPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayInactivePaymentMeanBottomSheet() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                // Read from the current identity's associated OpCo each time a sheet opens; for
                // example, if isSetLastPaymentMeanAsDefaultEnabled is true, the flag is false, the
                // same value the active sheet passes.
                final boolean isLastAsDefaultDisabled = !FeatureSet.from(mIdentityRepository.getIdentity()
                        .getAssociatedOpCo()).isSetLastPaymentMeanAsDefaultEnabled();
                final PaymentMeansActionsSheet paymentMeansOptionsInactive = new PaymentMeansActionsSheet(getContext(), isLastAsDefaultDisabled);
                // share() matters here because two filtered chains, remove and active, subscribe
                // to the same sheet result.
                Observable<PaymentMeansActions> selection = BottomSheetDialogGenerator.show(getContext(), paymentMeansOptionsInactive).share();

                Observable<PaymentMean> remove = selection
                        .filter(new Func1<PaymentMeansActions, Boolean>() {
                            @Override
                            public Boolean call(final PaymentMeansActions paymentMeansOptionsInactive) {
                                return paymentMeansOptionsInactive == PaymentMeansActions.REMOVE;
                            }
                        })
                        .map(new Func1<PaymentMeansActions, PaymentMean>() {
                            @Override
                            public PaymentMean call(PaymentMeansActions aPaymentMeansOptionsInactive) {
                                return paymentMean;
                            }
                        });

                // A MAKE_PREFERRED choice yields the captured PaymentMean, which goes into the
                // activation publisher that makeActive exposes.
                Observable<PaymentMean> active = selection
                        .filter(new Func1<PaymentMeansActions, Boolean>() {
                            @Override
                            public Boolean call(final PaymentMeansActions paymentMeansOptionsInactive) {
                                return paymentMeansOptionsInactive == PaymentMeansActions.MAKE_PREFERRED;
                            }
                        })
                        .map(new Func1<PaymentMeansActions, PaymentMean>() {
                            @Override
                            public PaymentMean call(PaymentMeansActions aPaymentMeansOptionsInactive) {
                                return paymentMean;
                            }
                        });

                SubscriptionUtils.unsubscribe(mRemovePaymentMeanSubsription);
                mRemovePaymentMeanSubsription = remove.subscribe(mRemovePaymentMeanPublisher);

                // Kept in its own slot, separate from the remove link, so replacing one does not
                // disturb the other.
                SubscriptionUtils.unsubscribe(mActivePaymentMeanSubscription);
                mActivePaymentMeanSubscription = active.subscribe(mActivatePaymentMeanPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PaymentMean> makeActive() {
        final ClickEvent eventDisplay = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_activate_id),
                getResources().getString(R.string.click_finance_paymentmeans_activate_name));
        // The activate click event is applied per subscriber of this stream, unlike the removal
        // flow where the event is attached when the dialog is shown.
        return mActivatePaymentMeanPublisher.asObservable().compose(ClickEventUtil.<PaymentMean>compose(eventDisplay));
    }

    /**
     * Shows the change-active alert and forwards each confirmation as the captured PaymentMean. No
     * click event is attached here; onActivationConfirmed adds it downstream.
     */
    @Override
    public Func1<Observable<PaymentMean>, Subscription> displayConfirmation() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                final PaymentMeansChangeActiveAlert confirmAlert = new PaymentMeansChangeActiveAlert(getContext());
                Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), confirmAlert);

                Observable<PaymentMean> confirmedPaymentMean = confirmed
                        .map(new Func1<Void, PaymentMean>() {
                              @Override
                              public PaymentMean call(Void aVoid) {
                                return paymentMean;
                              }
                            }
                        );

                // Only the latest activation dialog feeds the confirmed publisher; an older
                // dialog's result is dropped once a new one is shown.
                SubscriptionUtils.unsubscribe(mActiveConfirmedPaymentMeanSubscription);
                mActiveConfirmedPaymentMeanSubscription = confirmedPaymentMean.subscribe(mActivatePaymentMeanConfirmedPublisher);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PaymentMean> onActivationConfirmed() {
        final ClickEvent eventConfirmed = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_confirm_activate_id),
                getResources().getString(R.string.click_finance_paymentmeans_confirm_activate_name));
        // Like makeActive, this adds the confirm-activate click event to whatever the publisher
        // emits, at the point of subscription.
        return mActivatePaymentMeanConfirmedPublisher.asObservable().compose(ClickEventUtil.<PaymentMean>compose(eventConfirmed));
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> makeActivePaymentMeanStartAction() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * A successful activation stops the loader and then opens the activation success screen.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> makeActivePaymentMeanCompletedAction() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new ActivatePaymentMeanSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the removal error hook, this one does not log the error; it only stops the loader and
     * opens the activation error screen.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> makeActivePaymentMeanErrorAction() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                mLoadingLayout.stop();
                NavigationEngine.goTo(getContext(), new ActivatePaymentMeanErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }
    /**
     * Replaces the adapter data and then redraws every row with notifyDataSetChanged; no
     * item-level change events are sent.
     */
    private void updateDataAndNotifyDataSetChanged(@NotNull List<PaymentMean> paymentMeans) {
        mAdapter.updateDataToRecyclerView(paymentMeans);
        mAdapter.notifyDataSetChanged();
    }
}
