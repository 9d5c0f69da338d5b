/*
 * Shows the automatic top-up status as a main text, an optional sub text and an icon, all chosen
 * by the State passed to setState. The constructor inflates and binds the child views first, so
 * setState relies on construction having finished.
 */
package com.jaldatro.veon.sdk.finance.auto.status;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

public class AutoTopUpStatusLayout extends LinearLayout {
    public AutoTopUpStatusLayout(final Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Hidden in the NOT_ALLOWED branch and made visible again only by the PENDING branch, so a
     * later PENDING call restores it.
     */
    @BindView(R2.id.selfcare_topup_auto_status_subtext)
    TextView mSubStatusText;

    @BindView(R2.id.selfcare_topup_auto_status_text)
    TextView mStatusText;

    @BindView(R2.id.selfcare_topup_auto_status_image)
    ImageView mStatusImage;

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_status_layout, this);
    }

    /**
     * Set the state for this view.
     *
     * @param state current state.
     */
    public void setState(State state) {
        // A null state throws NullPointerException at the switch; any value other than PENDING
        // falls through to the not-available text and icon.
        switch (state) {
            case PENDING:
                mStatusText.setText(R.string.selfcare_topup_auto_status_pending);
                mSubStatusText.setText(R.string.selfcare_topup_auto_status_pending_subtext);
                mStatusImage.setImageResource(R.drawable.ic_refresh);
                mSubStatusText.setVisibility(View.VISIBLE);
                break;
            case NOT_ALLOWED:
            default:
                mSubStatusText.setVisibility(View.GONE);
                mStatusText.setText(R.string.selfcare_topup_auto_status_not_available);
                mStatusImage.setImageResource(R.drawable.ic_alert_info);
                break;
        }
    }

    public enum State {
        NOT_ALLOWED,
        PENDING
    }
}
