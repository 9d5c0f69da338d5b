/*
 * A popup view that offers to link an account with the user's associated OpCo partner and
 * remembers when the user dismisses it. On attach it injects its dependencies and subscribes once
 * to the link-click stream, so each link click opens the association flow. It also colors the link
 * button and sets the logo and header from the partner and the user's first name. getYes hands out
 * that same shared link stream, so its subscribers see a click after the flow has started.
 * getDismiss stores a dismissed flag on each dismiss-text click, and the attach-time subscription
 * is dropped on detach.
 */
package com.jaldatro.veon.sdk.association;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CoachNotePopupLayout extends RelativeLayout implements Alert
{

    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    DataPersistence mDataPersistenceManager;

    @Inject
    OpcoPartnerFactory mOpCoPartnerFactory;

    @BindView(R.id.association_coach_note_popup_button_link)
    Button mLinkAccountButton;

    @BindView(R.id.association_coach_note_popup_close)
    ImageButton mCloseImageButton;

    @BindView(R.id.assocition_coach_note_dismiss_text)
    TextView mDismissText;

    @BindView(R.id.association_coach_note_popup_opco_logo)
    ImageView mOpcoLogo;

    @BindView(R.id.association_coach_note_popup_header_text)
    TextView mHeaderText;

    /**
     * Persistence key that getDismiss sets to true on each dismiss-text click.
     */
    public static final String KEY_IS_DISMISSED = "isDismissed";
    /**
     * Holds the attach-time subscription; a new one is made on each attach and unsubscribed on
     * detach.
     */
    private CompositeSubscription mSubscription;
    /**
     * Built lazily by linkClicks and then reused, so bindViews and getYes share one stream and one
     * click listener.
     */
    private Observable<Void> mLinkClicks;

    public CoachNotePopupLayout(Context context)
    {
        super(context);
        buildLayout();
    }

    public CoachNotePopupLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public CoachNotePopupLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout()
    {
        ViewLayoutBinder.bind(R.layout.association_coach_note_popup, this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Edit-mode previews skip injection, so the lookups in setUpView never run there.
        if (!isInEditMode())
        {
            // setUpView reads the injected repository and factory, so injection must come first.
            VeonDagger.getInstance().get(AssociationComponent.class).inject(this);
            bindViews();
            setUpView();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Ends the attach-time subscription. If no getYes subscriber remains, share() also
        // disconnects from the button.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void bindViews()
    {
        mSubscription = new CompositeSubscription();
        // An empty subscribe keeps the shared stream connected, so the navigation in doOnNext runs
        // even when nobody has subscribed to getYes.
        mSubscription.add(linkClicks().subscribe());
    }

    private void setUpView()
    {
        // getPrimaryColor gives a color resource id, which getResources().getColor resolves below.
        int backgroundColor = mOpCoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo()).getPrimaryColor();

        // The cast requires the button's background to be a GradientDrawable. Its 1-pixel border
        // and its fill are then both set to the partner color.
        GradientDrawable drawable = ((GradientDrawable) mLinkAccountButton.getBackground());
        drawable.setStroke(1, getResources().getColor(backgroundColor));
        drawable.setColor(getResources().getColor(backgroundColor));


        // Repeats the partner lookup made for the color; this result supplies the logo and the
        // name.
        OpcoPartner opCo = mOpCoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());

        mOpcoLogo.setImageResource(opCo.getLogo());

        // The header format takes two arguments: the user's first name and the partner name
        // resolved from its string resource id.
        mHeaderText.setText(getResources().getString(R.string.association_coach_note_popup_header,
                mIdentityRepository.getIdentity().getFirstName(),
                getResources().getString(opCo.getName())));

    }

    @Override
    public Observable<Void> getDismiss()
    {
        // The flag is persisted before subscribers receive the click, so it is stored even if they
        // close the popup in response.
        return RxView.clicks(mDismissText).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void screen) {
                mDataPersistenceManager.set(KEY_IS_DISMISSED, true);
            }
        });
    }

    @Override
    public Observable<Void> getNo()
    {
        return  RxView.clicks(mCloseImageButton);

    }

    @Override
    public Observable<Void> getYes()
    {
        return linkClicks();
    }

    /**
     * Later calls return the cached instance, so the association flow opens once per click however
     * many streams subscribe.
     */
    private Observable<Void> linkClicks()
    {
        if (mLinkClicks == null)
        {
            mLinkClicks = RxView.clicks(mLinkAccountButton).doOnNext(new Action1<Void>()
            {
                @Override
                public void call(Void aVoid)
                {
                    // Opens the association flow on every link click, before whatever subscribes
                    // to getYes hears of it (that may close the dialog and detach this view).
                    VeonSdkActivity.goToAssociation(getContext());
                }
            }).share();
        }
        return mLinkClicks;
    }
}
