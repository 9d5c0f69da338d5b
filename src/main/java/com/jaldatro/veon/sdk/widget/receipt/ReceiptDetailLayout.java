/*
 * Custom view that lets the user choose whether a payment receipt goes to an email address or a
 * mobile number, and serves as the ReceiptDetailView side of ReceiptDetailPresenter. Each
 * constructor inflates the layout. Injection, Rx wiring of tab clicks and toolbar actions, and the
 * presenter binding wait until the view is attached to a window. Every subscription is collected
 * in one CompositeSubscription, which is released on detach. The presenter pushes stored values,
 * the saved preference and validation results into the Func1 sinks, and it reads text changes,
 * save and cancel from the exposed observables. The current tab and the last validity of each
 * field are kept in fields, so the save button always reflects whichever tab is visible.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.components.toolbars.VeonBaseToolbar.ActionState;
import com.solvarel.components.toolbars.VeonBaseToolbar.ToolbarAction;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailPresenter;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailView;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;

public final class ReceiptDetailLayout extends LinearLayout implements ReceiptDetailView, OnHardwareBackListener
{
    /**
     * Written into the number prefix view only in Russia builds; in other builds the prefix keeps
     * whatever text the layout gives it.
     */
    private static final String RUSSIA_SIM_PREFIX = "+7";

    /**
     * Assigned by the Dagger component in onAttachedToWindow, so it stays null until the view is
     * attached outside edit mode.
     */
    @Inject
    ReceiptDetailPresenter mPresenter;
    @BindView(R.id.widget_edit_receipt_preference_email_tab)
    View mWidgetEditReceiptPreferenceEmailTab;
    @BindView(R.id.widget_edit_receipt_preference_mobile_tab)
    View mWidgetEditReceiptPreferenceMobileTab;
    @BindView(R.id.widget_edit_receipt_preference_email_edit_text)
    TextInputEditText mWidgetEditReceiptPreferenceEmailEditText;
    @BindView(R.id.widget_edit_receipt_preference_email_input_layout)
    View mWidgetEditReceiptPreferenceEmailInputLayout;
    @BindView(R.id.widget_edit_receipt_preference_msisdn_edit_text)
    TextInputEditText mWidgetEditReceiptPreferenceMsisdnEditText;
    @BindView(R.id.widget_edit_receipt_preference_msisdn_input_layout)
    View mWidgetEditReceiptPreferenceMsisdnInputLayout;
    @BindView(R.id.widget_edit_receipt_preference_msisdn_prefix)
    TextView mWidgetEditReceiptPreferenceMsisdnPrefix;
    @BindView(R.id.widget_edit_receipt_preference_toolbar)
    VeonToolbar mToolbar;

    /**
     * Created anew in each bindViews call and released in onDetachedFromWindow. It holds the tab,
     * toolbar and presenter subscriptions together so one unsubscribe ends them all.
     */
    private CompositeSubscription mSubscription;
    /**
     * Last validity reported by the presenter for each field. Both values are kept even while the
     * other tab is shown, so switching tabs can set the save button state immediately without
     * waiting for a new validation.
     */
    private boolean mEmailValid;
    private boolean mMsisdnValid;
    /**
     * Fires on toolbar cancel and on hardware back; the presenter sees it only through onCancel.
     */
    private final PublishSubject<Void> mCancelSubject = PublishSubject.create();
    /**
     * Fires with the chosen preference when save is tapped; the presenter sees it through onSaved.
     */
    private final PublishSubject<ReceiptPreference> mAcceptSubject = PublishSubject.create();
    /**
     * Starts on EMAIL. It decides which validity flag drives the save button and which preference
     * the save action emits.
     */
    private ReceiptDetailState mReceiptDetailState = ReceiptDetailState.EMAIL;

    public ReceiptDetailLayout(Context context)
    {
        super(context);
        buildLayout();
    }

    public ReceiptDetailLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public ReceiptDetailLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // In the layout editor preview, only constructor inflation runs; injection and Rx binding
        // are skipped.
        if (!isInEditMode())
        {
            // Must run before bindViews, because bindViews ends by calling mPresenter.bind(this)
            // and would fail on a null presenter.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            bindViews();

            setUpView();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Ends every subscription added in bindViews, including the presenter binding. A later
        // reattach builds a fresh CompositeSubscription.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout()
    {
        // Inflation happens at construction, so the child views exist before onAttachedToWindow
        // binds and injects.
        ViewLayoutBinder.bind(R.layout.widget_receipt_detail_layout, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void bindViews()
    {
        mSubscription = new CompositeSubscription();

        final ClickEvent emailTabClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_receipt_email_tab_id),
                getResources().getString(R.string.click_selfcare_receipt_email_tab_name));
        // Each email tab click is first reported as an analytics ClickEvent, then mapped to EMAIL
        // and applied through setTabState on the main thread.
        final Observable<ReceiptDetailState> emailReceiptTabClick = RxView.clicks(mWidgetEditReceiptPreferenceEmailTab)
                .compose(ClickEventUtil.<Void>compose(emailTabClickEvent))
                .map(new Func1<Void, ReceiptDetailState>() {
                    @Override
                    public ReceiptDetailState call(Void aVoid) {
                        return ReceiptDetailState.EMAIL;
                    }
                }).share();

        mSubscription.add(RxUi.bind(emailReceiptTabClick, setTabState()));

        final ClickEvent mobileTabClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_receipt_mobile_tab_id),
                getResources().getString(R.string.click_selfcare_receipt_mobile_tab_name));
        final Observable<ReceiptDetailState> mobileReceiptTabClick = RxView.clicks(mWidgetEditReceiptPreferenceMobileTab)
                .compose(ClickEventUtil.<Void>compose(mobileTabClickEvent))
                .map(new Func1<Void, ReceiptDetailState>()
                {
                    @Override
                    public ReceiptDetailState call(Void aVoid)
                    {
                        return ReceiptDetailState.MOBILE;
                    }
                }).share();

        mSubscription.add(RxUi.bind(mobileReceiptTabClick, setTabState()));

        // Shared so the cancel and save filters below both subscribe to a single toolbar action
        // stream.
        Observable<ToolbarAction> toolbarActionClick = mToolbar.getActions().share();
        final ClickEvent cancelClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_receipt_cancel_id),
                getResources().getString(R.string.click_selfcare_receipt_cancel_name));
        mSubscription.add(toolbarActionClick
                .filter(new VeonToolbarFilter(ToolbarAction.LEFT))
                .compose(ClickEventUtil.<ToolbarAction>compose(cancelClickEvent))
                .subscribe(new Action1<ToolbarAction>()
                {
                    @Override
                    public void call(ToolbarAction toolbarAction)
                    {
                        // The presenter is told about the cancel before the screen tries to
                        // navigate back.
                        mCancelSubject.onNext(null);
                        ActivityUtils.tryToGoBack(getContext());
                    }
                }));
        final ClickEvent saveClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_receipt_save_id),
                getResources().getString(R.string.click_selfcare_receipt_save_name));
        mSubscription.add(toolbarActionClick
                .filter(new VeonToolbarFilter(ToolbarAction.RIGHT))
                .compose(ClickEventUtil.<ToolbarAction>compose(saveClickEvent))
                .subscribe(new Action1<ToolbarAction>()
                {
                    @Override
                    public void call(ToolbarAction toolbarAction)
                    {
                        // Any state other than MOBILE is saved as EMAIL.
                        final ReceiptPreference receiptPreference;
                        switch (mReceiptDetailState)
                        {
                            case MOBILE:
                                receiptPreference = ReceiptPreference.MSISDN;
                                break;
                            default:
                                receiptPreference = ReceiptPreference.EMAIL;
                                break;
                        }
                        // The presenter receives the preference before the screen is removed from
                        // the navigation stack.
                        mAcceptSubject.onNext(receiptPreference);
                        NavigationEngine.removeLast(getContext());
                    }
                }));
        // Subscribed last, after the view's own listeners are in place; the presenter drives the
        // view through the ReceiptDetailView sinks and observables.
        mSubscription.add(mPresenter.bind(this));
    }


    private void setUpView()
    {
        if (BuildProvider.isRussiaBuild(getContext()))
        {
            mWidgetEditReceiptPreferenceMsisdnPrefix.setText(RUSSIA_SIM_PREFIX);
        }
    }

    /**
     * Adapts a tab-click stream into a subscription that applies each state on the Android main
     * thread.
     */
    private Func1<Observable<ReceiptDetailState>, Subscription> setTabState()
    {
        return RxUi.ui(new Action1<ReceiptDetailState>()
        {
            @Override
            public void call(ReceiptDetailState topUpState)
            {
                setTabState(topUpState);
            }
        }, mainThread());
    }

    /**
     * Records the tab, swaps which input layout is visible and which tab is activated, then sets
     * the save action from that tab's stored validity. The activated check skips the view swap
     * when the tab is already shown, but the save state is refreshed every time. For example, on
     * the email tab with mMsisdnValid true, choosing MOBILE hides the email field, shows the
     * number field and enables save.
     */
    private void setTabState(ReceiptDetailState receiptDetailState)
    {
        mReceiptDetailState = receiptDetailState;
        switch (receiptDetailState)
        {
            case MOBILE:
                if (!mWidgetEditReceiptPreferenceMobileTab.isActivated())
                {
                    mWidgetEditReceiptPreferenceEmailInputLayout.setVisibility(View.GONE);
                    mWidgetEditReceiptPreferenceEmailTab.setActivated(false);
                    mWidgetEditReceiptPreferenceMsisdnInputLayout.setVisibility(View.VISIBLE);
                    mWidgetEditReceiptPreferenceMobileTab.setActivated(true);
                }
                mToolbar.setActionState(ToolbarAction.RIGHT, mMsisdnValid ? ActionState.NORMAL : ActionState.DISABLED);
                break;
            default:
                if (!mWidgetEditReceiptPreferenceEmailTab.isActivated())
                {
                    mWidgetEditReceiptPreferenceEmailInputLayout.setVisibility(View.VISIBLE);
                    mWidgetEditReceiptPreferenceEmailTab.setActivated(true);
                    mWidgetEditReceiptPreferenceMsisdnInputLayout.setVisibility(View.GONE);
                    mWidgetEditReceiptPreferenceMobileTab.setActivated(false);
                }
                mToolbar.setActionState(ToolbarAction.RIGHT, mEmailValid ? ActionState.NORMAL : ActionState.DISABLED);
                break;
        }
    }

    @Override
    public Observable<Void> onLoad()
    {
        // Emits a single null item, giving the presenter one load trigger as soon as it
        // subscribes.
        return Observable.just(null);
    }

    @Override
    public Func1<Observable<String>, Subscription> msisdnPreferenceSet()
    {
        return RxUi.ui(new Action1<String>()
        {
            @Override
            public void call(String value)
            {
                mWidgetEditReceiptPreferenceMsisdnEditText.setText(value);
            }
        }, mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> emailPreferenceSet()
    {
        return RxUi.ui(new Action1<String>()
        {
            @Override
            public void call(String value)
            {
                mWidgetEditReceiptPreferenceEmailEditText.setText(value);
            }
        }, mainThread());
    }

    @Override
    public Func1<Observable<ReceiptPreference>, Subscription> preferenceSet()
    {
        return RxUi.ui(new Action1<ReceiptPreference>()
        {
            @Override
            public void call(ReceiptPreference receiptPreference)
            {
                // MSISDN selects the mobile tab; any other preference falls back to the email tab.
                switch (receiptPreference)
                {
                    case MSISDN:
                        setTabState(ReceiptDetailState.MOBILE);
                        break;
                    default:
                        setTabState(ReceiptDetailState.EMAIL);
                        break;
                }
            }
        }, mainThread());
    }

    @Override
    public Observable<CharSequence> onEmailChanged()
    {
        // RxBinding emits the field's current text on subscription and then each change, so the
        // presenter can validate the prefilled value as well as later edits.
        return RxTextView.textChanges(mWidgetEditReceiptPreferenceEmailEditText);
    }

    @Override
    public Observable<CharSequence> onMsisdnChanged()
    {
        return RxTextView.textChanges(mWidgetEditReceiptPreferenceMsisdnEditText);
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> emailValidation()
    {
        return RxUi.ui(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean emailValid)
            {
                // Stored even when the mobile tab is active, so setTabState can apply it later;
                // only the visible tab's result changes the save button.
                mEmailValid = emailValid;
                if (mReceiptDetailState != ReceiptDetailState.EMAIL)
                {
                    return;
                }
                mToolbar.setActionState(ToolbarAction.RIGHT, emailValid ? ActionState.NORMAL : ActionState.DISABLED);
            }
        }, mainThread());
    }

    @Override
    public Func1<Observable<Boolean>, Subscription> msisdnValidation()
    {
        return RxUi.ui(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean msisdnValid)
            {
                // Same rule as the email sink: the value is kept, and the toolbar changes only
                // while the mobile tab is shown.
                mMsisdnValid = msisdnValid;
                if (mReceiptDetailState != ReceiptDetailState.MOBILE)
                {
                    return;
                }
                mToolbar.setActionState(ToolbarAction.RIGHT, msisdnValid ? ActionState.NORMAL : ActionState.DISABLED);
            }
        }, mainThread());
    }

    @Override
    public Observable<ReceiptPreference> onSaved()
    {
        // Exposed as a plain observable so the presenter can only listen and cannot emit into the
        // subject.
        return mAcceptSubject.asObservable();
    }

    @Override
    public Observable<Void> onCancel()
    {
        return mCancelSubject.asObservable();
    }

    @Override
    public boolean onBack()
    {
        // A hardware back press is reported to the presenter as a cancel, the same signal the
        // toolbar's left action sends.
        mCancelSubject.onNext(null);
        return false;
    }
}
