/*
 * Dagger module that builds the onboarding services and state repositories; every binding carries
 * the OnBoarding annotation. Services are built from a network API interface plus the shared
 * "onboarding.scheduler_io" scheduler, which comes from Schedulers.io(). Several services also
 * take repositories such as IdentityRepository, TokenRepository, OnboardingStateRepository or
 * ResetPasswordStateRepository, and those are resolved from the same graph. Repositories that
 * persist state take DataPersistence, while the others are created with no arguments. Dagger
 * builds each dependency before the method that needs it, so the order in which methods are
 * declared here does not matter.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.LayoutKeyFactory;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.VerificationStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.account.AccountApi;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementServiceImpl;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountStateRepository;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.AssociationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsService;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsServiceImpl;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryServiceImpl;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.MsisdnValidator;
import com.jaldatro.veon.sdk.onboarding.discovery.MsisdnValidatorImpl;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateService;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateServiceImpl;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryFacade;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationEmailVerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordService;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordServiceImpl;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationApi;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationService;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordService;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordServiceImpl;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationApi;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;

import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Dagger creates a factory class per provides method, such as
 * OnBoardingModule_ProvideAccountManagementServiceFactory, and each factory calls back into an
 * instance of this module.
 */
@dagger.Module
public class OnBoardingModule {
    /**
     * Version string returned by appVersion when the package manager cannot find this
     * application's own package.
     */
    private static final String APP_VERSION_FOR_ERROR_SCENARIO = "0.0.0";
    /**
     * Delay in milliseconds exposed as the "onboarding.association_delay" binding; 3000L is three
     * seconds.
     */
    private static final long ASSOCIATION_STATUS_DELAY_MILLISECONDS = 3000L;

    /**
     * Reads the installed app's versionName for the application context's package and returns it
     * as the "onboarding.app_version" string.
     */
    @Provides
    @OnBoarding
    @Named("onboarding.app_version")
    public String appVersion(@ApplicationContext Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The fallback is set before the try block, so the catch path returns "0.0.0" and not an
        // unassigned value.
        String versionName = APP_VERSION_FOR_ERROR_SCENARIO;
        try {
            // Flags of 0 ask only for the basic package info; versionName is part of it, so no
            // extra flags are needed.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),  0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is logged and not rethrown, so injection still succeeds and falls
            // back to "0.0.0".
            Timber.e(e);
        }
        return versionName;
    }

    /**
     * The OnboardingStateRepository created here is also passed to DiscoveryService and
     * ResetSetPasswordService.
     */
    @Provides
    @OnBoarding
    OnboardingStateRepository provideOnboardingStateRepository(DataPersistence dataPersistance) {
        return new OnboardingStateRepositoryImpl(dataPersistance);
    }

    @Provides
    @OnBoarding
    ResetPasswordStateRepository provideResetPasswordStateRepository() {
        return new ResetPasswordStateRepository();
    }

    /**
     * DiscoveryService takes both the discovery and detection APIs plus the wayf, identity and
     * onboarding-state repositories; all of them must be bound in the graph for this method to
     * resolve.
     */
    @Provides
    @OnBoarding
    DiscoveryService provideDiscoveryService(DiscoveryApi discoveryApi,
                                             DetectionApi detectionApi,
                                             @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler,
                                             @NonNull WayfRepository wayfRepository,
                                             @NonNull IdentityRepository identityRepository,
                                             @NonNull OnboardingStateRepository onboardingStateRepository) {
        return new DiscoveryServiceImpl(discoveryApi, detectionApi, ioScheduler, wayfRepository, identityRepository, onboardingStateRepository);
    }

    @Provides
    @OnBoarding
    DiscoveryStateRepository provideDiscoveryStateRepository() {
        return new DiscoveryStateRepository();
    }

    /**
     * Every service in this module that takes a Scheduler asks for this named binding, so their
     * work runs on RxJava's io scheduler. The name is needed because a plain Scheduler key would
     * not match this method.
     */
    @Provides
    @OnBoarding
    @Named("onboarding.scheduler_io")
    Scheduler provideScheduler() {
        return Schedulers.io();
    }

    /**
     * The long is returned as a primitive; the generated factory boxes it to Long when Dagger asks
     * for it.
     */
    @Provides
    @OnBoarding
    @Named("onboarding.association_delay")
    long provideAssociationDelayMilliseconds() {
        return ASSOCIATION_STATUS_DELAY_MILLISECONDS;
    }

    /**
     * The service is built from just the verification API and the io scheduler; it gets no state
     * repository.
     */
    @Provides
    @OnBoarding
    VerificationService provideDeviceVerificationService(VerificationApi verificationApi, @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new VerificationServiceImpl(verificationApi, ioScheduler);
    }

    @Provides
    @OnBoarding
    VerificationStateRepository providesVerificationStateRepository(@NotNull DataPersistence dataPersistence) {
        return new VerificationStateRepositoryImpl(dataPersistence);
    }

    /**
     * PasswordApi, DiscoveryApi and EmailVerificationApi are all passed in, along with
     * IdentityRepository and the ResetPasswordStateRepository that ResetSetPasswordService also
     * receives.
     */
    @Provides
    @OnBoarding
    ResetPasswordVerificationService provideResetPasswordVerificationService(@NotNull PasswordApi passwordApi,
                                                                             @NotNull DiscoveryApi discoveryApi,
                                                                             @NotNull EmailVerificationApi verificationApi,
                                                                             @NotNull IdentityRepository identityRepository,
                                                                             @NonNull ResetPasswordStateRepository resetPasswordStateRepository,
                                                                             @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new ResetPasswordVerificationServiceImpl(passwordApi, discoveryApi, verificationApi,
                identityRepository, resetPasswordStateRepository, ioScheduler);
    }

    @Provides
    @OnBoarding
    EmailVerificationStateRepository providesEmailVerificationStateRepository() {
        return new EmailVerificationStateRepository();
    }

    @Provides
    @OnBoarding
    MigrationEmailVerificationStateRepository providesMigrationEmailVerificationStateRepository() {
        return new MigrationEmailVerificationStateRepository();
    }

    @Provides
    @OnBoarding
    ChangePasswordService provideChangePasswordService(@NotNull ChangePasswordApi changePasswordApi,
                                                       @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new ChangePasswordServiceImpl(changePasswordApi, ioScheduler);
    }

    /**
     * Receives the same ResetPasswordStateRepository binding as the reset verification service,
     * plus OnboardingStateRepository.
     */
    @Provides
    @OnBoarding
    ResetSetPasswordService provideResetSetPasswordService(@NotNull PasswordApi passwordApi,
                                                           @NonNull ResetPasswordStateRepository resetPasswordStateRepository,
                                                           @NotNull OnboardingStateRepository onboardingStateRepository,
                                                           @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new ResetSetPasswordServiceImpl(passwordApi,resetPasswordStateRepository, onboardingStateRepository, ioScheduler);
    }


    /**
     * AuthenticationService depends on the AssociationService binding, so Dagger runs
     * provideAssociationService first whenever it builds this one.
     */
    @Provides
    @OnBoarding
    AuthenticationService provideAuthenticationService(AuthenticationApi authenticationApi,
                                                       @NonNull TokenRepository tokenRepository,
                                                       AssociationService associationService,
                                                       @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new AuthenticationServiceImpl(authenticationApi, tokenRepository, associationService, ioScheduler);
    }


    /**
     * ConsentsRepository comes from provideConsentsRepository just below, which builds a new
     * instance on each call.
     */
    @Provides
    @OnBoarding
    ConsentsService provideConsentsService(ConsentsApi consentsApi,
                                                       @NonNull @Named("onboarding.scheduler_io") Scheduler ioScheduler,
                                                ConsentsRepository consentsRepository){
      return new ConsentsServiceImpl(consentsApi, ioScheduler, consentsRepository);
    }

    @Provides
    @OnBoarding
    ConsentsRepository provideConsentsRepository(){
        return new ConsentsRepository();
    }


    /**
     * AssociationService needs IdentityRepository in addition to its API and the io scheduler.
     */
    @OnBoarding
    @Provides
    AssociationService provideAssociationService(AssociationApi associationApi,
                                                 @Named("onboarding.scheduler_io") Scheduler ioScheduler,
                                                 IdentityRepository identityRepository) {
        return new AssociationServiceImpl(associationApi, ioScheduler, identityRepository);
    }


    /**
     * Association state is kept through DataPersistence; LayoutKeyFactory is built from this
     * binding.
     */
    @OnBoarding
    @Provides
    AssociationStateRepository provideAssociationStateRepository(DataPersistence dataPersistence) {
        return new AssociationStateRepositoryImpl(dataPersistence);
    }

    @Provides
    @OnBoarding
    CreateAccountStateRepository provideCreateAccountStateRepository() {
        return new CreateAccountStateRepository();
    }

    @Provides
    @OnBoarding
    ForceUpdateService provideForceUpdateService(ForceUpdateApi forceUpdateApi) {
        return new ForceUpdateServiceImpl(forceUpdateApi);
    }

    /**
     * The account management service gets IdentityRepository and TokenRepository, which
     * AuthenticationService and the association and discovery services also use.
     */
    @Provides
    @OnBoarding
    AccountManagementService provideAccountManagementService(@NotNull AccountApi accountApi,
                                                             @NotNull IdentityRepository identityRepository,
                                                             @NotNull TokenRepository tokenRepository,
                                                             @Named("onboarding.scheduler_io") Scheduler ioScheduler) {
        return new AccountManagementServiceImpl(accountApi, identityRepository, tokenRepository, ioScheduler);
    }

    /**
     * RestoreOnboardingStateRepository is persisted through DataPersistence, while the Italy
     * migration variant below is created with no arguments.
     */
    @Provides
    @OnBoarding
    RestoreOnboardingStateRepository provideRestoreOnboardingStateRepository(@NotNull DataPersistence dataPersistence) {
        return new RestoreOnboardingStateRepository(dataPersistence);
    }

    @Provides
    @OnBoarding
    RestoreMigrationItalyOnboardingStateRepository provideRestoreMigrationItalyOnboardingStateRepository() {
        return new RestoreMigrationItalyOnboardingStateRepository();
    }

    @Provides
    @OnBoarding
    IdentityRepositoryFacade providesIdentityRepositoryFacade(@NotNull IdentityRepository identityRepository) {
        return new IdentityRepositoryFacade(identityRepository);
    }

    /**
     * Does not construct anything: the binding is whatever IdentityService.getInstance() returns.
     */
    @Provides
    @OnBoarding
    IdentityService providesIdentityService() {
        return IdentityService.getInstance();
    }

    /**
     * Binds the CountryRepository interface to an InMemoryCountryRepository built from the
     * application context and BuildProvider.
     */
    @Provides
    @OnBoarding
    CountryRepository provideCountryRepository(@ApplicationContext @NonNull Context context, BuildProvider buildProvider) {
        return new InMemoryCountryRepository(context, buildProvider);
    }

    @Provides
    @OnBoarding
    MsisdnValidator provideMsisdnValidator(BuildProvider buildProvider) {
        // MsisdnValidatorImpl is built only from BuildProvider.
        return new MsisdnValidatorImpl(buildProvider);
    }

    /**
     * LayoutKeyFactory is built from the association state repository.
     */
    @Provides
    @OnBoarding
    LayoutKeyFactory provideLayoutKeyFactory(AssociationStateRepository associationStateRepository) {
        return new LayoutKeyFactory(associationStateRepository);
    }

    /**
     * The parameter is keyed on the concrete InMemoryCountryRepository type, which Dagger treats
     * as a different key from the CountryRepository bound in provideCountryRepository.
     */
    @Provides
    @OnBoarding
    CountryDetectionService provideCountryDetectionService(@NotNull InMemoryCountryRepository inMemoryCountryRepository){
        return new CountryDetectionService(inMemoryCountryRepository);
    }

}
