/*
 * Shows the second opco proposition screen and ends this branch through SdkBridge. Construction
 * binds the layout; only on the Italy build does it pass mTerms and a prepared click event to
 * ItalyTerms. Tapping next logs a click event and hides the view. It then subscribes the chat
 * observer to the first photo-pick result before it opens the gallery. The soft input mode is pan
 * while the view is attached and resize after it detaches.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.onboarding.proposition.util.ItalyTerms;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class UnknownUserOpcoPropositionTwoLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * Set by the binding class; only the Italy branch of buildLayout reads it.
     */
    @BindView(R.id.onboarding_unknown_opco_prop_two_prompt_terms)
    TextView mTerms;

    /**
     * Every constructor ends in buildLayout, so the Italy terms step runs however the view is
     * created.
     */
    public UnknownUserOpcoPropositionTwoLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UnknownUserOpcoPropositionTwoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UnknownUserOpcoPropositionTwoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_unknown_opco_prop_two_layout, this);

        // mTerms is used in this branch, so binding must already have happened; other builds leave
        // the terms view as the layout defines it.
        if (BuildProvider.isItalyBuild(getContext())) {
            // This event uses the same legacy-terms string ids as the first proposition screen's
            // terms.
            final ClickEvent clickEvent = new ClickEvent(
                    getResources().getString(R.string.click_onboarding_unknown_prop_one_legacy_terms_id),
                    getResources().getString(R.string.click_onboarding_unknown_prop_one_legacy_terms_name));
            ItalyTerms.setShortPropositionTerms(getContext(), clickEvent, mTerms);
        }
    }

    /**
     * Returns true on every back press, with no navigation of its own.
     */
    @Override
    public boolean onBack() {
        return true;
    }

    @OnClick(R.id.onboarding_unknown_opco_prop_two_next)
    void onNextButtonClick() {
        // The event is built from an id string and a name string and is logged before the view
        // hides and the gallery opens.
        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_unknown_opco_prop_two_next_id),
                getResources().getString(R.string.click_onboarding_unknown_opco_prop_two_next_name));
        Analytics.getInstance().logClickEvent(clickEvent);

        // A GONE view takes no taps, so the next button cannot fire again while the gallery is in
        // front.
        setVisibility(GONE);

        // The gallery reports back whether a photo was picked; onboarding then ends in the chat.
        SdkBridge.getInstance().userPickupPhoto().first().subscribe(SdkBridge.getInstance().openChatObserver());
        // The subscription above is made before this call, so the observer is listening before the
        // gallery can report a pick. first() takes one result only, so at most one chat open
        // follows each tap. null is passed because the request carries no value.
        SdkBridge.getInstance().openGalleryObserver().call(null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The layout preview tool reports isInEditMode as true and has no real window to adjust.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Detaching always sets resize, whatever mode was in effect before.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
