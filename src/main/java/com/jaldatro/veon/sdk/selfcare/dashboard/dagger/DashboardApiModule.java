/*
 * Empty Dagger module tagged with the GlobalDashboard scope; it contributes no bindings.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.dagger;

import dagger.Module;

@Module
@GlobalDashboard
public class DashboardApiModule {
}
