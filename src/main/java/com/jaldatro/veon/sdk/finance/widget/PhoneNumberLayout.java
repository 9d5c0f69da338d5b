/*
 * Shows a receiver phone number and lets the user either pick one of their existing lines from a
 * bottom sheet or type a new number, exposing each choice as Rx streams. Construction inflates the
 * layout, injects the two repositories and builds a PhoneNumberPresenter. Attaching binds the
 * presenter and the click and text-change streams into one CompositeSubscription, and detaching
 * unsubscribes it and drops the sheet. The presenter drives loading, error and default-line
 * updates through the three Func1 binders, and reads user input back through onMsisdnChanged and
 * onNewNumberChanged. Loading and error states are republished on public subjects for a
 * surrounding container.
 */
package com.jaldatro.veon.sdk.finance.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.transactions.provider.ReceiverProvider;
import com.jaldatro.veon.sdk.finance.widget.models.SelectableLine;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class PhoneNumberLayout extends LinearLayout implements PhoneNumberView {
    private LinesBottomSheet mPhoneLineSheet;
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Emits true when a line fetch starts and false once a default line or an error arrives; a
     * PublishSubject, so a late subscriber misses earlier states.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorSubject = PublishSubject.create();
    private final PublishSubject<Void> mErrorIndicatorSubject = PublishSubject.create();
    /**
     * True after the user picks "new number" in the sheet, false after picking an existing line;
     * the presenter forwards typed text only while the latest value is true.
     */
    private final PublishSubject<Boolean> mNewNumberSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a subscriber that arrives later, such as the presenter after a
     * re-attach, receives the last typed number at once.
     */
    private final BehaviorSubject<String> mItemPublisher = BehaviorSubject.create();

    @BindView(R.id.selfcare_topup_widget_phone_number_telephone_image)
    ImageView mPhoneImage;
    @BindView(R.id.selfcare_topup_widget_phone_number_text)
    EditText mPhoneNumberEditText;
    @BindView(R.id.selfcare_topup_widget_phone_number_change)
    TextView mChangeText;

    private PhoneNumberPresenter mPresenter;
    /**
     * Created anew on every attach and unsubscribed on detach; it holds the presenter binding and
     * every UI subscription.
     */
    private CompositeSubscription mSubscription;
    private Identity mIdentity;

    @Inject
    IdentityRepository mIdentityRepository;
    @Inject
    LinesRepository mLinesRepository;

    public PhoneNumberLayout(Context context) {
        super(context);
        buildLayout();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode the constructor skips injection, so the presenter is null and binding would
        // fail.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing ends the presenter and all UI subscriptions. Dismissing and nulling the
        // sheet and dialog makes the next attach build fresh ones, whose subscriptions then go
        // into that attach's new CompositeSubscription.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        mBottomSheetDialog = null;
        mPhoneLineSheet = null;
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_widget_phone_number_layout, this);

        if (!isInEditMode()) {
            // Injection fills both repository fields, which the presenter construction just below
            // needs.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            ReceiverProvider provider = VeonDagger.getInstance().get(SelfcareComponent.class).provideSingleTransactionDataProvider();
            mPresenter = new PhoneNumberPresenter(provider, mLinesRepository);

            // A missing identity makes checkNotNull throw here, during construction, rather than
            // later in a click handler.
            mIdentity = Preconditions.checkNotNull(mIdentityRepository.getIdentity(), "mIdentityRepository.getIdentity()");
            // For this one Opco value the change link is hidden, so the sheet can never open and
            // the number comes only from the presenter's default line.
            if (mIdentity.getAssociatedOpCo() == Opco.BEELINE_RUSSIA) {
                mChangeText.setVisibility(GONE);
            }
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();
        // The presenter binds first, so it is already subscribed to the new-number and msisdn
        // streams before any click or text change can emit.
        mSubscription.add(mPresenter.bind(this));

        mSubscription.add(RxView.clicks(mChangeText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The sheet and dialog are created on the first click after each attach and reused
                // until detach, so the subscriptions below are added once per attach.
                if (mPhoneLineSheet == null && mBottomSheetDialog == null) {
                    mPhoneLineSheet = new LinesBottomSheet(getContext());
                    mBottomSheetDialog = new BottomSheetDialog(getContext());

                    // A dismissal and a selection both close the dialog.
                    mSubscription.add(Observable.merge(mPhoneLineSheet.getDismisses(),
                            mPhoneLineSheet.getSelectedItems())
                            .subscribe(new SimpleSubscriber<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    mBottomSheetDialog.dismiss();
                                }
                            }));

                    mBottomSheetDialog.setContentView(mPhoneLineSheet);

                    ClickEvent event = new ClickEvent(
                            getResources().getString(R.string.click_selfcare_topup_auto_phone_number_id),
                            getResources().getString(R.string.click_selfcare_topup_auto_phone_number_name));

                    // share() gives the two filtered branches below a single subscription to the
                    // upstream chain, so the ClickEvent composition is subscribed once rather than
                    // once per branch.
                    Observable<SelectableLine> selectedItem = mPhoneLineSheet.getSelectedItems().compose(ClickEventUtil.compose(event)).share();

                    mSubscription.add(selectedItem
                            .filter(new Func1<SelectableLine, Boolean>() {
                                @Override
                                public Boolean call(SelectableLine selectableLine) {
                                    return selectableLine.isNewNumber();
                                }
                            })
                            .subscribe(new Action1<SelectableLine>() {
                                @Override
                                public void call(SelectableLine selectableLine) {
                                    // For a new number the field is cleared, prefilled with the
                                    // country prefix, enabled and focused; for example, a prefix
                                    // of "44" leaves "44" ready for the remaining digits.
                                    mPhoneImage.setSelected(true);

                                    final CharSequence countryPrefixWithoutSign = mIdentity.getCountryPrefixWithoutSign();
                                    mPhoneNumberEditText.setText("");
                                    mPhoneNumberEditText.append(countryPrefixWithoutSign);
                                    mPhoneNumberEditText.setEnabled(true);
                                    mPhoneNumberEditText.requestFocus();

                                    // True lets the presenter store each further edit of the field
                                    // as the receiver.
                                    mNewNumberSubject.onNext(true);
                                }
                            }));

                    mSubscription.add(selectedItem
                            .filter(new Func1<SelectableLine, Boolean>() {
                                @Override
                                public Boolean call(SelectableLine selectableLine) {
                                    return !selectableLine.isNewNumber();
                                }
                            })
                            .subscribe(new Action1<SelectableLine>() {
                                @Override
                                public void call(SelectableLine selectableLine) {
                                    // For an existing line the field shows its msisdn and is
                                    // locked. setText runs before false is emitted, so if the
                                    // previous choice was a new number, the presenter still stores
                                    // this msisdn as the receiver; the false value then stops
                                    // forwarding.
                                    mPhoneImage.setSelected(false);
                                    mPhoneNumberEditText.setText(selectableLine.getMsisdn());
                                    mPhoneNumberEditText.setEnabled(false);
                                    mPhoneNumberEditText.clearFocus();
                                    mNewNumberSubject.onNext(false);
                                }
                            }));
                }
                // Shows the dialog on every click, including the first click that creates it.
                mBottomSheetDialog.show();
            }
        }));

        // textChanges emits the current text as soon as it is subscribed; skip(1) drops that
        // value, so only later changes reach mItemPublisher.
        mSubscription.add(
                RxTextView.textChanges(mPhoneNumberEditText)
                        .skip(1)
                        .subscribe(new Action1<CharSequence>() {
                            @Override
                            public void call(CharSequence msisdn) {
                                mItemPublisher.onNext(msisdn.toString());
                            }
                        })
        );
    }

    @Override
    public Observable<String> onMsisdnChanged() {
        return mItemPublisher.asObservable();
    }

    @Override
    public Observable<Boolean> onNewNumberChanged() {
        return mNewNumberSubject.asObservable();
    }

    /**
     * The returned binder runs the action with the main-thread scheduler and only switches the
     * loading indicator on.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> getLinesStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                mLoadingIndicatorSubject.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getLinesException() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // Logs the cause, turns loading off and sends a Void signal (null) to the error
                // stream.
                Timber.e(fetchingError.getError(), "getLinesException");
                mLoadingIndicatorSubject.onNext(false);
                mErrorIndicatorSubject.onNext(null);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<String>, Subscription> setDefaultLine() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String msisdn) {
                mLoadingIndicatorSubject.onNext(false);
                // setText fires the text-change stream, so this msisdn also reaches
                // onMsisdnChanged; the presenter stores it only while new-number mode is true.
                mPhoneNumberEditText.setText(msisdn);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Not part of PhoneNumberView; it lets a parent container observe the loading state.
     */
    public Observable<Boolean> getLoadingIndicator() {
        return mLoadingIndicatorSubject.asObservable();
    }

    public Observable<Void> getErrorIndicator() {
        return mErrorIndicatorSubject.asObservable();
    }

}
