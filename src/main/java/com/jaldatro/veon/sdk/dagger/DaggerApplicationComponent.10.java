package com.jaldatro.veon.sdk.dagger;

import com.solvarel.partners.audio.AudioPartnerModule;
import com.solvarel.spotlight.AppIndexingUpdateService;
import com.solvarel.spotlight.AppIndexingUpdateService_MembersInjector;
import com.solvarel.spotlight.ContactsIndexer;
import com.solvarel.spotlight.ContactsIndexerService;
import com.solvarel.spotlight.SearchProvider;
import com.solvarel.spotlight.SearchProvider_MembersInjector;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.spotlight.SpotlightModule_ProvideContactsIndexerFactory;
import com.solvarel.spotlight.SpotlightModule_ProvideContactsIndexerServiceFactory;
import com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule;
import com.jaldatro.veon.sdk.dagger.modules.AndroidModule;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule;
import com.jaldatro.veon.sdk.invite.InviteModule;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {

    public static final class Builder {
        private AndroidModule androidModule;
        private ClientModule clientModule;
        private ApplicationModule applicationModule;
        private ApiModule apiModule;
        private CmsServiceApiModule cmsServiceApiModule;
        private AudioPartnerModule audioPartnerModule;
        private InviteModule inviteModule;

        private Builder() {
        }

        public Builder androidModule(AndroidModule androidModule) {
            // Every setter rejects null at once, so a null module never reaches build(); calling a
            // setter again replaces the earlier module.
            this.androidModule = Preconditions.checkNotNull(androidModule);
            return this;
        }

        public Builder clientModule(ClientModule clientModule) {
            this.clientModule = Preconditions.checkNotNull(clientModule);
            return this;
        }

        public Builder cmsServiceApiModule(CmsServiceApiModule cmsServiceApiModule) {
            this.cmsServiceApiModule = Preconditions.checkNotNull(cmsServiceApiModule);
            return this;
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public Builder inviteModule(InviteModule inviteModule) {
            this.inviteModule = Preconditions.checkNotNull(inviteModule);
            return this;
        }

        public Builder audioPartnerModule(AudioPartnerModule audioPartnerModule) {
            this.audioPartnerModule = Preconditions.checkNotNull(audioPartnerModule);
            return this;
        }

        public ApplicationComponent build() {
            // Only the application and Android modules must be supplied; build() throws
            // IllegalStateException naming the missing one, while every other module falls back to
            // a default instance created here.
            if (applicationModule == null) throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            if (apiModule == null) this.apiModule = new ApiModule();
            if (androidModule == null) throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
            if (clientModule == null) this.clientModule = new ClientModule();
            if (cmsServiceApiModule == null) this.cmsServiceApiModule = new CmsServiceApiModule();
            if (inviteModule == null) this.inviteModule = new InviteModule();
            if (audioPartnerModule == null) this.audioPartnerModule = new AudioPartnerModule();
            return new DaggerApplicationComponent(this);
        }
    }

    /**
     * Inner, non-static class, so each instance is tied to one DaggerApplicationComponent and
     * builds its own providers from the given SpotlightModule.
     */
    private final class SpotlightComponentImpl implements SpotlightComponent {
        private final SpotlightModule spotlightModule;

        private Provider<ContactsIndexer> provideContactsIndexerProvider;

        private MembersInjector<AppIndexingUpdateService> appIndexingUpdateServiceMembersInjector;
        private Provider<ContactsIndexerService> provideContactsIndexerServiceProvider;
        private MembersInjector<SearchProvider> searchProviderMembersInjector;

        private SpotlightComponentImpl(SpotlightModule spotlightModule) {
           // The null check runs before initialize() because both factories capture
           // spotlightModule.
           this.spotlightModule = Preconditions.checkNotNull(spotlightModule);
           initialize();
        }

        @SuppressWarnings("unchecked")
        private void initialize() {
            this.provideContactsIndexerProvider = SpotlightModule_ProvideContactsIndexerFactory.create(spotlightModule);
            this.appIndexingUpdateServiceMembersInjector =
                AppIndexingUpdateService_MembersInjector.create(provideContactsIndexerProvider);

            this.provideContactsIndexerServiceProvider =
                SpotlightModule_ProvideContactsIndexerServiceFactory.create(spotlightModule);

            this.searchProviderMembersInjector =
                SearchProvider_MembersInjector.create(provideContactsIndexerServiceProvider);
        }

        @Override
        public ContactsIndexer contactsIndexer() {
            // This class keeps no instance of its own; every call goes back through the factory.
            return provideContactsIndexerProvider.get();
        }

        @Override
        public void inject(AppIndexingUpdateService appIndexingUpdateService) {
            // The two injectors are fed differently: this one supplies a ContactsIndexer, while
            // SearchProvider receives a ContactsIndexerService.
            appIndexingUpdateServiceMembersInjector.injectMembers(appIndexingUpdateService);
        }

        @Override
        public void inject(SearchProvider searchProvider) {
            searchProviderMembersInjector.injectMembers(searchProvider);
        }
    }

}
