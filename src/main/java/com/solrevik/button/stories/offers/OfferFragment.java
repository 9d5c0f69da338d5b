/*
 * Shows one content offer or story full screen. The BaseOfferFragment hooks overridden here
 * (fillOffer, fillChannelInfo, fillRedeem, showProgress, setFollowAction) push model data into the
 * bound views. fillOffer logs one VIEW analytics event and fills the text blocks. It then loads
 * the header image with Picasso, falling back to a video frame, and schedules the audio playlist;
 * a loaded image also recolours the title area. Toolbar taps and the get button route back to the
 * inherited presenter. The toolbar, preview-frame and audio subscriptions go into one
 * CompositeSubscription that onViewCreated creates and onDestroyView cancels.
 */
package com.solrevik.button.stories.offers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.eventbus.users.BEShowChooseFriends;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.viewer.VideoStreamActivity;
import com.solrevik.button.utils.DeviceUtils;
import com.solrevik.button.utils.HtmlParser;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.ImageViewTarget;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.partners.audio.AudioInsertionMapper;
import com.solvarel.partners.audio.AudioPlaylistLayout;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OfferFragment extends BaseOfferFragment {

    /**
     * Seconds showAudioInsertion waits before filling the playlist view.
     */
    private static final int DELAY_SETTING_AUDIO_DATA_SECONDS = 1;

    /**
     * Puts the offer id in the arguments under key "offerId", the same key
     * OfferGetFragment.newInstance uses.
     */
    public static OfferFragment newInstance(long offerId) {
        OfferFragment f = new OfferFragment();

        Bundle b = new Bundle();
        b.putLong("offerId", offerId);
        f.setArguments(b);

        return f;
    }

    @BindView(R.id.title_layout)
    View titleLayout;

    @BindView(R.id.subtitle)
    TextView subtitleView;

    @BindView(R.id.terms_title)
    View termsTitleView;

    @BindView(R.id.terms_divider)
    View termsDivider;

    @BindView(R.id.terms)
    TextView termsView;

    @BindView(R.id.text)
    TextView textView;

    @BindView(R.id.veon_toolbar)
    VeonLogoToolbar veonToolbar;

    @BindView(R.id.get)
    Button getButton;

    @BindView(R.id.play)
    View playView;

    @BindView(R.id.progress_bar)
    View progress;

    @BindView(R.id.playlist_view)
    AudioPlaylistLayout mAudioPlaylistLayout;

    /**
     * Parsed video URL from fillOffer; it stays null when the offer has no video, which makes
     * onClickPlay return without doing anything.
     */
    private Uri videoUri;

    /**
     * Cleared on the first fillOffer, so the VIEW event is logged once per fragment instance even
     * if the offer is filled again.
     */
    private boolean sendAnalytics = true;
    /**
     * Created in onViewCreated and unsubscribed in onDestroyView; fillOffer and showAudioInsertion
     * add to it, so they must run after onViewCreated or the add call throws NullPointerException.
     */
    private CompositeSubscription mCompositeSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar styling: background from thirty_opaque_black, a white-tinted back arrow on the
        // left action, white text on the right action.
        veonToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.thirty_opaque_black));
        veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, ImageUtils.tintDrawable(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back), R.color.veon_white));
        veonToolbar.setActionTextColor(VeonBaseToolbar.ToolbarAction.RIGHT, Color.WHITE);

        // The left action behaves like the back key; the right action asks the presenter to toggle
        // following of the channel.
        Subscription toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleSubscriber<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    ViewHelper.dispatchBackPressEvent(getContext());
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    presenter.toggleChannelFollowing();
                }
            }
        });

        // Recreated for every view, so the new view's subscriptions are not tied to the one
        // cancelled in onDestroyView.
        mCompositeSubscription = new CompositeSubscription();
        mCompositeSubscription.add(toolbarSubscription);

        // One shared LinkMovementMethod instance makes links in the HTML-formatted description,
        // terms and text clickable.
        MovementMethod linkMovementMethod = LinkMovementMethod.getInstance();

        descView.setMovementMethod(linkMovementMethod);
        termsView.setMovementMethod(linkMovementMethod);
        textView.setMovementMethod(linkMovementMethod);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops audio when the fragment leaves the screen; the playlist stays set.
        mAudioPlaylistLayout.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels toolbar clicks, pending preview-frame loading and the delayed audio setup so
        // none of them touch views after unbinding.
        SubscriptionUtils.unsubscribe(mCompositeSubscription);
    }

    @Override
    public void fillOffer(@NonNull final ContentOfferItem offerItem) {
        // track analytics
        if (sendAnalytics) {
            sendAnalytics = false;

            String analyticsTemplateOfferType="";
            String detailsType = "";
            CmsEvent.EventType eventType=CmsEvent.EventType.OFFER;
            // Type "story" maps to story-card with a STORY event, "offer" to offer-card, and any
            // other type to mgm-offer-card with details type invitecontacts. A switch on a null
            // String throws NullPointerException, so getType() must be non-null.
            switch(offerItem.getType()) {
                case "story": {
                    analyticsTemplateOfferType = "story-card";
                    eventType=CmsEvent.EventType.STORY;
                    break;
                }
                case "offer": {
                    analyticsTemplateOfferType = "offer-card";
                    eventType=CmsEvent.EventType.OFFER;
                    break;
                }
                default: {
                    analyticsTemplateOfferType = "mgm-offer-card";
                    eventType=CmsEvent.EventType.OFFER;
                    detailsType = "invitecontacts";
                    break;
                }
            }
            AnalyticsHolder.logCmsEvent("VIEW", String.valueOf(offerItem.getOfferChannelId()),
            offerItem.getOfferId(), eventType, detailsType, analyticsTemplateOfferType, OffersHelper.getOfferType(offerItem),"");
        }

        // Views are filled only while the layout is bound; titleView serves as the marker for
        // that.
        if (titleView != null) {
            titleView.setText(offerItem.getTitle());
            subtitleView.setText(offerItem.getSubtitle());

            // Reading the view's text back covers both a null and an empty subtitle.
            if (TextUtils.isEmpty(subtitleView.getText())) {
                subtitleView.setVisibility(View.GONE);
            }

            String desc = offerItem.getOfferDescription();
            // A null description leaves the previous text in place; HtmlParser turns the HTML into
            // styled text.
            if (desc != null) {
                descView.setText(HtmlParser.format(desc));
            }

            String terms = offerItem.getTerms();
            // The terms block, its title and its divider are made visible together, and only when
            // terms text exists.
            if (!TextUtils.isEmpty(terms)) {
                termsTitleView.setVisibility(View.VISIBLE);
                termsDivider.setVisibility(View.VISIBLE);
                termsView.setVisibility(View.VISIBLE);
                termsView.setText(HtmlParser.format(terms));
            }

            String text = offerItem.getText();
            if (!TextUtils.isEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(HtmlParser.format(text));
            }

            // This local copy is what the image error callback below captures; the field keeps the
            // parsed Uri for onClickPlay.
            final String videoUri = offerItem.getVideoUrl();
            if (!TextUtils.isEmpty(videoUri)) {
                this.videoUri = Uri.parse(videoUri);
                playView.setVisibility(View.VISIBLE);
            }

            // Uses image index 0 of the offer. With a null URI, neither the header image nor the
            // video-frame fallback is loaded.
            Uri uri = OffersHelper.getImageUri(offerItem, 0);
            if (uri != null) {

                Callback callback = new Callback() {
                    @Override
                    public void onSuccess() {
                        if (imageView != null) {
                            // The cast relies on Picasso having put a BitmapDrawable into the
                            // view.
                            BitmapDrawable dr = (BitmapDrawable) imageView.getDrawable();
                            final Bitmap bitmap = dr.getBitmap();

                            // resize bitmap to width := screen width
                            int w = DeviceUtils.getScreenWidth(getContext());
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            // Keeps the aspect ratio at full screen width; the long cast keeps w *
                            // height from overflowing int. Example: a 1080 px screen and an
                            // 800x600 bitmap give 1080 * 600 / 800 = 810.
                            lp.height = (int)((long)w * bitmap.getHeight() / bitmap.getWidth());

                            Timber.d("bitmap: %dx%d -> %dx%d", bitmap.getWidth(), bitmap.getHeight(), w, lp.height);

                            imageView.setLayoutParams(lp);
                            imageView.setImageBitmap(bitmap);

                            // Colours are taken from the image only after it has loaded.
                            applyColorsFromBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.d("onError: offer image");
                        // If the image fails and the offer has a video, one frame is read on the
                        // io scheduler and shown on the main thread. The subscription joins the
                        // composite, so it is cancelled with the view.
                        if (videoUri != null && imageView != null) {
                            // show video preview
                            mCompositeSubscription.add(Observable.fromCallable(new Callable<Bitmap>() {
                                @Override
                                public Bitmap call() throws Exception {
                                    return retriveVideoFrame(videoUri);
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SimpleObserver<Bitmap>() {
                                        @Override
                                        public void onNext(Bitmap preview) {
                                            // The frame is null when retrieval failed; the view
                                            // may also have been unbound in the meantime.
                                            if (preview != null && imageView != null) {
                                                imageView.setImageBitmap(preview);
                                            }
                                        }
                                    }));
                        }
                    }
                };

                simplePicasso.load(uri).into(imageView, callback);
            }

            // The get button appears for every offer not yet saved; for saved offers, fillRedeem
            // shows the redeem details instead.
            if (offerItem.getState() != ContentOfferItem.STATE_SAVED) {
                getButton.setVisibility(View.VISIBLE);
            }

            // show buttons
            switch(offerItem.getType()) {
                // Story buttons read "share". Mgm buttons take their text from the offer and hide
                // the right-hand follow action. Other types keep the text from the layout.
                case "story": {
                    getButton.setText(R.string.share);
                    break;
                }
                case "mgm": {
                    final String buttonText = offerItem.getButtonText();
                    getButton.setText(buttonText);

                    // hide follow-unfollow
                    veonToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
                    break;
                }
                default: {
                    break;
                }
            }

            // Runs for every type and state while the view is bound.
            showAudioInsertion(offerItem);
        }
    }

    /**
     * After DELAY_SETTING_AUDIO_DATA_SECONDS, shows the playlist with the offer's mapped audio
     * items on the main thread, or hides it when the offer has none. Because the subscription sits
     * in the composite, a view destroyed within the delay drops the pending call.
     */
    private void showAudioInsertion(@NonNull final ContentOfferItem offerItem) {
        // set the audio data after a short delay
        Subscription subscribe = Observable.just(0)
                .delay(DELAY_SETTING_AUDIO_DATA_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        boolean hasAudioInsertion = offerItem.hasAudioInsertion();
                        mAudioPlaylistLayout.setVisibility(hasAudioInsertion ? View.VISIBLE : View.GONE);
                        if (hasAudioInsertion) {
                            mAudioPlaylistLayout.setPlaylist(AudioInsertionMapper.map(offerItem.getOfferInsertionAudioItemList()));
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


    @Override
    public void fillChannelInfo(OfferChannelItem channelItem) {
        // Without a channel, the right-hand follow action is hidden and only the back action
        // remains.
        if (channelItem == null) {

            // hide follow-unfollow
            veonToolbar.setActionsVisibility(View.VISIBLE, View.GONE);

        } else {
            // load channel icon
            simplePicasso.load(channelItem.getIconUrl())
                    .into(new ImageViewTarget() {
                        @Override
                        public ImageView getImageView() {
                            return veonToolbar.getVeonTitleLogo();
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The bitmap can arrive after the view has been unbound, hence the
                            // null check.
                            if (veonToolbar != null) {
                                veonToolbar.setVeonTitleLogo(bitmap);
                            }
                        }

                        // Load failure and the placeholder are ignored, so the logo keeps whatever
                        // it already showed.
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });

            // show follow-unfollow
            setFollowAction(channelItem.getState());
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. It does nothing when detached
     * from an activity, and progress is null-checked because the view may be unbound by the time
     * the runnable runs.
     */
    @Override
    public void showProgress(final boolean show) {
        // show progress
        Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void setFollowAction(final int state) {
        Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 10 labels the right action with R.string.following and state 20 with
                    // R.string.follow, both showing left and right actions; any other state hides
                    // the right action.
                    switch (state) {
                        case 10: {
                            veonToolbar.setActionText(VeonBaseToolbar.ToolbarAction.RIGHT, R.string.following);
                            veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                            break;
                        }
                        case 20: {
                            veonToolbar.setActionText(VeonBaseToolbar.ToolbarAction.RIGHT, R.string.follow);
                            veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                            break;
                        }
                        default: {
                            veonToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the content of main_content_place with OfferGetFragment under tag OFFER_GET. The
     * fragment must be attached, since getActivity() is dereferenced.
     */
    @Override
    public void openGetOffer(long id) {
        ViewHelper.replaceFragment(getActivity().getSupportFragmentManager(),
                R.id.main_content_place, OfferGetFragment.newInstance(id), "OFFER_GET");
    }

    /**
     * Reads one frame, chosen by MediaMetadataRetriever, from the video URL; any exception is
     * logged and yields null. The finally block releases the retriever whether or not reading
     * succeeded. It is called on the io scheduler from the image error callback.
     */
    private Bitmap retriveVideoFrame(String videoUri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The empty header map means the URL is requested without extra headers.
            mediaMetadataRetriever.setDataSource(videoUri, new HashMap<String, String>());
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            Timber.e(e, "Video frame retrieval failed");
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    // declared to throw since API 29
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    Timber.e(e, "Video frame retriever release failed");
                }
            }
        }
        return bitmap;
    }

    @Override
    public void fillRedeem(@NonNull ContentOfferItem offerItem) {
        // Redeem details appear only for saved offers; for any other state the redeem title, URL
        // and code views are hidden.
        if (offerItem.getState() == ContentOfferItem.STATE_SAVED) {
            super.fillRedeem(offerItem);
        } else {
            // hide redeem panel
            redeemTitleView.setVisibility(View.GONE);
            redeemUrlView.setVisibility(View.GONE);
            redeemCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the bitmap's dominant Palette swatch on the computation scheduler. Then, on the
     * main thread, it paints titleLayout with the swatch colour and tints the clock icon on
     * validView with the swatch's body text colour.
     */
    private void applyColorsFromBitmap(final Bitmap bitmap) {
        Observable.fromCallable(new Callable<Palette.Swatch>() {
            @Override
            public Palette.Swatch call() throws Exception {
                return Palette.from(bitmap).generate().getDominantSwatch();
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Palette.Swatch>() {
                    @Override
                    public void onNext(Palette.Swatch swatch) {
                        // The swatch is null when Palette finds no dominant colour; a null
                        // subtitleView means the view is unbound.
                        if (subtitleView != null && swatch != null) {
                            Timber.d("applyColorsFromBitmap: %s", swatch);

                            // set backgrounds
                            titleLayout.setBackgroundColor(swatch.getRgb());

                            // tint clock icon
                            int color = swatch.getBodyTextColor();

                            // mutate() gives this drawable its own state, so tinting it does not
                            // change other users of ic_clock.
                            Drawable clock = ContextCompat.getDrawable(getContext(), R.drawable.ic_clock).mutate();
                            clock = ImageUtils.tintDrawable(clock, color);

                            validView.setCompoundDrawablesWithIntrinsicBounds(clock, null, null, null);
                        }
                    }
                });
    }

    /**
     * The presenter's offer type picks the action: "story" sends the story, "mgm" logs invites and
     * posts BEShowChooseFriends, and any other type stores the offer.
     */
    @OnClick(R.id.get)
    public void onClickGet() {
        // check offer type
        switch(presenter.getOfferType()) {
            case "story": {
                presenter.sendStory(getActivity());
                break;
            }
            case "mgm": {
                presenter.logInvites();
                // we should open dialog to choose people to invite
                EventBus.getDefault().post(new BEShowChooseFriends());
                break;
            }
            default: {
                presenter.storeOffer(getActivity());
                break;
            }
        }
    }

    /**
     * Bound to both the header image and the play overlay; it opens VideoStreamActivity with the
     * video Uri as intent data.
     */
    @OnClick({R.id.image, R.id.play})
    public void onClickPlay() {
        if (videoUri == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), VideoStreamActivity.class)
                .setData(videoUri);
        startActivity(intent);
    }
}
