/*
 * A Dagger subcomponent in the Usage scope. It joins UsageApiModule and UsageModule and injects
 * the usage summary and usage details layouts. Instances come from its Builder.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout;

import dagger.Subcomponent;

@Usage
@Subcomponent(modules = {UsageApiModule.class, UsageModule.class})
public interface UsageComponent extends VeonComponent {

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<UsageComponent> {
        /** {@inheritDoc} */
        UsageComponent build();
    }

    void inject(UsageSummaryLayout layout);
    void inject(UsageDetailsLayout layout);
}
