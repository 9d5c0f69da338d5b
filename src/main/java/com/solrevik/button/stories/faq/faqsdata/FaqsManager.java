/*
 * Loads FAQ lists for a process-wide singleton that must be set up by init before getInstance is
 * used, since getInstance throws otherwise. getFaqs picks the URL from preferences, adds the
 * device language and runs a FaqsService request on an io thread. Results reach one
 * OnResultListener on the main thread. The stored Last-Modified value makes requests conditional:
 * a not-modified reply is answered from the LRU cache, and a status of 400 or more is retried once
 * without a language. The manager also holds the FAQ item chosen on the list screen so that the
 * detail screen can read it.
 */
package com.solrevik.button.stories.faq.faqsdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FaqsManager {

    /**
     * Created eagerly, but preferences and cache stay null until init runs.
     */
    private static final FaqsManager instance = new FaqsManager();

    private SharedPreferences preferences;
    private LruCacheImpl cache;

    /**
     * Only the request started by getFaqs is tracked here, so a new call can cancel the previous
     * one.
     */
    private Subscription subscription;

    /**
     * Cache keys keep the public and non-public lists apart; the non-public list uses
     * ASSISTANCE_FAQ_NAME.
     */
    private static final String PUBLIC_FAQ_NAME = "public_faq";
    private static final String ASSISTANCE_FAQ_NAME = "assistance_faq";

    private static final String URL_PARAM_BEELINE_RU = "beeline-ru";
    private static final String URL_PARAM_BEELINE_KZ = "beeline-kz";
    private static final String URL_PARAM_BEELINE_UZ = "beeline-uz";
    private static final String URL_PARAM_BEELINE_GE = "beeline-ge";
    private static final String URL_PARAM_KYIVSTAR = "kyivstar";
    private static final String URL_PARAM_JAZZ_PK = "jazz-pk";
    private static final String URL_PARAM_WIND_IT = "wind-it";

    /**
     * Formatted with an operator slug: for a slug s, the key is "public_s_faq_url".
     */
    private static final String URL_PREF_FORMAT = "public_%s_faq_url";

    /**
     * getInstance reads this flag without locking; init is synchronized, so concurrent init calls
     * set up the fields only once.
     */
    private final AtomicBoolean isInitialised = new AtomicBoolean(false);

    private final FaqsService faqsService = new FaqsService();

    /**
     * A single listener; setListener replaces it, removeListener clears it, and every callback
     * checks it for null first.
     */
    private OnResultListener faqsPresenter;
    private FaqItem selected;

    /**
     * The same key that FaqsService writes when a response arrives.
     */
    private static final String LAST_MODIFIED = "Last-Modified";

    public interface OnResultListener {
        void onLoadFinished(List<FaqItem> result);
        void onLoadError();
    }

    public static FaqsManager getInstance() {
        if (!instance.isInitialised.get()) {
            throw new IllegalStateException("FaqsManager not initialised");
        }
        return instance;
    }

    public static synchronized void init(@NotNull final Context context) {
        if (!instance.isInitialised.get()) {
            // Uses the application context, so the preferences and cache it yields do not depend
            // on the caller's lifetime.
            final Context appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
            instance.preferences = PreferencesHelper.getPreferences(appContext);
            instance.cache = LruCacheImpl.getInstance(appContext);
            instance.isInitialised.set(true);

        }
    }

    public void setListener(final OnResultListener listener) {
        faqsPresenter = listener;
    }

    /**
     * Every outcome ends in exactly one of the listener's callbacks, unless a retry is still
     * pending or the subscription is cancelled.
     */
    public void getFaqs(final boolean usePublicUrl) {

        String url;
        if (usePublicUrl) {
            url = getPublicFaqsUrl();
        } else {
            url = getWindFaqsUrl();
        }

        // A missing URL, for example when the operator has no slug, is reported as an error
        // without any request.
        if (TextUtils.isEmpty(url)) {
            if (faqsPresenter != null) {
                faqsPresenter.onLoadError();
            }
            return;
        }
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // The language code, such as "en", is sent as a path suffix: FaqsService requests url +
        // "/en".
        String lang = locale.getLanguage();
        if (lang == null) {
            lang = "";
        }

        final Observable<List<FaqItem>> listObservable = faqsService.getFaqs(this, url, lang, preferences);
        if (listObservable != null) {

            // Cancels the previous request so that only the latest one's callbacks can reach the
            // listener.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = listObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Observer<List<FaqItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void onError(final Throwable throwable) {
                            // FaqsService raises this for any status of 400 or above, so any such
                            // failure falls back to the URL without a language.
                            if (throwable instanceof WrongLocalizationException) {
                                // No FAQs for the device language, retry without a language suffix
                                getDefaultLocalizationFaqs(usePublicUrl);
                            } else if (throwable instanceof NotModifiedException) {
                                // A 304 means the server has nothing newer than the stored
                                // Last-Modified, so the list must come from the cache.
                                final List<FaqItem> cacheItems = readFromCache(usePublicUrl);
                                if (cacheItems == null) {
                                    // Nothing cached, drop the timestamp to force a full reload
                                    preferences.edit().remove(LAST_MODIFIED).apply();
                                    getFaqs(usePublicUrl);
                                } else {
                                    if (faqsPresenter != null) {
                                        faqsPresenter.onLoadFinished(cacheItems);
                                    }
                                }
                            } else {
                                if (faqsPresenter != null) {
                                    faqsPresenter.onLoadError();
                                }
                            }
                        }

                        @Override
                        public void onNext(final List<FaqItem> faqItems) {
                            // FaqsService stores the header before emitting, so a list is cached
                            // only when its response carried a Last-Modified value, which later
                            // 304 replies rely on. A null list, as after a parse failure, is not
                            // cached but is still passed to the listener.
                            final String lastModified = preferences.getString(LAST_MODIFIED, null);
                            if (!TextUtils.isEmpty(lastModified) && faqItems != null) {
                                saveToCache(faqItems, usePublicUrl);
                            }
                            if (faqsPresenter != null) {
                                faqsPresenter.onLoadFinished(faqItems);
                            }
                        }
                    });

        }
    }

    /**
     * Returns null when the key is missing or the stored object is not a List; its elements are
     * not checked.
     */
    private List readFromCache(boolean isPublic) {
        final String key = isPublic ? PUBLIC_FAQ_NAME : ASSISTANCE_FAQ_NAME;
        Object obj = cache.getObject(key);
        if (obj instanceof List) {
            obj = (List)obj;
        } else {
            obj = null;
        }
        //noinspection unchecked
        return (List)obj;
    }

    private void saveToCache(List<FaqItem> faqItems, boolean isPublic) {
        final String key = isPublic ? PUBLIC_FAQ_NAME : ASSISTANCE_FAQ_NAME;
        cache.saveObject(key, faqItems);
    }

    /**
     * Same handling as getFaqs, but without a language suffix and without a further retry; its
     * callbacks run on the main thread.
     */
    private void getDefaultLocalizationFaqs(final boolean usePublicUrl) {
        final String url = usePublicUrl ? getPublicFaqsUrl() : getWindFaqsUrl();
        // A null language makes FaqsService request the bare URL.
        final Observable<List<FaqItem>> listObservable = faqsService.getFaqs(this, url, null, preferences);

        if (listObservable != null) {
            listObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FaqItem>>() {
                @Override public void onCompleted() {

                }

                @Override
                @SuppressLint("CommitPrefEdits")
                public void onError(final Throwable throwable) {
                    // Any error other than 304, including another status of 400 or above, goes to
                    // onLoadError here, so there is no second fallback.
                    if (throwable instanceof NotModifiedException) {
                        final List<FaqItem> cacheItems = readFromCache(usePublicUrl);
                        if (cacheItems == null) {
                            preferences.edit().remove(LAST_MODIFIED).apply();
                            // This restarts the full flow, language suffix included.
                            getFaqs(usePublicUrl);
                        } else {
                            if (faqsPresenter != null) {
                                faqsPresenter.onLoadFinished(cacheItems);
                            }
                        }
                    } else {
                        if (faqsPresenter != null) {
                            faqsPresenter.onLoadError();
                        }
                    }
                }

                @Override public void onNext(final List<FaqItem> faqItems) {
                    final String lastModified = preferences.getString(LAST_MODIFIED, null);
                    if (!TextUtils.isEmpty(lastModified) && faqItems != null) {
                        saveToCache(faqItems, usePublicUrl);
                    }
                    if (faqsPresenter != null) {
                        faqsPresenter.onLoadFinished(faqItems);
                    }
                }
            });

        }
    }

    /**
     * Shared between the list screen, which sets it, and the detail screen, which reads it.
     */
    public FaqItem getSelected() {
        return selected;
    }

    public void setSelected(final FaqItem selected) {
        this.selected = selected;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void removeListener() {
        faqsPresenter = null;
    }

    /**
     * Exceptions serve as signals passed through onError; they are package-private so that
     * FaqsService can raise them.
     */
    static class WrongLocalizationException extends RuntimeException {

        WrongLocalizationException(final String message) {
            super(message);
        }
    }

    static class NotModifiedException extends RuntimeException {
        NotModifiedException(final String message) {
            super(message);
        }
    }

    private String getWindFaqsUrl() {
        // Returns null when the preference is unset, and getFaqs then reports an error.
        return preferences.getString("WIND_FAQ_URL", null);
    }

    private String getPublicFaqsUrl() {
        // The identity is read from the injected repository on each call, so a change of operator
        // is picked up on the next load.
        final ApplicationComponent applicationComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
        return getPublicFaqsUrl(applicationComponent.provideIdentityRepository().getIdentity());
    }

    /**
     * Maps the identity's operator to a URL slug and reads the public FAQ URL stored under the
     * matching key. A null operator, an operator with no case here, or an unset preference gives
     * null.
     */
    public String getPublicFaqsUrl(final Identity identity) {
        String url = null;
        String param;
        final Opco associatedOpCo = identity.getAssociatedOpCo();
        if (associatedOpCo != null) {
            switch (associatedOpCo) {
                case BEELINE_GEORGIA:
                    param = URL_PARAM_BEELINE_GE;
                    break;
                case BEELINE_RUSSIA:
                    param = URL_PARAM_BEELINE_RU;
                    break;
                case BEELINE_KAZAKHSTAN:
                    param = URL_PARAM_BEELINE_KZ;
                    break;
                case BEELINE_UZBEKISTAN:
                    param = URL_PARAM_BEELINE_UZ;
                    break;
                case KYIVSTAR:
                    param = URL_PARAM_KYIVSTAR;
                    break;
                case JAZZ:
                    param = URL_PARAM_JAZZ_PK;
                    break;
                case WIND:
                    param = URL_PARAM_WIND_IT;
                    break;
                default:
                    param = null;
                    break;
            }

            if (param != null) {
                final String key = String.format(URL_PREF_FORMAT, param);
                url = preferences.getString(key, null);
            }
        }
        return url;
    }

}
