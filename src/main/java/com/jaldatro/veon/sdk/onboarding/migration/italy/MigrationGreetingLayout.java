/*
 * Greeting screen of the migration flow. It shows an agreement sentence whose terms and privacy
 * phrases are clickable, and a next button that logs a click event and navigates to the
 * verification screen. Construction inflates the layout, injects the verification state repository
 * through the onboarding Dagger component, resets that repository's code-sent flag and builds the
 * clickable text. The next-button subscription exists only between attach and detach, and the
 * hardware back handler always returns true.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.PrivacyClickableSpan;
import com.jaldatro.veon.sdk.legal.TermsClickableSpan;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MigrationGreetingLayout extends RelativeLayout implements OnHardwareBackListener {

    @BindView(R2.id.onboarding_migration_italy_greeting_next)
    View mNextButton;

    @BindView(R2.id.onboarding_migration_italy_greeting_terms)
    TextView mTermsConditionsTextView;

    /**
     * Set by OnBoardingComponent.inject in buildLayout; it stays null in edit mode, where
     * injection is skipped.
     */
    @Inject
    VerificationStateRepository mVerificationStateRepository;

    /**
     * Created anew in bindUi on every attach, since an unsubscribed CompositeSubscription cannot
     * take new subscriptions.
     */
    private CompositeSubscription mUiSubscription;

    public MigrationGreetingLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MigrationGreetingLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationGreetingLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this one is limited
     * to Lollipop and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MigrationGreetingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mUiSubscription is null here if bindUi never ran, as happens in edit mode.
        SubscriptionUtils.unsubscribe(mUiSubscription);
    }

    private void buildLayout() {
        // Must run first, because the TextView field used further down is only set once the layout
        // is bound.
        ViewLayoutBinder.bind(R.layout.onboarding_italy_migration_greeting_layout, this);
        if (!isInEditMode()) {
            final OnBoardingComponent onBoardingComponent = VeonDagger.getInstance().get(OnBoardingComponent.class);
            onBoardingComponent.inject(this);
            // The shared code-sent flag is reset every time this view is constructed outside edit
            // mode.
            mVerificationStateRepository.setCodeSent(false);
        }
        // The terms span and the privacy span both report this same analytics event.
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_greeting_terms_and_conditions_id),
                getResources().getString(R.string.click_onboarding_migration_italy_greeting_terms_and_conditions_name));
        final String termsAndConditions = getContext().getString(R.string.onboarding_migration_italy_greeting_terms_and_conditions);
        final String privacyPolicy = getContext().getString(R.string.onboarding_migration_italy_greeting_privacy_policy);
        final String termsAgreement = getContext().getString(R.string.onboarding_migration_italy_greeting_terms_agreement, termsAndConditions, privacyPolicy);
        final SpannableString spannableString = new SpannableString(termsAgreement);
        // indexOf returns the first occurrence, so if a phrase also appears earlier in the
        // sentence, the span is placed there.
        int start = termsAgreement.indexOf(termsAndConditions);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableString.setSpan(new TermsClickableSpan(event), start, start + termsAndConditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = termsAgreement.indexOf(privacyPolicy);
        spannableString.setSpan(new PrivacyClickableSpan(event), start, start + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTermsConditionsTextView.setText(spannableString);
        // Without LinkMovementMethod, taps on ClickableSpan text are not delivered to the spans.
        mTermsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindUi() {
        mUiSubscription = new CompositeSubscription();

        final ClickEvent clickOnNextButtonEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_migration_italy_greeting_next_id),
                getResources().getString(R.string.click_onboarding_migration_italy_greeting_next_name));
        mUiSubscription.add(RxView
                .clicks(mNextButton)
                .compose(ClickEventUtil.compose(clickOnNextButtonEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Timber.tag(getClass().getSimpleName()).d("Click on next");
                        NavigationEngine.goTo(getContext(), new MigrationVerificationKey());
                    }
                })
        );
    }

    /**
     * Always returns true and does nothing else when back is pressed.
     */
    @Override
    public boolean onBack() {
        return true;
    }
}
