/*
 * Embeds the Evlabex SDK card form fragment in this vertical layout and turns the SDK's integer
 * form-state codes into UI changes and Rx streams. Attaching to a window creates the subscription,
 * builds the fragment, swaps it into the card container and starts the state manager. Detaching
 * undoes each of those steps, so a detach relies on an earlier attach. Every state code passes
 * through onStateChanged, which toggles the info icon and error text and emits focus areas,
 * VALID/INVALID entry states (these drive the container border) and card results. Subclasses
 * supply publishCreditCard, which can read getCardPayment and emit on the protected
 * mPublishSubject.
 */
package com.jaldatro.veon.sdk.finance.psp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.R;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.MultiCardEntryLayout;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import de.evlabex.paymentsdk.EvlabexCardFormFragment;
import de.evlabex.paymentsdk.EvlabexInputFormsStateChangedListener;
import de.evlabex.paymentsdk.EvlabexInputFormsStateManager;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;

import java.math.BigDecimal;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts the Evlabex card form fragment and turns its state codes into focus, validity and card
 * events. Subclasses decide what is published as a card.
 */
public abstract class EvlabexCardEntry extends LinearLayout implements EvlabexInputFormsStateChangedListener {
    private static final int TEXT_SIZE = 14;

    /**
     * Container whose id the card form fragment is placed into; its background switches between
     * the red and blue border drawables bound below.
     */
    @BindView(R2.id.finance_evlabex_card_entry) FrameLayout mEvlabexCardEntry;
    @BindView(R2.id.finance_evlabex_info) ImageView mInfoImage;
    @BindView(R2.id.finance_evlabex_error) TextView mErrorTextView;

    @BindDrawable(R.drawable.shape_red_line_border) Drawable mShapeRedBorder;
    @BindDrawable(R.drawable.shape_border_blue) Drawable mShapeBlueBorder;

    /**
     * Card stream behind getCreditCard; protected so subclasses can emit from publishCreditCard. A
     * null item is pushed for any unhandled state code, so subscribers must accept null. Being a
     * PublishSubject, it replays nothing to late subscribers.
     */
    protected final PublishSubject<CreditCardModel> mPublishSubject = PublishSubject.create();

    /**
     * Focus events exposed through getFocusArea, and VALID/INVALID states that only this class
     * consumes, to colour the border.
     */
    private final PublishSubject<MultiCardEntryLayout.FocusArea> mFocusAreaSubject = PublishSubject.create();
    private final PublishSubject<EntryState> mEntryStateSubject = PublishSubject.create();

    /**
     * Created on attach and cleared on detach; holds the border subscription.
     */
    private CompositeSubscription mSubscription;

    /**
     * Both are created in onAttachedToWindow, so getCardPayment and onDetachedFromWindow depend on
     * an earlier attach.
     */
    private EvlabexCardFormFragment mEvlabexCardFormFragment;
    private EvlabexInputFormsStateManager mEvlabexInputFormsStateManager;

    /**
     * Built once in buildLayout and shared, so every subscriber of onInfoClicks uses a single
     * click listener on the info icon.
     */
    private Observable<Void> mInfoClicksObservable;

    public EvlabexCardEntry(final Context context) {
        super(context);
        buildLayout();
    }

    public EvlabexCardEntry(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public EvlabexCardEntry(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In edit mode (layout preview) all SDK and fragment work is skipped here and in detach.
        if (!isInEditMode()) {
            mSubscription = new CompositeSubscription();

            // Fragment transactions need the hosting AppCompatActivity, so a context without one
            // is rejected.
            AppCompatActivity activity = (AppCompatActivity) ActivityUtils.tryToFindActivity(getContext());
            if (activity == null) {
               throw new IllegalStateException("Activity is null");
            }

            // Subscribed before events start, so the border reacts to the first state codes:
            // INVALID gives the red border and VALID, the only other value, gives blue.
            mSubscription.add(mEntryStateSubject.asObservable().subscribe(new Action1<EntryState>() {
                @Override
                public void call(final EntryState entryState) {
                    switch (entryState) {
                        case INVALID:
                            mEvlabexCardEntry.setBackground(mShapeRedBorder);
                            break;
                        default:
                            mEvlabexCardEntry.setBackground(mShapeBlueBorder);
                            break;
                    }
                }
            }));

            // The manager reports form states back to this view's onStateChanged once
            // startReceivingEvents is called.
            mEvlabexInputFormsStateManager = new EvlabexInputFormsStateManager(activity, this);
            // The fragment is built from this payment, with AUTHORIZATION type and a 0.00 amount;
            // getCardPayment later reads the fragment's payment back.
            EvlabexExtendedCardPayment evlabexExtendedCardPayment = new EvlabexExtendedCardPayment("", "", "", EvlabexTransactionType
                    .AUTHORIZATION, new BigDecimal("0.00"), "", "");

            // Only the language part of the user-chosen locale is passed, so a locale with
            // language and country hands over just the language code.
            String locale = LocaleHelper.getUserChosenLocale(getContext()).getLanguage();
            mEvlabexCardFormFragment = new EvlabexCardFormFragment.Builder(evlabexExtendedCardPayment)
                    .setLocale(locale)
                    .setTextSize(TEXT_SIZE)
                    .setTextColorID(com.jaldatro.veon.sdk.R.color.card_entry_text_color)
                    .setRequestFocus(true)
                    .build();

            // Replace rather than add keeps a single form fragment in the container across
            // repeated attaches. commit is asynchronous, so the fragment is not yet present when
            // this method returns.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(mEvlabexCardEntry.getId(), mEvlabexCardFormFragment)
                    .disallowAddToBackStack()
                    .commit();

            // Started last, after the subscription and fragment exist, so each reported code has a
            // consumer.
            mEvlabexInputFormsStateManager.startReceivingEvents();
        }
    }

    // Codes are the input form states reported by the Evlabex SDK
    @Override
    public void onStateChanged(int code) {
        // Example: SECURITY_CODE_FOCUSED shows the info icon, hides the error and emits CVV_FIELD;
        // focus on the expiry month or year maps to EXPIRY_FIELD. An invalid card number turns the
        // border red and shows the error text. A valid number or expiry date hides the error and
        // turns the border blue.
        switch (code) {
            case EvlabexInputFormsStateManager.SECURITY_CODE_FOCUSED:
                mInfoImage.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.GONE);
                mFocusAreaSubject.onNext(MultiCardEntryLayout.FocusArea.CVV_FIELD);
                break;
            case EvlabexInputFormsStateManager.CARD_NUMBER_FOCUSED:
                mInfoImage.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.GONE);
                mFocusAreaSubject.onNext(MultiCardEntryLayout.FocusArea.NUMBER_FIELD);
                break;
            case EvlabexInputFormsStateManager.EXPIRATION_MONTH_FOCUSED:
            case EvlabexInputFormsStateManager.EXPIRATION_YEAR_FOCUSED:
                mInfoImage.setVisibility(View.VISIBLE);
                mErrorTextView.setVisibility(View.GONE);
                mFocusAreaSubject.onNext(MultiCardEntryLayout.FocusArea.EXPIRY_FIELD);
                break;
            case EvlabexInputFormsStateManager.CARD_NUMBER_INVALID:
                mEntryStateSubject.onNext(EntryState.INVALID);
                mErrorTextView.setVisibility(View.VISIBLE);
                mErrorTextView.setText(com.jaldatro.veon.sdk.R.string.card_entry_invalid_credit_card);
                break;
            case EvlabexInputFormsStateManager.CARD_NUMBER_VALID:
            case EvlabexInputFormsStateManager.EXPIRATION_DATE_VALID:
                mErrorTextView.setVisibility(View.GONE);
                mEntryStateSubject.onNext(EntryState.VALID);
                break;
            // Clearing hides both hints but emits no entry state, so the border keeps its last
            // colour.
            case EvlabexInputFormsStateManager.FIELDS_CLEARED:
                mErrorTextView.setVisibility(View.GONE);
                mInfoImage.setVisibility(View.GONE);
                break;
            // Complete card data is handed to the subclass to publish.
            case EvlabexInputFormsStateManager.CARD_DATA_VALID:
                publishCreditCard();
                break;
            // Every other code, including ones not named here, emits a null card.
            default:
                mPublishSubject.onNext(null);
        }
    }

    public Observable<CreditCardModel> getCreditCard() {
        return mPublishSubject.asObservable();
    }

    public Observable<MultiCardEntryLayout.FocusArea> getFocusArea() {
        return mFocusAreaSubject.asObservable();
    }

    public void requestFocusOnCreditCardField() {
    }

    public Observable<Void> onInfoClicks() {
        // Non-null once any constructor has run, since buildLayout assigns it.
        return mInfoClicksObservable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // clear() unsubscribes but leaves the CompositeSubscription reusable; a new one is
            // created on each attach in any case.
            mSubscription.clear();
            mEvlabexInputFormsStateManager.stopReceivingEvents();

            AppCompatActivity activity = (AppCompatActivity) ActivityUtils.tryToFindActivity(getContext());
            if (activity != null) {
                // commitNowAllowingStateLoss removes the fragment synchronously, even after the
                // activity has saved its state, so a later attach starts from an empty container.
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(mEvlabexCardFormFragment)
                        .disallowAddToBackStack()
                        .commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Called from every constructor.
     */
    protected void buildLayout() {
        // Binding comes first because the clicks observable at the end reads mInfoImage.
        ViewLayoutBinder.bind(com.jaldatro.veon.sdk.R.layout.finance_evlabex_add_card_layout, this);

        setOrientation(LinearLayout.VERTICAL);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The layout itself takes focus before any of its descendants.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        mInfoClicksObservable = RxView.clicks(mInfoImage).share();
    }

    /**
     * Valid only after onAttachedToWindow has created the fragment.
     */
    protected EvlabexExtendedCardPayment getCardPayment() {
      return mEvlabexCardFormFragment.getEvlabexExtendedCardPayment();
    }

    protected abstract void publishCreditCard();

    public enum EntryState {
        VALID,
        INVALID
    }
}
