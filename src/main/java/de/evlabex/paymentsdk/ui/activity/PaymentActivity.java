/*
 * Runs one payment from start to result. onCreate reads the extras and hands them to
 * MainPresenterImpl, which drives the flow back through the MainView methods: add the form, open
 * the web view, the ACS page or the OTP screen, and arm the timeout. Child screens answer in
 * onActivityResult, keyed by the request codes, and their results go back to the presenter. Every
 * outcome, whether cancel, timeout, parameter error or response, ends in finishActivity. The
 * finished flag makes that call report once, and it also clears the pending timeout and the
 * loading dialog and restores the locale.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.PaymentObjectHelper;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.fragment.CardFragment;
import de.evlabex.paymentsdk.ui.fragment.NonUIFragment;
import de.evlabex.paymentsdk.ui.fragment.SepaFragment;
import de.evlabex.paymentsdk.ui.presenter.MainPresenter;
import de.evlabex.paymentsdk.ui.presenter.MainPresenterImpl;
import de.evlabex.paymentsdk.ui.presenter.PayPalPresenterImpl;
import de.evlabex.paymentsdk.ui.view.MainView;

import java.util.Locale;

/**
 * Full-screen payment. Started by EvlabexClientImpl with the extras PAYMENT, STYLE, ENVIRONMENT and
 * TIMEOUT; shows the form of the payment type, runs the web view and OTP steps and reports the
 * outcome. Without a calling activity the outcome goes out as the "E_EVLABEX_RESPONSE" broadcast
 * (TAG_RESULT, TAG_RESULT_CODE 1 for a payment, 0 for an error), otherwise as the activity result.
 */
public class PaymentActivity extends AppCompatActivity implements MainView, TransactionExecutor {

    /**
     * Request codes tell the child screens apart in onActivityResult, which handles
     * REQUEST_WEBVIEW and REQUEST_ACS alike; continueInWebViewTransaction starts with
     * REQUEST_WEBVIEW.
     */
    private static final int REQUEST_WEBVIEW = 121;
    private static final int REQUEST_ACS = 122;
    private static final int REQUEST_OTP = 124;

    private MainPresenter mainPresenter;
    private EvlabexPayment payment;
    /**
     * Null until initTimeoutChecker first runs, so null means no deadline is armed; onDestroy and
     * finishActivity remove its pending runnable.
     */
    private Handler timeoutHandler;
    /**
     * Created lazily by showLoading and reused for every later loading phase.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the first finishActivity call so that later callbacks, such as a timeout firing after
     * a response or a response after a cancel, report nothing more.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.paymentsdk_a_payment);

        payment = (EvlabexPayment) getIntent().getSerializableExtra("PAYMENT");
        PaymentPageStyle pageStyle = (PaymentPageStyle) getIntent().getSerializableExtra("STYLE");
        String environment = getIntent().getStringExtra("ENVIRONMENT");
        // A missing TIMEOUT extra falls back to 30; the value goes to the presenter unchanged.
        int timeout = getIntent().getIntExtra("TIMEOUT", 30);

        mainPresenter = new MainPresenterImpl(this);
        // The device language is handed over before initialize, because changeLocale may replace
        // the configuration's locale and finishActivity later calls restoreLocale.
        mainPresenter.setDefaultLocale(getResources().getConfiguration().locale.getLanguage());
        // The form is added only on the first start; after a restart the fragment manager
        // restores it.
        mainPresenter.initialize(savedInstanceState == null, payment, environment, pageStyle, timeout);
    }

    @Override
    public void onBackPressed() {
        // The presenter cancels its pending work first; onError then reports -3 through
        // finishActivity, which also closes the screen.
        mainPresenter.cancelPayment();
        onError(-3, R.string.paymentsdk_msg_user_cancelled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEBVIEW || requestCode == REQUEST_ACS) {
            ResponseHelper.FINISH_REASON reason;
            String result = null;
            // A null intent gives BACK_PRESSED with a null result, so the presenter still gets a
            // call for every web view that returns.
            if (data == null) {
                // Closed without a result, e.g. by the system: same as leaving it with back.
                reason = ResponseHelper.FINISH_REASON.BACK_PRESSED;
            } else {
                reason = (ResponseHelper.FINISH_REASON) data.getSerializableExtra("TAG_FINISH_REASON");
                result = data.getStringExtra("TAG_ACS_RESULT_DATA");
            }
            // The payment type is worked out again from the stored payment on each return, through
            // paymentTypeValue.
            mainPresenter.handleWebviewResponse(true, reason, result, paymentTypeValue());
        } else if (requestCode == REQUEST_OTP) {
            // No intent, or an OTP screen left with back, counts as user cancellation -3; anything
            // else carries the OtpBundle entered in OtpFragment.
            if (data == null || ResponseHelper.FINISH_REASON.BACK_PRESSED.equals(data.getSerializableExtra("TAG_FINISH_REASON"))) {
                onError(-3, R.string.paymentsdk_msg_user_cancelled);
            } else {
                // The non-cancelable dialog is shown before the OTP request is sent; a later
                // MainView callback or finishActivity dismisses it.
                showLoading();
                mainPresenter.makeOtpTransaction((OtpBundle) data.getSerializableExtra("TAG_OTP_RESULT_DATA"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (timeoutHandler != null) {
            // Passing null removes every pending runnable, so the timeout cannot fire against a
            // destroyed activity.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        dismissLoading();
        super.onDestroy();
    }

    // MainView

    @Override
    public void addFragment(EvlabexPaymentType paymentType, PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle,
                            EvlabexPayment payment, String locale) {
        Fragment fragment;
        // CARD and SEPA get a form fragment that is committed at the end. PAYPAL gets a
        // NonUIFragment bound to its presenter. ALIPAY and PBBA have no form and start the
        // transaction at once. Any other type adds nothing.
        switch (paymentType) {
            case CARD:
                fragment = CardFragment.newInstance(pageStyle, defaultPageStyle, payment, locale);
                break;
            case SEPA:
                fragment = SepaFragment.newInstance(pageStyle, defaultPageStyle, payment);
                break;
            case PAYPAL:
                NonUIFragment payPalFragment = new NonUIFragment();
                PayPalPresenterImpl payPalPresenter = new PayPalPresenterImpl(payPalFragment);
                payPalPresenter.init(pageStyle, payment);
                payPalFragment.bindPresenter(payPalPresenter);
                fragment = payPalFragment;
                // commitNow runs the transaction synchronously, so the fragment is already added
                // when the PayPal presenter's makeTransaction runs on the next line.
                getSupportFragmentManager().beginTransaction().add(fragment, paymentType.getValue()).commitNow();
                payPalPresenter.makeTransaction(this);
                return;
            case ALIPAY:
                showLoading();
                makeTransaction(EvlabexPaymentConverter.convertToAlipayObject(payment), payment);
                return;
            case PBBA:
                showLoading();
                makeTransaction(EvlabexPaymentConverter.convertToPbbaObject(payment), payment);
                return;
            default:
                return;
        }
        // The fragment is added without a container, under the payment type value as tag; per
        // BaseFragment, the fragment places its content itself.
        getSupportFragmentManager().beginTransaction().add(fragment, paymentType.getValue()).commit();
    }

    @Override
    public void setStatusBarColor(int colorResId) {
        UIHelper.setStatusBarColor(colorResId, this);
    }

    @Override
    public void changeLocale(String locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // The shared Resources configuration is changed in place, so later getString calls,
        // including the error messages built here, use the new language.
        configuration.locale = new Locale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void continueInWebViewTransaction(String url, String environment, int timeoutSeconds, int loadingMessageId,
                                             int customTitleId, int toolbarBackgroundId, String paymentType,
                                             boolean apiV2) {
        // The loading dialog is closed before the web view takes over the screen.
        dismissLoading();
        Intent intent = new Intent(this, ACSWebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        intent.putExtra(WebViewActivity.ENVIRONMENT, environment);
        intent.putExtra(WebViewActivity.API_V2, apiV2);
        intent.putExtra("TIMEOUT", timeoutSeconds);
        intent.putExtra("LOADING_MESSAGE", loadingMessageId);
        intent.putExtra("CUSTOM_TITLE", customTitleId);
        intent.putExtra("TOOLBAR_BACKGROUND", toolbarBackgroundId);
        intent.putExtra("PAYMENT_TYPE", paymentType);
        // ACSWebViewActivity returns its page result as TAG_ACS_RESULT_DATA, which
        // onActivityResult passes to the presenter.
        startActivityForResult(intent, REQUEST_WEBVIEW);
    }

    /**
     * The ACS page is ready after a network reply, so the activity is started on the UI thread.
     */
    @Override
    public void openThreeDWebPage(final ThreeDSecureProcessHandler threeDProcessHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                threeDProcessHandler.startACSActivity(PaymentActivity.this);
            }
        });
    }

    @Override
    public void showOtpScreen(OtpBundle otpBundle, PaymentPageStyle pageStyle) {
        dismissLoading();
        Intent intent = new Intent(this, OtpActivity.class);
        intent.putExtra("TAG_OTP_RESULT_DATA", otpBundle);
        intent.putExtra("STYLE", pageStyle);
        startActivityForResult(intent, REQUEST_OTP);
    }

    /**
     * Started on each status poll; only the first call sets the deadline.
     */
    @Override
    public void initTimeoutChecker(int timeoutMillis) {
        // new Handler() binds to the looper of the calling thread, and the timeout runnable runs
        // there. Once the deadline passes, the payment is cancelled and reported as error -5,
        // unless finishActivity has already removed the runnable.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainPresenter.cancelPayment();
                    onError(-5, R.string.paymentsdk_timeout_error_detail);
                }
            }, timeoutMillis);
        }
    }

    @Override
    public void onResponseSent(PaymentResponseWrapper responseWrapper, EvlabexResponseError responseError) {
        // A null wrapper gives a null response; when responseError is set, finishActivity reports
        // the error in any case.
        finishActivity(responseWrapper != null ? responseWrapper.getPayment() : null, responseError);
    }

    @Override
    public void onError(int errorCode, int messageResId) {
        // Codes used in this class: -3 for user cancellation, -5 for timeout and -2 for parameter
        // errors; the message is resolved in the current locale.
        finishActivity(null, new EvlabexResponseError(errorCode, getString(messageResId)));
    }

    @Override
    public void onErrorMaxLengthExceeded(String parameterName) {
        // The message reads prefix, parameter name, suffix, joined by single spaces.
        finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_msg_error_parameter) + " "
                + parameterName + " " + getString(R.string.paymentsdk_msg_length_exceeded)));
    }

    @Override
    public void onErrorParamNotSet(String parameterName) {
        finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_msg_error_parameter) + " "
                + parameterName + " " + getString(R.string.paymentsdk_msg_mandatory_param_null)));
    }

    // TransactionExecutor

    @Override
    public void makeTransaction(SimplePayment simplePayment, EvlabexPayment payment) {
        // Reached from the ALIPAY and PBBA branches of addFragment, and from anything holding this
        // activity as its TransactionExecutor.
        mainPresenter.makeTransaction(simplePayment, payment);
    }

    /**
     * Reports the outcome once and closes the payment screen.
     */
    public void finishActivity(EvlabexPaymentResponse paymentResponse, EvlabexResponseError error) {
        // Any call after the first returns at once, so only the first outcome reaches the caller.
        if (finished) {
            return;
        }
        finished = true;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        dismissLoading();

        // The same intent serves as both broadcast and activity result, so it carries the action
        // in both cases.
        Intent resultIntent = new Intent("E_EVLABEX_RESPONSE");
        // An error takes precedence: with both arguments set, only the error is reported, with
        // code 0.
        if (error != null) {
            resultIntent.putExtra("TAG_RESULT", error);
            resultIntent.putExtra("TAG_RESULT_CODE", 0);
        } else {
            resultIntent.putExtra("TAG_RESULT", paymentResponse);
            resultIntent.putExtra("TAG_RESULT_CODE", 1);
        }
        if (getCallingActivity() == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        // The presenter puts back the locale recorded in onCreate before the screen closes.
        mainPresenter.restoreLocale();
        finish();
    }

    private String paymentTypeValue() {
        // decidePaymentType returning null yields a null type value for the presenter.
        EvlabexPaymentType paymentType = PaymentObjectHelper.decidePaymentType(payment);
        return paymentType != null ? paymentType.getValue() : null;
    }

    private void showLoading() {
        // Built once, not cancelable, so the user cannot dismiss it while a request is running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.paymentsdk_loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void dismissLoading() {
        // The isShowing check makes repeated calls harmless, for example from dismissLoading
        // followed by onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
