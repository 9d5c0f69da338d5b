/*
 * Picks a destination for top-up and offer-detail requests from the user's association status,
 * read once from the identity repository when the object is built. A possible association first
 * shows an alert and proceeds through association, a completed one goes straight to the target,
 * and otherwise the user is sent to the join page given by mJoinOpcoUrl.
 */
package com.jaldatro.veon.sdk.flow;

import android.content.Context;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.association.AssociateAccountAlert;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.exceptions.Exceptions;

public final class UserStatusRedirectionsImpl implements UserStatusRedirections {
	private final AssociationStatus mAssociationStatus;
	/**
	 * Value from getOpcoUrl for the associated operator, or 0 when no identity or status was
	 * present.
	 */
	private final int mJoinOpcoUrl;

	@Inject
	public UserStatusRedirectionsImpl() {
		ApplicationComponent applicationComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
		Identity identity = applicationComponent.provideIdentityRepository().getIdentity();
		// The status is fixed here for the life of the object, so later identity changes need a
		// new instance.
		if (identity != null && !Strings.isEmpty(identity.getAssociationStatus())) {
			mAssociationStatus = AssociationStatus.forValue(identity.getAssociationStatus());
			OpcoPartnerFactory opcoPartnerFactory = applicationComponent.provideOpcoPartnerFactory();
			mJoinOpcoUrl = opcoPartnerFactory.getOpco(identity.getAssociatedOpCo()).getOpcoUrl();
		} else {
			mAssociationStatus = AssociationStatus.ASSOCIATION_NOT_POSSIBLE;
			mJoinOpcoUrl = 0;
		}
	}

	@Override
	public void goToTopup(@NotNull final Context context) {
		Preconditions.checkNotNull(context, "context");
		switch (mAssociationStatus) {
			case ASSOCIATION_IS_POSSIBLE:
				// Navigation happens on the alert's first emission; unsubscribing then stops any
				// later emission from repeating it.
				AlertDialogGenerator.show(context, new AssociateAccountAlert(context)).subscribe(new SimpleSubscriber<Void>() {
					@Override
					public void onNext(Void aVoid) {
						VeonSdkActivity.goToAssociationAndTopUp(context);
						unsubscribe();
					}
				});
				break;
			case ASSOCIATION_DONE:
				VeonSdkActivity.goToTopUp(context);
				break;
			case ASSOCIATION_NOT_POSSIBLE:
				// The application context is passed here, unlike the other branches.
				VeonSdkActivity.goToJoinOpco(context.getApplicationContext(), mJoinOpcoUrl);
				break;
			default:
				// Exceptions.propagate wraps the checked exception in an unchecked one so it can
				// be thrown here.
				throw Exceptions.propagate(new Exception("unknown users association status"));
		}
	}

	@Override
	public void goToOfferDetails(@NotNull final Context context, @NotNull final String offerId) {
		Preconditions.checkNotNull(context, "context");
		Preconditions.checkNotNull(offerId, "offerId");
		// Same branches as goToTopup, with offerId carried into both the association and the
		// direct navigation.
		switch (mAssociationStatus) {
			case ASSOCIATION_IS_POSSIBLE:
				AlertDialogGenerator.show(context, new AssociateAccountAlert(context)).subscribe(new SimpleSubscriber<Void>() {
					@Override
					public void onNext(Void aVoid) {
						VeonSdkActivity.goToAssociationAndOfferDetails(context, offerId);
						unsubscribe();
					}
				});
				break;
			case ASSOCIATION_DONE:
				VeonSdkActivity.goToOfferDetails(context, offerId);
				break;
			case ASSOCIATION_NOT_POSSIBLE:
				VeonSdkActivity.goToJoinOpco(context.getApplicationContext(), mJoinOpcoUrl);
				break;
			default:
				throw Exceptions.propagate(new Exception("unknown users association status"));
		}
	}
}
