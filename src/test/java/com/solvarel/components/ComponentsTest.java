/*
 * Exercises three UI components under Robolectric. For the avatar toolbar it checks text,
 * visibility and click actions. For the overlay loader it checks the state machine and touch
 * blocking, and for the notification handler it checks posting and clearing per tag. Toolbar
 * clicks and notification changes are observed through Rx subscriptions that collect values into
 * lists. Each list is compared only after its subscription is dropped.
 */
package com.solvarel.components;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.notifications.NotificationHandler;
import com.solvarel.components.toolbars.VeonAvatarToolbar;
import com.solvarel.components.toolbars.VeonBaseToolbar.ActionState;
import com.solvarel.components.toolbars.VeonBaseToolbar.ToolbarAction;
import com.solvarel.veon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentsTest {

    @Test
    public void avatarToolbarShowsTitlesAndReportsActions() {
        // setup moves the activity through create, start and resume, so the toolbar set as its
        // content is attached and clickable.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VeonAvatarToolbar toolbar = new VeonAvatarToolbar(activity);
        activity.setContentView(toolbar);

        toolbar.setVeonTitle("Anna");
        toolbar.setVeonSubtitle("online");
        toolbar.setStatus(true);
        // showAvatar(false) hides the avatar as GONE, not INVISIBLE, as the visibility check below
        // shows.
        toolbar.showAvatar(false);
        toolbar.setActionButton(ToolbarAction.LEFT, R.drawable.ic_arrow_back);
        toolbar.setActionText(ToolbarAction.RIGHT, "Call");

        TextView title = (TextView) toolbar.findViewById(R.id.component_toolbar_title);
        TextView subtitle = (TextView) toolbar.findViewById(R.id.component_toolbar_subtitle);
        assertEquals("Anna", title.getText().toString());
        assertEquals("online", subtitle.getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals(View.GONE, toolbar.getAvatar().getVisibility());

        final List<ToolbarAction> actions = new ArrayList<>();
        // Each click on a toolbar element emits its ToolbarAction, and the list keeps the order of
        // the clicks.
        Subscription subscription = toolbar.getActions().subscribe(new Action1<ToolbarAction>() {
            @Override
            public void call(ToolbarAction action) {
                actions.add(action);
            }
        });
        View left = toolbar.findViewById(R.id.component_toolbar_left_nav_button);
        View right = toolbar.findViewById(R.id.component_toolbar_right_nav_button);
        left.performClick();
        // Clicking the title container reports CENTER, which falls between the two side buttons in
        // the expected list.
        toolbar.findViewById(R.id.component_toolbar_title_container).performClick();
        right.performClick();
        // Setting RIGHT to DISABLED after the clicks disables the right view itself, which
        // isEnabled confirms below.
        toolbar.setActionState(ToolbarAction.RIGHT, ActionState.DISABLED);
        // Unsubscribing before the assertion means no later emission can change the list.
        subscription.unsubscribe();

        assertEquals(Arrays.asList(ToolbarAction.LEFT, ToolbarAction.CENTER, ToolbarAction.RIGHT), actions);
        assertFalse(right.isEnabled());
    }

    @Test
    public void overlayLoaderBlocksTouchesWhileShown() {
        VeonOverlayLoader loader = new VeonOverlayLoader(RuntimeEnvironment.getApplication());
        // A single ACTION_DOWN at (1, 1) is reused for every touch check.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);

        assertEquals(VeonOverlayLoader.State.IDLE, loader.getState());
        // While idle the loader returns false, so touches pass through to the views beneath it.
        assertFalse(loader.onTouchEvent(touch));

        // Each state change takes effect on the next draw; the fades run in between.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        loader.start();
        loader.draw(canvas);
        assertEquals(VeonOverlayLoader.State.IN, loader.getState());
        // During the fade-in the loader consumes touches.
        assertTrue(loader.onTouchEvent(touch));
        // Advancing the main looper by one second lets the fade-in finish and the loader move to
        // LOOP.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VeonOverlayLoader.State.LOOP, loader.getState());

        loader.stop();
        loader.draw(canvas);
        assertEquals(VeonOverlayLoader.State.STOPPING, loader.getState());
        // While STOPPING the loader stays visible so the fade-out can be seen.
        assertEquals(View.VISIBLE, loader.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VeonOverlayLoader.State.IDLE, loader.getState());
        // Once the fade-out ends, the view is GONE and touches pass through again.
        assertEquals(View.GONE, loader.getVisibility());
        assertFalse(loader.onTouchEvent(touch));
    }

    @Test
    public void notificationHandlerPostsAndClearsPerChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow NotificationManager tracks posted notifications by tag and id, so its size
        // counts each pair.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final List<Boolean> changes = new ArrayList<>();
        Subscription subscription = NotificationHandler.getInstance().subscribeForChanges()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNew) {
                        changes.add(isNew);
                    }
                });
        Notification notification = new NotificationCompat.Builder(context, "chat")
                .setSmallIcon(R.drawable.ic_app_notification).setContentTitle("Hi").build();

        // The same notification is posted under tag "chat" with ids 1 and 2 and under tag "offers"
        // with id 1; tag and id together identify a notification, so all three coexist.
        NotificationHandler.getInstance().displayNotification(context, notification, "chat", 1);
        NotificationHandler.getInstance().displayNotification(context, notification, "chat", 2);
        NotificationHandler.getInstance().displayNotification(context, notification, "offers", 1);
        assertEquals(3, shadowOf(manager).size());

        // Clearing chat/1 removes only that pair, and offers/1 still being present shows that the
        // same id under another tag is separate.
        NotificationHandler.getInstance().clearNotification(context, "chat", 1);
        assertEquals(2, shadowOf(manager).size());
        assertTrue(shadowOf(manager).getNotification("offers", 1) != null);

        // The bulk clear removes every notification the handler posted, leaving the count at 0.
        NotificationHandler.getInstance().clearNotifications(context);
        assertEquals(0, shadowOf(manager).size());
        subscription.unsubscribe();
        // The three displays each emit true, and the two clears together add a single false.
        assertEquals(Arrays.asList(true, true, true, false), changes);
    }
}
