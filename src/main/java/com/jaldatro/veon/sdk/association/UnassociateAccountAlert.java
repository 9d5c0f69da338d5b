/*
 * An alert that confirms removing the account's association: an unlink click opens the
 * unassociation screen, and a cancel click is reported as no. The unlink stream is built once at
 * construction and shared. Attaching injects the identity repository, writes the associated OpCo's
 * name into the header and subscribes to that stream; detaching drops the subscription. getYes
 * returns the same shared stream, so its subscribers see a click after navigation has begun.
 * Dismiss never fires.
 */
package com.jaldatro.veon.sdk.association;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class UnassociateAccountAlert extends LinearLayout implements Alert
{
    @Inject
    IdentityRepository mIdentityRepository;

    /**
     * Built in buildLayout, so it exists before any attach and is the only unlink stream this
     * alert hands out.
     */
    private Observable<Void> mYesObservable;

    @BindView(R.id.association_unassociate_button_cancel)
    TextView mCancelButtonTextView;
    @BindView(R.id.association_unassociate_button_unlink)
    TextView mUnlinkButtonTextView;
    @BindView(R.id.association_unassociate_popup_header_text)
    TextView mHeaderTextView;

    /**
     * Attach-time subscription that keeps mYesObservable connected; it is unsubscribed on detach.
     */
    private Subscription mSubscription;

    public UnassociateAccountAlert(Context context)
    {
        super(context);
        buildLayout();
    }

    public UnassociateAccountAlert(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public UnassociateAccountAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.association_unassociate_account_popup, this);

        // Reads mUnlinkButtonTextView right after the bind call, so this must follow it. doOnNext
        // starts the unassociation screen before subscribers hear of the click.
        mYesObservable =  RxView.clicks(mUnlinkButtonTextView).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                VeonSdkActivity.goToUnassociationLayout(getContext());
            }
        }).share();
    }

    private void bindViews() {

        // Uses name() of the associated OpCo enum constant as the title argument, not a partner
        // name taken from string resources.
        mHeaderTextView.setText(getContext().getString(R.string.association_unassociate_popup_title, mIdentityRepository.getIdentity().getAssociatedOpCo().name()));

        // A bare subscribe keeps the shared stream connected, so navigation runs even without any
        // getYes subscriber.
        mSubscription = mYesObservable.subscribe();
    }
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // bindViews reads mIdentityRepository, so injection through the application component
            // must come first.
            VeonDagger.getInstance().get(ApplicationComponent.class).inject(this);
            bindViews();
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Observable<Void> getDismiss()
    {
        // Never emits; the alert has no dismiss path besides its two buttons.
        return Observable.never();
    }

    @Override
    public Observable<Void> getNo()
    {
        // Built anew on each call and has no navigation side effect; a click here only reports no.
        return RxView.clicks(mCancelButtonTextView);
    }

    @Override
    public Observable<Void> getYes()
    {
        return mYesObservable;
    }
}
