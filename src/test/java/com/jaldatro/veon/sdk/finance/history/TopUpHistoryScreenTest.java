package com.jaldatro.veon.sdk.finance.history;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.finance.FinanceTestBackend;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

/**
 * A Wind user opens the top-up history from the top-up screen's toolbar and sees the line's past
 * top-ups, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpHistoryScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void historyOpensFromTheTopUpToolbarAndListsThePastTopUps() throws Exception {
        mServer.setDispatcher(new FinanceTestBackend(mServer.url("/acs").toString()));
        final VeonSdkActivity activity = FinanceTestBackend.openTopUp(mServer, Opco.WIND);

        SdkScreens.current(activity).findViewById(R.id.component_toolbar_right_nav_button).performClick();
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.selfcare_topup_history_list);
                return list != null && list.getChildCount() == 2;
            }
        });

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.selfcare_topup_history_list);
        NumberFormat amount = NumberFormat.getInstance(Locale.getDefault());
        amount.setMinimumFractionDigits(2);
        assertEquals(amount.format(5.5), amountOf(list, 0));
        assertEquals(amount.format(20), amountOf(list, 1));
    }

    private static String amountOf(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.selfcare_topup_history_item_amount)).getText().toString();
    }
}
