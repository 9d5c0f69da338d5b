/*
 * Reads an intent's LAYOUT number and picks the matching screen key, building it from the extras
 * that screen needs, with a fixed default for each missing extra. It holds one
 * AssociationStateRepository and clears it whenever it builds a key for an association or
 * association-proposal screen, so getKey has a side effect and should run once per screen launch.
 * The extra names here must match the names the code that builds the intent writes, since extras
 * are looked up by name.
 */
package com.jaldatro.veon.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.association.UnassociateAccountKey;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.home.HomeLandingKey;
import com.jaldatro.veon.sdk.onboarding.association.AssociationKey;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalKey;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordKey;
import com.jaldatro.veon.sdk.onboarding.splash.SplashKey;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsKey;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownKey;
import com.jaldatro.veon.sdk.selfcare.dashboard.joinopco.JoinOpcoKey;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryKey;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewKey;
import com.jaldatro.veon.sdk.settings.LanguageSettingsKey;

/**
 * Turns the LAYOUT extra of a VeonSdkActivity intent, and the extras that go with it, into the
 * key of the screen to show. An intent without LAYOUT gives null.
 */
public class LayoutKeyFactory {

    /**
     * Checked with hasExtra before it is read, so an intent that lacks it gives null instead of a
     * screen.
     */
    private static final String LAYOUT = "LAYOUT";
    /**
     * Extra names read by single screens; each read supplies its own default when the extra is
     * absent, for example 0 for bundle_index and false for is_topup and read_only.
     */
    private static final String BUNDLE_INDEX = "bundle_index";
    private static final String IS_TOPUP = "is_topup";
    private static final String OFFER_ID = "offer.id";
    private static final String READ_ONLY = "read_only";
    private static final String OPCO_URL = "opcoUrl";

    /**
     * Cleared on every ASSOCIATIONS and ASSOCIATIONS_PROPOSAL lookup and used for nothing else in
     * this class.
     */
    private final AssociationStateRepository mAssociationStateRepository;

    public LayoutKeyFactory(@NonNull AssociationStateRepository associationStateRepository) {
        mAssociationStateRepository = Preconditions.checkNotNull(associationStateRepository, "associationStateRepository");
    }

    /**
     * @throws IllegalArgumentException for a LAYOUT number no screen has
     */
    @Nullable
    public LayoutKey getKey(@Nullable Intent intent, @NonNull Context context) {
        // The hasExtra test is what makes a missing LAYOUT return null; getIntExtra alone would
        // hand back its default and open the splash screen.
        if (intent == null || !intent.hasExtra(LAYOUT)) {
            return null;
        }
        // The SPLASH_SCREEN default only applies when LAYOUT is present but not an int, because
        // Android's getIntExtra then returns the default; such an intent shows the splash screen.
        int layout = intent.getIntExtra(LAYOUT, VeonSdkActivity.Layout.SPLASH_SCREEN);
        switch (layout) {
            case VeonSdkActivity.Layout.SPLASH_SCREEN:
                return new SplashKey();
            case VeonSdkActivity.Layout.PAYMENT_MEANS:
                return new PaymentMeansKey();
            case VeonSdkActivity.Layout.DASHBOARD:
                // An absent bundle_index gives 0.
                return new BreakdownKey(intent.getIntExtra(BUNDLE_INDEX, 0));
            case VeonSdkActivity.Layout.TOP_UP:
                return new TopUpKey();
            case VeonSdkActivity.Layout.ASSOCIATIONS:
                // A new association starts without the pages a former one loaded.
                mAssociationStateRepository.clear();
                // A missing offer.id leaves the key with a null offer id; is_topup is false unless
                // the caller sets it.
                String offerId = intent.getStringExtra(OFFER_ID);
                return new AssociationKey(offerId, intent.getBooleanExtra(IS_TOPUP, false));
            case VeonSdkActivity.Layout.ASSOCIATIONS_PROPOSAL:
                // Same clear as for ASSOCIATIONS, so the proposal also starts with an empty
                // repository.
                mAssociationStateRepository.clear();
                return new AssociationProposalKey();
            case VeonSdkActivity.Layout.CHANGE_PASSWORD:
                return new ChangePasswordKey();
            case VeonSdkActivity.Layout.OFFER_DETAILS:
                // As with ASSOCIATIONS, a missing offer.id passes null; read_only is false unless
                // the caller sets it.
                return new OfferDetailsKey(intent.getStringExtra(OFFER_ID), intent.getBooleanExtra(READ_ONLY, false));
            case VeonSdkActivity.Layout.EXISTING_CONSENTS:
                return new ExistingConsentsKey();
            // Both layout numbers fall through to the same categories screen, each call making a
            // fresh key.
            case VeonSdkActivity.Layout.OFFERS_LIST_SDK:
            case VeonSdkActivity.Layout.OFFERS_CATALOG:
                return new OfferCategoriesKey();
            case VeonSdkActivity.Layout.HOME:
                return new HomeLandingKey();
            case VeonSdkActivity.Layout.WHATS_NEW_K2:
                return new WhatsNewKey();
            case VeonSdkActivity.Layout.LEGACY_TO_K2:
                // opcoUrl is read as an int extra, so it gives 0 when absent or stored with
                // another type.
                return new JoinOpcoKey(intent.getIntExtra(OPCO_URL, 0));
            case VeonSdkActivity.Layout.LINE_INFO:
                return new LineInfoKey();
            case VeonSdkActivity.Layout.UNASSOCIATION_LAYOUT:
                return new UnassociateAccountKey();
            case VeonSdkActivity.Layout.CHANGE_LANGUAGE:
                return new LanguageSettingsKey();
            case VeonSdkActivity.Layout.MY_SUBSCRIPTIONS:
                return new MySubscriptionsKey();
            case VeonSdkActivity.Layout.USAGE_LAYOUT:
                return new UsageSummaryKey();
            default:
                // Any LAYOUT number without a case ends here, for example a number added to
                // VeonSdkActivity.Layout without a case in this switch; the message carries the
                // number.
                throw new IllegalArgumentException("No screen for layout " + layout);
        }
    }
}
