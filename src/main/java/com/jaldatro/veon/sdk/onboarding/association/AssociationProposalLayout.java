/*
 * Custom view for the screen that offers to link the user's account with their operator or lets
 * them skip. On construction it inflates its layout and gets its dependencies injected. Each
 * attach to a window reads the stored identity to pick the operator, fills the button, title, logo
 * and optional terms link, and subscribes the click handlers. Detach unsubscribes them and
 * restores the soft-input mode. Skip finishes the hosting activity. Link clears the stored
 * association URLs and the web view cache, then moves to the association screen.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.AssociationTermsClickableSpan;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AssociationProposalLayout extends RelativeLayout implements OnHardwareBackListener {

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @Inject
    AssociationStateRepository mAssociationStateRepository;

    @BindView(R.id.onboarding_association_proposition_toolbar)
    VeonToolbar mVeonToolbar;

    @BindView(R.id.onboarding_association_proposal_link)
    Button mLinkAccount;

    @BindView(R.id.onboarding_association_proposal_skip)
    View mSkip;

    @BindView(R.id.onboarding_association_proposition_title)
    TextView mTitle;

    @BindView(R.id.onboarding_association_terms)
    TextView mTerms;

    @BindView(R.id.onboarding_association_opco_logo)
    ImageView mOpcoLogo;

    /**
     * Holds the click subscriptions for the current attachment only; it is recreated in bindViews
     * on every attach.
     */
    private CompositeSubscription mSubscription;

    public AssociationProposalLayout(Context context) {
        super(context);

        buildLayout();
    }

    public AssociationProposalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public AssociationProposalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    private void buildLayout() {
        // The child views must be inflated and bound before anything else in this class touches
        // them.
        ViewLayoutBinder.bind(R.layout.onboarding_association_proposal_layout, this);

        // In the layout editor the injected fields are left null. This is why later callbacks also
        // return early in edit mode.
        if (isInEditMode()) {
            return;
        }

        VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        ClickEvent eventSkip = new ClickEvent(
                getResources().getString(R.string.click_onboarding_association_proposal_skip_id),
                getResources().getString(R.string.click_onboarding_association_proposal_skip_name)
        );

        // The open-chat side effect runs first, then the analytics click event, and only then is
        // the activity finished.
        mSubscription.add(
                RxView.clicks(mSkip)
                .doOnNext(OnBoardingBridge.getInstance().openChatObserver())
                .compose(ClickEventUtil.compose(eventSkip))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Activity activity = ActivityUtils.tryToFindActivity(getContext());
                        // If no activity can be found from this view's context, the skip click
                        // does nothing beyond its side effects.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                })
        );


        ClickEvent eventLink = new ClickEvent(
                getResources().getString(R.string.click_onboarding_association_proposal_link_id),
                getResources().getString(R.string.click_onboarding_association_proposal_link_name)
        );

        mSubscription.add(
                RxView.clicks(mLinkAccount)
                .compose(ClickEventUtil.compose(eventLink))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clearing the stored URLs makes the next presenter bind take the
                        // not-yet-loaded path and request a fresh association instead of reusing
                        // old URLs.
                        mAssociationStateRepository.clear();
                        WebViewUtils.clearWebViewCache(getContext());
                        NavigationEngine.goTo(getContext(), new AssociationKey());
                    }
                })
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Pan mode is set while this screen is attached and reset to resize on detach.
        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Every label and logo below comes from this one operator lookup, based on the identity's
        // associated operator.
        OpcoPartner opco = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
        String opcoName = getResources().getString(opco.getName());

        mLinkAccount.setText(getResources().getString(R.string.onboardin_association_proposal_link_with_opco, opcoName));
        mLinkAccount.setCompoundDrawablesWithIntrinsicBounds(opco.getSmallLogo(), 0, 0, 0);

        mTitle.setText(getResources().getString(R.string.onboarding_opco_account_association_title_text, opcoName));

        mOpcoLogo.setImageResource(opco.getOvalLogo());

        final int termsUrl = opco.getOpcoAssociationTermsUrl();
        // A terms resource id of 0 means the operator has no terms link, and the terms line is
        // hidden.
        if (termsUrl != 0) {
            ClickEvent event = new ClickEvent(
                    getResources().getString(R.string.click_onboarding_association_proposal_terms_id),
                    getContext().getString(R.string.click_onboarding_association_proposal_terms_name)
            );

            String termsLinkText = getResources().getString(R.string.onboarding_opco_account_association_terms_and_conditions_link_pattern);
            String completeTermsLine = getResources().getString(R.string.onboarding_opco_account_association_terms_and_conditions_link, termsLinkText);
            SpannableString spannableString = new SpannableString(completeTermsLine);
            // The complete terms line must contain the link text as a substring; the span then
            // covers exactly that text, from its first occurrence for its own length.
            int start = completeTermsLine.indexOf(termsLinkText);
            spannableString
                    .setSpan(
                            new AssociationTermsClickableSpan(getContext(), event, termsUrl),
                            start,
                            start + termsLinkText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

            mTerms.setText(spannableString);
            // LinkMovementMethod is what makes the clickable span respond to taps; without it the
            // span only looks like a link.
            mTerms.setMovementMethod(LinkMovementMethod.getInstance());
            mTerms.setVisibility(VISIBLE);
        } else {
            mTerms.setVisibility(GONE);
        }

        // The click handlers are subscribed last, after every view they use has been set up.
        bindViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unsubscribing runs before the edit-mode check, so the click subscriptions are always
        // released on detach.
        SubscriptionUtils.unsubscribe(mSubscription);

        if (isInEditMode()) {
            return;
        }

        InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onBack() {
        return true;//capture back button
    }
}
