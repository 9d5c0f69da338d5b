/*
 * Lets Dagger obtain the ConsentsRepository, which has no dependencies. Each get() calls the
 * module's provideConsentsRepository, which builds a new instance every time, and rejects a null
 * result. The static proxy makes the same call without the null check.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsApiModule_ProvideConsentsRepositoryFactory implements Factory<ConsentsRepository> {

    private final SettingsApiModule module;

    public SettingsApiModule_ProvideConsentsRepositoryFactory(SettingsApiModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ConsentsRepository get() {
        // A null from the module surfaces here as a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideConsentsRepository(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConsentsRepository> create(SettingsApiModule module) {
        return new SettingsApiModule_ProvideConsentsRepositoryFactory(module);
    }

    /**
     * Proxies {@link SettingsApiModule#provideConsentsRepository()}.
     */
    public static ConsentsRepository proxyProvideConsentsRepository(SettingsApiModule instance) {
        // Unlike get(), this returns whatever the module yields, null included.
        return instance.provideConsentsRepository();
    }
}
