/*
 * Hosts the social invite banner and connects it to an InviteViewPresenter while it is attached to
 * a window. On attach it gets InvitationService from the InviteComponent in VeonDagger, binds the
 * presenter to itself and keeps the subscription; on detach it unsubscribes and removes the INVITE
 * scope. Taps are tracked for analytics, and the presenter's states become loading flags, a
 * localized error message and finally a share intent carrying the invitation link. The host
 * supplies params and reward id through setters and can watch loading and errors through
 * getLoadingState and getErrors.
 */
package com.jaldatro.veon.sdk.invite;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Custom view, providing the layout of the social invite banner.
 */

public class InviteSocialBannerLayout extends FrameLayout implements InviteSocialBannerView
{
    /**
     * Read only when a click is processed, through getParams, so setParams must be called before
     * the user taps; a click uses whatever value was last set.
     */
    private SocialInviteParamsWrapper mCheckedParams;

    private InviteViewPresenter mInviteViewPresenter;

    private CompositeSubscription mSubscription;

    /**
     * A PublishSubject delivers only to current subscribers, so loading and error events sent
     * before the host subscribes to getLoadingState or getErrors are not replayed.
     */
    private PublishSubject<Boolean> mLoadingSubject = PublishSubject.create();

    private PublishSubject<String> mErrorSubject = PublishSubject.create();

    private String mRewardId;

    public InviteSocialBannerLayout( @NonNull final Context context )
    {
        super( context );
        buildLayout();
    }

    public InviteSocialBannerLayout( @NonNull final Context context, @Nullable final AttributeSet attrs )
    {
        super( context, attrs );
        buildLayout();
    }

    public InviteSocialBannerLayout( @NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        buildLayout();
    }

    /**
     * Called from every constructor; a subclass override runs before that subclass's own
     * constructor body, so it must not use subclass fields.
     */
    protected void buildLayout()
    {
        ViewLayoutBinder.bind( R.layout.invite_view_social_banner, this );
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // In the layout editor preview only the layout is inflated; no service lookup or binding
        // happens.
        if ( !isInEditMode() )
        {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Releases this attach's bindings and drops the INVITE scope; the next attach creates a
        // new presenter and composite and looks up InviteComponent again.
        SubscriptionUtils.unsubscribe( mSubscription );
        VeonDagger.getInstance().remove( ScopeGroup.getClassFromValue( ScopeGroup.INVITE ) );
    }

    private void bindViews()
    {
        final InvitationService invitationService = VeonDagger.getInstance().get( InviteComponent.class ).provideInvitationService();
        mSubscription = new CompositeSubscription();

        mInviteViewPresenter = new InviteViewPresenter( invitationService );

        // Makes the whole banner clickable so RxView.clicks on this view receives taps.
        setClickable( true );

        final Subscription subscription = mInviteViewPresenter.bindView( this );
        mSubscription.add( subscription );
    }

    @Override
    public Activity getActivity()
    {
        // The view must be created with an Activity context; any other Context type throws
        // ClassCastException here.
        return (Activity) getContext();
    }

    @StringRes
    protected int getClicksTrackingKeyId()
    {
        return R.string.click_sharing_social_banner;
    }

    @Override
    public Observable<Object> getClicks()
    {
        // The key id comes from an overridable method so subclasses report a different analytics
        // event; the same string is passed as both ClickEvent arguments.
        final String trackingEvent = getContext().getString( getClicksTrackingKeyId() );
        return RxView.clicks( this )
                .compose( ClickEventUtil.compose( new ClickEvent( trackingEvent, trackingEvent ) ) );
    }

    /**
     * Set social invite params
     *
     * @param params for sending social invite
     */
    public void setParams( @NotNull final SocialInviteParamsWrapper params )
    {
        mCheckedParams = Preconditions.checkNotNull( params );
    }

    /**
     * Returns start/stop loading state
     *
     * @return observable with loading state
     */
    @SuppressWarnings("unused")
    public Observable<Boolean> getLoadingState()
    {
        // Delivers on the main thread: true when a fetch starts, false when it fails or the link
        // arrives.
        return mLoadingSubject.observeOn( AndroidSchedulers.mainThread() );
    }

    /**
     * Returns network errors
     *
     * @return observable string with error message
     */
    @SuppressWarnings("unused")
    public Observable<String> getErrors()
    {
        return mErrorSubject.observeOn( AndroidSchedulers.mainThread() );
    }

    /**
     * @param rewardId reward id used for the invitation
     */
    @SuppressWarnings("unused")
    public void setRewardId( @Nullable final String rewardId )
    {
        mRewardId = rewardId;
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> showLoading()
    {
        return RxUi.ui( new Action1<FetchingStart>()
        {
            @Override
            public void call( final FetchingStart fetchingStart )
            {
                mLoadingSubject.onNext( true );
            }
        }, AndroidSchedulers.mainThread() );
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> showError()
    {
        return RxUi.ui( new Action1<FetchingError>()
        {
            @Override
            public void call( final FetchingError error )
            {
                // Ends loading, logs the cause and publishes a fixed localized message rather than
                // the raw error text.
                mLoadingSubject.onNext( false );
                Timber.e( error.getError() );
                mErrorSubject.onNext( getContext().getString( R.string.network_error ) );
            }
        }, AndroidSchedulers.mainThread() );
    }

    @Override
    public Func1<Observable<String>, Subscription> onCodeLoaded()
    {
        return RxUi.ui( new Action1<String>()
        {
            @Override
            public void call( final String link )
            {
                // Loading ends before the share intent opens; the message body string and the
                // received invitation link are combined into a SocialInvitationModel for
                // ShareSocialUtil.
                mLoadingSubject.onNext( false );

                final String message = getActivity().getString( R.string.send_invite_social_message_body );
                final SocialInvitationModel model = new SocialInvitationModel( message, link );

                ShareSocialUtil.sendInviteIntent( getActivity(), model );
            }
        }, AndroidSchedulers.mainThread() );
    }

    @Override
    public Observable<SocialInviteParamsWrapper> getParams()
    {
        // fromCallable reads the field at subscription time, that is on each click, not when the
        // presenter binds.
        return Observable.fromCallable( new Callable<SocialInviteParamsWrapper>()
        {
            @Override
            public SocialInviteParamsWrapper call() throws Exception
            {
                return mCheckedParams;
            }
        } );
    }

    @Override
    public Observable<String> getRewardId()
    {
        return Observable.fromCallable( new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return mRewardId;
            }
        } );
    }
}
