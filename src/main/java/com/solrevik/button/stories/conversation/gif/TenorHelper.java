/*
 * Shared entry point for Tenor gifs. It calls the REST API through Retrofit and keeps the trending
 * list in a soft reference. Gif files go through two caches before any download: the LRU cache
 * first, then the persistent cache directory. loadTrendingGif must store a list before
 * loadInitialGifs does anything; the latter then runs downloadGifFile for the first few items
 * without a view. downloadGifFile resolves an id to a URL with one request, downloads the file
 * with a second, saves it into the download cache and the LRU cache, and decodes it into the view
 * if one was given.
 */
package com.solrevik.button.stories.conversation.gif;

import android.content.Context;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.jaldatro.common.timber.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifDrawable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TenorHelper {

    /**
     * Suffix that makes cache keys and file names; gif id "abc" becomes "abc.gif" for both cache
     * lookups and the saved file.
     */
    private static final String GIF = ".gif";
    /**
     * Created on the first getInstance call and reused afterwards, so the first Context supplied
     * decides the API key, base URL and caches.
     */
    private static TenorHelper instance;
    private final Api api;
    private final LruCacheImpl lruCache;
    private final MediaPersistCacheImpl persistCache;
    private final String key;
    /**
     * Kept so a new trending request can cancel one still in flight.
     */
    private Subscription trendingSubscription;
    /**
     * Held softly so the list can be dropped under memory pressure. A cleared or empty reference
     * is treated as not loaded.
     */
    private SoftReference<List<TenorMedia>> trendingListRef;

    /**
     * Copy chunk size in bytes used when writing a downloaded body to disk.
     */
    private static final int BUFFER = 4096;
    /**
     * Number of trending gifs fetched ahead by loadInitialGifs.
     */
    private static final int GIFS_PRELOAD = 6;

    private TenorHelper(Context context) {
        this.api = buildApi(context);
        this.lruCache = LruCacheImpl.getInstance(context);
        this.persistCache = MediaPersistCacheImpl.getInstance(context);
        this.key = context.getString(R.string.tenor_api_key);
    }

    /**
     * Contexts passed after the first call are ignored.
     */
    public static TenorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TenorHelper(context);
        }
        return instance;
    }

    /**
     * Preloads trending gif from server for get from cache latter
     */
    public void loadTrendingGif(final Runnable onComplete) {
        // A missing, cleared or empty list triggers a network fetch. Otherwise onComplete runs at
        // once on the caller's thread.
        final List<TenorMedia> heldList = trendingListRef != null ? trendingListRef.get() : null;
        if (heldList == null || heldList.isEmpty()) {
            // Cancelling the earlier request means only the latest response can replace
            // trendingListRef.
            if (trendingSubscription != null && !trendingSubscription.isUnsubscribed()) {
                trendingSubscription.unsubscribe();
            }
            // The request runs on the io scheduler and results arrive on the main thread, so
            // trendingListRef is written there.
            trendingSubscription = api.getTrending(key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<TenorResponse>() {
                        @Override
                        public void onNext(TenorResponse tenorResponse) {
                            // Stores the filtered list and only then runs onComplete. A response
                            // without a list is just logged.
                            if (tenorResponse != null && tenorResponse.getMediaList() != null) {
                                trendingListRef = new SoftReference<>(getMediaList(tenorResponse));
                                if (onComplete != null) {
                                    onComplete.run();
                                }
                            } else {
                                Timber.i("Trending gif response is empty");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure onComplete still runs, so the caller is not left waiting.
                            // The list stays unset, so the next call fetches again.
                            super.onError(e);
                            if (onComplete != null) {
                                onComplete.run();
                            }
                        }
                    });
        } else {
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * Preloads first {@link #GIFS_PRELOAD} trending gifs
     */
    public void loadInitialGifs(final Context context) {
        final List<TenorMedia> tenorlist = trendingListRef != null ? trendingListRef.get() : null;
        if (tenorlist != null && !tenorlist.isEmpty()) {
            // Example: 20 trending items preload 6, and 4 items preload all 4.
            int preloadSize = Math.min(GIFS_PRELOAD, tenorlist.size());
            for (int i = 0; i < preloadSize; i++) {
                TenorMedia tenorMedia = tenorlist.get(i);
                // A null view makes downloadGifFile only fetch and cache the file; loadGifFile
                // then skips all view work.
                downloadGifFile(context, tenorMedia.getId(), null);
            }
        } else {
            Timber.d("loadInitialGifs: none");
        }
    }

    /**
     * Filters {@link TenorResponse#getMediaList()} to the media that have a gif
     *
     * @return list of {@link TenorMedia} from {@link TenorResponse#getMediaList()} that have a gif
     */
    public List<TenorMedia> getMediaList(TenorResponse response) {
        // Keeps an entry when its first media collection has a full or tiny rendition, because
        // getGif falls back to tiny. Entries with no collection are dropped. Expects a non-null
        // media list.
        List<TenorMedia> fullSizeList = new ArrayList<>();
        for (TenorMedia tenorMedia : response.getMediaList()) {
            MediaCollection mediaCollection = tenorMedia.getMediaCollection();
            if (mediaCollection != null && mediaCollection.getGif() != null) {
                fullSizeList.add(tenorMedia);
            }
        }
        return fullSizeList;
    }

    private File getCachedGifFile(String gifId) {
        // The LRU cache is checked first, then the persistent directory under the same key.
        String key = gifId + GIF;
        File cachedFile = getDiskCacheFile(key);
        if (cachedFile == null) {
            cachedFile = getStaticCacheFile(key);
        }
        return cachedFile;
    }

    private File getStaticCacheFile(String key) {
        File file = new File(persistCache.getCacheDirectoryPath() + File.separator + key);
        // On a hit in the persistent directory, the file is copied into the LRU cache so later
        // lookups hit there. If that copy throws, the catch logs it and the file counts as
        // missing.
        if (file.exists()) {
            try {
                if (lruCache != null) {
                    lruCache.saveFile(key, file);
                }
                return file;
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
        return null;
    }

    private File getDiskCacheFile(String key) {
        if (lruCache != null) {
            try {
                // Any error from the cache is treated as a miss.
                return lruCache.getFile(key);
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
        return null;
    }

    private File saveGifFile(Context context, String gifId, ResponseBody responseBody) {
        String gifFileName = gifId + GIF;
        // The body is written to a download cache file and then registered in the LRU cache under
        // the same name, so getCachedGifFile finds it next time.
        File gifFile = Utils.createDownloadCacheFile(context, gifFileName);
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] data = new byte[BUFFER];
            is = responseBody.byteStream();
            os = new FileOutputStream(gifFile);
            int count;
            // Reads until -1 and writes only the count bytes actually read from each chunk.
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
            }
            os.flush();
            if (lruCache != null) {
                lruCache.saveFile(gifFileName, gifFile);
            }
        } catch (IOException e) {
            // On a write failure this returns null so the caller logs it. Both streams are closed
            // in finally either way.
            gifFile = null;
            Timber.i("Gif file saving failed %s", gifId);
        } finally {
            com.solrevik.button.utils.Utils.close(is);
            com.solrevik.button.utils.Utils.close(os);
        }
        return gifFile;
    }

    public Api getApi() {
        return api;
    }

    private Api buildApi(Context context) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.tenor_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Returns true when the file decodes, even with no view. Returns false on IOException, which
     * sends downloadGifFile to the network.
     */
    private boolean loadGifFile(File gifFile, AspectRatioGifImageView gifImageView) {
        boolean isLoaded = false;
        try {
            GifDrawable gifDrawable = new GifDrawable(gifFile);
            if (gifImageView != null) {
                int w = gifDrawable.getIntrinsicWidth();
                int h = gifDrawable.getIntrinsicHeight();
                // Example: 200x100 gives 2.0. A zero height gives 1 instead of dividing by zero.
                float aspectRatio = h == 0 ? 1 : w / (float) h;

                gifImageView.setAspectRatio(aspectRatio);
                gifImageView.setImageDrawable(gifDrawable);
                gifImageView.setVisibility(View.VISIBLE);
                gifDrawable.start();
            }
            isLoaded = true;
        } catch (IOException e) {
            Timber.i("Cached gif load failed");
        }
        return isLoaded;
    }

    /**
     * Load gif by gifId and set it to gifImageView
     *
     * @param gifId        gif id
     * @param gifImageView gif destination view
     */
    public void downloadGifFile(final Context context, final String gifId, final AspectRatioGifImageView gifImageView) {
        // The network is used when the file is not cached or the cached file fails to decode.
        final File cachedGifFile = getCachedGifFile(gifId);
        if (cachedGifFile == null || !loadGifFile(cachedGifFile, gifImageView)) {
            api.getGifData(key, gifId).enqueue(new Callback<TenorResponse>() {
                @Override
                public void onResponse(Call<TenorResponse> call, Response<TenorResponse> response) {
                    if (response != null && response.body() != null) {
                        List<TenorMedia> mediaList = response.body().getMediaList();
                        if (mediaList != null && !mediaList.isEmpty()) {
                            // Only the first result is used, since the request asks for a single
                            // id.
                            TenorMedia tenorMedia = mediaList.get(0);
                            MediaCollection mediaCollection = tenorMedia.getMediaCollection();
                            if (mediaCollection != null && mediaCollection.getGif() != null) {
                                Media gif = mediaCollection.getGif();
                                if (gif != null) {
                                    api.downloadGifFile(gif.getUrl()).enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if (response != null && response.body() != null) {
                                                File gifFile = saveGifFile(context, gifId, response.body());
                                                // The view may be null here during preloading. The
                                                // file is still saved and cached.
                                                if (gifFile == null || !loadGifFile(gifFile, gifImageView)) {
                                                    Timber.i("Gif url download load failed");
                                                }
                                            } else {
                                                Timber.i("Gif url download load failed: empty response");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            Timber.i("Gif data download failed %s", gifId);
                                        }
                                    });
                                } else {
                                    Timber.i("Gif data download failed %s: gif data is empty", gifId);
                                }
                            } else {
                                Timber.i("Gif data download failed %s: media collection is empty", gifId);
                            }
                        } else {
                            Timber.i("Gif data download failed %s: data is empty", gifId);
                        }
                    } else {
                        Timber.i("Gif data download load failed %s: empty response", gifId);
                    }
                }

                @Override
                public void onFailure(Call<TenorResponse> call, Throwable t) {
                    Timber.i("Gif data download failed %s", gifId);
                }
            });
        } else {
            Timber.d("downloadGifFile: cached %s", gifId);
        }
    }

    /**
     * Retrofit endpoints relative to the tenor_base_url resource. Each metadata call takes the API
     * key as a query parameter.
     */
    public interface Api {

        @GET("gifs")
        Call<TenorResponse> getGifData(@Query("key") String key, @Query("ids") String ids);

        @GET("trending")
        Observable<TenorResponse> getTrending(@Query("key") String key);


        @GET("search")
        Observable<TenorResponse> search(@Query("key") String key, @Query("tag") String tag);

        @GET
        Call<ResponseBody> downloadGifFile(@Url String fileUrl);

    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the reference itself. Its get() may return null once the list has been cleared.
     */
    public SoftReference<List<TenorMedia>> getTrendingListRef() {
        return trendingListRef;
    }
}
