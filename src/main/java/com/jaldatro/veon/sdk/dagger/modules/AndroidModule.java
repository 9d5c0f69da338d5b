package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;

import dagger.Provides;

@dagger.Module
public class AndroidModule {

    @NonNull
    private final Context mContext;

    public AndroidModule(@NonNull Context context) {
        // Only the application context is kept, so this module can outlive any activity or service
        // passed in without holding a reference to it.
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
    }

    /**
     * Allow the application context to be injected but require that it be annotated with {@link ApplicationContext} to
     * explicitly differentiate it from an activity context.
     */
    @ApplicationContext
    @Provides
    @NonNull
    Context provideApplicationContext() {
        return mContext;
    }

}
