/*
 * Builds the legal text shown on Italy builds and installs it in a given TextView as clickable
 * spans. The short form turns one whole promotion string into a single promotion link; the long
 * form formats three link labels into a sentence resource and finds each label to cover it with
 * its own span. Both set LinkMovementMethod, without which spans are drawn but do not react to
 * taps, and make the view visible. All spans share the caller's ClickEvent.
 */
package com.jaldatro.veon.sdk.onboarding.proposition.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.legal.PrivacyClickableSpan;
import com.jaldatro.veon.sdk.legal.PromotionClickableSpan;
import com.jaldatro.veon.sdk.legal.TermsClickableSpan;

import org.jetbrains.annotations.NotNull;

public final class ItalyTerms {

    private ItalyTerms() {
    }

    public static void setShortPropositionTerms(@NotNull Context context, @NotNull ClickEvent clickEvent,
                                                @NotNull TextView termsConditionsTextView) {
        String promotion = context.getString(R.string.onboarding_opco_user_prop_three_promotion_terms);

        SpannableString spannableString = new SpannableString(promotion);
        // The span runs from 0 to the string's length, so a tap anywhere on the text hits the
        // promotion link.
        spannableString.setSpan(new PromotionClickableSpan(clickEvent), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsConditionsTextView.setText(spannableString);
        termsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsConditionsTextView.setVisibility(View.VISIBLE);
    }

    public static void setLongPropositionTerms(@NotNull Context context, @NotNull ClickEvent clickEvent,
                                               @NotNull TextView termsConditionsTextView) {
        String termsAndConditions = context.getString(R.string.onboarding_unknown_prop_one_terms_and_conditions);
        String privacyPolicy = context.getString(R.string.onboarding_unknown_prop_one_privacy_policy);
        String promotionTerms = context.getString(R.string.onboarding_unknown_prop_one_promotion_terms);

        // The three labels are the format arguments, so each one appears inside the formatted
        // sentence.
        String terms = context.getString(R.string.onboarding_unknown_prop_legacy_terms, termsAndConditions, privacyPolicy, promotionTerms);

        SpannableString spannableString = new SpannableString(terms);
        // indexOf returns the first match, so each label must occur in the sentence exactly as
        // given. Example: in "Read Terms, Privacy and Promo" with label "Terms", startIndex is 5
        // and the span ends at 10. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
        // the span.
        int startIndex = terms.indexOf(termsAndConditions);
        spannableString.setSpan(new TermsClickableSpan(clickEvent), startIndex, startIndex + termsAndConditions.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // startIndex is reused for each label; if a label's text also occurs earlier in the
        // sentence, the span lands on that earlier occurrence.
        startIndex = terms.indexOf(privacyPolicy);
        spannableString.setSpan(new PrivacyClickableSpan(clickEvent), startIndex, startIndex + privacyPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = terms.indexOf(promotionTerms);
        spannableString.setSpan(new PromotionClickableSpan(clickEvent), startIndex, startIndex + promotionTerms.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsConditionsTextView.setText(spannableString);
        termsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsConditionsTextView.setVisibility(View.VISIBLE);
    }
}
