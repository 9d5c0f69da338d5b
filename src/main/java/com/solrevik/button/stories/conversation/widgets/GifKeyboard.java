/*
 * Provides a GIF picker panel: a two-column grid filled either with trending GIFs or with search
 * results that TenorHelper's API returns for each edit of the search field. Trending data is
 * cached through a soft reference held by the helper. While offline, the requested search, or ""
 * for trending, is kept in pendingSearch. A network-change event received while the view is
 * attached replays that request. Focus on the search field switches the search UI on or off and
 * may ask the ResizableKeyboard host to enlarge the panel. A GIF click closes search before
 * reaching the caller's listener.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.widget.PlusView;
import com.solrevik.button.stories.conversation.adapters.GifAdapter;
import com.solrevik.button.stories.conversation.fragments.ResizableKeyboard;
import com.solrevik.button.stories.conversation.gif.GifData;
import com.solrevik.button.stories.conversation.gif.TenorHelper;
import com.solrevik.button.stories.conversation.gif.TenorMedia;
import com.solrevik.button.stories.conversation.gif.TenorResponse;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GifKeyboard extends RelativeLayout {

    private static final int SPAN_COUNT = 2;

    @BindView(R.id.gif_grid_view)
    RecyclerView recyclerView;
    @BindView(R.id.gif_fullscreen)
    ImageView fullscreenView;
    @BindView(R.id.gif_search_text)
    EditText searchText;
    @BindView(R.id.gif_search_close)
    PlusView crossView;
    @BindView(R.id.gif_search)
    ImageView searchView;
    @BindView(R.id.progress_bar)
    View progressView;
    @BindView(R.id.empty_view)
    View emptyView;

    private GifAdapter adapter;
    private TenorHelper helper;
    private ResizableKeyboard resizableKeyboard;
    /**
     * This holds the in-flight search request. It is cancelled before each new search, so an older
     * response cannot overwrite newer results.
     */
    private Subscription searchSubscription;
    /**
     * Soft, so the cached trending list may be collected under memory pressure; showTrending then
     * loads it again.
     */
    private SoftReference<List<TenorMedia>> trendingList;
    /**
     * A null value means nothing is waiting. "" means trending should be reloaded, and any other
     * value is a query to rerun on reconnect.
     */
    private String pendingSearch;


    public GifKeyboard(Context context) {
        super(context);
        init(context);
    }

    public GifKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GifKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GifKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.gif_keyboard, this);
        // Fills the @BindView fields and @OnClick handlers through GifKeyboard_ViewBinding. It
        // must follow inflate, or the required ids would be missing.
        ButterKnife.bind(this, this);

        setBackgroundResource(R.color.light_gray_3);

        helper = TenorHelper.getInstance(context);
        adapter = new GifAdapter(helper.getApi());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_white);

        // Both decorations share one divider. The VERTICAL one draws lines between rows, and the
        // HORIZONTAL one draws lines between the two columns.
        DividerItemDecoration vertical = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        DividerItemDecoration horizontal = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        vertical.setDrawable(divider);
        horizontal.setDrawable(divider);
        recyclerView.addItemDecoration(vertical);
        recyclerView.addItemDecoration(horizontal);

        fullscreenView.setImageDrawable(ImageUtils.tintDrawable(context, R.drawable.ic_fullscreen, R.color.half_black));
        searchView.setImageDrawable(ImageUtils.tintDrawable(context, R.drawable.ic_search, R.color.half_black));
        crossView.cross(0);

        // Every edit starts a new search. This includes the setText("") in
        // switchSearchVisibility(false), so closing search also issues a request with an empty
        // query.
        searchText.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });

        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switchSearchVisibility(hasFocus);
            }
        });

        // Takes over any trending list the helper has already cached, so the first showTrending
        // can skip the network.
        trendingList = helper.getTrendingListRef();
    }

    private void search(String search) {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        // When offline, the grid content is handed null and the empty view is shown. The query is
        // remembered so that on(BENetworkConnectionChanged) can rerun it.
        if (!ConnectionState.isConnected()) {
            setData(null, false);
            pendingSearch = search;
            return;
        }

        pendingSearch = null;
        switchProgressVisibility(true);

        // The request runs on the io scheduler, and results are delivered on the main thread,
        // where the views are touched.
        searchSubscription = helper.getApi().search(helper.getKey(), search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<TenorResponse>() {
                    @Override
                    public void onNext(TenorResponse response) {
                        switchProgressVisibility(false);
                        // A missing response or media list only hides the progress. The grid keeps
                        // whatever it showed before.
                        if (response == null || response.getMediaList() == null) {
                            Timber.i("Search gif response is empty");
                            return;
                        }

                        setData(helper.getMediaList(response), true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the progress is hidden first and the empty view is then
                        // shown with null data.
                        switchProgressVisibility(false);
                        super.onError(e);
                        setData(null, false);
                    }
                });
    }

    private void switchProgressVisibility(boolean progress) {
        // The progress and the grid swap places. INVISIBLE keeps both views' layout space, so the
        // panel does not jump.
        progressView.setVisibility(progress ? VISIBLE : INVISIBLE);
        recyclerView.setVisibility(progress ? INVISIBLE : VISIBLE);
    }

    private void switchSearchVisibility(boolean show) {
        // The search icon is tinted blue while search is open and half black otherwise.
        searchView.setImageDrawable(ImageUtils.tintDrawable(getContext(), R.drawable.ic_search, show ? R.color.veon_blue : R.color.half_black));
        searchText.setVisibility(show ? VISIBLE : GONE);
        crossView.setVisibility(show ? VISIBLE : GONE);
        fullscreenView.setVisibility(show ? GONE : VISIBLE);
        // The soft keyboard is shown or hidden together with the search field.
        ViewHelper.setKeyboardVisibility(searchText, show);

        if (show) {
            searchText.requestFocus();
            // The panel is only ever enlarged here, and only when it is not already fullscreen.
            // Closing search does not shrink it back.
            if (resizableKeyboard != null && !resizableKeyboard.isFullscreenKeyboard()) {
                resizableKeyboard.resizeKeyboard();
                fullscreenView.setImageDrawable(ImageUtils.tintDrawable(getContext(), R.drawable.ic_minimize, R.color.veon_blue));
            }
        } else {
            searchText.setText("");
        }
    }

    /**
     * Tries the cached trending list first, then checks connectivity, and finally loads through
     * the helper. Each path ends with the progress hidden.
     */
    public void showTrending() {
        switchProgressVisibility(true);
        // Clears any queued query so that a reconnect does not replace trending with an older
        // search.
        pendingSearch = null;

        if (trendingList != null) {
            List<TenorMedia> mediaList = trendingList.get();
            if (mediaList != null) {
                Timber.d("showTrending: cached");
                setData(mediaList, true);
                switchProgressVisibility(false);
                return;
            }
        }

        if (!ConnectionState.isConnected()) {
            setData(null, false);
            // An empty pending search means trending gifs are reloaded once the connection is back
            pendingSearch = "";
            switchProgressVisibility(false);
            return;
        }

        // The callback re-reads the reference from the helper, because the load may have stored a
        // new one. A missing or collected list is treated like the offline case and shows the
        // empty view.
        helper.loadTrendingGif(new Runnable() {
            @Override
            public void run() {
                trendingList = helper.getTrendingListRef();
                if (trendingList == null || trendingList.get() == null) {
                    setData(null, false);
                } else {
                    setData(trendingList.get(), true);
                }

                switchProgressVisibility(false);
            }
        });
    }

    /**
     * This overload takes a GifAdapter listener, not a View listener. It replaces the adapter's
     * listener on each call, and search always closes on a pick even when clickListener is null.
     */
    public void setOnClickListener(final GifAdapter.OnGifClickListener clickListener) {
        adapter.setOnClickListener(new GifAdapter.OnGifClickListener() {
            @Override
            public void onClick(GifData gifData) {
                switchSearchVisibility(false);

                if (clickListener != null) {
                    clickListener.onClick(gifData);
                }
            }
        });
    }

    public void setKeyboardResizable(ResizableKeyboard resizableKeyboard) {
        this.resizableKeyboard = resizableKeyboard;
    }

    @OnClick(R.id.gif_fullscreen)
    public void onClickFullscreen() {
        // The icon is chosen from the state before resizing, so it shows the state after resizing.
        // When the panel is currently fullscreen, the fullscreen icon appears as the panel
        // shrinks; otherwise the minimize icon appears as it grows.
        if (resizableKeyboard != null) {
            if (resizableKeyboard.isFullscreenKeyboard()) {
                fullscreenView.setImageDrawable(ImageUtils.tintDrawable(getContext(), R.drawable.ic_fullscreen, R.color.half_black));
            } else {
                fullscreenView.setImageDrawable(ImageUtils.tintDrawable(getContext(), R.drawable.ic_minimize, R.color.veon_blue));
            }
            resizableKeyboard.resizeKeyboard();
        }
    }

    @OnClick(R.id.gif_search)
    public void onClickSearch() {
        switchSearchVisibility(true);
    }

    @OnClick(R.id.gif_search_close)
    public void onClickSearchClose() {
        switchSearchVisibility(false);
    }

    /**
     * The connected flag controls only the empty view: false shows it. The log records whether the
     * list has any items.
     */
    private void setData(List<TenorMedia> mediaList, boolean connected) {
        Timber.d("setData: %b, %b", mediaList != null && !mediaList.isEmpty(), connected);
        adapter.setData(mediaList);
        emptyView.setVisibility(connected ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while attached. pendingSearch is kept across detach and is
        // replayed after the next attach and reconnect.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BENetworkConnectionChanged event) {
        // Only a transition to connected with a queued request has any effect. Both replay paths
        // clear pendingSearch when they run online.
        if (pendingSearch != null && event.isConnected()) {
            if (pendingSearch.isEmpty()) {
                showTrending();
            } else {
                search(pendingSearch);
            }
        }
    }
}
