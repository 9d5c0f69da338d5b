/*
 * Wires the usage summary and usage details interactors. Each interactor gets its endpoint
 * interface from UsageApiModule, a repository created here, and the I/O scheduler bound under
 * "usages.scheduler_io". All bindings carry the Usage scope, so one component keeps a single
 * instance of each.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import android.support.annotation.NonNull;

import com.solvarel.selfcare.usage.details.UsageDetailsApi;
import com.solvarel.selfcare.usage.details.UsageDetailsInteractor;
import com.solvarel.selfcare.usage.details.UsageDetailsRepository;
import com.solvarel.selfcare.usage.summary.UsageSummaryApi;
import com.solvarel.selfcare.usage.summary.UsageSummaryInteractor;
import com.solvarel.selfcare.usage.summary.UsageSummaryRepository;

import dagger.Provides;

import javax.inject.Named;

import rx.Scheduler;
import rx.schedulers.Schedulers;

@dagger.Module
public class UsageModule {

    /**
     * This qualifier matches the scheduler binding to the interactor parameters. If it is changed
     * on only one side, those parameters no longer find a Scheduler.
     */
    private static final String SCHEDULER_IO = "usages.scheduler_io";

    @Provides
    @Usage
    UsageSummaryInteractor providesUsageSummaryInteractor(@NonNull UsageSummaryApi usageApi,
                                                          @NonNull UsageSummaryRepository repository,
                                                          @Named(SCHEDULER_IO) @NonNull Scheduler scheduler) {
        return new UsageSummaryInteractor(usageApi, repository, scheduler);
    }

    @Provides
    @Usage
    UsageDetailsInteractor providesUsageDetailsInteractor(@NonNull UsageDetailsApi usageDetailsApi,
                                                          @NonNull UsageDetailsRepository repository,
                                                          @Named(SCHEDULER_IO) @NonNull Scheduler scheduler) {
        return new UsageDetailsInteractor(usageDetailsApi, repository, scheduler);
    }

    @Provides
    @Usage
    @Named(SCHEDULER_IO)
    Scheduler provideScheduler() {
        // Schedulers.io() is RxJava's thread pool for blocking I/O work, which adds threads as
        // they are needed.
        return Schedulers.io();
    }

    @Provides
    @Usage
    UsageSummaryRepository providesUsageRepository() {
        // Both repositories take no arguments. Under the Usage scope, each interactor in a
        // component receives that component's single repository.
        return new UsageSummaryRepository();
    }

    @Provides
    @Usage
    UsageDetailsRepository providesUsageDetailsRepository() {
        return new UsageDetailsRepository();
    }
}
