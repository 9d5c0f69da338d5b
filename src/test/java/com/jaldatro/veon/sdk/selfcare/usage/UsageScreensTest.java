/*
 * Runs the SDK under Robolectric against a MockWebServer: it starts the SDK with the server's URL,
 * stores an associated identity, opens the usage summary through the activity's intent and clicks
 * the usage row once it appears. Responses arrive on background threads, so the test polls with
 * SdkScreens.idleUntil instead of asserting at once. The server thread adds detail requests to a
 * copy-on-write list that the test thread reads. A last step binds one row holder to two different
 * usages to check that the second binding resets a field the first one set.
 */
package com.jaldatro.veon.sdk.selfcare.usage;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldatro.veon.sdk.LocalComponentFactory;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.SdkScreens;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage screens as the app opens them: the summary of the line, and a usage type's row
 * opening that type's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsageScreensTest {

    private final MockWebServer mServer = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds from the server's thread while the polling reads
     * from the test thread.
     */
    private final List<RecordedRequest> mDetailRequests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void aUsageTypesRowOpensItsDetails() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routes on the path alone; the usage paths match by prefix because they carry
                // query parameters such as usageId.
                String path = request.getPath();
                if (path.equals("/opco/v02/lines")) {
                    return new MockResponse().setBody("{\"lines\":[{\"lineId\":\"line-3\",\"msisdn\":\"3331234567\"}]}");
                } else if (path.startsWith("/opco/v02/usage-history/summary")) {
                    return new MockResponse().setBody("{\"totalCost\":{\"amount\":7.5,\"currency\":\"EUR\","
                            + "\"description\":\"Total\",\"breakdown\":[]},\"usageSummaries\":[{\"cost\":{\"amount\":5.0,"
                            + "\"currency\":\"EUR\",\"description\":\"SMS\"},\"name\":\"SMS\",\"usageId\":\"u-sms\","
                            + "\"usageType\":\"SMS\",\"volume\":12,\"count\":12,\"description\":\"National SMS\"}]}");
                } else if (path.startsWith("/opco/v02/usage-history/details")) {
                    // Only details requests are kept; the test reads the first one for its query
                    // and header.
                    mDetailRequests.add(request);
                    return new MockResponse().setBody("{\"totalCost\":{\"amount\":5.0,\"currency\":\"EUR\","
                            + "\"description\":\"Total\",\"breakdown\":[]},\"usages\":[{\"volume\":1,"
                            + "\"dateTime\":\"2026-12-01T10:15:00.000Z\",\"direction\":\"OUT\",\"partnerMsisdn\":\"3339876543\","
                            + "\"cost\":{\"amount\":0.4,\"currency\":\"EUR\",\"description\":\"sms\",\"breakdown\":[]},"
                            + "\"usageType\":\"SMS\"},{\"volume\":5,\"dateTime\":\"2026-12-01T11:00:00.000Z\","
                            + "\"cost\":{\"amount\":1.0,\"currency\":\"EUR\",\"description\":\"extra\",\"breakdown\":[]},"
                            + "\"usageType\":\"ADDITIONAL\"}]}");
                }
                // The splash, the activity's first screen until the asked one replaces it, gets no answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The server's root URL becomes the SDK's base, so every SDK call reaches the dispatcher
        // above.
        LocalComponentFactory.startSdk(app, mServer.url("/"));
        // The identity is stored before the activity is built, with a set operator and a finished
        // association.
        VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                .storeIdentity(new Identity.Builder().withAssociatedOpCo(Opco.KYIVSTAR.getValue())
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue()).build());

        // The start intent Robolectric records is handed to buildActivity, so the activity
        // receives the same extras that goToUsageLayout set.
        VeonSdkActivity.goToUsageLayout(app);
        final VeonSdkActivity activity = Robolectric
                .buildActivity(VeonSdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The summary must already be the current screen right after setup, before any answer
        // arrives.
        View summary = SdkScreens.current(activity);
        assertTrue(String.valueOf(summary), summary instanceof UsageSummaryLayout);

        final RecyclerView items = summary.findViewById(R.id.selfcare_usage_summary_items);
        final View[] smsRow = new View[1];
        // Polls until a child whose holder class is named UnitItemViewHolder appears; the one-slot
        // array lets the anonymous Callable hand the view out, and if several match, the last one
        // wins.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (items.getChildViewHolder(items.getChildAt(i)).getClass().getSimpleName().equals("UnitItemViewHolder")) {
                        smsRow[0] = items.getChildAt(i);
                    }
                }
                return smsRow[0] != null;
            }
        });
        smsRow[0].performClick();

        // Waits for three things together: the details screen is current, at least one details
        // request has arrived, and its content is visible.
        SdkScreens.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View screen = SdkScreens.current(activity);
                return screen instanceof UsageDetailsLayout && !mDetailRequests.isEmpty()
                        && screen.findViewById(R.id.selfcare_usage_details_content).getVisibility() == View.VISIBLE;
            }
        });
        // The clicked row's usageId from the summary answer, "u-sms", must be sent as a query
        // parameter.
        assertEquals("u-sms", mDetailRequests.get(0).getRequestUrl().queryParameter("usageId"));
        assertEquals("line-3", mDetailRequests.get(0).getHeader("Line-Id"));
        RecyclerView details = SdkScreens.current(activity).findViewById(R.id.selfcare_usage_details_content_items);
        assertTrue(details.getAdapter().getItemCount() > 0);

        // A reused row holder, bound to the SMS and then to the extra usage, shows no value of the SMS.
        RecyclerView.Adapter adapter = details.getAdapter();
        // A fresh holder of item 0's view type is bound first to the SMS usage, which has a
        // partner and a direction, then to the extra usage, which has neither; the value view must
        // end up gone.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(details, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.selfcare_usage_details_history_item_value).getVisibility());
    }
}
