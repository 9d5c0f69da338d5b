/*
 * Binds a ChatFragment's fields and click handlers to the views inside a source view, then undoes
 * that binding later. The constructor first lets the base binding do its own work. It then looks
 * up each required view by id, checks its type and stores it in a target field. For each clickable
 * view it also keeps a private reference and attaches a listener that forwards to a target method.
 * Last, it copies one boolean and three colors from resources into the target. unbind may run only
 * once; it clears the target's fields, detaches every listener it attached, and then hands off to
 * the base unbind.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.widget.PlusView;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.solvarel.components.loaders.VeonOverlayLoader;

public class ChatFragment_ViewBinding extends BaseChatFragment_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind tells that the
   * bindings were already cleared.
   */
  private ChatFragment target;

  /**
   * These references exist only so unbind can detach the listeners; the fields that hold them are
   * separate from the target's fields, and some views (gif delete, send) are held only here.
   */
  private View textKeyboardView;
  private View gifKeyboardView;
  private View emojiKeyboardView;
  private View moreKeyboardView;
  private View cameraKeyboardView;
  private View plusClickView;
  private View rootBottomSheetView;
  private View bottomSheetCancelView;
  private View gifDeleteView;
  private View sendView;

  /**
   * source is the inflated view tree that contains every id below; each required lookup throws
   * when its id is absent, so a layout missing any one id fails here rather than at first use.
   */
  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    // Runs first, so the fields and listeners inherited from the base fragment are bound before
    // this subclass's own.
    super(target, source);

    this.target = target;

    View view;
    // The description string is used only in the exception message if the view is missing, naming
    // both the field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.text_keyboard, "field 'textKeyboardIcon' and method 'onClickTextKeyboard'");
    // castView throws with the field name if the view found under this id is not an ImageView.
    target.textKeyboardIcon = Utils.castView(view, R.id.text_keyboard, "field 'textKeyboardIcon'", ImageView.class);
    textKeyboardView = view;
    // Butter Knife's debouncing listener drops rapid repeat taps, so a double tap calls
    // onClickTextKeyboard once; the other click bindings below use the same listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextKeyboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.gif_keyboard, "field 'gifKeyboardIcon' and method 'onClickGifKeyboard'");
    target.gifKeyboardIcon = Utils.castView(view, R.id.gif_keyboard, "field 'gifKeyboardIcon'", ImageView.class);
    gifKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGifKeyboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.emoji_keyboard, "field 'emojiKeyboardIcon' and method 'onClickEmojiKeyboard'");
    target.emojiKeyboardIcon = Utils.castView(view, R.id.emoji_keyboard, "field 'emojiKeyboardIcon'", ImageView.class);
    emojiKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmojiKeyboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_keyboard, "field 'moreKeyboardIcon' and method 'onClickMoreKeyboard'");
    target.moreKeyboardIcon = Utils.castView(view, R.id.more_keyboard, "field 'moreKeyboardIcon'", ImageView.class);
    moreKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoreKeyboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_keyboard, "field 'cameraKeyboardIcon' and method 'onClickCameraKeyboard'");
    target.cameraKeyboardIcon = Utils.castView(view, R.id.camera_keyboard, "field 'cameraKeyboardIcon'", ImageView.class);
    cameraKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCameraKeyboard();
      }
    });
    // The audio and sticker icons are bound as fields only; no click handler is attached to them
    // here, so unbind does not need a stored reference for them.
    target.audioKeyboardIcon = Utils.findRequiredViewAsType(source, R.id.audio_keyboard, "field 'audioKeyboardIcon'", ImageView.class);
    target.stickerKeyboardIcon = Utils.findRequiredViewAsType(source, R.id.sticker_keyboard, "field 'stickerKeyboardIcon'", ImageView.class);
    // PlusView is a custom widget; the cast fails if the layout puts a different view type under
    // plus_view.
    view = Utils.findRequiredView(source, R.id.plus_view, "field 'plusView' and method 'onPlusClick'");
    target.plusView = Utils.castView(view, R.id.plus_view, "field 'plusView'", PlusView.class);
    plusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusClick();
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    // Bound as a plain View with no type check, so any view type is accepted under these ids.
    target.iconsLayout = Utils.findRequiredView(source, R.id.icons_layout, "field 'iconsLayout'");
    target.inputTextSpace = Utils.findRequiredView(source, R.id.input_text_space, "field 'inputTextSpace'");
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'editLayout'", LinearLayout.class);
    // The bottom sheet root is both a ViewGroup field and a click target, so
    // onClickRootBottomSheet fires for taps that land on the root itself and are not taken by a
    // child view.
    view = Utils.findRequiredView(source, R.id.root_bottom_sheet, "field 'rootBottomSheet' and method 'onClickRootBottomSheet'");
    target.rootBottomSheet = Utils.castView(view, R.id.root_bottom_sheet, "field 'rootBottomSheet'", ViewGroup.class);
    rootBottomSheetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRootBottomSheet();
      }
    });
    target.bottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'bottomSheetTitle'", TextView.class);
    target.bottomSheetList = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_list, "field 'bottomSheetList'", ViewGroup.class);
    target.bottomSheetButton = Utils.findRequiredView(source, R.id.bottom_sheet_button, "field 'bottomSheetButton'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottom, "field 'bottomView'");
    view = Utils.findRequiredView(source, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel' and method 'onClickBottomSheetCancel'");
    target.bottomSheetCancel = Utils.castView(view, R.id.bottom_sheet_cancel, "field 'bottomSheetCancel'", TextView.class);
    bottomSheetCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSheetCancel();
      }
    });
    target.collapsableItemsLayout = Utils.findRequiredViewAsType(source, R.id.collapsable_items_layout, "field 'collapsableItemsLayout'", LinearLayout.class);
    target.gifPreview = Utils.findRequiredViewAsType(source, R.id.gif_preview, "field 'gifPreview'", AspectRatioGifImageView.class);
    target.gifLayout = Utils.findRequiredView(source, R.id.gif_layout, "field 'gifLayout'");
    target.smsOutAddView = Utils.findRequiredViewAsType(source, R.id.sms_out_add, "field 'smsOutAddView'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", TextView.class);
    target.counterView = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counterView'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", VeonOverlayLoader.class);
    // Only the click method is bound for gif_delete and send; the target gets no field for either
    // view, and the view is reachable only through gifDeleteView and sendView.
    view = Utils.findRequiredView(source, R.id.gif_delete, "method 'onClickDeleteGif'");
    gifDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteGif();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "method 'onClickSend'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });

    // The resource values are read once here and copied into the target; later configuration
    // changes do not update them unless a new binding is made.
    Context context = source.getContext();
    // Reads the boolean resource that decides whether calling is offered.
    target.callAvailable = context.getResources().getBoolean(R.bool.call_available);
    // ContextCompat resolves the color for the current theme and API level and returns a packed
    // ARGB int.
    target.titleBgColor = ContextCompat.getColor(context, R.color.light_gray_5);
    target.colorBlack = ContextCompat.getColor(context, R.color.black_solid);
    target.colorRed = ContextCompat.getColor(context, R.color.red);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is nulled before any clearing, so a second
    // call hits the check below and throws instead of clearing twice.
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field set in the constructor, so the fragment keeps no references to views
    // after unbinding.
    target.textKeyboardIcon = null;
    target.gifKeyboardIcon = null;
    target.emojiKeyboardIcon = null;
    target.moreKeyboardIcon = null;
    target.cameraKeyboardIcon = null;
    target.audioKeyboardIcon = null;
    target.stickerKeyboardIcon = null;
    target.plusView = null;
    target.root = null;
    target.iconsLayout = null;
    target.inputTextSpace = null;
    target.editLayout = null;
    target.rootBottomSheet = null;
    target.bottomSheetTitle = null;
    target.bottomSheetList = null;
    target.bottomSheetButton = null;
    target.bottomView = null;
    target.bottomSheetCancel = null;
    target.collapsableItemsLayout = null;
    target.gifPreview = null;
    target.gifLayout = null;
    target.smsOutAddView = null;
    target.errorView = null;
    target.counterView = null;
    target.loadingView = null;

    // Each anonymous listener captures the target, so detaching it stops the view from keeping the
    // fragment reachable; the stored reference is nulled after the listener is removed.
    textKeyboardView.setOnClickListener(null);
    textKeyboardView = null;
    gifKeyboardView.setOnClickListener(null);
    gifKeyboardView = null;
    emojiKeyboardView.setOnClickListener(null);
    emojiKeyboardView = null;
    moreKeyboardView.setOnClickListener(null);
    moreKeyboardView = null;
    cameraKeyboardView.setOnClickListener(null);
    cameraKeyboardView = null;
    plusClickView.setOnClickListener(null);
    plusClickView = null;
    rootBottomSheetView.setOnClickListener(null);
    rootBottomSheetView = null;
    bottomSheetCancelView.setOnClickListener(null);
    bottomSheetCancelView = null;
    gifDeleteView.setOnClickListener(null);
    gifDeleteView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    // The base bindings are cleared last, the reverse of the constructor, which bound the base
    // first.
    super.unbind();
  }
}
