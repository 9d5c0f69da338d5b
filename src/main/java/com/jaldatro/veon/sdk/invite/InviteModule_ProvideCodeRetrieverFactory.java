/*
 * Dagger Factory that produces an InvitationCodeService by calling
 * InviteModule.provideCodeRetriever on each get and rejecting a null result. The static create
 * method wraps a module in this factory, while proxyProvideCodeRetriever calls the module method
 * directly without the null check.
 */
package com.jaldatro.veon.sdk.invite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InviteModule_ProvideCodeRetrieverFactory implements
        Factory<InvitationCodeService> {
    private final InviteModule module;

    public InviteModule_ProvideCodeRetrieverFactory(InviteModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public InvitationCodeService get() {
        return Preconditions.checkNotNull(
                module.provideCodeRetriever(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<InvitationCodeService> create(InviteModule module) {
        return new InviteModule_ProvideCodeRetrieverFactory(module);
    }

    public static InvitationCodeService proxyProvideCodeRetriever(InviteModule instance) {
        return instance.provideCodeRetriever();
    }
}
