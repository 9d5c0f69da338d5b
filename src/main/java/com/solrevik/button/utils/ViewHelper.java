/*
 * Gathers static UI helpers for an Android app: link spans in localized text, toolbar titles and
 * back navigation, keyboard visibility, video rotation, fragment transactions and system UI flags.
 * Most helpers that post work to a view run it later on the UI thread and first recheck
 * isViewAttached, so a view detached in the meantime is left alone. Back navigation and dialog
 * display both go through getActivity, which unwraps ContextWrapper layers, and both act on a
 * BaseActivity only while isResumedCompat is true. The class holds three pieces of shared state:
 * an atomic id counter, one Calendar reserved for the main thread, and the last keyboard request,
 * which delayed hide runnables read.
 */
package com.solrevik.button.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.widget.TriangleImageView;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/**
 * Helper class to perform UI actions
 */
public class ViewHelper {
  /**
   * Starts at 1, so 0 is never returned by generateId until the counter wraps back to 1.
   */
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
  /**
   * Captured once when the class loads, and getCalendarForUi compares the current thread against
   * it.
   */
  private static Thread uiThread = Looper.getMainLooper().getThread();
  /**
   * One Calendar instance is shared by every caller, so getCalendarForUi allows access only from
   * the main thread.
   */
  private static Calendar uiCalendar = Calendar.getInstance();
  /**
   * Holds the latest show or hide request; a delayed hide runnable checks it so a show requested
   * after the hide cancels the second hide.
   */
  private static boolean showKeyboard;
  /**
   * Has 32 characters, so setTextViewWidthForTextLength accepts lengths from 0 to 32; a larger
   * length makes substring throw.
   */
  private static final String LONG_STRING = "################################";

  private static final int ANGLE_90 = 90;
  private static final int ANGLE_270 = 270;

  /**
   * A click listener that does nothing, for callers that must pass a non-null listener.
   */
  public static final View.OnClickListener EMPTY_CLICK_LISTENER = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

    }
  };

  @NotNull
  public static Calendar getCalendarForUi() {
    // Guards the shared uiCalendar, because calls from any other thread would be racing on mutable
    // state.
    if (Thread.currentThread() != uiThread) {
      throw new IllegalThreadStateException("Must be called on UI thread");
    }
    return uiCalendar;
  }

  /**
   * Generate a value suitable for use in {@link View#setId(int)}.
   * This value will not collide with ID values generated at build time by aapt for R.id.
   *
   * @return a generated ID value
   */
  public static int generateId() {
    // Loops until compareAndSet wins, so two threads never get the same value; for example, when
    // the counter holds 0x00FFFFFF, the next value would be 0x01000000, which is over the limit,
    // so the counter is reset to 1 and 0x00FFFFFF is returned.
    for (;;) {
      final int result = sNextGeneratedId.get();
      // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
      int newValue = result + 1;
      if (newValue > 0x00FFFFFF) {
        newValue = 1; // Roll over to 1, not 0.
      }
      if (sNextGeneratedId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }

  /**
   * Formats textId with the link string as its argument, then styles the first place where that
   * string occurs; the formatted text must contain linkText, because otherwise indexOf gives -1
   * and setSpan rejects the range.
   */
  public static void prepareTextWithLink(TextView textView, int textId, int linkStringId, Typeface typeface, View.OnClickListener linkListener) {
    final Context context = textView.getContext();

    final Resources resources = context.getResources();
    final String linkText = resources.getString(linkStringId);
    final String text = resources.getString(textId, linkText);

    final SpannableString spannableText = new SpannableString(text);

    // create clickable span for linkText
    final ClickableSpan clickableSpan = createLinkSpan(context, linkListener);
    int start = text.indexOf(linkText);
    int end = start + linkText.length();
    // Flag 0 is used here, so the span's behavior when text is inserted at its edges is left to
    // the platform default.
    spannableText.setSpan(clickableSpan, start, end, 0);

    spannableText.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, 0);

    textView.setText(spannableText);
    // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan, so the
    // link would only be colored.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Builds the same styled text as the single-link prepareTextWithLink, but returns it and leaves
   * the TextView and its movement method to the caller.
   */
  public static SpannableString createTextWithLink(Context context, int textId, int linkStringId, Typeface typeface, View.OnClickListener linkListener) {
    final Resources resources = context.getResources();
    final String linkText = resources.getString(linkStringId);
    final String text = resources.getString(textId, linkText);

    final SpannableString spannableText = new SpannableString(text);

    // create clickable span for linkText
    final ClickableSpan clickableSpan = createLinkSpan(context, linkListener);
    int start = text.indexOf(linkText);
    int end = start + linkText.length();
    spannableText.setSpan(clickableSpan, start, end, 0);

    spannableText.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, 0);

    return spannableText;
  }

  /**
   * Each link string is located on its own with indexOf; if both strings are equal, both spans
   * land on the first occurrence.
   */
  public static void prepareTextWithLink(TextView textView, int textId, int linkStringId1, int linkStringId2, Typeface typeface, View.OnClickListener linkListener1, View.OnClickListener linkListener2) {
    final Context context = textView.getContext();

    final Resources resources = context.getResources();
    final String linkText1 = resources.getString(linkStringId1);
    final String linkText2 = resources.getString(linkStringId2);
    final String text = resources.getString(textId, linkText1, linkText2);

    final SpannableString spannableText = new SpannableString(text);

    // create clickable span for linkText
    int start = text.indexOf(linkText1);
    int end = start + linkText1.length();
    spannableText.setSpan(createLinkSpan(context, linkListener1), start, end, 0);
    spannableText.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, 0);

    start = text.indexOf(linkText2);
    end = start + linkText2.length();
    spannableText.setSpan(createLinkSpan(context, linkListener2), start, end, 0);
    spannableText.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, 0);

    textView.setText(spannableText);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * The link is drawn in veon_blue without an underline; super.updateDrawState runs first, so
   * these two settings override the default link style.
   */
  private static ClickableSpan createLinkSpan(final Context context, final View.OnClickListener linkListener) {
    return new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        linkListener.onClick(widget);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.veon_blue));
        ds.setUnderlineText(false);
      }
    };
  }

  /**
   * Does nothing for a null title or a detached toolbar, and otherwise sets the regular typeface
   * across the whole title.
   */
  public static void setToolbarTitle(Toolbar toolbar, String title) {
    if (isViewAttached(toolbar) && title != null) {
      SpannableString s = new SpannableString(title);
      CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(TypefaceHelper.getRegularTypeface(toolbar.getContext()));
      s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      toolbar.setTitle(s);
    }
  }

  /**
   * setBackground exists only from JELLY_BEAN, so older devices take the deprecated call.
   */
  @SuppressWarnings("deprecation")
  public static void setBackgroundDrawable(View v, Drawable d) {
    // setBackground exists from API 16, which is JELLY_BEAN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      v.setBackground(d);
    } else {
      v.setBackgroundDrawable(d);
    }
  }

  /**
   * The navigation icon's click behaves like the system back key, using the same resumed-state
   * rule as dispatchBackPressEvent.
   */
  public static void setGoBackListener(final Toolbar toolbar) {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatchBackPressEvent(toolbar.getContext());
      }
    });
  }

  /**
   * Every action the toolbar emits triggers back navigation, whatever its type; the caller owns
   * the returned Subscription and must unsubscribe it to stop the callbacks.
   */
  public static Subscription setGoBackListener(final VeonToolbar toolbar) {
    return toolbar.getActions()
      .subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
        @Override
        public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
          dispatchBackPressEvent(toolbar.getContext());
        }
      });
  }

  public static void setupToolbar(Toolbar toolbar, int iconId, int titleId) {
    toolbar.setNavigationIcon(iconId);
    toolbar.setTitle(titleId);
  }

  public static void disableAppbarOutline(AppBarLayout appBarLayout) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // A null outline provider leaves the app bar without an outline, so its elevation casts no
      // shadow; outline providers exist only from LOLLIPOP.
      appBarLayout.setOutlineProvider(null);
    }
  }

  public static void setEditTextHint(EditText editText, String text) {
    editText.setHint(text);
  }

  /**
   * Set constant view width to prevent View width depending from text length
   * width depends on {@link #LONG_STRING length}
   *
   * @param view   view to set width properties to
   * @param length text length which determines view width
   */
  public static void setTextViewWidthForTextLength(TextView view, int length) {
    final Paint paint = view.getPaint();
    // Measures the given number of '#' characters in the view's own paint; for example, length 5
    // measures "#####".
    final int maxTextWidth = (int) paint.measureText(LONG_STRING.substring(0, length));

    // Setting the minimum and maximum width to the same value fixes the view width, so it no
    // longer grows or shrinks with the text.
    view.setMinimumWidth(maxTextWidth);
    view.setMaxWidth(maxTextWidth);
  }

  /**
   * A null view is ignored; otherwise the change runs on the view's next UI loop pass and is
   * skipped if the view has been detached by then.
   */
  public static void postViewVisibility(final View view, final int viewVisibility) {
    if (view != null) {
      view.post(new Runnable() {
        @Override
        public void run() {
          if (isViewAttached(view)) {
            view.setVisibility(viewVisibility);
          }
        }
      });
    }
  }

  public static void postSetText(final TextView view, int textId) {
    // Resolves the string at once through view.getContext(), so unlike the CharSequence overload
    // this one needs a non-null view.
    postSetText(view, view.getContext().getString(textId));
  }

  public static void postSetText(final TextView view, final CharSequence text) {
    if (view != null) {
      view.post(new Runnable() {
        @Override
        public void run() {
          if (isViewAttached(view)) {
            view.setText(text);
          }
        }
      });
    }
  }

  /**
   * Uses the same post-then-recheck pattern as postViewVisibility.
   */
  public static void postSetAvatarBorderColor(final TriangleImageView view, final int color) {
    if (view != null) {
      view.post(new Runnable() {
        @Override
        public void run() {
          if (isViewAttached(view)) {
            view.setCurrentCallStateBorderColor(color);
          }
        }
      });
    }
  }

  /**
   * Before KITKAT there is no isAttachedToWindow, so a non-null Handler serves as the sign that
   * the view is attached.
   */
  public static boolean isViewAttached(View view) {
    return view != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
      ? view.isAttachedToWindow()
      : view.getHandler() != null);
  }

  /**
   * Runs the runnable immediately if the view is attached; otherwise it runs only on the next
   * attach, because the listener removes itself. The view must not be null, since the detached
   * branch calls a method on it.
   */
  public static void doActionOnAttach(final View v, final Runnable runnable) {
    if (isViewAttached(v)) {
      runnable.run();
    } else {
      v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          runnable.run();
          v.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
      });
    }
  }

  /**
   * Showing runs without delay, while hiding uses 50 ms as the delay before the second hide
   * attempt.
   */
  public static void setKeyboardVisibility(View view, final boolean show) {
    setKeyboardVisibility(view, show, show ? 0 : 50);
  }

  /**
   * Nothing happens when the view is null or its context does not unwrap to an Activity.
   */
  public static void setKeyboardVisibility(View view, final boolean show, int postDelay) {
    final Activity activity = view == null ? null : getActivity(view.getContext());
    if (activity != null) {
      final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

      // Recorded before any work is posted, so a delayed hide that is already queued sees this
      // newer request.
      showKeyboard = show;
      final View focused = activity.getCurrentFocus();
      // Showing acts only on the view that currently has focus; with nothing focused, no keyboard
      // is requested.
      if (show) {
        if (focused != null) {
          if (postDelay > 0) {
            focused.postDelayed(new Runnable() {
              @Override
              public void run() {
                imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
              }
            }, postDelay);
          } else {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
          }
        }
      } else {
        // Hiding targets the focused view, or the given view if none is focused, and hides once
        // now and again after postDelay unless a show was requested in between.
        final View target = focused != null ? focused : view;
        target.clearFocus();
        imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        target.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!showKeyboard) {
              imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
          }
        }, postDelay);
      }
    }
  }

  @Nullable
  private static Activity getActivity(@Nullable final Context context) {
    Activity activity = null;
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else if (context instanceof ContextWrapper) {
      activity = getActivity(((ContextWrapper) context).getBaseContext());
    } else {
      Timber.e("Invalid context: %s", context);
    }
    return activity;
  }

  /**
   * Calls onBackPressed on the host activity, but only while a BaseActivity is resumed
   *
   * @param context context of the view requesting the back navigation
   */
  public static void dispatchBackPressEvent(Context context) {
    // An Activity that is not a BaseActivity always receives onBackPressed; a BaseActivity
    // receives it only while isResumedCompat is true.
    Activity activity = getActivity(context);
    if (activity != null
      && (!(activity instanceof BaseActivity)
      || ((BaseActivity) activity).isResumedCompat())) {
      activity.onBackPressed();
    }
  }

  /**
   * colorId is compared with Color.WHITE, so it is used as an ARGB color value; white clears the
   * filter, and any other color is multiplied into the background, which must not be null.
   */
  public static void setColorFilter(ViewGroup view, int colorId) {
    if (colorId != Color.WHITE) {
      view.getBackground().setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
    } else {
      view.getBackground().clearColorFilter();
    }
  }

  /**
   * Only GradientDrawable backgrounds are recolored; any other background is left unchanged.
   */
  public static void setBackgroundShapeDrawableColor(View view, int colorId) {
    Drawable backgroundDrawable = view.getBackground();
    if (backgroundDrawable instanceof GradientDrawable) {
      GradientDrawable shapeBackground = (GradientDrawable) view.getBackground();
      shapeBackground.setColor(colorId);
    }
  }

  /**
   * A 90 or 270 degree rotation swaps the dimensions; for example, 1920x1080 at 90 degrees becomes
   * 1080x1920 with a ratio of 0.5625, so the frame keeps its height (say 1600) and the width is
   * computed as 900. At 180 degrees nothing is swapped, but the texture is still transformed.
   */
  public static void applyVideoRotation(AspectRatioFrameLayout frameLayout, TextureView textureView, int width,
                                        int height, int rotationDegrees) {

    boolean isRotated = rotationDegrees == ANGLE_90 || rotationDegrees == ANGLE_270;

    int correctedWidth = isRotated ? height : width;
    int correctedHeight = isRotated ? width : height;
    float videoAspectRatio = (float) correctedWidth / (float) correctedHeight;

    int frameWidth;
    int frameHeight;

    if (videoAspectRatio < 1) {
      frameHeight = frameLayout.getHeight();
      frameWidth = (int) (videoAspectRatio * (float) frameHeight);
    } else {
      frameWidth = frameLayout.getWidth();
      frameHeight = (int) (frameWidth / videoAspectRatio);
    }

    frameLayout.setAspectRatio(videoAspectRatio);

    if (rotationDegrees != 0) {
      textureView.setTransform(getTransform(frameWidth, frameHeight, rotationDegrees, videoAspectRatio));
    }
  }

  /**
   * Rotates around the frame center and then scales x by the ratio and y by its inverse; with a
   * ratio of 0.5625, that is 0.5625 horizontally and about 1.78 vertically.
   */
  private static Matrix getTransform(int frameWidth, int frameHeight, int rotationDegrees, float videoAspectRatio) {
    Matrix resultMatrix = new Matrix();

    float cx = frameWidth / 2f;
    float cy = frameHeight / 2f;

    // rotate and scale around the frame center
    resultMatrix.setRotate(rotationDegrees, cx, cy);
    resultMatrix.postScale(videoAspectRatio, 1 / videoAspectRatio, cx, cy);

    return resultMatrix;
  }

  /**
   * runOnUiThread runs the action at once on the UI thread and posts it from other threads; a null
   * activity or a detached view shows no snackbar.
   */
  public static void postSnackbar(final Activity activity, final View view, final int stringId) {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isViewAttached(view)) {
            Snackbar.make(view, stringId, Snackbar.LENGTH_LONG).show();
          }
        }
      });
    }
  }

  public static void postSnackbar(final Activity activity, final View view, final String string) {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isViewAttached(view)) {
            Snackbar.make(view, string, Snackbar.LENGTH_LONG).show();
          }
        }
      });
    }
  }

  /**
   * Used by prepareSearchView to decide whether an editor action submits the search.
   */
  public static boolean isDonePressed(int actionId, KeyEvent event) {
    // && binds tighter than ||, so Enter counts only on ACTION_DOWN. SEARCH or DONE actions count
    // even with a null event.
    return actionId == EditorInfo.IME_ACTION_SEARCH
      || actionId == EditorInfo.IME_ACTION_DONE
      || event != null
      && event.getAction() == KeyEvent.ACTION_DOWN
      && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
  }

  /**
   * Uses the same resumed-state rule as dispatchBackPressEvent; when the check fails, the dialog
   * is skipped without notice.
   */
  public static void showIfResumed(DialogFragment dialog, FragmentActivity activity, String tag) {
    if (!(activity instanceof BaseActivity) || ((BaseActivity) activity).isResumedCompat()) {
      dialog.show(activity.getSupportFragmentManager(), tag);
    }
  }

  /**
   * On Search, Done or Enter, the current text is passed to the watcher's afterTextChanged, the
   * keyboard is hidden, and the event is consumed; any other action returns false, so default
   * handling goes on.
   */
  public static void prepareSearchView(final EditText searchView, final TextWatcher textWatcher) {
    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isViewAttached(searchView) && isDonePressed(actionId, event)) {
          textWatcher.afterTextChanged(searchView.getText());
          setKeyboardVisibility(searchView, false);
          return true;
        }
        return false;
      }
    });
  }

  /**
   * The transaction is added to the back stack under fragmentTag, so back pops it and plays the
   * from_backstack animations.
   */
  public static void replaceFragment(FragmentManager fm, int contentId, Fragment fragment, String fragmentTag) {
    fm.beginTransaction()
      .setCustomAnimations(
        R.anim.fragment_slide_in,
        R.anim.fragment_slide_out,
        R.anim.fragment_slide_in_from_backstack,
        R.anim.fragment_slide_out_from_backstack)
      .replace(contentId, fragment, fragmentTag)
      .addToBackStack(fragmentTag)
      .commit();
  }

  /**
   * add keeps the fragment already in the container underneath, unlike replace; the two null
   * checks reject a missing manager or fragment before the transaction starts.
   */
  public static void addFragment(@NotNull FragmentManager fragmentManager, @IdRes int containerId,
                                 @NotNull Fragment newFragment, @Nullable String fragmentTag) {
    Preconditions.checkNotNull(fragmentManager);
    Preconditions.checkNotNull(newFragment);
    fragmentManager.beginTransaction()
      .setCustomAnimations(
        R.anim.fragment_slide_in,
        R.anim.fragment_slide_out,
        R.anim.fragment_slide_in_from_backstack,
        R.anim.fragment_slide_out_from_backstack)
      .add(containerId, newFragment, fragmentTag)
      .addToBackStack(fragmentTag)
      .commit();
  }

  /**
   * Animation id 0 means no animation for enter, exit and both pop directions.
   */
  public static void replaceFragmentNoAnim(FragmentManager fm, int contentId, Fragment fragment, String fragmentTag) {
    fm.beginTransaction()
      .setCustomAnimations(0, 0, 0, 0)
      .replace(contentId, fragment, fragmentTag)
      .addToBackStack(fragmentTag)
      .commit();
  }

  /**
   * Sets visibility only when it differs from the current value, and ignores a null view.
   */
  public static void ensureVisibility(View view, int visibility) {
    if (view != null && view.getVisibility() != visibility) {
      view.setVisibility(visibility);
    }
  }

  /**
   * Method enables immersive sticky mode
   */
  public static void enableImmersiveMode(@Nullable Window window) {
    // Below API 16, uiOptions stays 0, which clears the flags; from 16 to 18 a fixed flag value is
    // set; from 19 the sticky immersive flags with a stable fullscreen layout are used.
    if (window != null) {
      View v = window.getDecorView();
      int uiOptions = 0;
      if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
        uiOptions = 8;
      } else if (Build.VERSION.SDK_INT >= 19) {
        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
      v.setSystemUiVisibility(uiOptions);
    }
  }
}
