package com.jaldatro.veon.sdk;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.ComponentFactory;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.token.TokenService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Registry of the SDK's dagger components by class. The application component is built by the
 * ComponentFactory and added through VeonConfigurator; a subcomponent is built from the builder
 * map the application component injects, on its first get, and kept until it is removed.
 */
public final class VeonDagger {

    private static VeonDagger sInstance;

    @Inject
    Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>> mComponentBuilders;

    private final Map<Class<?>, VeonComponent> mComponents = new HashMap<>();

    private ComponentFactory mComponentFactory;

    private VeonDagger() {
    }

    @NonNull
    public static synchronized VeonDagger getInstance() {
        if (sInstance == null) {
            sInstance = new VeonDagger();
        }
        return sInstance;
    }

    @NonNull
    public static TokenService getTokenService() {
        return getInstance().get(OnBoardingComponent.class).provideTokenService();
    }

    public synchronized void setComponentFactory(@NonNull ComponentFactory componentFactory) {
        mComponentFactory = Preconditions.checkNotNull(componentFactory, "componentFactory");
    }

    public synchronized ComponentFactory getComponentFactory() {
        return mComponentFactory;
    }

    public synchronized <T extends VeonComponent> void addComponent(@NonNull Class<T> componentClass,
                                                                    @NonNull T component) {
        mComponents.put(Preconditions.checkNotNull(componentClass, "componentClass"),
                Preconditions.checkNotNull(component, "component"));
    }

    /**
     * Returns the component added or built before, else builds it from its builder.
     *
     * @throws IllegalStateException when the component was neither added nor has a builder
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T extends VeonComponent> T get(@NonNull Class<T> componentClass) {
        VeonComponent component = mComponents.get(componentClass);
        if (component == null) {
            Provider<VeonComponentBuilder> builderProvider =
                    mComponentBuilders != null ? mComponentBuilders.get(componentClass) : null;
            if (builderProvider == null) {
                throw new IllegalStateException("No component for " + componentClass.getName()
                        + "; configure the SDK with VeonConfigurator.configure first");
            }
            component = builderProvider.get().build();
            mComponents.put(componentClass, component);
        }
        return (T) component;
    }

    /**
     * Drops the kept component, so the next get builds a new one with fresh scoped instances.
     */
    public synchronized void remove(@NonNull Class<?> componentClass) {
        mComponents.remove(componentClass);
    }
}
