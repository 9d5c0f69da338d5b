/*
 * Tells the dependency injector how to build the selfcare payment services. API clients and
 * schedulers come in as parameters, each method wraps them in a concrete service, and three
 * factory methods gather provider-specific services together with IdentityRepository behind one
 * interface. Every method is marked @Selfcare, so the objects it returns are tied to a
 * SelfcareComponent. The io scheduler is bound under the name scheduler_io and handed to most
 * services, while AutoTopUpService and SingleTopUpService call Schedulers.io() directly.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpServiceImpl;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryApi;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryService;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryServiceImpl;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.CardStorageServiceFactoryImpl;
import com.jaldatro.veon.sdk.finance.psp.PayPalServiceFactoryImpl;
import com.jaldatro.veon.sdk.finance.psp.TransactionServiceFactoryImpl;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CardStorageServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationService;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.verification.HoldVerificationServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.verification.ThreeDSecureVerificationServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpServiceImpl;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.transactions.TransactionApi;
import com.jaldatro.veon.sdk.finance.transactions.TransactionService;
import com.jaldatro.veon.sdk.finance.transactions.TransactionServiceImpl;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountRestrictionRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import dagger.Module;
import dagger.Provides;

import de.evlabex.paymentsdk.EvlabexClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The class has no fields and no constructor arguments, so its default constructor is enough for
 * Dagger to create it when the builder is not given an instance.
 */
@Module
public class SelfcareModule
{
    /**
     * Takes the named io scheduler and MtopupApi. SelfcareModule_Provide3DSecureServiceFactory
     * resolves both through providers before calling this method.
     */
    @Selfcare
    @Provides
    public ThreeDSecureVerificationService provide3DSecureService(@Named("scheduler_io") Scheduler ioScheduler, MtopupApi mtopupApi)
    {
        return new ThreeDSecureVerificationServiceImpl(ioScheduler, mtopupApi);
    }

    /**
     * Passes Schedulers.io() directly instead of using the scheduler_io binding. A replacement for
     * that named binding therefore does not reach this service.
     */
    @Selfcare
    @Provides
    public AutoTopUpService provideAutoTopUpService(@NonNull AutoTopUpApi autoTopUpApi, LinesRepository linesRepository)
    {
        return new AutoTopUpServiceImpl(linesRepository, autoTopUpApi, Schedulers.io());
    }

    /**
     * Reads ReceiptPreferenceProvider, the same binding MtopupTransactionService receives, so
     * within one component both services see the same receipt preference object.
     */
    @Selfcare
    @Provides
    public MtopupCreditCardStoreService provideMtopupCreditCardStoreService(MtopupApi mtopupApi, @Named("scheduler_io") Scheduler ioScheduler, ReceiptPreferenceProvider receiptPreferenceProvider)
    {
        return new MtopupCreditCardStoreService(ioScheduler, mtopupApi, receiptPreferenceProvider);
    }

    /**
     * EvlabexClient has no provides method in this module, so the component or its parent must
     * supply it. The Evlabex transaction service below takes the same client and init API.
     */
    @Selfcare
    @Provides
    public EvlabexCreditCardStoreService provideEvlabexCreditCardStoreService(EvlabexInitApi initApi, @Named("scheduler_io") Scheduler ioScheduler, EvlabexClient evlabexClient)
    {
        return new EvlabexCreditCardStoreService(ioScheduler, initApi, evlabexClient);
    }

    /**
     * All four inputs go straight into CardStorageServiceFactoryImpl's constructor, in the same
     * order as the parameters.
     */
    @Selfcare
    @Provides
    public CardStorageServiceFactory provideCardStorageServiceFactory(IdentityRepository identityRepository, EvlabexCreditCardStoreService evlabexCreditCardStoreService, MtopupCreditCardStoreService mtopupCreditCardStoreService, WindCreditCardStoreService windCreditCardStoreService)
    {
        // Dagger resolves every parameter before calling this method. So all three card store
        // services, along with the EvlabexClient and WindCreditCardStoreService they need, are
        // built when this factory is first requested.
        return new CardStorageServiceFactoryImpl(identityRepository, evlabexCreditCardStoreService, mtopupCreditCardStoreService, windCreditCardStoreService);
    }

    /**
     * Unlike the card and transaction factories, this one receives a single concrete service,
     * WindPayPalServiceImpl, which provideWindPayPalService supplies further down.
     */
    @Selfcare
    @Provides
    public PayPalServiceFactory providePayPalServiceFactory(IdentityRepository identityRepository, WindPayPalServiceImpl windPayPalService)
    {
        return new PayPalServiceFactoryImpl(identityRepository, windPayPalService);
    }

    /**
     * Built from the same two inputs as provide3DSecureService: the named io scheduler and
     * MtopupApi.
     */
    @Selfcare
    @Provides
    public HoldVerificationService provideHoldVerificationService(@Named("scheduler_io") Scheduler ioScheduler, MtopupApi mtopupApi)
    {
        return new HoldVerificationServiceImpl(ioScheduler, mtopupApi);
    }

    @Selfcare
    @Provides
    @Named("scheduler_io")
    public Scheduler provideScheduler()
    {
        return Schedulers.io();
    }

    @Selfcare
    @Provides
    @Named("simpledateformat_date")
    public SimpleDateFormat provideSimpleDateFormat(final @ApplicationContext Context context)
    {
        return new SimpleDateFormat(context.getString(R.string.selfcare_topup_history_list_date_format), Locale.getDefault());
    }

    @Selfcare
    @Provides
    @Named("simpledateformat_time")
    public SimpleDateFormat provideSimpleTimeFormat(final @ApplicationContext Context context)
    {
        return new SimpleDateFormat(context.getString(R.string.selfcare_topup_history_list_time_format), Locale.getDefault());
    }

    /**
     * Like AutoTopUpService, this uses Schedulers.io() directly rather than the named binding.
     */
    @Selfcare
    @Provides
    public SingleTopUpService provideSingleTopUpService(@NonNull SingleTopUpApi singleTopUpApi)
    {
        return new SingleTopUpServiceImpl(singleTopUpApi, Schedulers.io());
    }

    @Selfcare
    @Provides
    SingleTopUpThreeDSecureStateRepository provideSingleTopUpThreeDSecureStateRepository()
    {
        return new SingleTopUpThreeDSecureStateRepository();
    }

    @Selfcare
    @Provides
    ThreeDSecureStateRepository provideThreeDSecureStateRepository()
    {
        return new ThreeDSecureStateRepository();
    }

    @Selfcare
    @Provides
    public TopUpHistoryService provideTopUpHistoryService(@NotNull TopUpHistoryApi topUpHistoryApiService, @Named("scheduler_io") Scheduler scheduler)
    {
        return new TopUpHistoryServiceImpl(topUpHistoryApiService, scheduler);
    }

    /**
     * Receives PaymentMeansApi from SelfcareApiModule. The component also exposes the result
     * through providePaymentMeanService.
     */
    @Selfcare
    @Provides
    public PaymentMeansService providesPaymentMeansService(PaymentMeansApi paymentMeansApi, @Named("scheduler_io") Scheduler scheduler)
    {
        return new PaymentMeansServiceImpl(paymentMeansApi, scheduler);
    }

    /**
     * Depends on two SelfcareApiModule bindings, TransactionApi and PaymentMeansApi, together with
     * the named io scheduler.
     */
    @Selfcare
    @Provides
    public TransactionService providesTransactionService(TransactionApi transactionApi, PaymentMeansApi paymentMeansApi, @Named("scheduler_io") Scheduler scheduler)
    {
        return new TransactionServiceImpl(transactionApi, paymentMeansApi, scheduler);
    }

    /**
     * Neither transaction data provider takes inputs. Both are exposed by the component and also
     * fed into AmountRestrictionRepository, so under the shared scope all of those callers see the
     * same objects.
     */
    @Selfcare
    @Provides
    public SingleTransactionDataProvider provideSingleTransactionDataProvider()
    {
        return new SingleTransactionDataProvider();
    }

    @Selfcare
    @Provides
    public AutoTransactionDataProvider provideAutoTransactionDataProvider()
    {
        return new AutoTransactionDataProvider();
    }

    /**
     * Returns the concrete class rather than an interface because providePayPalServiceFactory asks
     * for WindPayPalServiceImpl by that exact type, and Dagger matches bindings by exact type.
     */
    @Selfcare
    @Provides
    public WindPayPalServiceImpl provideWindPayPalService(@Named("scheduler_io") Scheduler scheduler, WindInitApi windInitApi)
    {
        return new WindPayPalServiceImpl(scheduler, windInitApi);
    }

    /**
     * Bound under its concrete class so provideTransactionServiceFactory can request it directly.
     * No interface binding is declared for it here.
     */
    @Selfcare
    @Provides
    public MtopupTransactionService providesMTopUpTransactionService(@Named("scheduler_io") Scheduler scheduler, MtopupApi mtopupApi, ReceiptPreferenceProvider receiptPreferenceProvider)
    {
        return new MtopupTransactionService(scheduler, mtopupApi, receiptPreferenceProvider);
    }

    /**
     * Shares EvlabexInitApi and EvlabexClient with provideEvlabexCreditCardStoreService.
     */
    @Selfcare
    @Provides
    public EvlabexTransactionService provideEvlabexTransactionService(EvlabexInitApi initApi, @Named("scheduler_io") Scheduler scheduler, EvlabexClient evlabexClient)
    {
        return new EvlabexTransactionService(scheduler, initApi, evlabexClient);
    }

    /**
     * Needs both WindFinanceApi and WindInitApi, whereas WindPayPalServiceImpl takes only
     * WindInitApi.
     */
    @Selfcare
    @Provides
    public WindTransactionService provideWindTransactionService(@Named("scheduler_io") Scheduler scheduler, WindFinanceApi windFinanceApi, WindInitApi windInitApi)
    {
        return new WindTransactionService(scheduler, windFinanceApi, windInitApi);
    }

    /**
     * Works like provideCardStorageServiceFactory: all three transaction services and their
     * dependencies are resolved before the factory is built, even if only one of them is ever
     * used.
     */
    @Selfcare
    @Provides
    public TransactionServiceFactory provideTransactionServiceFactory(IdentityRepository identityRepository, EvlabexTransactionService evlabexTransactionService, MtopupTransactionService mtopupTransactionService, WindTransactionService windTransactionService)
    {
        return new TransactionServiceFactoryImpl(identityRepository, evlabexTransactionService, mtopupTransactionService, windTransactionService);
    }

    /**
     * Only the Mtopup card store service and the Mtopup transaction service take this provider, so
     * under the scope they read the same instance.
     */
    @Selfcare
    @Provides
    public ReceiptPreferenceProvider provideReceiptPreferenceProvider()
    {
        return new ReceiptPreferenceProvider();
    }

    /**
     * Depends on four other bindings from this module, so requesting it builds SingleTopUpService,
     * AutoTopUpService and both data providers first.
     */
    @Selfcare
    @Provides
    public AmountRestrictionRepository provideAmountRestrictionRepository(SingleTopUpService singleTopUpService,
                                                                          AutoTopUpService autoTopUpService,
                                                                          SingleTransactionDataProvider singleTransactionDataProvider,
                                                                          AutoTransactionDataProvider autoTransactionDataProvider)
    {
        return new AmountRestrictionRepository(singleTopUpService, autoTopUpService, singleTransactionDataProvider, autoTransactionDataProvider);
    }
}
