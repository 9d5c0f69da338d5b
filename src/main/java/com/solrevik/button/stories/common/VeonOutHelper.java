/*
 * Keeps one app-wide record of whether the user's line can make VEON Out calls and how many
 * minutes remain, and uses it to set up status views and start calls. init sets the enabled switch
 * first, and refreshVeonOutInfo then binds the SDK's VeonOutService, overwriting the availability
 * and minute fields when a model arrives. setVeonOutStatus reads those fields together with
 * roaming and connectivity to style a container, a status label and an info view. requestVeonOut
 * sends a request intent to NetworkService and passes its result to a listener, and startVeonOut
 * places the call and writes it to call history.
 */
package com.solrevik.button.stories.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.dialogs.VeonOutDialog;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutData;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutService;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutView;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.model.VeonOutModel;

import java.lang.ref.WeakReference;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class VeonOutHelper {

    /**
     * Built eagerly, so every caller of getInstance shares the state below.
     */
    private static final VeonOutHelper instance = new VeonOutHelper();

    /**
     * Callbacks for requestVeonOut, run on the UI handler: error text on failure, or the number
     * from the result bundle on success.
     */
    public interface VeonOutRequestListener {
        void onVeonOutError(String error);
        void onVeonOutOk(String callerNumber);
    }

    /**
     * Both stay at their defaults (0 and false) until refreshVeonOutInfo gets the line's VEON Out.
     * Until then the status views take the unavailable branch.
     */
    private int remainingMinutes = 0;
    private boolean veonOutAvailable;
    /**
     * Checked by refreshVeonOutInfo and false until init or setVeonOutEnabled sets it.
     */
    private boolean veonOutEnabled;
    /** The last refreshVeonOutInfo's binding, ended by the next. */
    private Subscription veonOutSubscription;

    private VeonOutHelper() {}

    public static VeonOutHelper getInstance() {
        return instance;
    }

    /**
     * A stored "DEV_VEON_OUT" preference wins over the resource default, so a saved false turns
     * the feature off even where the resource enables it. Call this before refreshVeonOutInfo,
     * which returns at once while the flag is false.
     */
    public void init(Context context) {
        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        if (prefs.contains("DEV_VEON_OUT")) {
            veonOutEnabled = prefs.getBoolean("DEV_VEON_OUT", false);
        } else {
            veonOutEnabled = context.getResources().getBoolean(R.bool.veon_out_enabled);
        }
    }

    public boolean isVeonOutEnabled() {
        return veonOutEnabled;
    }

    public void setVeonOutEnabled(boolean enabled) {
        veonOutEnabled = enabled;
    }

    public boolean isVeonOutAvaliable() {
        return veonOutAvailable;
    }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    /**
     * Asks the SDK's self-care for the VEON Out of the user's first line (a line linked to the account; without one the
     * request ends in an error and VEON Out stays unavailable) and keeps whether it has minutes and how many.
     */
    public void refreshVeonOutInfo() {
        // When disabled nothing is fetched, and availability and minutes keep whatever values they
        // held before.
        if (!veonOutEnabled) return;
        ApplicationComponent component = VeonDagger.getInstance().get(ApplicationComponent.class);
        // The earlier binding is ended first so two pending fetches never both write the fields.
        if (veonOutSubscription != null) {
            veonOutSubscription.unsubscribe();
        }
        // The service gets the VEON Out repository, interactor and lines repository from the
        // Dagger component, and the Subscription that bind returns is kept for the next refresh to
        // end.
        veonOutSubscription = new VeonOutService(component.provideVeonOutRepository(), component.provideVeonOutInteractor(),
                component.provideLinesRepository()).bind(new VeonOutView() {
            // The start, completion and error states are subscribed to only so they are drained;
            // only dataRefreshed changes the fields.
            public Func1<Observable<FetchingStart>, Subscription> fetchingStart() {
                return ignored();
            }

            public Func1<Observable<FetchingCompleted>, Subscription> fetchingCompleted() {
                return ignored();
            }

            public Func1<Observable<FetchingError>, Subscription> fetchingError() {
                return ignored();
            }

            public Func1<Observable<VeonOutModel>, Subscription> dataRefreshed() {
                return models -> models.subscribe(new SimpleObserver<VeonOutModel>() {
                    @Override
                    public void onNext(VeonOutModel model) {
                        // minutesLeftover holds seconds (VeonOutModel.getSecondsLeftover)
                        veonOutAvailable = Boolean.TRUE.equals(model.getMinutesPresent());
                        // Integer division drops the leftover seconds: 150 seconds gives 2 minutes
                        // and 59 gives 0, while a null leftover counts as 0.
                        remainingMinutes = model.getSecondsLeftover() == null ? 0 : model.getSecondsLeftover() / 60;
                    }
                });
            }

            private <T> Func1<Observable<T>, Subscription> ignored() {
                return states -> states.subscribe(new SimpleObserver<T>());
            }
        });
    }

    /**
     * Fills both fields from a VeonOutData instead of the model, and the cast truncates the minute
     * count to an int.
     */
    private void refreshInfo(VeonOutData veonOutData) {
        veonOutAvailable = veonOutData.isHasVeonOut();
        remainingMinutes = (int) veonOutData.getRemainingVeonOutMinutes();
    }

    /**
     * Passes the four arguments straight to setupVeonOutStatusViews, which does all the work.
     */
    public static void setVeonOutStatus(final View container, final TextView statusTextView, final View infoView, final String number) {
        final WeakReference<View> weakContainer = new WeakReference<>(container);
        final WeakReference<TextView> weakStatusText = new WeakReference<>(statusTextView);
        final WeakReference<View> weakInfoView = new WeakReference<>(infoView);

        setupVeonOutStatusViews(container, statusTextView, infoView, number);
    }

    private static void setupVeonOutStatusViews(View container, TextView statusTextView, View infoView, String number) {
        // If any of the three views is null, none of them is changed.
        if (container == null || statusTextView == null || infoView == null) return;

        VeonOutHelper veonOutHelper = VeonOutHelper.getInstance();
        Context context = container.getContext();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If no TelephonyManager is returned, the device counts as not roaming.
        final boolean isInRoaming = tm != null && tm.isNetworkRoaming();

        boolean russianNumber = CallManager.getInstance(context).isRussianNumber(number);
        boolean connected = ConnectionState.isConnected();
        // The available branch needs all four conditions: VEON Out available, a number that
        // isRussianNumber accepts, no roaming, and a connection. For example, being available with
        // 10 minutes while offline still falls through to the offline text.
        if (veonOutHelper.isVeonOutAvaliable() && russianNumber
                && !isInRoaming && connected) {

            // Zero minutes still takes this branch, but it shows the red out-of-minutes text
            // instead of the green one.
            final boolean hasMinutes = veonOutHelper.getRemainingMinutes() > 0;
            if (hasMinutes) {
                ViewHelper.doActionOnAttach(statusTextView, () -> {
                    statusTextView.setText(context.getString(R.string.free_calls_outside));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.green));
                });
            } else {
                ViewHelper.doActionOnAttach(statusTextView, () -> {
                    statusTextView.setText(context.getString(R.string.veon_out_out_of_minutes));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
                });
            }


            // The dialog gets mode 3 when minutes remain and 2 when they don't. The minutes are
            // read from the singleton at click time, so a refresh after setup shows up in the
            // dialog.
            infoView.setOnClickListener(v ->
                    VeonOutDialog.show(context, hasMinutes ? 3 : 2, VeonOutHelper.getInstance().getRemainingMinutes(), -1));

            // Only this branch restores full opacity and enables the container, so a container
            // dimmed by an earlier call becomes usable again.
            ViewHelper.doActionOnAttach(container, () -> {
                infoView.setVisibility(View.VISIBLE);
                container.setAlpha(1);
                container.setEnabled(true);
                container.setClickable(true);
            });
        } else {

            // Being offline is reported before roaming or number reasons and hides the info view,
            // while the other two reasons keep it visible.
            if (!connected) {
                ViewHelper.doActionOnAttach(statusTextView, () -> {
                    statusTextView.setText(context.getString(R.string.veon_out_cant_make_calls_offline));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.black_solid));
                    infoView.setVisibility(View.GONE);
                });
            } else {
                ViewHelper.doActionOnAttach(statusTextView, () -> {
                    statusTextView.setText(isInRoaming ? context.getString(R.string.veon_out_unavailable_roaming) : context.getString(R.string.veon_out_unavaliable_for_number));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.black_solid));
                    infoView.setVisibility(View.VISIBLE);
                });
            }

            // Every unavailable case opens the dialog in mode 1.
            infoView.setOnClickListener(v ->
                    VeonOutDialog.show(context, 1, VeonOutHelper.getInstance().getRemainingMinutes(), -1));

            // Dims the container to half opacity and stops clicks, but setEnabled is not called,
            // so the enabled state stays as it was.
            ViewHelper.doActionOnAttach(container, () -> {
                container.setAlpha(0.5f);
                container.setClickable(false);
            });
        }
    }

    /**
     * Build request intent and send it to the network service.
     */
    public static void requestVeonOut(String number, Context context, VeonOutRequestListener listener) {
        // The number is cut down to digits and sent as "MSISDN_B". The caller's own number comes
        // from the "SDK_MSISDN" preference and is null if it was never stored.
        Timber.d("requestVeonOut: %s", number);
        String numberB = PhoneNumberUtils.getOnlyDigits(number);

        Intent service = new Intent(context, NetworkService.class)
                .setAction("VEON_OUT")
                .putExtra("RESULT_RECEIVER", new ResultReceiver(ExecutorUtils.UI_HANDLER) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        switch (resultCode) {
                            case ResultReceiverErrorCodes.VEON_OUT_ERROR:
                                // A null bundle gives the text "error", and a bundle without an
                                // "ERROR" entry gives null.
                                String error = resultData == null ? "error" : resultData.getString("ERROR");
                                listener.onVeonOutError(error);
                                break;
                            case ResultReceiverErrorCodes.VEON_OUT_OK:
                                // On success the caller number is taken from the result's
                                // "EXTRA_MSISDN" entry.
                                listener.onVeonOutOk(resultData.getString("EXTRA_MSISDN"));
                                break;
                        }
                    }
                })
                .putExtra("EXTRA_MSISDN", PreferencesHelper.getPreferences(context).getString("SDK_MSISDN", null))
                .putExtra("MSISDN_B", numberB);

        context.startService(service);
    }

    /**
     * Starts the call activity first and then stores a history row. The row is stamped with
     * Utils.currentServerTime and typed as an outgoing GSM-out call for userId, with callerNumber
     * as its msisdn; contactName goes only into the call intent.
     */
    public void startVeonOut(Activity activity, final String callerNumber, String numberTo, String contactName, long userId) {
        Timber.d("startVeonOut: %s, %d", numberTo, userId);
        Intent intent = PhoneNumberHelper.newCallIntent(numberTo, contactName, activity.getApplicationContext());
        activity.startActivity(intent);

        CallHistoryItem item = new CallHistoryItem();
        item.setStartDate(new Date(Utils.currentServerTime(activity)));
        item.setUserId(userId);
        item.setType(CallHistoryItem.TYPE_GSM_OUT_CALL);
        item.setIncoming(false);
        item.setMsisdn(callerNumber);

        CallHistoryItemRepository.insert(activity.getApplicationContext(), item);
    }
}
