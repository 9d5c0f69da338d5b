/*
 * Builds the CMS request for offer categories from the user's identity. It derives a user type
 * from the association status and takes the device density from the application context. It adds
 * the associated opco's value and passes isTopOffers through unchanged.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.content.Context;

import com.solvarel.cms.enums.UserType;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.utils.DeviceDensity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CmsServiceRequests {

    private CmsServiceRequests() {
    }

    public static OfferCategoriesRequest getCategories(@NotNull Context context,
                                                       @NotNull Identity identity,
                                                       @Nullable Boolean isTopOffers) {
        // A null context or identity fails here at once, with its name in the message.
        final Context appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
        Preconditions.checkNotNull(identity, "identity");
        String associationStatus = identity.getAssociationStatus();
        // A blank status gives UNKNOWN and the not-possible status gives NOT_CUSTOMER. Any other
        // non-blank status counts as CUSTOMER.
        final UserType type = !Strings.isBlank(associationStatus)
                ? (AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue().equals(associationStatus)
                    ? UserType.NOT_CUSTOMER : UserType.CUSTOMER)
                : UserType.UNKNOWN;
        Opco opco = identity.getAssociatedOpCo();
        return new OfferCategoriesRequest(DeviceDensity.getDensity(appContext), type, opco.getValue(), null, isTopOffers);
    }
}
