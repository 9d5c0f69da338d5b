/*
 * Dagger subcomponent for the GlobalDashboard scope that combines the two dashboard modules and
 * injects the home, breakdown, bundles, glance, card and line-switcher views. Views fetch it from
 * VeonDagger by class and call the inject overload for their own type, as GlanceLayout does on
 * attach. Instances are created through the nested Builder, which is a VeonComponentBuilder.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.home.HomeLandingLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlanceLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout;

import dagger.Subcomponent;

@GlobalDashboard
@Subcomponent(modules = {DashboardApiModule.class, DashboardModule.class})
public interface GlobalDashboardComponent extends VeonComponent {

    void inject(HomeLandingLayout homeLandingLayout);

    void inject(BreakdownLayout breakdownLayout);

    void inject(BundlesLayout bundlesLayout);

    void inject(GlanceLayout glanceLayout);

    void inject(MyVeonCard myVeonCard);

    void inject(LinesBottomSheet linesBottomSheet);

    void inject(LinesSwitcherLayout linesSwitcherLayout);

    // Only build() is declared here; any other builder methods come from VeonComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<GlobalDashboardComponent> {

        GlobalDashboardComponent build();
    }
}
