/*
 * Decides whether the running app version needs an update. validateAppVersion fetches the
 * supported versions through ForceUpdateApi and lets RxStatefulLoadingTransformer turn the
 * response into State values. validateVersion then replaces each FetchingCompleted with a
 * FetchingCompleted carrying a ForceUpdateStatus and passes other states through. Version supplies
 * numeric, dot-separated comparison for an app version missing from the list. The last list entry
 * is taken as the newest version.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.onboarding.model.response.ForceUpdateResponse;

import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

public class ForceUpdateServiceImpl implements ForceUpdateService
{
    @NotNull
    private final ForceUpdateApi mForceUpdateApi;

    @Inject
    public ForceUpdateServiceImpl(@NotNull final ForceUpdateApi forceUpdateApi)
    {
        mForceUpdateApi = Preconditions.checkNotNull(forceUpdateApi, "forceUpdateApi");
    }

    @Override
    public Observable<State> validateAppVersion(@NotNull final String appVersion)
    {
        // Checked eagerly, so a null version fails at call time rather than inside the stream.
        Preconditions.checkNotNull(appVersion, "appVersion");

        // getSupportedVersions emits a Response; the transformer turns it into State values, which
        // validateVersion then rewrites.
        return mForceUpdateApi
                .getSupportedVersions()
                .compose(new RxStatefulLoadingTransformer<>())
                .compose(validateVersion(appVersion));
    }

    private static Observable.Transformer<State, State> validateVersion(@NotNull final String appVersion)
    {
        return new Observable.Transformer<State, State>()
        {
            @Override
            public Observable<State> call(final Observable<State> observable)
            {
                return observable.map(new Func1<State, State>()
                {
                    @Override
                    public State call(final State state)
                    {
                        // Only completed fetches are rewritten; loading and error states fall
                        // through to the final return unchanged.
                        if (state instanceof FetchingCompleted)
                        {
                            final ForceUpdateResponse content = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                            final List<String> versions = content.getVersions();

                            // An empty list has no newest version to compare against, so it
                            // becomes an error state instead of a status.
                            if (versions.isEmpty())
                            {
                                return new FetchingError(new Exception("Empty list"));
                            }
                            else
                            {
                                // indexOf matches exact strings, so "2.1.0" is not found in a list
                                // holding "2.1" and goes down the comparison path.
                                final int index = versions.indexOf(appVersion);
                                final int lastVersionIndex = versions.size() - 1;

                                //this is true if the list of versions does not contain the current application version
                                // this might be because our current version is a new test version, or because the version is
                                // really old and out of the api's supported versions.
                                if (index == -1)
                                {
                                    // The Version constructor rejects strings that are not
                                    // dot-separated digits, e.g. "2.1-beta". The exception thrown
                                    // inside map reaches subscribers as onError. Only the last
                                    // list entry is parsed here.
                                    final Version thisVersion = new Version(appVersion);
                                    final Version lastVersion = new Version(versions.get(lastVersionIndex));

                                    // If this is true, it means that we have a great chance of dealing with a new version that
                                    // we are testing, so let's give them a pass.
                                    final boolean thisVersionIsLikelyANewerVersion = thisVersion.compareTo(lastVersion) == 1;

                                    // compareTo returns only -1, 0 or 1. Example: app "3.0"
                                    // against a last entry of "2.9" gives 1 and NO_NEED_UPDATE;
                                    // app "1.4", or app "2.9.0" (equal to "2.9"), gives
                                    // HARD_UPDATE.
                                    if (thisVersionIsLikelyANewerVersion)
                                    {
                                        Timber.d("Force Update - This is a new version that is not in the API response - Add: %s", appVersion);
                                        return new FetchingCompleted<>(ForceUpdateStatus.NO_NEED_UPDATE);
                                    }
                                    else
                                    {
                                        // An app version older than or equal to the newest entry,
                                        // but not itself listed, is treated as requiring an
                                        // update.
                                        return new FetchingCompleted<>(ForceUpdateStatus.HARD_UPDATE);
                                    }
                                }
                                else if (index == lastVersionIndex)
                                {
                                    // It's the last version available.
                                    return new FetchingCompleted<>(ForceUpdateStatus.NO_NEED_UPDATE);
                                }
                                else
                                {
                                    // There are other versions available but this one still functions as expected.
                                    return new FetchingCompleted<>(ForceUpdateStatus.SOFT_UPDATE);
                                }
                            }
                        }

                        return state;
                    }
                });
            }
        };
    }

    /**
     * Helper class to compare two versions
     */
    public static class Version implements Comparable<Version>
    {
        /**
         * Matched against the whole string: one or more digit groups joined by single dots, so
         * "1..2", ".1" and "1." are rejected.
         */
        private static final Pattern VERSION_REGEX = Pattern.compile("[0-9]+(\\.[0-9]+)*");

        private final String[] mParts;

        public Version(final String version)
        {
            Preconditions.checkNotNull(version, "version");
            Preconditions.checkArgument(VERSION_REGEX.matcher(version).matches(), "Invalid version format");

            // Parts stay as strings and are parsed again on every comparison and hash.
            mParts = version.split("\\.");
        }

        @Override
        public int compareTo(@NotNull final Version that)
        {
            int result = 0;
            // Missing parts count as 0, so "1.2" equals "1.2.0". The first differing part decides,
            // compared numerically, so "1.10" is greater than "1.9".
            final int max = Math.max(mParts.length, that.mParts.length);

            for (int i = 0; i < max; i++)
            {
                // A part beyond int range passes the pattern but makes parseInt throw
                // NumberFormatException.
                int thisPart = i < mParts.length ? Integer.parseInt(mParts[i]) : 0;
                int thatPart = i < that.mParts.length ? Integer.parseInt(that.mParts[i]) : 0;

                if (thisPart < thatPart)
                {
                    result = -1;
                    break;
                }
                else if (thisPart > thatPart)
                {
                    result = 1;
                    break;
                }
            }

            return result;
        }

        @Override
        public boolean equals(final Object that)
        {
            // Equality follows compareTo, so Versions built from "1.2" and "1.2.0" are equal.
            return this == that || that != null && getClass() == that.getClass() && compareTo((Version) that) == 0;
        }

        @Override
        public int hashCode()
        {
            // Consistent with compareTo: parts hash as numbers and trailing zero parts are ignored.
            int last = mParts.length - 1;
            while (last >= 0 && Integer.parseInt(mParts[last]) == 0)
            {
                last--;
            }
            // Example: "1.2.0" trims to [1, 2], giving 31 * (31 * 1 + 1) + 2 = 994, the same hash
            // as "1.2".
            int hash = 1;
            for (int i = 0; i <= last; i++)
            {
                hash = 31 * hash + Integer.parseInt(mParts[i]);
            }
            return hash;
        }
    }
}
