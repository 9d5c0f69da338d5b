/*
 * Decides whether a stored Italy migration record still needs migrating and remembers the answer.
 * execute() first answers from the provider's complete and in-progress flags; only when neither is
 * set does it load the migration data, sort it into new user, invalid or checkable, and for
 * checkable data ask the discovery service about the msisdn on the io scheduler. For a WIND number
 * that is not an existing subscriber, the data becomes the stored identity and the result is
 * MIGRATION_NEEDED. Each result is written back as a flag, so later calls short-circuit, except
 * MIGRATION_DETECTION_FAIL, which sets neither flag and leaves the next call to retry.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.interactors;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.exceptions.DataCorruptedException;
import com.jaldatro.veon.sdk.onboarding.migration.italy.exceptions.MigrationDetectionFailException;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.DetectionResult;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.onboarding.utils.MsisdnUtils;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Detects whether a migration is needed or not
 */
public final class DetectIsMigrationNeededUseCase
{

    @NotNull
    private final MigrationDataProvider mMigrationDataProvider;
    @NotNull
    private final DiscoveryService mDiscoveryService;
    @NotNull
    private final IdentityRepository mIdentityRepository;
    @NotNull
    private final CountryRepository mCountryRepository;
    /**
     * Only the discovery lookup is moved onto this scheduler; the other results are emitted on
     * whatever thread delivers the migration data.
     */
    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public DetectIsMigrationNeededUseCase(@NotNull MigrationDataProvider migrationDataProvider,
                                          @NotNull DiscoveryService discoveryService,
                                          @NotNull IdentityRepository identityRepository,
                                          @NotNull CountryRepository countryRepository,
                                          @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler)
    {
        mMigrationDataProvider = Preconditions.checkNotNull(migrationDataProvider, "migrationDataProvider");
        mDiscoveryService = Preconditions.checkNotNull(discoveryService, "discoveryService");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mCountryRepository = Preconditions.checkNotNull(countryRepository, "countryRepository");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    /**
     * Valid means a first name plus at least one of the two emails; last name and msisdn are not
     * checked here, so data with a blank msisdn still reaches the discovery lookup. Null data is
     * invalid.
     */
    private static boolean checkIsDataValid(@Nullable ItalyMigrationData data)
    {
        return data != null
                && !Strings.isBlank(data.getFirstName())
                && (!Strings.isBlank(data.getEmail()) || !Strings.isBlank(data.getVerifiedEmail()));
    }

    /**
     * New means msisdn and both names are blank; emails are ignored, so a record holding only an
     * email counts as new. Null data is not new, which sends it to the corrupted branch.
     */
    private static boolean isNewUser(@Nullable ItalyMigrationData data)
    {
        return data != null
                && Strings.isBlank(data.getMsisdn())
                && Strings.isBlank(data.getFirstName())
                && Strings.isBlank(data.getLastName());
    }

    /**
     * @return {@link Observable<DetectionResult>} which indicates if migration is required or is complete
     */
    public @NotNull Observable<DetectionResult> execute()
    {
        // Complete is tested before in-progress, so if both flags are set the result is
        // MIGRATION_DONE.
        if (mMigrationDataProvider.isMigrationComplete())
        {
            return Observable.just(DetectionResult.MIGRATION_DONE);
        }
        else if (mMigrationDataProvider.isMigrationInProgress())
        {
            return Observable.just(DetectionResult.MIGRATION_NEEDED);
        }
        else
        {
            // switchMap drops a pending discovery lookup if the provider emits new data.
            return mMigrationDataProvider.getMigrationData()
                    .switchMap(new Func1<ItalyMigrationData, Observable<? extends DetectionResult>>()
                    {
                        @Override
                        public Observable<? extends DetectionResult> call(final ItalyMigrationData data)
                        {
                            // The new-user test runs first because an all-blank record would also
                            // fail the validity test and otherwise be reported as corrupted.
                            if (isNewUser(data))
                            {
                                return Observable.just(DetectionResult.MIGRATION_DONE);
                            }
                            else if (!checkIsDataValid(data))
                            {
                                return Observable.just(DetectionResult.DATA_CORRUPTED)
                                        .doOnNext(new Action1<DetectionResult>()
                                        {
                                            @Override
                                            public void call(final DetectionResult detectionResult)
                                            {
                                                // createException picks the log message from the
                                                // data, for example "model is empty" for null data.
                                                Timber.e(DataCorruptedException.createException(data));
                                            }
                                        });
                            }
                            else
                            {
                                return isUserAlreadyMigrated(data).subscribeOn(mIoScheduler);
                            }
                        }
                    })
                    .doOnNext(new Action1<DetectionResult>()
                    {
                        @Override
                        public void call(final DetectionResult detectionResult)
                        {
                            // Corrupted data is marked complete as well, so it is not examined
                            // again; MIGRATION_DETECTION_FAIL matches neither branch and sets no
                            // flag.
                            if (detectionResult == DetectionResult.MIGRATION_DONE || detectionResult == DetectionResult.DATA_CORRUPTED)
                            {
                                mMigrationDataProvider.migrationComplete();
                            }
                            else if (detectionResult == DetectionResult.MIGRATION_NEEDED)
                            {
                                mMigrationDataProvider.migrationStarted();
                            }
                        }
                    });
        }

    }

    /**
     * Asks the discovery service whether the user already exists; otherwise, for a WIND number,
     * transfers the migration data into the identity.
     *
     * @return - data with detection result
     */
    private Observable<DetectionResult> isUserAlreadyMigrated(@NotNull final ItalyMigrationData data)
    {
        Preconditions.checkNotNull(data, "data");

        // Only FetchingCompleted states are used; start and error states from the discovery stream
        // are dropped, and if none completes, the defaultIfEmpty below supplies
        // MIGRATION_DETECTION_FAIL.
        return mDiscoveryService.getUserType(Observable.just(data.getMsisdn()))
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, DetectionResult>()
                {
                    @Override
                    public DetectionResult call(final FetchingCompleted fetchingCompleted)
                    {
                        // The completed content is taken as a Strategy without a type check.
                        final Strategy strategy = Objects.uncheckedCast(fetchingCompleted.getContent());

                        // Any existing subscriber ends detection as MIGRATION_DONE without
                        // touching the identity.
                        if (strategy instanceof ExistingSubscriber)
                        {
                            return DetectionResult.MIGRATION_DONE;
                        }
                        else
                        {
                            Identity identity = mIdentityRepository.getIdentity();
                            if (identity == null)
                            {
                                // Falls back to a fresh Identity so the ISO lookup needs no null
                                // check; whatever ISO code it carries decides whether the data
                                // passes the check below.
                                identity = new Identity();
                            }
                            final String countryCodeIso = identity.getCountryCodeIso();
                            RxPair<String, String> phone = null;

                            if (!Strings.isBlank(data.getMsisdn()))
                            {
                                // Splits the number into a prefix and a national number, first and
                                // second, which become the identity's country prefix and msisdn.
                                phone = MsisdnUtils.detectCountryCodeAndMsisdn(mCountryRepository, data.getMsisdn());
                            }

                            // All four parts must be non-blank; a blank msisdn leaves phone null,
                            // and a missing ISO code fails too, both giving DATA_CORRUPTED.
                            if (phone != null && !Strings.isBlank(phone.first) && !Strings.isBlank(phone.second) && !Strings.isBlank(countryCodeIso))
                            {
                                final Opco opco = MsisdnUtils.getOpcoFromMsisdn(mCountryRepository, data.getMsisdn());
                                // Only WIND numbers are migrated; any other operator's number
                                // counts as MIGRATION_DONE.
                                if (opco == Opco.WIND)
                                {

                                    // The identity is stored in this map step, before
                                    // MIGRATION_NEEDED is emitted, so whoever reacts to that
                                    // result finds the migrated data in the repository.
                                    transferMigrationDataIntoIdentity(data, countryCodeIso, phone.first, phone.second);

                                    return DetectionResult.MIGRATION_NEEDED;
                                }
                                else
                                {
                                    return DetectionResult.MIGRATION_DONE;
                                }
                            }
                            else
                            {
                                return DetectionResult.DATA_CORRUPTED;
                            }
                        }
                    }
                })
                .defaultIfEmpty(DetectionResult.MIGRATION_DETECTION_FAIL)
                .doOnNext(new Action1<DetectionResult>()
                {
                    @Override
                    public void call(final DetectionResult detectionResult)
                    {
                        // Logs here cover the discovery path only; corruption found by
                        // checkIsDataValid is logged in execute with a message built from the
                        // data.
                        if (DetectionResult.MIGRATION_DETECTION_FAIL == detectionResult)
                        {
                            Timber.e(new MigrationDetectionFailException());
                        }
                        else if (DetectionResult.DATA_CORRUPTED == detectionResult)
                        {
                            Timber.e(new DataCorruptedException("msisdn is corrupted"));
                        }
                    }
                });
    }

    /**
     * save user data in identity
     *
     * @param data                    - user data
     * @param countryCodeIso          - country ISO code
     * @param countryCodeWithPlusSign - country prefix
     * @param phoneNumber             - phone number
     */
    private void transferMigrationDataIntoIdentity(@NotNull ItalyMigrationData data,
                                                   @NotNull String countryCodeIso,
                                                   String countryCodeWithPlusSign,
                                                   String phoneNumber)
    {
        Preconditions.checkNotNull(data, "data");
        Preconditions.nonBlank(countryCodeWithPlusSign, "countryCodeWithPlusSign");
        Preconditions.nonBlank(phoneNumber, "phoneNumber");
        Preconditions.nonBlank(countryCodeIso, "countryCodeIso");

        // The verified email wins over the plain one when it is non-blank; if both are blank, an
        // empty string is stored rather than null.
        String verificationEmail = data.getVerifiedEmail();
        String email = data.getEmail();

        // Prefer verified email over plain email
        if (!Strings.isBlank(verificationEmail))
        {
            email = verificationEmail;
        }

        // A new identity is built from scratch, so from the previous identity only its ISO code
        // carries over; the opco is always WIND because only WIND numbers reach here.
        final Identity identity = new Identity.Builder()
                .withCountryPrefix(countryCodeWithPlusSign)
                .withMsisdn(phoneNumber)
                .withFirstName(data.getFirstName())
                .withLastName(data.getLastName())
                .withIsKeepLoggedIn(data.isKeepMeLogged())
                .withAssociatedOpCo(Opco.WIND.getValue())
                .withEmail(Strings.isBlank(email) ? "" : email)
                .withCountryCodeIso(countryCodeIso)
                .build();

        mIdentityRepository.storeIdentity(identity);
    }

}
