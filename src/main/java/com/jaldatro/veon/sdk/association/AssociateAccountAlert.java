/*
 * A proposal alert view that inflates its layout when constructed and fills it in when attached.
 * On attach it injects its dependencies, finds the partner for the identity's associated OpCo, and
 * writes that partner's name into the message and its logo into the image. Whoever shows the alert
 * reads three Alert streams from it: dismiss never fires, no emits on close-button clicks, and yes
 * emits on link-text clicks. Injection must come before the partner lookup, so onAttachedToWindow
 * keeps that order.
 */
package com.jaldatro.veon.sdk.association;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;

public class AssociateAccountAlert extends LinearLayout
        implements Alert
{
    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.association_proposal_close_button)
    ImageButton mCancelImageButton;
    @BindView(R.id.association_proposal_link_button)
    TextView mLinkButtonTextView;
    @BindView(R.id.association_proposal_alert_text)
    TextView mDialogContentTextView;
    @BindView(R.id.association_proposal_opco_image)
    ImageView mOpcoImage;

    /**
     * Set on each attach outside edit mode; null until then.
     */
    private OpcoPartner mOpcoPartner;

    public AssociateAccountAlert(Context context)
    {
        super(context);
        buildLayout();
    }

    public AssociateAccountAlert(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public AssociateAccountAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout()
    {
        ViewLayoutBinder.bind(R.layout.association_proposal_dialog, this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Edit-mode previews skip injection and data lookup, leaving the inflated views as they
        // are.
        if(!isInEditMode()) {
            // Both @Inject fields are null until this call, and the next line reads them, so this
            // must run first.
            VeonDagger.getInstance().get(AssociationComponent.class).inject(this);
            mOpcoPartner = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
            // getName returns a string resource id, so it is resolved first and then passed as the
            // format argument of the content string.
            String message = getContext().getString(R.string.association_proposal_alert_content_text, getContext().getString(mOpcoPartner.getName()));
            mDialogContentTextView.setText(message);
            mOpcoImage.setImageResource(mOpcoPartner.getLogo());
        }

    }

    @Override
    public Observable<Void> getDismiss()
    {
        // Never emits, so the only way this alert ends is through one of its two buttons.
        return Observable.never();
    }

    @Override
    public Observable<Void> getNo()
    {
       // Each call builds a new stream. share() only joins the subscribers of that one returned
       // instance, letting them use a single click listener.
       return RxView.clicks(mCancelImageButton).share();
    }

    @Override
    public Observable<Void> getYes()
    {
        return RxView.clicks(mLinkButtonTextView).share();
    }
}
