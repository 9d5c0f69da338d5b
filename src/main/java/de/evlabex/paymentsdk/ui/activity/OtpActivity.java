/*
 * Shows the one-time-code step of a payment as its own screen, with the action bar hidden and the
 * shared payment layout. The fragment goes into the layout's wrapper only on a fresh start,
 * because after a restart the fragment manager puts the earlier one back. Back is answered like
 * the fragment's own result. It is the activity result when a calling activity exists, and
 * otherwise a local broadcast.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.ui.fragment.OtpFragment;

/**
 * Hosts OtpFragment, which reads the extras TAG_OTP_RESULT_DATA and STYLE and returns the entered
 * code. Leaving with back returns the BACK_PRESSED finish reason the same way.
 */
public class OtpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.paymentsdk_a_payment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.paymentsdk_fragment_wrapper, OtpFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // PaymentActivity reads this reason under REQUEST_OTP and turns BACK_PRESSED into the
        // user-cancelled error -3.
        resultIntent.putExtra("TAG_FINISH_REASON", ResponseHelper.FINISH_REASON.BACK_PRESSED);
        if (getCallingActivity() == null) {
            resultIntent.setAction("E_EVLABEX_OTP_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }
}
