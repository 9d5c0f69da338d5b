/*
 * Supplies the Italy migration flow with the user's existing details and keeps its progress as a
 * stage in shared preferences under "ITALY_MIGRATION_STAGE". On construction the stage is loaded
 * after a legacy boolean flag has been converted, and the stage is cached in mMigrationStage. The
 * started and create-account callbacks only change the stage when stageBefore reports it is
 * earlier, while migrationComplete sets the final stage outright. getMigrationData reads
 * preferences and the main user on each subscription and falls back to empty data if anything
 * throws.
 */
package com.solrevik.button.migration.italy;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.ItalyMigrationData;
import com.jaldatro.veon.sdk.onboarding.migration.italy.models.MigrationStage;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func0;

public final class ItalyMigrationDataProvider implements MigrationDataProvider {

    private static final String ONB_MSISDN = "ONBOARDING_PHONE_NUMBER";
    private static final String VERIFIED_EMAIL = "VERIFIED_EMAIL";
    private static final String ONB_EMAIL = "EMAIL";
    private static final String REMEMBER_ME_MODE = "REMEMBER_ME_MODE";

    @NotNull
    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    /**
     * The in-memory copy of the persisted stage. Every query reads this field, and every change
     * goes through setMigrationStage so that memory and preferences stay in step.
     */
    private MigrationStage mMigrationStage;

    public ItalyMigrationDataProvider(@NotNull final Context context) {

        mAppContext = Preconditions.checkNotNull(context, "appContext").getApplicationContext();
        mPreferences = Preconditions.checkNotNull(
                PreferencesHelper.getPreferences(mAppContext),
                "preferences"
        );

        // This must run before the stage is read. apply updates the in-memory preferences
        // immediately, so a legacy true flag is already visible below as MIGRATION_DONE.
        migrateOldValue();
        final String stageName = mPreferences.getString(
                "ITALY_MIGRATION_STAGE", MigrationStage.NOT_STARTED.name()
        );
        // valueOf throws IllegalArgumentException if the stored name matches no constant. The
        // default is used only when the key is absent.
        mMigrationStage = MigrationStage.valueOf(stageName);
    }

    @Override
    @NotNull
    public Observable<ItalyMigrationData> getMigrationData() {
        // fromCallable defers the work until subscription, and each new subscriber gathers the
        // data again on its own subscription thread.
        return Observable.fromCallable(new Func0<ItalyMigrationData>() {
            @Override
            public ItalyMigrationData call() {
                return generateItalyMigrationData();
            }
        });
    }

    @Override
    public void migrationStarted() {
        // This is guarded so that a later stage, such as CREATE_ACCOUNT_DONE, is not moved back to
        // STARTED.
        if (mMigrationStage.stageBefore(MigrationStage.STARTED)) {
            setMigrationStage(MigrationStage.STARTED);
        }
    }


    @Override
    public void createAccountComplete() {
        if (mMigrationStage.stageBefore(MigrationStage.CREATE_ACCOUNT_DONE)) {
            setMigrationStage(MigrationStage.CREATE_ACCOUNT_DONE);
        }
    }


    @Override
    public void migrationComplete() {
        // Unlike the other callbacks, this sets the stage unconditionally.
        setMigrationStage(MigrationStage.MIGRATION_DONE);
    }

    @Override
    public boolean isMigrationInProgress() {
        // This is true from STARTED up to, but not including, MIGRATION_DONE, so NOT_STARTED and
        // MIGRATION_DONE both give false.
        return mMigrationStage.stageSameOrAfter(MigrationStage.STARTED)
                && mMigrationStage.stageBefore(MigrationStage.MIGRATION_DONE);
    }


    @Override
    public boolean isCreateAccountComplete() {
        return mMigrationStage.stageSameOrAfter(MigrationStage.CREATE_ACCOUNT_DONE);
    }


    @Override
    public boolean isMigrationComplete() {
        return (mMigrationStage == MigrationStage.MIGRATION_DONE);
    }

    private void setMigrationStage(@NotNull final MigrationStage stage) {

        mMigrationStage = Preconditions.checkNotNull(stage, "stage");
        // The stage is persisted asynchronously with apply, while mMigrationStage already holds
        // the new value for later calls.
        mPreferences.edit()
                .putString("ITALY_MIGRATION_STAGE", mMigrationStage.name())
                .apply();
    }

    private void migrateOldValue() {
        //migrate old value
        if (mPreferences.contains("ITALY_MIGRATION_COMPLETE")) {
            final SharedPreferences.Editor edit = mPreferences.edit()
                    .remove("ITALY_MIGRATION_COMPLETE");

            // The flag is read from the preferences, not from the editor, so it still sees the old
            // value even though the removal is pending. A false flag is simply dropped, and the
            // stage keeps whatever is stored, or NOT_STARTED.
            if (mPreferences.getBoolean("ITALY_MIGRATION_COMPLETE", false)) {
                edit.putString("ITALY_MIGRATION_STAGE", MigrationStage.MIGRATION_DONE.name());
            }
            edit.apply();
        }
    }

    @NotNull
    private ItalyMigrationData generateItalyMigrationData() {

        ItalyMigrationData data;
        try {
            final UserItem mainUserItem = UserItemRepository.getMainUserItem(mAppContext);
            // The phone number, verified email and remember-me flag come from preferences whether
            // or not a main user exists.
            final String msisdn = mPreferences.getString(ONB_MSISDN, null);
            final String verifiedEmail = mPreferences.getString(VERIFIED_EMAIL, null);
            final boolean isKeepMeLogged = mPreferences.getBoolean(REMEMBER_ME_MODE, false);

            String firstName = null;
            String lastName = null;
            String email = null;
            if (mainUserItem != null) {
                firstName = mainUserItem.getFirstName();
                lastName = mainUserItem.getLastName();
                email = mainUserItem.getEmail();

                // A blank email on the user falls back to the onboarding EMAIL preference. With no
                // main user, the names and email all stay null, even if that preference is set.
                if (Strings.isBlank(email)) {
                    email = mPreferences.getString(ONB_EMAIL, null);
                }
            }
            data = new ItalyMigrationData(
                    msisdn,
                    firstName,
                    lastName,
                    email,
                    verifiedEmail,
                    isKeepMeLogged
            );

        } catch (Exception ex) {
            Timber.e(ex, "Can't gather migration data");
            // Any failure while gathering data yields an all-null record with remember-me set to
            // false, so subscribers get a value rather than an error.
            data = new ItalyMigrationData(
                    null,
                    null,
                    null,
                    null,
                    null,
                    false
            );
        }
        return data;
    }
}
