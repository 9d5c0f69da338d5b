/*
 * Wraps one HTTPS GET of the FAQ JSON in an Observable that does nothing until it is subscribed,
 * and makes a fresh request on each subscription. It sends the stored Last-Modified value as
 * If-Modified-Since and maps a status of 304, or of 400 or more, to FaqsManager's signal
 * exceptions. On success it stores the new Last-Modified header, parses the body with Gson, and
 * emits the list followed by completion.
 */
package com.solrevik.button.stories.faq.faqsdata;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.solrevik.button.stories.faq.faqsdata.pojo.FaqItem;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import rx.Observable;
import rx.Subscriber;

class FaqsService {

    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 20000; // 20 sec

    Observable<List<FaqItem>> getFaqs(final FaqsManager faqsManager, final String requestUrlString,
                                      final String lang,
                                      final SharedPreferences preferences) {
        return Observable.create(new Observable.OnSubscribe<List<FaqItem>>() {
            @SuppressLint("CommitPrefEdits")
            @Override public void call(final Subscriber<? super List<FaqItem>> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        // With lang "en" and base URL B, the request goes to B + "/en"; a null
                        // lang requests B unchanged.
                        final URL url = lang != null ? new URL(requestUrlString + "/" + lang) : new URL(requestUrlString);
                        final HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                        // Read through faqsManager but written through the preferences argument;
                        // FaqsManager passes its own preferences for both, so they are the same
                        // store.
                        final String lastModified = faqsManager.getPreferences().getString("Last-Modified", null);
                        if (lastModified != null) {
                            connection.addRequestProperty("If-Modified-Since", lastModified);
                        }
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.setConnectTimeout(TIMEOUT);
                        connection.setReadTimeout(TIMEOUT);
                        connection.connect();

                        final int responseCode = connection.getResponseCode();
                        // Every client or server error becomes WrongLocalizationException,
                        // carrying the HTTP reason phrase.
                        if (responseCode >= 400) {
                            subscriber.onError(new FaqsManager.WrongLocalizationException(connection.getResponseMessage()));
                        } else if (responseCode == 304) {
                            subscriber.onError(new FaqsManager.NotModifiedException(connection.getResponseMessage()));
                        } else {
                            final InputStream is = connection.getInputStream();

                            connection.getHeaderField("Last-Modified");
                            final String last = connection.getHeaderField("Last-Modified");
                            // The new timestamp is committed before the body is parsed, so that it
                            // can be removed if parsing fails. When the header is absent,
                            // putString with null removes the key.
                            final SharedPreferences.Editor edit = preferences.edit();
                            if (edit != null) {
                                edit.putString("Last-Modified", last);
                                edit.commit();
                            }

                            List<FaqItem> faqItemList = null;
                            final Type listType = new TypeToken<List<FaqItem>>() {
                            }.getType();
                            try {
                                final Gson gson = new Gson();
                                final JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(is, "UTF-8")));
                                // Lenient mode lets Gson accept slightly malformed JSON instead of
                                // failing.
                                reader.setLenient(true);
                                faqItemList = gson.fromJson(reader, listType);
                            } catch (Throwable e) {
                                Timber.e(e);
                                // Parsing failed, so the stored timestamp must not mark this response as cached
                                if (edit != null) {
                                    edit.remove("Last-Modified");
                                    edit.commit();
                                }
                            } finally {
                                // Runs on both the success and the failure path of parsing, so the
                                // stream and connection are released before emitting.
                                Utils.close(is);
                                connection.disconnect();
                            }
                            subscriber.onNext(faqItemList);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable e) {
                        // Any other failure, such as a malformed URL or an I/O error, reaches
                        // onError as is, and FaqsManager reports it through onLoadError.
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

}
