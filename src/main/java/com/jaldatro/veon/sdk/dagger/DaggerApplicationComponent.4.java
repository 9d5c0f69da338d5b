package com.jaldatro.veon.sdk.dagger;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.offers.WhatsNewPresenter;
import com.solvarel.cms.topoffers.TopOfferService;
import com.solvarel.cms.topoffers.TopOffersPresenter;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;
import com.solvarel.veon.common.lines.info.LineInfoPresenter;
import com.solvarel.veon.common.lines.info.LineInfoPresenter_Factory;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.association.dagger.AssociationModule;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsLayout;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule_ProvideConsentsApiFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule_ProvideConsentsRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideOffersServiceFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule_ProvideOffersApiFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule_ProvideServicesApiFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideOffersServiceFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideServicesServiceFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OfferCheckoutPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OfferCheckoutPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.windoffers.TopOffersLayout;
import com.jaldatro.veon.sdk.selfcare.windoffers.TopOffersLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewLayout;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideTopofferServiceFactory;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideTopoffersPresenterFactory;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideWhatsNewPresenterFactory;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter_Factory;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Top-level component; its provider fields are read directly by the inner component classes below,
 * so each must be assigned before any of those components is built.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;

  private Provider<RalnevanNotificationsManager> provideNotificationsManagerProvider;

  private Provider<CmsService> provideCmsServiceProvider;

  private Provider<Scheduler> provideSchedulerProvider;

  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;

  private Provider<LinesRepository> provideLinesRepositoryProvider;

  private Provider<IdentityRepository> provideIdentityRepositoryProvider;

  private Provider<UserStatusRedirections> provideUserStatusRedirectionsProvider;

  private Provider<LinesService> provideLinesServiceProvider;

  private Provider<GlobalDashboardService> provideGlobalDashboardServiceProvider;

  /**
   * A null module is replaced by a default WindOffersModule before the component is built. Each
   * build call creates a separate component with its own cached instances.
   */
  private final class WindOffersComponentBuilder implements WindOffersComponent.Builder {
    private WindOffersModule windOffersModule;

    @Override
    public WindOffersComponent build() {
      if (windOffersModule == null) {
        this.windOffersModule = new WindOffersModule();
      }
      return new WindOffersComponentImpl(this);
    }
  }

  /**
   * Every DoubleCheck-wrapped provider here caches one instance per SubscriptionsComponentImpl,
   * not per application. Two built components give two OffersService instances.
   */
  private final class SubscriptionsComponentImpl implements SubscriptionsComponent {
    private Provider<OffersApi> provideOffersApiProvider;

    private Provider<OffersService> provideOffersServiceProvider;

    /**
     * This field shadows the outer component's provideSchedulerProvider, so inside this class the
     * name means the subscriptions scheduler.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<OfferDescriptionPresenter> offerDescriptionPresenterProvider;

    private MembersInjector<OfferDetailsLayout> offerDetailsLayoutMembersInjector;

    private Provider<OfferCheckoutPresenter> offerCheckoutPresenterProvider;

    private MembersInjector<OffersCheckoutLayout> offersCheckoutLayoutMembersInjector;

    private Provider<ServicesApi> provideServicesApiProvider;

    private Provider<ServicesService> provideServicesServiceProvider;

    private Provider<ServiceDetailsPresenter> serviceDetailsPresenterProvider;

    private MembersInjector<ServiceDetailsLayout> serviceDetailsLayoutMembersInjector;

    private Provider<OfferCategoriesPresenter> offerCategoriesPresenterProvider;

    private MembersInjector<OfferCategoriesLayout> offerCategoriesLayoutMembersInjector;

    private Provider<LineInfoPresenter> lineInfoPresenterProvider;

    private MembersInjector<LineInfoLayout> lineInfoLayoutMembersInjector;

    private MembersInjector<RussiaCheckoutLayout> russiaCheckoutLayoutMembersInjector;

    private Provider<MySubscriptionsPresenter> mySubscriptionsPresenterProvider;

    private MembersInjector<MySubscriptionsLayout> mySubscriptionsLayoutMembersInjector;

    /**
     * The assert only runs when assertions are enabled. Otherwise a null builder fails in
     * initialize on the first module read.
     */
    private SubscriptionsComponentImpl(SubscriptionsComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Order matters: each factory receives the provider objects it depends on at create time.
     * Moving a line above the one that assigns its dependency would hand over a null field instead
     * of a provider.
     */
    private void initialize(final SubscriptionsComponentBuilder builder) {
      this.provideOffersApiProvider = DoubleCheck.provider(SubscriptionsApiModule_ProvideOffersApiFactory.create(builder.subscriptionsApiModule, provideTokenInterceptorRetrofitProvider));
      // The scheduler is assigned before both services because OffersService and ServicesService
      // take it as a dependency and share this one cached instance.
      this.provideSchedulerProvider = DoubleCheck.provider(SubscriptionsModule_ProvideSchedulerFactory.create(builder.subscriptionsModule));
      // OffersService depends on the offers API and scheduler assigned just above; several
      // presenters below read this provider.
      this.provideOffersServiceProvider = DoubleCheck.provider(SubscriptionsModule_ProvideOffersServiceFactory.create(builder.subscriptionsModule, provideOffersApiProvider, provideSchedulerProvider));
      // Presenter factories are not wrapped in DoubleCheck, so each injection builds a new
      // presenter. Two layouts injected from this component do not share one.
      this.offerDescriptionPresenterProvider = OfferDescriptionPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider);
      this.offerDetailsLayoutMembersInjector = OfferDetailsLayout_MembersInjector.create(offerDescriptionPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      this.offerCheckoutPresenterProvider = OfferCheckoutPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider, provideGlobalDashboardServiceProvider);
      this.offersCheckoutLayoutMembersInjector = OffersCheckoutLayout_MembersInjector.create(offerCheckoutPresenterProvider, provideIdentityRepositoryProvider);
      // The services API is built from the same outer Retrofit provider as the offers API, but
      // cached separately.
      this.provideServicesApiProvider = DoubleCheck.provider(SubscriptionsApiModule_ProvideServicesApiFactory.create(builder.subscriptionsApiModule, provideTokenInterceptorRetrofitProvider));
      this.provideServicesServiceProvider = DoubleCheck.provider(SubscriptionsModule_ProvideServicesServiceFactory.create(builder.subscriptionsModule, provideServicesApiProvider, provideSchedulerProvider));
      this.serviceDetailsPresenterProvider = ServiceDetailsPresenter_Factory.create(provideServicesServiceProvider, provideLinesRepositoryProvider, provideOffersServiceProvider);
      this.serviceDetailsLayoutMembersInjector = ServiceDetailsLayout_MembersInjector.create(serviceDetailsPresenterProvider);
      this.offerCategoriesPresenterProvider = OfferCategoriesPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider);
      this.offerCategoriesLayoutMembersInjector = OfferCategoriesLayout_MembersInjector.create(offerCategoriesPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      this.lineInfoPresenterProvider = LineInfoPresenter_Factory.create(provideLinesRepositoryProvider, provideLinesServiceProvider);
      this.lineInfoLayoutMembersInjector = LineInfoLayout_MembersInjector.create(lineInfoPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      // RussiaCheckoutLayout is given the OfferDescriptionPresenter provider, the same one the
      // details layout uses, not the checkout presenter.
      this.russiaCheckoutLayoutMembersInjector = RussiaCheckoutLayout_MembersInjector.create(offerDescriptionPresenterProvider);
      this.mySubscriptionsPresenterProvider = MySubscriptionsPresenter_Factory.create(provideServicesServiceProvider, provideOffersServiceProvider, provideLinesRepositoryProvider);
      // Providers are passed in the injector's own parameter order, which differs here from the
      // other layout injectors.
      this.mySubscriptionsLayoutMembersInjector = MySubscriptionsLayout_MembersInjector.create(provideIdentityRepositoryProvider, provideOpCoFactoryProvider, mySubscriptionsPresenterProvider);
    }
  }

  /**
   * Same per-instance caching rule as the subscriptions component. The scheduler field again
   * shadows the outer one.
   */
  private final class SettingsComponentImpl implements SettingsComponent {
    private Provider<ConsentsApi> provideConsentsApiProvider;

    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<ConsentsRepository> provideConsentsRepositoryProvider;

    private Provider<ExistingConsentsService> provideOffersServiceProvider;

    private Provider<ExistingConsentsPresenter> existingConsentsPresenterProvider;

    private MembersInjector<ExistingConsentsLayout> existingConsentsLayoutMembersInjector;

    private SettingsComponentImpl(SettingsComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Consents API, scheduler and repository must be assigned before the service that takes all
     * three.
     */
    private void initialize(final SettingsComponentBuilder builder) {
      this.provideConsentsApiProvider = DoubleCheck.provider(SettingsApiModule_ProvideConsentsApiFactory.create(builder.settingsApiModule, provideTokenInterceptorRetrofitProvider));
      this.provideSchedulerProvider = DoubleCheck.provider(SettingsModule_ProvideSchedulerFactory.create(builder.settingsModule));
      // The repository comes from the API module but takes no Retrofit provider.
      this.provideConsentsRepositoryProvider = DoubleCheck.provider(SettingsApiModule_ProvideConsentsRepositoryFactory.create(builder.settingsApiModule));
      this.provideOffersServiceProvider = DoubleCheck.provider(SettingsModule_ProvideOffersServiceFactory.create(builder.settingsModule, provideConsentsApiProvider, provideSchedulerProvider, provideConsentsRepositoryProvider));
      // Not wrapped, so each injected ExistingConsentsLayout gets a fresh presenter, while the
      // service behind it stays cached for this component.
      this.existingConsentsPresenterProvider = ExistingConsentsPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider, provideIdentityRepositoryProvider);
      this.existingConsentsLayoutMembersInjector = ExistingConsentsLayout_MembersInjector.create(existingConsentsPresenterProvider);
    }

    @Override
    public void inject(ExistingConsentsLayout layout) {
      existingConsentsLayoutMembersInjector.injectMembers(layout);
    }
  }

  /**
   * A module left null is replaced by a new default instance, so the component is never given a
   * null module.
   */
  private final class SettingsComponentBuilder implements SettingsComponent.Builder {
    private SettingsApiModule settingsApiModule;

    private SettingsModule settingsModule;

    @Override
    public SettingsComponent build() {
      if (settingsApiModule == null) {
        this.settingsApiModule = new SettingsApiModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      return new SettingsComponentImpl(this);
    }
  }

  /**
   * This class has no scheduler field, so provideSchedulerProvider here is the outer component's
   * provider.
   */
  private final class WindOffersComponentImpl implements WindOffersComponent {
    private Provider<TopOfferService> provideTopofferServiceProvider;

    private Provider<TopOffersPresenter> provideTopoffersPresenterProvider;

    private MembersInjector<TopOffersLayout> topOffersLayoutMembersInjector;

    private Provider<WhatsNewPresenter> provideWhatsNewPresenterProvider;

    private MembersInjector<WhatsNewLayout> whatsNewLayoutMembersInjector;

    private WindOffersComponentImpl(WindOffersComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Both presenters here are DoubleCheck-wrapped, unlike the subscriptions presenters. All
     * layouts injected from one instance of this component share a single presenter of each type.
     */
    private void initialize(final WindOffersComponentBuilder builder) {
      // The top-offer service needs the CMS service, scheduler and notifications manager from the
      // outer component. The presenter on the next line depends on this provider, so it must come
      // first.
      this.provideTopofferServiceProvider = DoubleCheck.provider(WindOffersModule_ProvideTopofferServiceFactory.create(builder.windOffersModule, provideCmsServiceProvider, provideSchedulerProvider, provideNotificationsManagerProvider));
      this.provideTopoffersPresenterProvider = DoubleCheck.provider(WindOffersModule_ProvideTopoffersPresenterFactory.create(builder.windOffersModule, provideTopofferServiceProvider));
      this.topOffersLayoutMembersInjector = TopOffersLayout_MembersInjector.create(provideTopoffersPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider, provideUserStatusRedirectionsProvider);
      // WhatsNewPresenter depends only on the CMS service, not on the top-offer service.
      this.provideWhatsNewPresenterProvider = DoubleCheck.provider(WindOffersModule_ProvideWhatsNewPresenterFactory.create(builder.windOffersModule, provideCmsServiceProvider));
      this.whatsNewLayoutMembersInjector = WhatsNewLayout_MembersInjector.create(provideWhatsNewPresenterProvider, provideIdentityRepositoryProvider, provideUserStatusRedirectionsProvider, provideOpCoFactoryProvider);
    }

    /**
     * Fills the view's injected fields. The view must already exist; this does not construct it.
     */
    @Override
    public void inject(TopOffersLayout view) {
      topOffersLayoutMembersInjector.injectMembers(view);
    }

    @Override
    public void inject(WhatsNewLayout view) {
      whatsNewLayoutMembersInjector.injectMembers(view);
    }
  }

  /**
   * Builds a component with no modules and no state.
   */
  private final class HomeComponentBuilder implements HomeComponent.Builder {
    @Override
    public HomeComponent build() {
      return new HomeComponentImpl(this);
    }
  }

  /**
   * Holds no providers; the assert is its only use of the builder.
   */
  private final class HomeComponentImpl implements HomeComponent {
    private HomeComponentImpl(HomeComponentBuilder builder) {
      assert builder != null;
    }

  }

  /**
   * Each module left null is replaced by a default instance before the component is created.
   */
  private final class AssociationComponentBuilder implements AssociationComponent.Builder {
    private OnBoardingApiModule onBoardingApiModule;

    private OnBoardingModule onBoardingModule;

    private AssociationModule associationModule;

    @Override
    public AssociationComponent build() {
      if (onBoardingApiModule == null) {
        this.onBoardingApiModule = new OnBoardingApiModule();
      }
      if (onBoardingModule == null) {
        this.onBoardingModule = new OnBoardingModule();
      }
      if (associationModule == null) {
        this.associationModule = new AssociationModule();
      }
      return new AssociationComponentImpl(this);
    }
  }

}
