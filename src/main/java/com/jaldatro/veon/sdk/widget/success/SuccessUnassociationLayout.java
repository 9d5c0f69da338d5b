/*
 * A success screen where the button and hardware back both run the same two steps: call the SDK
 * bridge's goToMyVeonObserver with null, then finish the hosting activity if one is found.
 */
package com.jaldatro.veon.sdk.widget.success;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.bridge.SdkBridge;

public class SuccessUnassociationLayout extends SuccessLayout implements OnHardwareBackListener {

    public SuccessUnassociationLayout(Context context) {
        super(context);
    }

    public SuccessUnassociationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuccessUnassociationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Must run before the listener below is set, because the parent sets its own listener on
        // the same button and only the last one set stays.
        super.onAttachedToWindow();

        final Button rootButton = ButterKnife.findById(this, R.id.status_button);
        rootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkBridge.getInstance().goToMyVeonObserver().call(null);
                Activity activity = ActivityUtils.tryToFindActivity(getContext());

                if(activity!=null){
                    activity.finish();
                }
            }
        });
    }

    @Override
    public boolean onBack() {
        // The observer is called before the activity is finished, and it is called even when no
        // activity is found.
        SdkBridge.getInstance().goToMyVeonObserver().call(null);
        Activity activity = ActivityUtils.tryToFindActivity(getContext());

        if(activity!=null){
            activity.finish();
        }

        return true;
    }
}
