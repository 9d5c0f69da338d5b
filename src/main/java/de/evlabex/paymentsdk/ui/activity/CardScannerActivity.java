package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.helpers.CardScannerHelper;

/**
 * Runs the card scanner for a view that cannot receive activity results (CardFormComponent) and
 * hands the scanned card on as the "E_EVLABEX_SCAN_EVENT" broadcast (TAG_RESULT_DATA). The extra
 * TAG_LOCALE sets the scanner's language.
 */
public class CardScannerActivity extends Activity {

    private static final int REQUEST_SCAN = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(
                    CardScannerHelper.createCardScannerIntent(this, getIntent().getStringExtra("TAG_LOCALE")),
                    REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && data != null && CardScannerHelper.isCardScannerResult(data)) {
            Intent scanIntent = new Intent("E_EVLABEX_SCAN_EVENT");
            scanIntent.putExtra("TAG_RESULT_DATA", CardScannerHelper.getCardScannerData(data));
            LocalBroadcastManager.getInstance(this).sendBroadcast(scanIntent);
        }
        finish();
    }
}
