package com.jaldatro.veon.sdk.dagger;

import android.content.Context;
import com.google.gson.Gson;
import com.solvarel.partners.audio.AudioPartnerComponent;
import com.solvarel.partners.audio.AudioPlayer;
import com.solvarel.partners.audio.AudioPlaylistLayout;
import com.solvarel.partners.audio.AudioPlaylistLayout_MembersInjector;
import com.solvarel.selfcare.usage.details.UsageDetailsApi;
import com.solvarel.selfcare.usage.details.UsageDetailsInteractor;
import com.solvarel.selfcare.usage.details.UsageDetailsPresenter;
import com.solvarel.selfcare.usage.details.UsageDetailsPresenter_Factory;
import com.solvarel.selfcare.usage.details.UsageDetailsRepository;
import com.solvarel.selfcare.usage.summary.UsageSummaryApi;
import com.solvarel.selfcare.usage.summary.UsageSummaryInteractor;
import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter;
import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter_Factory;
import com.solvarel.selfcare.usage.summary.UsageSummaryRepository;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.association.AssociateAccountAlert;
import com.jaldatro.veon.sdk.association.AssociateAccountAlert_MembersInjector;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout_MembersInjector;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.association.dagger.AssociationModule_ProvideUnassociateUserPopupPresenterFactory;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.invite.InvitationService;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAssociationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAssociationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutInteractor;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule_ProvidesUsageDetailsApiFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule_ProvidesUsageSummaryApiFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageDetailsInteractorFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageDetailsRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageSummaryInteractorFactory;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout_MembersInjector;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler_MembersInjector;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Root of the object graph. Each getter hands out whatever its provider returns, and each inject
 * method fills the fields of an instance the caller already created. The inner Impl classes are
 * child graphs that reuse this class's providers.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Providers are stored as fields so child components can read them when they are built. A child
   * copies the provider reference it is given, so these fields must be assigned before any child
   * builder's build() runs.
   */
  private Provider<Context> provideApplicationContextProvider;

  private MembersInjector<VeonDagger> veonDaggerMembersInjector;

  private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;

  private Provider<IdentityApi> provideIdentityApiProvider;

  private Provider<TokenRepository> providesTokenRepositoryProvider;

  private Provider<IdentityRepository> provideIdentityRepositoryProvider;

  private Provider<WayfRepository> providesWayfRepositoryProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;

  private Provider<DataPersistence> provideDataPersistenceManagerProvider;

  private Provider<NotificationRouter> provideNotificationRouterProvider;

  private Provider<UserStatusRedirections> provideUserStatusRedirectionsProvider;

  private MembersInjector<UnassociateAccountAlert> unassociateAccountAlertMembersInjector;

  private Provider<VeonOutRepository> providesVeonOutRepositoryProvider;

  private Provider<VeonOutApi> provideVeonOutApiProvider;

  private Provider<VeonOutInteractor> provideVeonOutInteractorProvider;

  private Provider<LinesRepository> provideLinesRepositoryProvider;

  private Provider<AppsFlyerAnalytics> provideAppsFlyerAnalyticsProvider;

  private Provider<BuildProvider> buildProvider;

  private Provider<AudioPlayer> provideApiServiceProvider2;

  private Provider<InvitationService> provideInvitationServiceProvider;

  private Provider<Scheduler> provideSchedulerProvider;

  /**
   * Takes no modules. The component it builds depends only on the parent's Gson provider.
   */
  private final class LayoutKeyParcelerComponentBuilder implements LayoutKeyParcelerComponent.Builder {
    @Override
    public LayoutKeyParcelerComponent build() {
      return new LayoutKeyParcelerComponentImpl(this);
    }
  }

  /**
   * Fills the Gson dependency of the two parceler types. Both injectors share the parent's
   * provider, so both parcelers get whatever that provider returns.
   */
  private final class LayoutKeyParcelerComponentImpl implements LayoutKeyParcelerComponent {
    private MembersInjector<CheckOutModelParceler> checkOutModelParcelerMembersInjector;

    private MembersInjector<ThreeDSecureVerificationParceler>
        threeDSecureVerificationParcelerMembersInjector;

    private LayoutKeyParcelerComponentImpl(LayoutKeyParcelerComponentBuilder builder) {
      // This check runs only when the JVM has assertions enabled. Otherwise a null builder is
      // caught only if initialize dereferences it.
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final LayoutKeyParcelerComponentBuilder builder) {
      this.checkOutModelParcelerMembersInjector =
          CheckOutModelParceler_MembersInjector.create(provideGsonProvider);
      this.threeDSecureVerificationParcelerMembersInjector =
          ThreeDSecureVerificationParceler_MembersInjector.create(provideGsonProvider);
    }

    @Override
    public void inject(CheckOutModelParceler checkoutModelParceler) {
      checkOutModelParcelerMembersInjector.injectMembers(checkoutModelParceler);
    }

    @Override
    public void inject(ThreeDSecureVerificationParceler threeDSecureVerificationParceler) {
      threeDSecureVerificationParcelerMembersInjector.injectMembers(threeDSecureVerificationParceler);
    }
  }

  /**
   * Child graph for account association screens. Its Api, Scheduler and AssociationService are
   * memoized per instance of this class, so two instances do not share them.
   */
  private final class AssociationComponentImpl implements AssociationComponent {
    private MembersInjector<CoachNotePopupLayout> coachNotePopupLayoutMembersInjector;

    private Provider<AssociationApi> provideAssociationApiProvider;

    /**
     * Shadows the parent's field of the same name. Inside this class the unqualified name always
     * means the onboarding scheduler.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<AssociationService> provideAssociationServiceProvider;

    private Provider<UnassociateAccountPresenter> provideUnassociateUserPopupPresenterProvider;

    private MembersInjector<UnassociateAccountLayout> unassociateAccountLayoutMembersInjector;

    private MembersInjector<AssociateAccountAlert> associateAccountAlertMembersInjector;

    private AssociationComponentImpl(AssociationComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AssociationComponentBuilder builder) {
      this.coachNotePopupLayoutMembersInjector =
          CoachNotePopupLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideDataPersistenceManagerProvider,
              provideOpCoFactoryProvider);
      // DoubleCheck memoizes the first result, so every later get() on this provider returns the
      // same object.
      this.provideAssociationApiProvider =
          DoubleCheck.provider(
              OnBoardingApiModule_ProvideAssociationApiFactory.create(
                  builder.onBoardingApiModule, provideTokenInterceptorRetrofitProvider));
      this.provideSchedulerProvider =
          DoubleCheck.provider(
              OnBoardingModule_ProvideSchedulerFactory.create(builder.onBoardingModule));
      // Must stay after the Api and Scheduler assignments. The current field values are passed in,
      // so moving this line up would pass null providers.
      this.provideAssociationServiceProvider =
          DoubleCheck.provider(
              OnBoardingModule_ProvideAssociationServiceFactory.create(
                  builder.onBoardingModule,
                  provideAssociationApiProvider,
                  provideSchedulerProvider,
                  provideIdentityRepositoryProvider));
      // Not memoized, so each get() asks the module again. Whether that yields a new presenter
      // depends on the module.
      this.provideUnassociateUserPopupPresenterProvider =
          AssociationModule_ProvideUnassociateUserPopupPresenterFactory.create(
              builder.associationModule,
              provideAssociationServiceProvider,
              provideLinesRepositoryProvider);
      // Reads the presenter provider assigned just above, so the order of these two assignments
      // matters.
      this.unassociateAccountLayoutMembersInjector =
          UnassociateAccountLayout_MembersInjector.create(
              provideUnassociateUserPopupPresenterProvider,
              provideDataPersistenceManagerProvider);
      this.associateAccountAlertMembersInjector =
          AssociateAccountAlert_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider);
    }

    @Override
    public void inject(CoachNotePopupLayout coachNotePopupLayout) {
      coachNotePopupLayoutMembersInjector.injectMembers(coachNotePopupLayout);
    }

    @Override
    public void inject(UnassociateAccountLayout unassociateAccountLayout) {
      unassociateAccountLayoutMembersInjector.injectMembers(unassociateAccountLayout);
    }

    @Override
    public void inject(AssociateAccountAlert associateAccountAlert) {
      associateAccountAlertMembersInjector.injectMembers(associateAccountAlert);
    }
  }

  @Override
  public IdentityApi provideIdentityApi() {
    return provideIdentityApiProvider.get();
  }

  @Override
  public TokenRepository provideTokenRepository() {
    return providesTokenRepositoryProvider.get();
  }

  @Override
  public IdentityRepository provideIdentityRepository() {
    return provideIdentityRepositoryProvider.get();
  }

  @Override
  public WayfRepository provideWayfRepository() {
    return providesWayfRepositoryProvider.get();
  }

  @Override
  public OpcoPartnerFactory provideOpcoPartnerFactory() {
    return provideOpCoFactoryProvider.get();
  }

  @Override
  public DataPersistence provideDataPersistenceManager() {
    return provideDataPersistenceManagerProvider.get();
  }

  @Override
  public NotificationRouter provideNotificationRouter() {
    return provideNotificationRouterProvider.get();
  }

  @Override
  public UserStatusRedirections provideUserStatusRedirections() {
    return provideUserStatusRedirectionsProvider.get();
  }

  @Override
  public void inject(VeonDagger veonDagger) {
    veonDaggerMembersInjector.injectMembers(veonDagger);
  }

  @Override
  public void inject(UnassociateAccountAlert unassociateAccountAlert) {
    unassociateAccountAlertMembersInjector.injectMembers(unassociateAccountAlert);
  }

  @Override
  public VeonOutRepository provideVeonOutRepository() {
    return providesVeonOutRepositoryProvider.get();
  }

  @Override
  public VeonOutApi provideVeonOutApi() {
    return provideVeonOutApiProvider.get();
  }

  @Override
  public VeonOutInteractor provideVeonOutInteractor() {
    return provideVeonOutInteractorProvider.get();
  }

  @Override
  public LinesRepository provideLinesRepository() {
    return provideLinesRepositoryProvider.get();
  }

  @Override
  public AppsFlyerAnalytics provideAppsFlyerAnalytics() {
    return provideAppsFlyerAnalyticsProvider.get();
  }

  /**
   * Builds a new service and repository on every call instead of using a stored provider. Callers
   * never share an instance through this method.
   */
  @Override
  public CountryDetectionService provideCountryDetectionService() {
    // The application context and BuildProvider are fetched fresh from their providers on each
    // call.
    return new CountryDetectionService(
        new InMemoryCountryRepository(provideApplicationContextProvider.get(), buildProvider.get()));
  }

  /**
   * Every call creates a separate child graph, even when the same module is passed again.
   */
  @Override
  public SpotlightComponent plus(SpotlightModule module) {
    return new SpotlightComponentImpl(module);
  }

  /**
   * Modules left null are replaced by default instances in build(). Building always succeeds
   * without explicit module setup.
   */
  private final class UsageComponentBuilder implements UsageComponent.Builder {
    private UsageApiModule usageApiModule;

    private UsageModule usageModule;

    @Override
    public UsageComponent build() {
      if (usageApiModule == null) {
        this.usageApiModule = new UsageApiModule();
      }
      if (usageModule == null) {
        this.usageModule = new UsageModule();
      }
      return new UsageComponentImpl(this);
    }
  }

  /**
   * Child graph for the usage summary and usage details screens. All DoubleCheck providers here
   * are per instance, so a second UsageComponent gets its own Apis, repositories, interactors and
   * scheduler.
   */
  private final class UsageComponentImpl implements UsageComponent {
    /**
     * Shadows the parent's scheduler field. Both interactors below read this one, so they share a
     * single Scheduler within one component.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<UsageSummaryApi> providesUsageSummaryApiProvider;

    private Provider<UsageSummaryRepository> providesUsageRepositoryProvider;

    private Provider<UsageSummaryInteractor> providesUsageSummaryInteractorProvider;

    private Provider<UsageSummaryPresenter> usageSummaryPresenterProvider;

    private MembersInjector<UsageSummaryLayout> usageSummaryLayoutMembersInjector;

    private Provider<UsageDetailsApi> providesUsageDetailsApiProvider;

    private Provider<UsageDetailsRepository> providesUsageDetailsRepositoryProvider;

    private Provider<UsageDetailsInteractor> providesUsageDetailsInteractorProvider;

    private Provider<UsageDetailsPresenter> usageDetailsPresenterProvider;

    private MembersInjector<UsageDetailsLayout> usageDetailsLayoutMembersInjector;

    private UsageComponentImpl(UsageComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final UsageComponentBuilder builder) {
      // Assignments here run in dependency order. Each factory receives the current value of the
      // provider fields it uses, and a field that is not yet assigned would be passed as null.
      this.providesUsageSummaryApiProvider =
          DoubleCheck.provider(
              UsageApiModule_ProvidesUsageSummaryApiFactory.create(
                  builder.usageApiModule, provideTokenInterceptorRetrofitProvider));
      this.providesUsageRepositoryProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageRepositoryFactory.create(builder.usageModule));
      // Assigned before both interactors, which capture this field's value when they are created.
      this.provideSchedulerProvider =
          DoubleCheck.provider(UsageModule_ProvideSchedulerFactory.create(builder.usageModule));
      // Memoized, so every summary presenter from this component shares one interactor.
      this.providesUsageSummaryInteractorProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageSummaryInteractorFactory.create(
                  builder.usageModule,
                  providesUsageSummaryApiProvider,
                  providesUsageRepositoryProvider,
                  provideSchedulerProvider));
      // Not memoized: each injected UsageSummaryLayout gets its own presenter, while the
      // interactor and repository behind it are shared.
      this.usageSummaryPresenterProvider =
          UsageSummaryPresenter_Factory.create(
              providesUsageSummaryInteractorProvider,
              providesUsageRepositoryProvider,
              provideLinesRepositoryProvider);
      // The presenter is injected through a provider, so a new presenter is created each time a
      // layout is injected.
      this.usageSummaryLayoutMembersInjector =
          UsageSummaryLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider,
              usageSummaryPresenterProvider,
              provideLinesRepositoryProvider);
      // Uses the same token-interceptor Retrofit as the summary Api, but memoizes a separate
      // instance.
      this.providesUsageDetailsApiProvider =
          DoubleCheck.provider(
              UsageApiModule_ProvidesUsageDetailsApiFactory.create(
                  builder.usageApiModule, provideTokenInterceptorRetrofitProvider));
      this.providesUsageDetailsRepositoryProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageDetailsRepositoryFactory.create(builder.usageModule));
      this.providesUsageDetailsInteractorProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageDetailsInteractorFactory.create(
                  builder.usageModule,
                  providesUsageDetailsApiProvider,
                  providesUsageDetailsRepositoryProvider,
                  provideSchedulerProvider));
      // Like the summary presenter, a new one is created per injected UsageDetailsLayout.
      this.usageDetailsPresenterProvider =
          UsageDetailsPresenter_Factory.create(
              providesUsageDetailsInteractorProvider,
              providesUsageDetailsRepositoryProvider,
              provideLinesRepositoryProvider);
      this.usageDetailsLayoutMembersInjector =
          UsageDetailsLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider,
              usageDetailsPresenterProvider);
    }

    @Override
    public void inject(UsageSummaryLayout usageSummaryLayout) {
      usageSummaryLayoutMembersInjector.injectMembers(usageSummaryLayout);
    }

    @Override
    public void inject(UsageDetailsLayout usageDetailsLayout) {
      usageDetailsLayoutMembersInjector.injectMembers(usageDetailsLayout);
    }
  }

  /**
   * Takes no modules. The only dependency comes from the parent.
   */
  private final class AudioPartnerComponentBuilder implements AudioPartnerComponent.Builder {
    @Override
    public AudioPartnerComponent build() {
      return new AudioPartnerComponentImpl(this);
    }
  }

  /**
   * Injects the AudioPlayer from the parent's provider. Whether the player is shared depends on
   * how the parent provider is built.
   */
  private final class AudioPartnerComponentImpl implements AudioPartnerComponent {
    private MembersInjector<AudioPlaylistLayout> audioPlaylistLayoutMembersInjector;

    private AudioPartnerComponentImpl(AudioPartnerComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AudioPartnerComponentBuilder builder) {
      this.audioPlaylistLayoutMembersInjector =
          AudioPlaylistLayout_MembersInjector.create(provideApiServiceProvider2);
    }

    @Override
    public void inject(AudioPlaylistLayout audioPlaylistLayout) {
      audioPlaylistLayoutMembersInjector.injectMembers(audioPlaylistLayout);
    }
  }

  /**
   * Takes no modules. The component it builds holds no providers of its own.
   */
  private final class InviteComponentBuilder implements InviteComponent.Builder {
    @Override
    public InviteComponent build() {
      return new InviteComponentImpl(this);
    }
  }

  /**
   * Has no state of its own. Every call goes straight to the parent's invitation provider, so any
   * scoping comes from the parent.
   */
  private final class InviteComponentImpl implements InviteComponent {
    /**
     * Same assertion rule as the other child components: this check runs only when assertions are
     * enabled.
     */
    private InviteComponentImpl(InviteComponentBuilder builder) {
      assert builder != null;
    }

    @Override
    public InvitationService provideInvitationService() {
      return (InvitationService) provideInvitationServiceProvider.get();
    }
  }

}
