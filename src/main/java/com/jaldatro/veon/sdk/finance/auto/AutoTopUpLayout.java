/*
 * Shows the auto top-up area for a selected phone line and switches it between the current,
 * create, pending and not-allowed views. Construction binds the layout and injects an
 * AutoTopUpPresenter. Attaching to a window wires the phone-number tap and binds the presenter,
 * and detaching unsubscribes both. The presenter drives the screen through the Func1 hooks: each
 * one subscribes an Observable and handles its values on the Android main thread. Loading and
 * error signals from this layout and from every current or create child are gathered into two
 * subjects that a host can observe.
 */
package com.jaldatro.veon.sdk.finance.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.status.AutoTopUpStatusLayout;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.widget.BottomSheetDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class AutoTopUpLayout extends LinearLayout implements AutoTopUpView {

    /**
     * These are publish subjects, so they replay nothing, and a host must subscribe through the
     * getters before the events it needs.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();
    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();
    /**
     * Receives each msisdn picked from the lines bottom sheet.
     */
    private final PublishSubject<String> mMsisdnPublisher = PublishSubject.create();
    @Inject
    AutoTopUpPresenter mPresenter;
    @BindView(R.id.selfcare_topup_auto_phone_number_layout)
    ViewGroup mPhoneNumberLayout;
    @BindView(R.id.selfcare_topup_auto_wrapper_layout)
    ViewGroup mAutoWrapperLayout;
    @BindView(R.id.selfcare_topup_auto_phone_number_title)
    TextView mPhoneNumberTextView;
    @BindView(R.id.change_phone_number_text)
    TextView mChangePhoneNumberText;
    /**
     * A new one is made in every bindViews. It holds the click stream, the presenter binding and
     * the child forwarding. It must exist before setStatus runs, because the child factories add
     * to it.
     */
    private CompositeSubscription mSubscription;
    /**
     * Kept separate so that opening a new sheet can cancel the previous sheet's selection stream
     * without touching anything else.
     */
    private Subscription mAutoTopUpLinesSheetSubscription;

    public AutoTopUpLayout(Context context) {
        super(context);
        buildLayout();
    }

    public AutoTopUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AutoTopUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout previews skip binding because injection was skipped there and mPresenter is null.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the presenter callbacks and the child forwarding; a later attach rebuilds
        // everything in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);
        SubscriptionUtils.unsubscribe(mAutoTopUpLinesSheetSubscription);
    }

    private void buildLayout() {

        // Runs before the edit-mode return, so previews still get the layout; only injection is
        // skipped in edit mode.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_layout, this);

        setOrientation(VERTICAL);

        if (isInEditMode()) {
            return;
        }

        // Fills mPresenter through SelfcareComponent, and bindViews relies on it.
        VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
    }

    private void bindViews() {

        mSubscription = new CompositeSubscription();

        ClickEvent event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_phone_number_id),
                getResources().getString(R.string.click_selfcare_topup_auto_phone_number_name));

        // A tap on the phone-number row opens the lines bottom sheet; the click stream is composed
        // with a ClickEvent built from string resources.
        mSubscription.add(RxView.clicks(mPhoneNumberLayout).compose(ClickEventUtil.compose(event))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        AutoTopUpLinesSheet linesSheet = new AutoTopUpLinesSheet(getContext());
                        // Drops the previous sheet's subscription, so only the newest sheet can
                        // change the shown number.
                        SubscriptionUtils.unsubscribe(mAutoTopUpLinesSheetSubscription);
                        mAutoTopUpLinesSheetSubscription = BottomSheetDialogGenerator.show(getContext(), linesSheet).subscribe(new Action1<BaseAutoTopUpItem>() {
                            @Override
                            public void call(BaseAutoTopUpItem baseAutoTopUpItem) {
                                // Shows the picked line and pushes it to mMsisdnPublisher.
                                mPhoneNumberTextView.setText(baseAutoTopUpItem.getMsisdn());
                                mMsisdnPublisher.onNext(baseAutoTopUpItem.getMsisdn());
                            }
                        });
                    }
                }));

        // The presenter is bound last. Setting a click listener marks an Android view clickable,
        // so enableMsisdnSelection, which may turn clicking off, can act after the listener is in
        // place.
        mSubscription.add(mPresenter.bind(this));
    }

    @Override
    public Func1<Observable<BaseAutoTopUpItem>, Subscription> autoTopUpItemSelected() {
        return RxUi.ui(new Action1<BaseAutoTopUpItem>() {
            @Override
            public void call(BaseAutoTopUpItem baseAutoTopUpItem) {

                mLoadingIndicatorPublisher.onNext(false);
                // An AutoTopUpItem means the line already has an auto top-up, and any other
                // BaseAutoTopUpItem means it has none; this choice picks both the analytics screen
                // and the status.
                boolean hasCurrentAutoTopUp = baseAutoTopUpItem instanceof AutoTopUpItem;

                Timber.i("Auto top-up info fetching completed. Has current auto top-up? = " + hasCurrentAutoTopUp);
                ScreenEvent event;
                if (hasCurrentAutoTopUp) {
                    event = new ScreenEvent(getContext().getString(R.string.screen_selfcare_topup_auto_current_name), getContext().getString(R.string.screen_selfcare_topup_auto_current_category), getContext().getString(R.string.screen_selfcare_topup_auto_current_id));
                } else {
                    event = new ScreenEvent(getContext().getString(R.string.screen_selfcare_topup_auto_create_name), getContext().getString(R.string.screen_selfcare_topup_auto_create_category), getContext().getString(R.string.screen_selfcare_topup_auto_create_id));
                }
                Analytics.getInstance().logScreenEvent(event);

                // Example: an AutoTopUpItem with isCreateAllowed true shows CURRENT_AUTO_TOP_UP.
                // Any other item with true shows CREATE_AUTO_TOP_UP. Any item with false shows
                // NOT_ALLOWED, even one that has a current top-up.
                if (baseAutoTopUpItem.isCreateAllowed()) {
                    if (hasCurrentAutoTopUp) {
                        setStatus(Status.CURRENT_AUTO_TOP_UP);
                    } else {
                        setStatus(Status.CREATE_AUTO_TOP_UP);
                    }
                } else {
                    setStatus(Status.NOT_ALLOWED);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> loadAutoTopUpInfoError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {

                Throwable throwable = fetchingError.getError();

                // Every error hides the loader before the code decides how to present it.
                mLoadingIndicatorPublisher.onNext(false);

                // An OPERATION_PENDING API error shows the pending status view instead of an
                // error. Every other failure is logged and signalled on the error subject.
                if (throwable instanceof VeonApiException
                        && ((VeonApiException) throwable).getErrorCode() == VeonApiErrorCode.OPERATION_PENDING) {
                    setStatus(Status.PENDING);
                } else {
                    Timber.e(throwable, "loadAutoTopUpInfoError");
                    // The subject carries Void, so null is the only value it can emit; subscribers
                    // react to the event itself.
                    mErrorIndicatorPublisher.onNext(null);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> loadAutoTopUpInfoStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> enableMsisdnSelection() {
        return RxUi.ui(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                // Disabling also hides the change-number hint, so the row neither reacts to taps
                // nor invites them.
                mPhoneNumberLayout.setClickable(enable);
                mChangePhoneNumberText.setVisibility(enable ? VISIBLE : GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> msisdnSelected() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String msisdn) {
                mPhoneNumberTextView.setText(msisdn);
                // Removes every child view added by earlier setStatus calls, leaving the wrapper
                // empty for the new line.
                mAutoWrapperLayout.removeAllViews();
            }
        }, AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> getLoadingIndicatorObservable() {
        // asObservable hides the subject, so callers can listen but cannot emit.
        return mLoadingIndicatorPublisher.asObservable();
    }

    public Observable<Void> getErrorIndicatorObservable() {
        return mErrorIndicatorPublisher.asObservable();
    }

    /**
     * Every branch calls all three show methods, and each of them builds and appends a new child
     * to the wrapper. One call therefore adds three children, and only the child for the status is
     * visible. NOT_ALLOWED is handled by the default branch.
     */
    private void setStatus(Status status) {

        switch (status) {
            case CURRENT_AUTO_TOP_UP:
                showCurrent(true);
                showCreate(false);
                // showStatus ignores the state when hiding.
                showStatus(false, AutoTopUpStatusLayout.State.PENDING);
                break;
            case CREATE_AUTO_TOP_UP:
                showCurrent(false);
                showCreate(true);
                showStatus(false, AutoTopUpStatusLayout.State.PENDING);
                break;
            case PENDING:
                showCurrent(false);
                showCreate(false);
                showStatus(true, AutoTopUpStatusLayout.State.PENDING);
                break;
            default:
                showCurrent(false);
                showCreate(false);
                showStatus(true, AutoTopUpStatusLayout.State.NOT_ALLOWED);
                break;
        }
    }

    private void showCurrent(boolean show) {
        if (show) {
            getCurrentAutoTopUpViewInstance().setVisibility(VISIBLE);
        } else {
            getCurrentAutoTopUpViewInstance().setVisibility(GONE);
        }
    }

    private void showCreate(boolean show) {
        if (show) {
            getCreateAutoTopUpViewInstance().setVisibility(VISIBLE);
        } else {
            getCreateAutoTopUpViewInstance().setVisibility(GONE);
        }
    }

    private void showStatus(boolean show, AutoTopUpStatusLayout.State state) {

        AutoTopUpStatusLayout listItemView = getStatusLayoutInstance();
        if (show) {
            listItemView.setVisibility(VISIBLE);
            listItemView.setState(state);
        } else {
            listItemView.setVisibility(GONE);
        }
    }

    private CreateAutoTopUpLayout getCreateAutoTopUpViewInstance() {
        CreateAutoTopUpLayout createAutoTopUpView = new CreateAutoTopUpLayout(getContext());
        // Forwards the child's loading and error signals into this layout's subjects. The
        // subscriptions join mSubscription, so detaching stops them.
        mSubscription.add(createAutoTopUpView.getLoadingIndicatorObservable().subscribe(mLoadingIndicatorPublisher));
        mSubscription.add(createAutoTopUpView.getErrorIndicatorObservable().subscribe(mErrorIndicatorPublisher));
        mAutoWrapperLayout.addView(createAutoTopUpView);
        return createAutoTopUpView;
    }

    private CurrentAutoTopUpLayout getCurrentAutoTopUpViewInstance() {
        CurrentAutoTopUpLayout currentAutoTopUpView = new CurrentAutoTopUpLayout(getContext());
        mSubscription.add(currentAutoTopUpView.getLoadingIndicatorObservable().subscribe(mLoadingIndicatorPublisher));
        mSubscription.add(currentAutoTopUpView.getErrorIndicatorObservable().subscribe(mErrorIndicatorPublisher));
        mAutoWrapperLayout.addView(currentAutoTopUpView);
        return currentAutoTopUpView;
    }

    private AutoTopUpStatusLayout getStatusLayoutInstance() {
        // Unlike the other two children, this one has no streams to forward.
        AutoTopUpStatusLayout listView = new AutoTopUpStatusLayout(getContext());
        mAutoWrapperLayout.addView(listView);
        return listView;
    }

    /**
     * Tells setStatus which child view to reveal.
     */
    private enum Status {
        CURRENT_AUTO_TOP_UP,
        CREATE_AUTO_TOP_UP,
        PENDING,
        NOT_ALLOWED
    }
}
