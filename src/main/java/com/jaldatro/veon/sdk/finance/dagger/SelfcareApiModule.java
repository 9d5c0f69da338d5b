/*
 * Supplies the selfcare network layer to a Dagger component: eight Retrofit service interfaces
 * plus a CredentialInterceptor. Each API method takes the Retrofit qualified as
 * "retrofit_token_interceptor" and returns retrofit.create for its interface. All these services
 * therefore share that instance's base URL, converters and HTTP client. Every provider carries
 * @Selfcare, so a component with that scope builds each binding once and hands the same object to
 * each later request.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryApi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.transactions.TransactionApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

@Module
public class SelfcareApiModule {

	/**
	 * Retrofit.create builds a dynamic proxy for the interface, and calls made through it go out
	 * over the qualified Retrofit's client.
	 */
	@Selfcare
	@Provides
	public AutoTopUpApi provideAutoTopUpApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(AutoTopUpApi.class);
	}

	/**
	 * Unlike the other providers, this one takes no Retrofit, so it can be resolved without the
	 * qualified Retrofit binding. Its four collaborators are passed straight to the interceptor's
	 * constructor.
	 */
	@Selfcare
	@Provides
	public CredentialInterceptor provideCredentialInterceptor(final TokenRepository tokenStore,
															  final IdentityRepository identityRepository,
															  final TokenManagementApi tokenManagementApi,
															  final ObjectMapper objectMapper) {
		return new CredentialInterceptor(tokenStore, identityRepository, tokenManagementApi, objectMapper);
	}

	@Selfcare
	@Provides
	public EvlabexInitApi provideEvlabexInitApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(EvlabexInitApi.class);
	}

	@Selfcare
	@Provides
	public WindInitApi provideWindInitApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(WindInitApi.class);
	}

	@Selfcare
	@Provides
	public SingleTopUpApi provideSingleTopUpApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(SingleTopUpApi.class);
	}

	@Selfcare
	@Provides
	public TopUpHistoryApi provideTopUpHistoryApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(TopUpHistoryApi.class);
	}

	/**
	 * The qualifier string must match the Retrofit binding's name exactly. A mismatch leaves the
	 * dependency unsatisfied and the component fails to build.
	 */
	@Selfcare
	@Provides
	public PaymentMeansApi providesPaymentMeansApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(PaymentMeansApi.class);
	}

	@Selfcare
	@Provides
	public DashboardApi providesDashboardApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(DashboardApi.class);
	}

	@Selfcare
	@Provides
	public TransactionApi providesTransactionApi(
			@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
		return retrofit.create(TransactionApi.class);
	}
}
