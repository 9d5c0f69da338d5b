/*
 * Turns a password change request into an observable stream of loading states. Both passwords are
 * null-checked and passed to the injected API's updatePassword call. The result is wrapped by a
 * stateful loading transformer and subscribed on the injected scheduler, so the request runs there
 * rather than on the caller's thread.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;

public class ChangePasswordServiceImpl implements ChangePasswordService
{
    @NotNull
    private final ChangePasswordApi mChangePasswordApi;

    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public ChangePasswordServiceImpl(@NotNull ChangePasswordApi changePasswordApi,
                                     @NotNull Scheduler scheduler)
    {
        this.mChangePasswordApi = Preconditions.checkNotNull(changePasswordApi);
        // Both dependencies are required here and never change afterwards; a null API or scheduler
        // fails construction.
        this.mIoScheduler = Preconditions.checkNotNull(scheduler, "scheduler");
    }

    @Override
    public Observable<State> changePassword(@NotNull CharSequence currentPassword, @NotNull CharSequence newPassword)
    {
        Preconditions.checkNotNull(currentPassword, "currentPassword");
        Preconditions.checkNotNull(newPassword, "newPassword");

        return mChangePasswordApi.updatePassword(currentPassword, newPassword)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);

    }
}
