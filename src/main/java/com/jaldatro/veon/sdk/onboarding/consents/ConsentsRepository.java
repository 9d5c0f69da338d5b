/*
 * Caches the most recent consents response. The list lives in a BehaviorSubject seeded with an
 * empty list, while the version, country code and adult flag sit in plain fields.
 * cacheNetworkResponse feeds load states in, updateCache replaces only the list, and the Single
 * getters read the current values each time they are subscribed.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.onboarding.consents.model.GetConsentsResponse;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public final class ConsentsRepository
{
    /**
     * Seeded with an empty list, so every subscriber gets a value immediately and
     * getConsentsSingle has a list to return before any load.
     */
    @NotNull
    private final BehaviorSubject<List<Consent>> mConsentSubject = BehaviorSubject.create(Collections.<Consent>emptyList());

    @Nullable
    private String mCountryCode;
    private boolean mIsAdult;
    @Nullable
    private int mVersion;

    /**
     * Completed states store their GetConsentsResponse content, and error states reset everything
     * to the defaults. Any other state, such as FetchingStart, leaves the cache unchanged.
     */
    public Action1<State> cacheNetworkResponse()
    {
        return new Action1<State>() {
            @Override
            public void call(State state) {
                if (state instanceof FetchingCompleted) {
                    cacheConsentData(Objects.<FetchingCompleted<GetConsentsResponse>>uncheckedCast(state).getContent());
                } else if (state instanceof FetchingError) {
                    cacheConsentData(null);
                }
            }
        };
    }

    /**
     * Replaces the list only; the version, country code and adult flag keep the values from the
     * last response.
     */
    public Action1<List<Consent>> updateCache()
    {
        return new Action1<List<Consent>>()
        {
            @Override
            public void call(final List<Consent> consents)
            {
                mConsentSubject.onNext(consents);
            }
        };
    }

    @NotNull
    public Observable<List<Consent>> getConsents()
    {
        return mConsentSubject.asObservable();
    }

    /**
     * fromCallable defers the read to subscription time, so each Single here reports the value
     * current when it is subscribed, not when it was created.
     */
    public Single<List<Consent>> getConsentsSingle()
    {
        return Single.fromCallable(new Callable<List<Consent>>()
        {
            @Override
            public List<Consent> call() throws Exception
            {
                return mConsentSubject.getValue();
            }
        });
    }

    public Single<Integer> getVersion()
    {
        return Single.fromCallable(new Callable<Integer>()
        {
            @Override
            public Integer call() throws Exception
            {
                return mVersion;
            }
        });
    }

    public Single<String> getCountryCode()
    {
        return Single.fromCallable(new Callable<String>()
        {
            @Override
            @Nullable
            public String call() throws Exception
            {
                return mCountryCode;
            }
        });
    }

    public Single<Boolean> getIsAdult()
    {
        return Single.fromCallable(new Func0<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return mIsAdult;
            }
        });
    }

    public void clearCache()
    {
        cacheConsentData(null);
    }

    /**
     * Null resets to the defaults: version 1, no country code, not adult, empty list. The fields
     * are set before the subject emits, so a subscriber reacting to the new list already sees the
     * matching metadata.
     */
    private void cacheConsentData(@Nullable final GetConsentsResponse consentData)
    {
        if (consentData == null)
        {
            mVersion = 1;
            mCountryCode = null;
            mIsAdult = false;
            mConsentSubject.onNext(Collections.<Consent>emptyList());
        }
        else
        {
            mVersion = consentData.getVersion();
            mCountryCode = consentData.getCountryCode();
            mIsAdult = consentData.isAdult();
            mConsentSubject.onNext(consentData.getConsentList());
        }
    }
}
