/*
 * Screen that tells the user an account exists for their number and lets them sign in to it or
 * overwrite it. Construction inflates the layout and injects the identity and verification
 * repositories. Attaching switches the soft input to pan, wires the click streams into a fresh
 * CompositeSubscription, and fills the texts with the formatted number, shown in bold. Detaching
 * clears those subscriptions and switches the soft input back to resize. Overwrite resets the
 * code-sent flag and opens verification, sign-in opens authentication, and the toolbar goes back,
 * each with its own ClickEvent.
 */
package com.jaldatro.veon.sdk.onboarding.existing;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationKey;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ExistingAccountPromptLayout extends RelativeLayout {

    @BindView(R2.id.onboarding_existing_toolbar)
    VeonSimpleToolbar mVeonSimpleToolbar;

    @BindView(R2.id.onboarding_existing_msisdn_statement)
    TextView mMsisdnStatement;

    @BindView(R2.id.onboarding_existing_sign_in)
    Button mSignIn;

    @BindView(R2.id.onboarding_existing_overwrite)
    View mOverwrite;

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    VerificationStateRepository mVerificationStateRepository;

    /**
     * Created anew in every onAttachedToWindow and cleared in onDetachedFromWindow, so detach
     * relies on attach having run first; otherwise it is still null.
     */
    private CompositeSubscription mSubscription;

    public ExistingAccountPromptLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ExistingAccountPromptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ExistingAccountPromptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        // The views must be bound here, before any attach, because bindUi and the text setup in
        // onAttachedToWindow use them.
        ViewLayoutBinder.bind(R.layout.onboarding_existing_prompt_layout, this);

        // In the layout editor preview there is no Dagger graph, so injection is skipped; the
        // repositories then stay null, which is why attach and detach also check isInEditMode.
        if (!isInEditMode()) {
            VeonDagger.getInstance()
                .get(OnBoardingComponent.class)
                .inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_PAN);
            // A new composite on each attach keeps every attach/detach cycle's subscriptions
            // separate from those of the previous cycle.
            mSubscription = new CompositeSubscription();
            bindUi();

            // The number is formatted once from the identity's country prefix and msisdn, then
            // reused in both the statement and the sign-in label.
            final String msisdn = getContext()
                    .getString(R.string.onboarding_existing_msisdn,
                            mIdentityRepository.getIdentity().getCountryPrefix(),
                            mIdentityRepository.getIdentity().getMsisdn());

            final String statement = getContext().getString(R.string.onboarding_existing_statement, msisdn);
            final String login = getContext().getString(R.string.onboarding_existing_sign_in, msisdn);

            SpannableString statementSpannable = new SpannableString(statement);
            // Only the number is made bold; if the statement is "Account found for +1 555" and the
            // number is "+1 555", the span runs from index 18 to 24. The statement resource must
            // contain the formatted number, since indexOf returns -1 otherwise and that is not a
            // valid span start.
            int msisdnIndexStatement = statement.indexOf(msisdn);
            statementSpannable.setSpan(new StyleSpan(Typeface.BOLD),
                    msisdnIndexStatement,
                    msisdnIndexStatement + msisdn.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mMsisdnStatement.setText(statementSpannable);
            mSignIn.setText(login);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Clearing unsubscribes every click handler, so a detached screen no longer reacts or
            // navigates.
            mSubscription.clear();
            // Restores resize mode on the way out, undoing the pan mode set on attach.
            InputModeUtils.adjustSoftInputMode(getContext(), SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void bindUi() {
        mVeonSimpleToolbar.setVeonTitle(null);

        // Each click stream is composed with its ClickEvent, made of an id and a name string,
        // before the subscriber's action runs.
        final ClickEvent createEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_existing_prompt_overwrite_id),
                getResources().getString(R.string.click_onboarding_existing_prompt_overwrite_name));
        mSubscription.add(RxView.clicks(mOverwrite)
                .compose(ClickEventUtil.compose(createEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The code-sent flag is reset before the verification screen is opened, so
                        // that screen reads the reset state.
                        mVerificationStateRepository.setCodeSent(false);
                        NavigationEngine.goTo(getContext(), new VerificationKey());
                    }
                }));

        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_existing_prompt_back_id),
                getResources().getString(R.string.click_onboarding_existing_prompt_back_name));
        // Toolbar actions that pass a default VeonToolbarFilter are handled by
        // ActionGoBackWithEvent, which receives backEvent.
        mSubscription.add(mVeonSimpleToolbar.getActions(new VeonToolbarFilter())
                .subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        final ClickEvent signInEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_existing_prompt_login_id),
                getResources().getString(R.string.click_onboarding_existing_prompt_login_name));
        mSubscription.add(RxView.clicks(mSignIn)
                .compose(ClickEventUtil.compose(signInEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        NavigationEngine.goTo(getContext(), new OnboardingAuthenticationKey());
                    }
                }));
    }
}
