/*
 * Hosts a screen stack inside one activity: onCreate installs the navigator into a plain frame
 * container and restores the store of activity results. Views reach the activity through any
 * context that resolves the TAG service name, so static helpers can read or clear stored results
 * and track permission requests from view code. Results are stored in onActivityResult, saved in
 * onSaveInstanceState and pushed to child views that accept them. Back presses go first to the
 * current view, then to the back stack.
 */
package com.jaldatro.veon.sdk.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.settings.LanguageAwareActivity;
import com.jaldatro.veon.sdk.utils.simplestack.VeonLayoutKeyParceler;
import com.jaldatro.veon.sdk.utils.simplestack.VeonScopeCleaner;
import com.zhuinden.simplestack.HistoryBuilder;
import com.zhuinden.simplestack.KeyParceler;
import com.zhuinden.simplestack.navigator.DefaultStateChanger;
import com.zhuinden.simplestack.navigator.Navigator;

import java.util.HashSet;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class FlowActivity extends LanguageAwareActivity {
	/**
	 * Also serves as the private service name that getSystemService answers with this activity.
	 */
	private static final String TAG = FlowActivity.class.getCanonicalName();
	private static final String STATE_ACTIVITY_RESULT_ARRAY = "state_activity_result_array";

	/**
	 * Request codes with a permission request outstanding; not saved, so it starts empty after
	 * recreation.
	 */
	private final Set<Integer> mRequestSet = new HashSet<>();
	private final KeyParceler mKeyParceler = new VeonLayoutKeyParceler();

	/**
	 * Null until onCreate runs; the static helpers dereference it without a check, so they must
	 * not run before onCreate.
	 */
	private ActivityResultSparseArray mActivityResultArray;

	@Nullable
	public static ActivityResult get(@NonNull Context context, int requestCode) {
		FlowActivity flowActivity = findFlowActivity(context);
		ActivityResult activityResult = null;
		if (flowActivity != null) {
			activityResult = flowActivity.mActivityResultArray.get(requestCode);
		}
		return activityResult;
	}

	@Nullable
	public static ActivityResult getAndDelete(@NonNull Context context, int requestCode) {
		FlowActivity flowActivity = findFlowActivity(context);
		ActivityResult activityResult = null;
		if (flowActivity != null) {
			activityResult = flowActivity.mActivityResultArray.getAndDelete(requestCode);
		}
		return activityResult;
	}

	public static void remove(@NonNull Context context, int requestCode) {
		FlowActivity flowActivity = findFlowActivity(context);
		if (flowActivity != null) {
			flowActivity.mActivityResultArray.remove(requestCode);
		}
	}

	public static void requestPermission(@NonNull Context context, int requestCode, String[] permission) {
		// A code already in the set is ignored, so repeated calls before removePermissionRequest
		// do not ask again.
		FlowActivity flowActivity = findFlowActivity(context);
		if (flowActivity != null && !flowActivity.mRequestSet.contains(requestCode)) {
			flowActivity.mRequestSet.add(requestCode);
			ActivityCompat.requestPermissions(flowActivity, permission, 0);
		}
	}

	public static boolean hasPendingPermissionRequest(@NonNull Context context, int requestCode) {
		FlowActivity flowActivity = findFlowActivity(context);
		return flowActivity != null && flowActivity.mRequestSet.contains(requestCode);
	}

	public static void removePermissionRequest(@NonNull Context context, int requestCode) {
		FlowActivity flowActivity = findFlowActivity(context);
		if (flowActivity != null) {
			flowActivity.mRequestSet.remove(requestCode);
		}
	}

	/**
	 * Resolves through getSystemService with TAG, so it returns this activity for the activity
	 * itself and for contexts that wrap it, such as those of its views.
	 */
	public static FlowActivity findFlowActivity(Context context) {
		return (FlowActivity) context.getSystemService(TAG);
	}

	@Override
	public Object getSystemService(@NonNull String name) {
		return TAG.equals(name) ? this : super.getSystemService(name);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply fonts to views inflated in this
		// activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies from the first inflation.
		setTheme(R.style.VeonAppTheme);
		super.onCreate(savedInstanceState);

		ViewGroup container = new FrameLayout(this);
		setContentView(container);

		// The navigator is installed before the result store is created; the subclass's default
		// key is the single starting entry.
		configureFlow(container);

		if (savedInstanceState == null) {
			mActivityResultArray = new ActivityResultSparseArray(new SparseArray<ActivityResult>());
		} else {
			// Restores the store saved under STATE_ACTIVITY_RESULT_ARRAY, so results received
			// before recreation are still readable.
			mActivityResultArray = savedInstanceState.getParcelable(STATE_ACTIVITY_RESULT_ARRAY);
		}
	}

	private void configureFlow(ViewGroup container) {
		Navigator.configure()
				.setKeyParceler(mKeyParceler)
				.addStateChangeCompletionListener(new VeonScopeCleaner(this))
				.setStateChanger(
						DefaultStateChanger.configure()
								.setExternalStateChanger(new ViewChanger(this))
								.create(this, container))
				.install(this, container, HistoryBuilder.single(getDefaultKey()));
	}

	@Override
	public void onBackPressed() {
		// With one screen left, its dependency scope is dropped from VeonDagger before the back
		// press is dispatched.
		if (Navigator.getBackstack(this).getHistory().size() == 1) {
			LayoutKey layoutKey = (LayoutKey) Navigator.getBackstack(this).getHistory().get(0);
			VeonDagger.getInstance().remove(ScopeGroup.getClassFromValue(layoutKey.getScopeGroup()));
		}
		// The content view's child is the frame container from onCreate; its first child is the
		// current screen's view.
		View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View view = ((ViewGroup) parentView).getChildAt(0);
		if (view instanceof OnHardwareBackListener && ((OnHardwareBackListener) view).onBack()) {
			Timber.v("onBackPressed: view implements OnHardwareBackListener");
		} else if (Navigator.onBackPressed(this)) {
			Timber.v("onBackPressed: go back with Flow");
		} else {
			Timber.v("onBackPressed: super.onBackPressed()");
			super.onBackPressed();
		}
	}

	public void navigateTo(Object key) {
		Preconditions.checkNotNull(key, "key");
		Navigator.getBackstack(this).goTo(key);
	}

	protected abstract LayoutKey getDefaultKey();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_ACTIVITY_RESULT_ARRAY, mActivityResultArray);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored before notifying so receivers and later get calls can read it by request code.
		mActivityResultArray.put(requestCode, new ActivityResult(data, resultCode));
		ViewGroup layoutsRoot = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		// notify the child views that receive activity results
		for (int i = 0; i < layoutsRoot.getChildCount(); i++) {
			// Only direct children of the container are checked, not deeper views.
			View childView = layoutsRoot.getChildAt(i);
			if (childView instanceof ActivityResultReceiver) {
				((ActivityResultReceiver) childView).resultReceived(requestCode, resultCode, data);
			}
		}
	}
}
