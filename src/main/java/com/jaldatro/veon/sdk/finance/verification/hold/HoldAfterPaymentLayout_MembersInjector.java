/*
 * Sets the mPresenter field of HoldAfterPaymentLayout from a Provider, implementing Dagger's
 * MembersInjector. create wraps a provider in a new injector; injectMembers rejects a null layout
 * with NullPointerException and then asks the provider for a presenter. The static
 * injectMPresenter makes the same assignment without the null check.
 */
package com.jaldatro.veon.sdk.finance.verification.hold;

import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HoldAfterPaymentLayout_MembersInjector
        implements MembersInjector<HoldAfterPaymentLayout>
{
    @SuppressWarnings( "NullableProblems" )
    private final Provider<HoldVerificationPresenter> mPresenterProvider;

    public HoldAfterPaymentLayout_MembersInjector( Provider<HoldVerificationPresenter> mPresenterProvider )
    {
        // Checked only when assertions are enabled; otherwise a null provider is stored and fails
        // later, on the first get().
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<HoldAfterPaymentLayout> create( Provider<HoldVerificationPresenter> mPresenterProvider )
    {
        return new HoldAfterPaymentLayout_MembersInjector( mPresenterProvider );
    }

    @Override
    public void injectMembers( HoldAfterPaymentLayout instance )
    {
        if ( instance == null )
        {
            throw new NullPointerException( "Cannot inject members into a null reference" );
        }
        // Calls get() once per injection; whether each layout receives a new or a shared presenter
        // depends on how the provider is scoped.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter( HoldAfterPaymentLayout instance, Provider<HoldVerificationPresenter> mPresenterProvider )
    {
        instance.mPresenter = mPresenterProvider.get();
    }
}
