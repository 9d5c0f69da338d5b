/*
 * Screen where the user types or scans a card for a single top-up; the card is exposed through
 * validCreditCardReceived, the UseCreditCardView method. Dagger injects the presenter at
 * construction. Each attach runs bindViews, which binds the presenter and focuses the number
 * field. It then wires streams that enable the button and push each complete card into
 * mCreditCardSubject, retitle the screen for the focused field, launch card.io scanning and handle
 * toolbar cancel, and finally applies any pending scan result. Detach unsubscribes all of it. The
 * button only logs a click and goes back.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.MultiCardEntryLayout;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardView;
import com.jaldatro.veon.sdk.flow.ActivityResult;
import com.jaldatro.veon.sdk.flow.FlowActivity;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import io.card.payment.CardIOActivity;

import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class UseCardLayout extends RelativeLayout implements UseCreditCardView {

    /**
     * Matches runs of whitespace, so "4111 1111 1111 1111" becomes "4111111111111111" before a
     * CreditCard is built.
     */
    private static final Pattern SPACE_PATTERN = Pattern.compile("\\s+");

    // Request code of the card scan activity
    private static final int SCAN_CARD_REQUEST_CODE = 10000;

    /**
     * Null in edit mode, where injection is skipped; bindViews is skipped there too.
     */
    @Inject UseCreditCardPresenter mCardPresenter;

    @BindView(R.id.selfcare_topup_auto_single_usecard_toolbar)
    VeonToolbar mVeonToolbar;

    @BindView(R.id.selfcare_topup_auto_single_usecard_title)
    TextView mViewTitle;

    @BindView(R.id.selfcare_topup_auto_single_usecard_card_entry)
    TransactionCardEntryLayout mCardEntry;

    @BindView(R.id.selfcare_topup_auto_single_usecard_button)
    Button mUseCard;

    /**
     * Replays the last complete card to each new subscriber and outlives detach, so a subscriber
     * to validCreditCardReceived, including one made after the card was entered, gets the most
     * recent card. Only non-null cards are pushed.
     */
    private final BehaviorSubject<CreditCard> mCreditCardSubject = BehaviorSubject.create();

    /**
     * Created on each attach in bindViews and unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    public UseCardLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UseCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UseCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_single_usecard_layout, this);

        if (!isInEditMode()) {
            // Dagger
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // The presenter's subscription joins the container, so detach unbinds it along with the
        // view streams.
        mSubscription.add(mCardPresenter.bind(this));
        mCardEntry.requestFocusOnCreditCardField();
        SchedulingUtils.doPreDraw(mCardEntry, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mCardEntry);
            }
        });

        // Use card button enabling
        mSubscription.add(mCardEntry.getCreditCard()
                .map(new Func1<CreditCardModel, CreditCard>() {
                    @Override
                    @Nullable
                    public CreditCard call(CreditCardModel cardModel) {
                        // map is used only for its side effects: the button follows whether the
                        // entry currently holds a complete card, enabled for a model and disabled
                        // for null.
                        mUseCard.setEnabled(cardModel != null);

                        if (cardModel != null) {
                            final String cardNumber = SPACE_PATTERN.matcher(cardModel.getCardNumber()).replaceAll("");
                            // Expiry, CVV and the card type's name are passed through unchanged;
                            // only the number is normalized.
                            final CreditCard creditCard = new CreditCard(
                                    cardNumber,
                                    cardModel.getExpiryMonth(),
                                    cardModel.getExpiryYear(),
                                    cardModel.getCvv(),
                                    cardModel.getCardType().getName());

                            mCreditCardSubject.onNext(creditCard);
                        }

                        // The mapped value is discarded by the empty subscribe, so null is
                        // returned.
                        return null;
                    }
                })
                .subscribe());

        // Handle field focus
        mSubscription.add(mCardEntry.getFocusArea()
                .subscribe(new Action1<MultiCardEntryLayout.FocusArea>() {
                    @Override
                    public void call(MultiCardEntryLayout.FocusArea focusArea) {
                        // A focus value not listed here leaves the current title as it is.
                        switch (focusArea) {
                            case NUMBER_FIELD:
                                mViewTitle.setText(R.string.finance_paymentmeans_add_number_title);
                                break;
                            case EXPIRY_FIELD:
                                mViewTitle.setText(R.string.finance_paymentmeans_add_expiry_title);
                                break;
                            case CVV_FIELD:
                                mViewTitle.setText(R.string.finance_paymentmeans_add_cvv_title);
                                break;
                        }
                    }
                }));

        // Built once per bind and reused for every scan click while the view is attached.
        final ClickEvent scanEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_usecard_scan_id), getResources().getString(R.string.click_selfcare_topup_single_usecard_scan_name));

        // Handle scan card clicks
        mSubscription.add(mCardEntry.onScanClicks()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
                        // Without an Activity in the context chain, the click is ignored and not
                        // logged.
                        if (activity != null) {
                            Analytics.getInstance().logClickEvent(scanEvent);
                            final Intent intent = new Intent(activity, CardIOActivity.class)
                                    .putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
                                    .putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
                                    .putExtra("io.card.payment.intentSenderIsPayPal", false)
                                    .putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);

                                // startActivityForResult throws ActivityNotFoundException when
                                // nothing handles the intent, so the scan starts only if something
                                // does; otherwise the click is logged but nothing opens.
                                if (IntentUtils.isIntentAvailable(activity, intent)) {
                                    activity.startActivityForResult(intent, SCAN_CARD_REQUEST_CODE);
                                }
                        }
                    }
                }));

        //Event cancel Button
        final ClickEvent cancelEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_usecard_toolbar_cancel_id), getResources().getString(R.string.click_selfcare_topup_single_usecard_toolbar_cancel_name));

        // The toolbar's RIGHT action goes back and logs cancelEvent through ActionGoBackWithEvent.
        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));

        // Handle scan card result
        final ActivityResult result = FlowActivity.getAndDelete(getContext(), SCAN_CARD_REQUEST_CODE);
        // Results with no data, or without the card.io scan extra, are ignored.
        if (result != null && result.getData() != null && result.getData().hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {

            final io.card.payment.CreditCard scanResult = result.getData().getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // For the Evlabex widget, TransactionCardEntryLayout drops the number; for the
            // standard widget, it fills the number field.
            mCardEntry.setScannedCardNumber(scanResult.cardNumber);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before super stops the presenter and view streams while the view is still
        // attached.
        SubscriptionUtils.unsubscribe(mSubscription);
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.selfcare_topup_auto_single_usecard_button)
    public void onUseCardButtonClick() {

        final ClickEvent event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_usecard_use_card_id), getResources().getString(R.string.click_selfcare_topup_single_usecard_use_card_name));
        Analytics.getInstance().logClickEvent(event);

        // No card is submitted here; cards are exposed only through what was already pushed into
        // mCreditCardSubject.
        ActivityUtils.tryToGoBack(getContext());
    }

    @Override
    public Observable<CreditCard> validCreditCardReceived() {
        // asObservable hides the subject, so subscribers can read cards but cannot push their own.
        return mCreditCardSubject.asObservable();
    }
}
