/*
 * Shows the second non-opco proposition screen, which finishes this branch through SdkBridge
 * instead of NavigationEngine. Tapping next logs a click event and hides the view. It then
 * subscribes the chat observer to the first photo-pick result before it opens the gallery. The
 * soft input mode is pan while the view is attached and resize after it detaches.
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
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class UnknownUserNonOpcoPropositionTwoLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * Every constructor ends in buildLayout. On this screen that method only binds the layout,
     * because there are no terms to set up.
     */
    public UnknownUserNonOpcoPropositionTwoLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UnknownUserNonOpcoPropositionTwoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UnknownUserNonOpcoPropositionTwoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.onboarding_unknown_non_opco_prop_two_layout, this);
    }

    /**
     * Returns true on every back press, with no navigation of its own.
     */
    @Override
    public boolean onBack() {
        return true;
    }

    @OnClick(R.id.onboarding_unknown_non_opco_prop_two_next)
    void onNextButtonClick() {
        // The event is built from an id string and a name string and is logged before the view
        // hides and the gallery opens.
        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_unknown_non_opco_prop_two_next_id),
                getResources().getString(R.string.click_onboarding_unknown_non_opco_prop_two_next_name));
        Analytics.getInstance().logClickEvent(clickEvent);

        // A GONE view is not drawn and takes no taps, so the next button cannot fire again while
        // the gallery is in front.
        setVisibility(GONE);

        // The gallery reports back whether a photo was picked; onboarding then ends in the chat.
        SdkBridge.getInstance().userPickupPhoto().first().subscribe(SdkBridge.getInstance().openChatObserver());
        // The subscription above is made before this call, so the observer is listening before the
        // gallery can report a pick. first() takes one result only, so at most one chat open
        // follows each tap. The gallery observer gets null because no value is passed with the
        // request.
        SdkBridge.getInstance().openGalleryObserver().call(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout preview tool isInEditMode is true and no real window exists to adjust.
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            // Detaching always sets resize, whatever mode the window had before.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
