/*
 * Shows the first opco proposition screen and sends the user on to the second opco screen. Every
 * constructor binds the layout, and this screen has no terms view. Tapping next logs a click event
 * and navigates with a new UnknownUserOpcoPropositionTwoKey. The soft input mode is pan while the
 * view is attached and resize after it detaches.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.unknown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class UnknownUserOpcoPropositionOneLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * All three constructors end in buildLayout, so code-created and XML-inflated instances are
     * set up alike.
     */
    public UnknownUserOpcoPropositionOneLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UnknownUserOpcoPropositionOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UnknownUserOpcoPropositionOneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_unknown_opco_prop_one_layout, this);
    }

    /**
     * Returns true on every back press and does nothing else.
     */
    @Override
    public boolean onBack() {
        return true;
    }

    @OnClick(R.id.onboarding_unknown_opco_prop_one_next)
    void onNextButtonClick() {
        // The event is made from an id string and a name string and is logged before goTo moves to
        // the next screen.
        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_unknown_opco_prop_one_next_id),
                getResources().getString(R.string.click_onboarding_unknown_opco_prop_one_next_name));
        Analytics.getInstance().logClickEvent(clickEvent);

        NavigationEngine.goTo(getContext(), new UnknownUserOpcoPropositionTwoKey());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isInEditMode is true in the layout preview tool, where no real window exists to change.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Detaching sets resize no matter what mode the window had before this view attached.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

}
