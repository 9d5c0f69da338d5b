/*
 * Turns Consent data into the per-row model that the consent delegates bind, and rewrites links in
 * the consent text so that a tap is logged and opened in the app's own browser screen. The two
 * transformers plug into Rx chains: the list transformer maps each incoming consent list, element
 * by element, through the single-item transformer, which just calls the constructor. Only the
 * checked flag can change after construction; the id, the description and the three type flags
 * stay fixed.
 */
package com.jaldatro.veon.sdk.onboarding.consents.adapter.models;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.html.InnerWebBrowserKey;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.utils.HtmlCompat;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public final class ConsentViewModel {

    private final String mConsentId;
    private final Spanned mDescription;
    private final boolean mUpdatable;
    private final boolean mIsVeonConsent;
    private final boolean mIsAgreeToAllConsent;
    private boolean mChecked;

    public static Observable.Transformer<List<Consent>, List<ConsentViewModel>> createViewModelFromList() {
        return new Observable.Transformer<List<Consent>, List<ConsentViewModel>>() {
            @Override
            public Observable<List<ConsentViewModel>> call(Observable<List<Consent>> consentListObservable) {
                // Each upstream list becomes one emitted list in the same order, and an empty list
                // yields an empty list because toList still emits on completion.
                return consentListObservable.flatMap(new Func1<List<Consent>, Observable<List<ConsentViewModel>>>() {
                    @Override
                    public Observable<List<ConsentViewModel>> call(List<Consent> consents) {
                        return Observable.from(consents).compose(createViewModel()).toList();
                    }
                });
            }
        };
    }

    public static Observable.Transformer<Consent, ConsentViewModel> createViewModel() {
        return new Observable.Transformer<Consent, ConsentViewModel>() {
            @Override
            public Observable<ConsentViewModel> call(Observable<Consent> consentObservable) {
                return consentObservable.map(new Func1<Consent, ConsentViewModel>() {
                    @Override
                    public ConsentViewModel call(Consent consent) {
                        return new ConsentViewModel(consent);
                    }
                });
            }
        };
    }

    public ConsentViewModel(Consent consent) {
        // The consent's label serves as the id that holders emit when the checkbox is ticked or
        // unticked.
        mConsentId = consent.getLabel();
        // The HTML is parsed first so its anchors become URL spans, which replaceURLSpans then
        // swaps out in place.
        mDescription = replaceURLSpans(HtmlCompat.fromHtml(consent.getText()));
        mChecked = consent.isAccepted();
        mIsVeonConsent = consent.isVeonConsent();
        mIsAgreeToAllConsent = consent.isAgreeToAllConsent();
        mUpdatable = consent.isUpdatable();
    }

    @Nullable
    private static Spanned replaceURLSpans(@Nullable Spanned description) {
        // Only a SpannableStringBuilder can be edited in place; any other Spanned, or null, is
        // returned with its links untouched.
        if (description instanceof SpannableStringBuilder) {
            // getSpans returns a separate array, so removing spans from the builder inside the
            // loop does not disturb the iteration.
            URLSpan[] spans = description.getSpans(0, description.length(), URLSpan.class);
            SpannableStringBuilder ssb = (SpannableStringBuilder) description;
            if (spans != null && spans.length > 0) {
                for (URLSpan span : spans) {
                    int start = description.getSpanStart(span);
                    int end = description.getSpanEnd(span);
                    int flags = description.getSpanFlags(span);
                    ssb.removeSpan(span);
                    // The replacement keeps the same URL, range and flags, so the text looks the
                    // same; only what a click does is different.
                    ssb.setSpan(new URLSpan(span.getURL()) {
                        @Override
                        public void onClick(View widget) {
                            String elementId = widget.getContext().getString(R.string.click_onboarding_consents_link_id);
                            // The same string resource is passed as both arguments, so every
                            // consent link logs the same click id, whatever its URL.
                            ClickEvent clickEvent = new ClickEvent(elementId, elementId);
                            Analytics.getInstance().logClickEvent(clickEvent);

                            // Only open the inner browser when an Activity can be found for the widget's context
                            Activity activity = ActivityUtils.tryToFindActivity(widget.getContext());
                            if (activity != null) {
                                InnerWebBrowserKey key = new InnerWebBrowserKey(getURL(), true);
                                NavigationEngine.goTo(widget.getContext(), key);
                            }
                        }
                    }, start, end, flags);
                }
            }
        }
        return description;
    }

    public String getConsentId() {
        return mConsentId;
    }

    public Spanned getDescription() {
        return mDescription;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The only mutable state. ConsentsViewHolder.bind reads it to set the checkbox, so a value set
     * here shows the next time that row is bound.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isVeonConsent() {
        return mIsVeonConsent;
    }

    public boolean isAgreeToAllConsent() {
        return mIsAgreeToAllConsent;
    }

    public boolean isUpdatable() {
        return mUpdatable;
    }
}
