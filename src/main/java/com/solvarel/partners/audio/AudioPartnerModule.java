/*
 * Dagger module that binds AudioPlayer to AudioPlayerImpl on the application context; it is
 * unscoped, so every injection gets a new player.
 */
package com.solvarel.partners.audio;

import android.content.Context;

import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;

import dagger.Module;
import dagger.Provides;

@Module
public class AudioPartnerModule {

    @Provides
    AudioPlayer provideApiService(@ApplicationContext Context context) {
        return new AudioPlayerImpl(context);
    }

}
