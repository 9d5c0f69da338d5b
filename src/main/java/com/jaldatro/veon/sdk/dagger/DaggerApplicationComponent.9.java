package com.jaldatro.veon.sdk.dagger;

import com.solvarel.spotlight.AppIndexingUpdateService;
import com.solvarel.spotlight.ContactsIndexer;
import com.solvarel.spotlight.ContactsIndexerService;
import com.solvarel.spotlight.SearchProvider;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.veon.common.lines.LineSwitcherPresenter;
import com.solvarel.veon.common.lines.LineSwitcherPresenter_Factory;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.VeonConfigurator;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.home.HomeLandingLayout;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.opco.OpCoUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout;
import com.jaldatro.veon.sdk.onboarding.splash.SplashLayout;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownPresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlanceLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlanceLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlancePresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlancePresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonPresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonPresenter_Factory;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet_MembersInjector;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root dependency graph for the SDK. The shared providers below are held here and reached from the
 * inner subcomponents through DaggerApplicationComponent.this, so every subcomponent sees the same
 * provider objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Providers shared by the onboarding and dashboard subcomponents. Each subcomponent captures the
   * provider object itself when it builds its factories, so a provider must be assigned before a
   * subcomponent that uses it is built.
   */
  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;
  private Provider<TokenRepository> providesTokenRepositoryProvider;
  private Provider<IdentityRepository> provideIdentityRepositoryProvider;
  private Provider<LinesRepository> provideLinesRepositoryProvider;
  private Provider<GlobalDashboardService> provideGlobalDashboardServiceProvider;

  /**
   * Builder for the onboarding subcomponent. It is an inner class so the built component can reach
   * the parent's providers.
   */
  private final class OnBoardingComponentBuilder implements OnBoardingComponent.Builder {
    private OnBoardingModule onBoardingModule;

    private OnBoardingApiModule onBoardingApiModule;

    /**
     * Fills in any module that was not supplied, so the component is never constructed with a null
     * module.
     */
    @Override
    public OnBoardingComponent build() {
      // An unset module is replaced by a fresh default instance rather than rejected.
      if (onBoardingModule == null) {
        this.onBoardingModule = new OnBoardingModule();
      }
      if (onBoardingApiModule == null) {
        this.onBoardingApiModule = new OnBoardingApiModule();
      }
      return new OnBoardingComponentImpl(this);
    }
  }

  /**
   * Onboarding subcomponent. Each inject method hands the view to the matching members injector,
   * and provideTokenService combines a provider from this subcomponent with one from the parent.
   */
  private final class OnBoardingComponentImpl implements OnBoardingComponent {
    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private MembersInjector<AssociationLayout> associationLayoutMembersInjector;

    private MembersInjector<AssociationProposalLayout> associationProposalLayoutMembersInjector;

    private MembersInjector<ChangePasswordLayout> changePasswordLayoutMembersInjector;

    private MembersInjector<ConsentsLayout> consentsLayoutMembersInjector;

    private MembersInjector<CountryCodeSheet> countryCodeSheetMembersInjector;

    private MembersInjector<CreateAccountLayout> createAccountLayoutMembersInjector;

    private MembersInjector<DiscoveryLayout> discoveryLayoutMembersInjector;

    private MembersInjector<ExistingAccountPromptLayout> existingAccountPromptLayoutMembersInjector;

    private MembersInjector<MigrationCreateAccountLayout>
        migrationCreateAccountLayoutMembersInjector;

    private MembersInjector<MigrationGreetingLayout> migrationGreetingLayoutMembersInjector;

    private MembersInjector<MigrationResetPasswordVerificationLayout>
        migrationResetPasswordVerificationLayoutMembersInjector;

    private MembersInjector<MigrationSendTempCodeEditEmailLayout>
        migrationSendTempCodeEditEmailLayoutMembersInjector;

    private MembersInjector<MigrationSendTempCodeLayout> migrationSendTempCodeLayoutMembersInjector;

    private MembersInjector<MigrationSetPasswordInfoLayout>
        migrationSetPasswordInfoLayoutMembersInjector;

    private MembersInjector<MigrationSetPasswordLayout> migrationSetPasswordLayoutMembersInjector;

    private MembersInjector<MigrationVerificationLayout> migrationVerificationLayoutMembersInjector;

    private MembersInjector<OnboardingAuthenticationLayout>
        onboardingAuthenticationLayoutMembersInjector;

    private MembersInjector<OpCoUserPropositionDecisionLayout>
        opCoUserPropositionDecisionLayoutMembersInjector;

    private MembersInjector<ResetPasswordCheckLayout> resetPasswordCheckLayoutMembersInjector;

    private MembersInjector<ResetPasswordVerificationLayout>
        resetPasswordVerificationLayoutMembersInjector;

    private MembersInjector<ResetSetPasswordLayout> resetSetPasswordLayoutMembersInjector;

    private MembersInjector<ReturningUserPromptLayout> returningUserPromptLayoutMembersInjector;

    private MembersInjector<SplashLayout> splashLayoutMembersInjector;

    private MembersInjector<UnknownUserPropositionDecisionLayout>
        unknownUserPropositionDecisionLayoutMembersInjector;

    private MembersInjector<VerificationLayout> verificationLayoutMembersInjector;

    private MembersInjector<VeonSdkActivity> veonSdkActivityMembersInjector;

    private OnBoardingComponentImpl(final OnBoardingComponentBuilder builder) {
      // This check runs only when the JVM has assertions enabled. Otherwise a null builder passes
      // silently.
      assert builder != null;
    }

    @Override
    public void inject(VeonSdkActivity activity) {
      veonSdkActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(OpCoUserPropositionDecisionLayout unbindableView) {
      opCoUserPropositionDecisionLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(AssociationProposalLayout unbindableView) {
      associationProposalLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(DiscoveryLayout unbindableView) {
      discoveryLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(VerificationLayout unbindableView) {
      verificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(OnboardingAuthenticationLayout unbindableView) {
      onboardingAuthenticationLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(SplashLayout unbindableView) {
      splashLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ReturningUserPromptLayout unbindableView) {
      returningUserPromptLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ExistingAccountPromptLayout unbindableView) {
      existingAccountPromptLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ConsentsLayout unbindableView) {
      consentsLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(AssociationLayout unbindableView) {
      associationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * VeonConfigurator has nothing to inject, so a no-op injector is used. The method still exists
     * so that callers can treat it like every other inject target.
     */
    @Override
    public void inject(VeonConfigurator veonConfigurator) {
      MembersInjectors.<VeonConfigurator>noOp().injectMembers(veonConfigurator);
    }

    @Override
    public void inject(ResetPasswordVerificationLayout unbindableView) {
      resetPasswordVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ResetPasswordCheckLayout unbindableView) {
      resetPasswordCheckLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ChangePasswordLayout unbindableView) {
      changePasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(ResetSetPasswordLayout unbindableView) {
      resetSetPasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(UnknownUserPropositionDecisionLayout unbindableView) {
      unknownUserPropositionDecisionLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(CountryCodeSheet unbindableView) {
      countryCodeSheetMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationGreetingLayout unbindableView) {
      migrationGreetingLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationSendTempCodeLayout unbindableView) {
      migrationSendTempCodeLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationSendTempCodeEditEmailLayout unbindableView) {
      migrationSendTempCodeEditEmailLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationSetPasswordLayout unbindableView) {
      migrationSetPasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationVerificationLayout unbindableView) {
      migrationVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationCreateAccountLayout unbindableView) {
      migrationCreateAccountLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationSetPasswordInfoLayout unbindableView) {
      migrationSetPasswordInfoLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(MigrationResetPasswordVerificationLayout unbindableView) {
      migrationResetPasswordVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    @Override
    public void inject(CreateAccountLayout unbindableView) {
      createAccountLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * A new TokenService is constructed on every call, and this method does not cache it. The
     * authentication service comes from this subcomponent and the token repository from the parent
     * graph.
     */
    @Override
    public TokenService provideTokenService() {
      return new TokenService(
          provideAuthenticationServiceProvider.get(),
          DaggerApplicationComponent.this.providesTokenRepositoryProvider.get());
    }
  }

  /**
   * Builder with no modules to configure. build() only binds a new subcomponent to this parent
   * instance.
   */
  private final class GlobalDashboardComponentBuilder implements GlobalDashboardComponent.Builder {
    @Override
    public GlobalDashboardComponent build() {
      return new GlobalDashboardComponentImpl(this);
    }
  }

  /**
   * Dashboard subcomponent. Its presenters and injectors are built once in initialize() from the
   * parent's repository, service, identity and partner-factory providers.
   */
  private final class GlobalDashboardComponentImpl implements GlobalDashboardComponent {
    private Provider<LineSwitcherPresenter> lineSwitcherPresenterProvider;

    private MembersInjector<LinesBottomSheet> linesBottomSheetMembersInjector;

    private Provider<MyVeonPresenter> myVeonPresenterProvider;

    private MembersInjector<MyVeonCard> myVeonCardMembersInjector;

    private Provider<BreakdownPresenter> breakdownPresenterProvider;

    private MembersInjector<BreakdownLayout> breakdownLayoutMembersInjector;

    private MembersInjector<BundlesLayout> bundlesLayoutMembersInjector;

    private Provider<GlancePresenter> glancePresenterProvider;

    private MembersInjector<GlanceLayout> glanceLayoutMembersInjector;

    private MembersInjector<LinesSwitcherLayout> linesSwitcherLayoutMembersInjector;

    private GlobalDashboardComponentImpl(final GlobalDashboardComponentBuilder builder) {
      assert builder != null;
      // Runs during construction, so every members injector is assigned before any inject method
      // can be called.
      initialize(builder);
    }

    /**
     * Order matters in this method. Each create call receives the current value of a field, not
     * the field itself. A presenter provider must therefore be assigned before the injector that
     * consumes it, or that injector would capture null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final GlobalDashboardComponentBuilder builder) {
      // The presenter factory is not wrapped in a caching provider, so each get() builds a new
      // presenter. Each injected card or layout gets its own presenter instance.
      this.myVeonPresenterProvider =
          MyVeonPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      // Depends on myVeonPresenterProvider, which is assigned just above. The argument order
      // follows this injector's create signature and is not shared with the other injectors.
      this.myVeonCardMembersInjector =
          MyVeonCard_MembersInjector.create(
              myVeonPresenterProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              DaggerApplicationComponent.this.provideOpCoFactoryProvider);
      // Same lines-repository and dashboard-service pair as the MyVeon presenter, but this is a
      // separate factory. Breakdown and MyVeon presenters are never the same object.
      this.breakdownPresenterProvider =
          BreakdownPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      this.breakdownLayoutMembersInjector =
          BreakdownLayout_MembersInjector.create(
              breakdownPresenterProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              DaggerApplicationComponent.this.provideOpCoFactoryProvider);
      // Takes no presenter. The partner factory comes first here, while the MyVeon and Breakdown
      // injectors list it after the identity repository.
      this.bundlesLayoutMembersInjector =
          BundlesLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideOpCoFactoryProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Must be assigned before glanceLayoutMembersInjector, which captures this provider.
      this.glancePresenterProvider =
          GlancePresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      // Here the presenter provider is the second argument, unlike the MyVeon and Breakdown
      // injectors where it comes first.
      this.glanceLayoutMembersInjector =
          GlanceLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              glancePresenterProvider);
      // Injects only the lines repository, with no presenter, unlike LinesBottomSheet below.
      this.linesSwitcherLayoutMembersInjector =
          LinesSwitcherLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      // Assigned here because linesBottomSheetMembersInjector on the next statement captures it.
      // Moving this after that line would pass null.
      this.lineSwitcherPresenterProvider =
          LineSwitcherPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      this.linesBottomSheetMembersInjector =
          LinesBottomSheet_MembersInjector.create(lineSwitcherPresenterProvider);
    }

    /**
     * Each inject method delegates to the injector prepared in initialize(). Injecting the same
     * view twice reruns injection and, for presenter-backed views, supplies a new presenter.
     */
    @Override
    public void inject(MyVeonCard myVeonCard) {
      myVeonCardMembersInjector.injectMembers(myVeonCard);
    }

    @Override
    public void inject(BreakdownLayout breakdownLayout) {
      breakdownLayoutMembersInjector.injectMembers(breakdownLayout);
    }

    /**
     * HomeLandingLayout has no injected members, so a no-op injector is applied.
     */
    @Override
    public void inject(HomeLandingLayout homeLandingLayout) {
      MembersInjectors.<HomeLandingLayout>noOp().injectMembers(homeLandingLayout);
    }

    @Override
    public void inject(BundlesLayout bundlesLayout) {
      bundlesLayoutMembersInjector.injectMembers(bundlesLayout);
    }

    @Override
    public void inject(GlanceLayout glanceLayout) {
      glanceLayoutMembersInjector.injectMembers(glanceLayout);
    }

    @Override
    public void inject(LinesSwitcherLayout linesSwitcherLayout) {
      linesSwitcherLayoutMembersInjector.injectMembers(linesSwitcherLayout);
    }

    @Override
    public void inject(LinesBottomSheet linesBottomSheet) {
      linesBottomSheetMembersInjector.injectMembers(linesBottomSheet);
    }
  }

  /**
   * Spotlight subcomponent. It holds its own module and the providers and injectors for the
   * indexing service and the search provider.
   */
  private final class SpotlightComponentImpl implements SpotlightComponent {
    private final SpotlightModule spotlightModule;

    private Provider<ContactsIndexer> provideContactsIndexerProvider;

    private Provider<ContactsIndexerService> provideContactsIndexerServiceProvider;

    private MembersInjector<AppIndexingUpdateService> appIndexingUpdateServiceMembersInjector;

    private MembersInjector<SearchProvider> searchProviderMembersInjector;

    private SpotlightComponentImpl(SpotlightModule spotlightModuleParam) {
      // Fails fast with a NullPointerException on a null module, before initialize() runs. The
      // module is stored in a final field so it cannot be swapped after construction.
      this.spotlightModule = Preconditions.checkNotNull(spotlightModuleParam);
      initialize();
    }
  }
}
