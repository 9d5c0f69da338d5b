/*
 * Fills the three injected fields of TopUpLayout from Dagger providers. create builds an injector
 * over the providers, and injectMembers asks each provider for one value and assigns it. The
 * static inject methods each set a single field. Each get() returns whatever its provider
 * supplies, so how long a value is shared depends on the providers.
 */
package com.jaldatro.veon.sdk.finance;

import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopUpLayout_MembersInjector implements MembersInjector<TopUpLayout> {
	private final Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider;
	private final Provider<IdentityRepository> mIdentityRepositoryProvider;
	private final Provider<SubscriptionRepository> mSubscriptionRepositoryProvider;

	public TopUpLayout_MembersInjector(Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
			Provider<IdentityRepository> mIdentityRepositoryProvider,
			Provider<SubscriptionRepository> mSubscriptionRepositoryProvider) {
		// These asserts reject null providers only when the JVM runs with assertions enabled.
		// Otherwise a null provider fails later, inside injectMembers.
		assert mOpcoPartnerFactoryProvider != null;
		this.mOpcoPartnerFactoryProvider = mOpcoPartnerFactoryProvider;
		assert mIdentityRepositoryProvider != null;
		this.mIdentityRepositoryProvider = mIdentityRepositoryProvider;
		assert mSubscriptionRepositoryProvider != null;
		this.mSubscriptionRepositoryProvider = mSubscriptionRepositoryProvider;
	}

	public static MembersInjector<TopUpLayout> create(Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider,
			Provider<IdentityRepository> mIdentityRepositoryProvider,
			Provider<SubscriptionRepository> mSubscriptionRepositoryProvider) {
		return new TopUpLayout_MembersInjector(mOpcoPartnerFactoryProvider, mIdentityRepositoryProvider,
			mSubscriptionRepositoryProvider);
	}

	@Override
	public void injectMembers(TopUpLayout instance) {
		// A null target is rejected before any provider is asked, so no get() runs for it.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
		instance.mIdentityRepository = mIdentityRepositoryProvider.get();
		instance.mSubscriptionRepository = mSubscriptionRepositoryProvider.get();
	}

	/**
	 * Sets only the factory field, with a value taken from the provider, for callers that inject
	 * fields one at a time.
	 */
	public static void injectMOpcoPartnerFactory(TopUpLayout instance,
			Provider<OpcoPartnerFactory> mOpcoPartnerFactoryProvider) {
		instance.mOpcoPartnerFactory = mOpcoPartnerFactoryProvider.get();
	}

	public static void injectMIdentityRepository(TopUpLayout instance,
			Provider<IdentityRepository> mIdentityRepositoryProvider) {
		instance.mIdentityRepository = mIdentityRepositoryProvider.get();
	}

	public static void injectMSubscriptionRepository(TopUpLayout instance,
			Provider<SubscriptionRepository> mSubscriptionRepositoryProvider) {
		instance.mSubscriptionRepository = mSubscriptionRepositoryProvider.get();
	}
}
