/*
 * Empty Dagger module with a public no-argument constructor; it provides no bindings.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.dagger;

import dagger.Module;

@Module
public class DashboardModule {
    public DashboardModule() {
    }
}
