/*
 * Wires a real SplashPresenter to real use cases and services over a mock HTTP server. A
 * RecordingView feeds the presenter trigger events and collects each outcome it pushes back. Each
 * check-force-update event makes the presenter fetch the supported versions, and the result
 * decides whether it stops, waits for the user's soft-update answer, starts migration, or routes
 * by user state. Everything runs on Schedulers.immediate(), so by the time onNext returns, the
 * outcome is already in the view's lists.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.OnboardingTestBackend;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationServiceImpl;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryServiceImpl;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateServiceImpl;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateStatus;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.NoOpMigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.DetectionResult;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase;
import com.jaldatro.veon.sdk.onboarding.splash.states.UserState;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen's decision: force update first, then Italy migration, then the user's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashPresenterTest {

    /**
     * 3.0 is listed but not last, so it gets a soft update; 3.1 is last and needs none; 2.9 lies
     * below both and must update.
     */
    private static final String VERSIONS = "{\"android\":[\"3.0\",\"3.1\"]}";

    private OnboardingTestBackend mBackend;
    private IdentityRepository mIdentityRepository;
    private TokenRepository mTokenRepository;
    private DiscoveryService mDiscoveryService;
    private CountryRepository mCountryRepository;
    private DetermineUserStateUseCase mDetermineUserState;
    /**
     * JUnit makes a new test instance for each test method, so these lists start empty in every
     * test.
     */
    private final RecordingView mView = new RecordingView();
    /**
     * Kept so tearDown can unsubscribe the presenter's bindings to the view.
     */
    private Subscription mSubscription;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Analytics.with();
        mBackend = new OnboardingTestBackend();
        DataStore dataStore = OnboardingTestBackend.dataStore(context);
        mIdentityRepository = new IdentityRepositoryImpl(dataStore);
        // Identity and tokens are cleared first, so the first check sees a user with nothing
        // stored and routes UNKNOWN.
        mIdentityRepository.deleteIdentity();
        mTokenRepository = new TokenRepositoryImpl(dataStore);
        mTokenRepository.clearTokens();
        // No mobile network: the operator's header detection is not tried.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // One discovery service instance is shared by the user-state use case and by the migration
        // detection built in start.
        mDiscoveryService = new DiscoveryServiceImpl(mBackend.api(DiscoveryApi.class), mBackend.api(DetectionApi.class), Schedulers.immediate(),
                new WayfRepositoryImpl(dataStore), mIdentityRepository, new OnboardingStateRepositoryImpl(new DataPersistenceManager(context)));
        mCountryRepository = new InMemoryCountryRepository(context, new BuildProvider(context));
        mDetermineUserState = new DetermineUserStateUseCase(mIdentityRepository,
                new AuthenticationServiceImpl(mBackend.api(AuthenticationApi.class), mTokenRepository,
                        new AssociationServiceImpl(mBackend.api(AssociationApi.class), Schedulers.immediate(), mIdentityRepository),
                        Schedulers.immediate()),
                new HeaderEnrichmentAvailabilityImpl(context), mDiscoveryService, mCountryRepository);
    }

    @After
    public void tearDown() throws Exception {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mBackend.shutdown();
    }

    /**
     * Builds a fresh presenter with the given app version and migration data, then binds it and
     * fires one check.
     */
    private void start(String appVersion, MigrationDataProvider migrationDataProvider) {
        SplashPresenter presenter = new SplashPresenter(mDetermineUserState,
                new DetectIsMigrationNeededUseCase(migrationDataProvider, mDiscoveryService, mIdentityRepository, mCountryRepository, Schedulers.immediate()),
                new ForceUpdateServiceImpl(mBackend.api(ForceUpdateApi.class)), mIdentityRepository, appVersion, Schedulers.immediate());
        // bind must come before onNext, because a PublishSubject drops events sent before anyone
        // subscribes.
        mSubscription = presenter.bind(mView);
        mView.checkForceUpdate.onNext(null);
    }

    @Test
    public void upToDateAppRoutesANewUserAndAReturningUser() {
        mBackend.enqueue(200, VERSIONS);
        // Only the versions reply is queued, and a user with nothing stored is routed UNKNOWN.
        start("3.1", new NoOpMigrationDataProvider());
        assertEquals(UserState.UNKNOWN, mView.routes.get(0));

        // The same presenter checks again, now with a keep-logged-in identity and a refresh token
        // stored.
        mIdentityRepository.storeIdentity(new Identity().newBuilder().withCountryPrefix("+44").withMsisdn("7700900123")
                .withIsKeepLoggedIn(true).build());
        mTokenRepository.storeRefreshToken("expired");
        mBackend.enqueue(200, VERSIONS);
        // The versions reply comes first, then a 401 for the next request, which the user-state
        // step turns into RETURNING.
        mBackend.enqueue(401, "{}");
        mView.checkForceUpdate.onNext(null);
        // Routes pile up across checks, so the second outcome lands at index 1.
        assertEquals(2, mView.routes.size());
        assertEquals(UserState.RETURNING, mView.routes.get(1));
    }

    @Test
    public void tooOldAppMustUpdateAndGoesNoFurther() {
        mBackend.enqueue(200, VERSIONS);
        start("2.9", new NoOpMigrationDataProvider());

        // The hard update is reported, and no migration or route follows it.
        assertEquals(ForceUpdateStatus.HARD_UPDATE, mView.hardUpdate.get(0));
        assertTrue(mView.routes.isEmpty());
        assertTrue(mView.migrations.isEmpty());
    }

    @Test
    public void olderSupportedAppOffersTheUpdateAndGoesOnOnceTheUserAnswers() {
        mBackend.enqueue(200, VERSIONS);
        start("3.0", new NoOpMigrationDataProvider());
        // The soft update is reported and the presenter waits, so no route exists before the
        // answer.
        assertEquals(ForceUpdateStatus.SOFT_UPDATE, mView.softUpdate.get(0));
        assertTrue(mView.routes.isEmpty());

        // The answer resumes the flow on the same presenter and yields the UNKNOWN route.
        mView.softUpdateAnswered.onNext(null);
        assertEquals(UserState.UNKNOWN, mView.routes.get(0));
    }

    @Test
    public void italianUserWhoseMoveIsUnderwayContinuesTheMigration() {
        mBackend.enqueue(200, VERSIONS);
        start("3.1", new MigrationUnderway());

        // With a migration reported in progress, the presenter starts migration with
        // MIGRATION_NEEDED and routes nowhere.
        assertEquals(DetectionResult.MIGRATION_NEEDED, mView.migrations.get(0));
        assertTrue(mView.routes.isEmpty());
    }

    /** The host's record of an Italy account move that was started and not finished. */
    private static final class MigrationUnderway implements MigrationDataProvider {
        /**
         * Completes at once without emitting any migration data.
         */
        @Override public Observable<ItalyMigrationData> getMigrationData() { return Observable.empty(); }
        @Override public boolean isMigrationComplete() { return false; }
        @Override public void migrationComplete() { }
        @Override public void migrationStarted() { }
        /**
         * The only hook that reports true, which is what the migration test depends on.
         */
        @Override public boolean isMigrationInProgress() { return true; }
        @Override public void createAccountComplete() { }
        @Override public boolean isCreateAccountComplete() { return false; }
    }

    /**
     * Stands in for the screen. Its two subjects are the inputs the presenter subscribes to, and
     * each output callback appends what the presenter emits to a list.
     */
    private static final class RecordingView implements SplashView {
        final PublishSubject<Void> checkForceUpdate = PublishSubject.create();
        final PublishSubject<Void> softUpdateAnswered = PublishSubject.create();
        final List<UserState> routes = new ArrayList<>();
        final List<ForceUpdateStatus> softUpdate = new ArrayList<>();
        final List<ForceUpdateStatus> hardUpdate = new ArrayList<>();
        final List<DetectionResult> migrations = new ArrayList<>();

        /**
         * Gives the subscriber-factory form the view interface asks for, built with RxUi.ui around
         * an action that appends each item to the given list, on Schedulers.immediate().
         */
        private static <T> Func1<Observable<T>, Subscription> record(final List<? super T> into) {
            return RxUi.ui(new Action1<T>() {
                @Override
                public void call(T item) {
                    into.add(item);
                }
            }, Schedulers.immediate());
        }

        @Override public Observable<Void> checkForceUpdate() { return checkForceUpdate; }
        /**
         * All five user-state callbacks feed the one routes list, so tests tell routes apart by
         * the UserState value, not by which callback ran.
         */
        @Override public Func1<Observable<UserState>, Subscription> activeUserFound() { return record(routes); }
        @Override public Func1<Observable<UserState>, Subscription> loggedOutUserFound() { return record(routes); }
        @Override public Func1<Observable<UserState>, Subscription> returningUserFound() { return record(routes); }
        @Override public Func1<Observable<UserState>, Subscription> unknownUserFound() { return record(routes); }
        @Override public Func1<Observable<UserState>, Subscription> newOpcoUserFound() { return record(routes); }
        @Override public Observable<Void> userReactOnSoftUpdate() { return softUpdateAnswered; }
        /**
         * Soft and hard updates go to separate lists, so a test can tell which one fired.
         */
        @Override public Func1<Observable<ForceUpdateStatus>, Subscription> softUpdateRequired() { return record(softUpdate); }
        @Override public Func1<Observable<ForceUpdateStatus>, Subscription> hardUpdateRequired() { return record(hardUpdate); }
        @Override public Func1<Observable<DetectionResult>, Subscription> startUserMigration() { return record(migrations); }
    }
}
