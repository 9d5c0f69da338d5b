/*
 * Hosts the unassociate-account screen. On attach it injects its presenter and persistence store
 * from the association component, then binds itself to the presenter, which drives the view
 * through two callbacks. On success it clears web view cookies, resets a stored dismissal flag and
 * navigates to the success key; on error it navigates to the error key. Detaching cancels the
 * binding, and the hardware back button finishes the host activity.
 */
package com.jaldatro.veon.sdk.association;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountView;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UnassociateAccountLayout extends FrameLayout implements UnassociateAccountView, OnHardwareBackListener {

    @Inject
    UnassociateAccountPresenter mPresenter;
    @Inject
    DataPersistence mDataPersistence;

    /**
     * Holds the subscription returned by mPresenter.bind so onDetachedFromWindow can cancel it. It
     * stays null in edit mode, since binding is skipped there.
     */
    private Subscription mSubscription;

    public UnassociateAccountLayout(Context context) {
        super(context);
        buildLayout();
    }

    public UnassociateAccountLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public UnassociateAccountLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.association_unassociate_user_layout, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode is the layout preview in the IDE, so injection and presenter binding are
        // skipped there.
        if (!isInEditMode()) {
            // Injection happens on each attach rather than in the constructors, so mPresenter and
            // mDataPersistence stay null until the view is first attached.
            VeonDagger.getInstance().get(AssociationComponent.class).inject(this);
            mSubscription = mPresenter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Func1<Observable<AssociationStatus>, Subscription> processUnassociationSuccess() {
        // RxUi.ui turns the action into a function the presenter applies to its status observable.
        // AndroidSchedulers.mainThread() is passed as the scheduler, so cookie clearing and
        // navigation are set to run on the UI thread.
        return RxUi.ui(new Action1<AssociationStatus>() {
            @Override
            public void call(AssociationStatus status) {
                WebViewUtils.clearCookies(getContext());
                // Resets the "isDismissed" flag to false once unassociation succeeds.
                mDataPersistence.set("isDismissed", false);
                NavigationEngine.goTo(getContext(), new UnassociateAccountSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Object>, Subscription> processUnassociationError() {
        return RxUi.ui(new Action1<Object>() {
            @Override
            public void call(Object o) {
                NavigationEngine.goTo(getContext(), new UnassociateAccountErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public boolean onBack() {
        // The context may not be an Activity itself, so the activity is looked up rather than
        // cast. If none is found nothing is finished, yet true is still returned, so the back
        // press counts as handled either way.
        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
        return true;
    }
}
