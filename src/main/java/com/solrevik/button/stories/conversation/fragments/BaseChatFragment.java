/*
 * Runs the shared part of a chat screen: the message input, the message list and the conversation
 * background. Each text change may send a typing notice (at most one per TYPING_EVENT_DELAY) and
 * updates whether the send button shows. An input filter notices text going past MAX_LENGTH and
 * opens a crop-or-cancel dialog, whose answer comes back as event-bus events handled only between
 * onStart and onStop. The background is either a preset image resource or a user image; the user
 * image is drawn into a bitmap the size of the root view off the main thread, and onPause tears
 * that work down. Subclasses supply connectivity, typing notices and image sending.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.emoji.EmojiconEditText;
import com.solrevik.button.eventbus.common.BEDialogButtonNegativeClicked;
import com.solrevik.button.eventbus.common.BEDialogButtonPositiveClicked;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.dialogs.AcceptDialog;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.common.widget.ItemLongClickListener;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.timber.Timber;

import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseChatFragment extends BaseFragment {
    /**
     * Minimum gap in milliseconds between typing notices: a last notice at 10000 and a keystroke
     * at 12000 (gap 2000) sends nothing, while one at 13500 (gap 3500) sends again.
     */
    protected static final int TYPING_EVENT_DELAY = 3000;
    /**
     * Character limit for a message: going past it opens the too-long dialog, and choosing crop
     * keeps this many characters.
     */
    protected static final int MAX_LENGTH = 4000;

    /**
     * When true the send button stays hidden, as it does when sendDisabled is true.
     */
    protected boolean left;
    protected boolean sendDisabled;
    /**
     * Wall-clock time in milliseconds of the last typing notice, compared against
     * TYPING_EVENT_DELAY in textWatcher.
     */
    protected long lastSendTyping;

    protected LinearLayoutManager layoutManager;
    protected ConversationMessageAdapter adapter;
    protected ConversationItem conversationItem;

    protected List<CombinedContact> usersInConversation;

    protected String croppedMediaFileName;




    @BindView(R.id.inputText)
    EmojiconEditText editTextForSend;

    @BindView(R.id.root)
    View rootView;

    @BindView(R.id.send)
    TextView send;

    @BindView(R.id.messages_list)
    public RecyclerView recyclerView;

    @BindView(R.id.fake_keyboard_placeholder)
    public FrameLayout fakeKeyboard;

    @BindView(R.id.background)
    ImageView backgroundImage;

    /**
     * Obtained in applyBackgroundSettings and recycled before each new obtain, so only one array
     * is held at a time.
     */
    private TypedArray backgroundIds;
    /**
     * Rendered backgrounds keyed by size such as "1080x1920"; filled on a computation thread, so
     * every access synchronizes on the map itself.
     */
    private WeakHashMap<String, Bitmap> bgImages = new WeakHashMap<>();
    private View.OnLayoutChangeListener bgListener;
    /**
     * Volatile because it is written on the main thread and read in the background render job.
     */
    private volatile boolean bgSet;
    private Subscription bgSubscription;
    /**
     * Input text saved just before an overlong edit; while it is non-null the filter opens no
     * second dialog, and setTextToSend clears it.
     */
    private String previousText;

    protected final TextWatcher textWatcher = new EmptyTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            long currentTypeTime = System.currentTimeMillis();
            // A notice needs sending enabled, a loaded conversation, non-empty text and more than
            // TYPING_EVENT_DELAY since the last one; clearing the field never sends one.
            if (!sendDisabled
                    && currentTypeTime - lastSendTyping > TYPING_EVENT_DELAY
                    && conversationItem != null && s != null && s.length() > 0) {
                lastSendTyping = currentTypeTime;
                notifyTyping();
            }
            // Runs on every change, including ones that send no notice, so the send button follows
            // the current text.
            checkSendEnabled();
        }
    };

    protected void checkSendEnabled() {
        Activity activity = getActivity();
        if (activity != null) {
            // runOnUiThread runs at once on the UI thread and posts otherwise, so callers on any
            // thread can use this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // send is null once the view bindings are cleared, so a late runnable does
                    // nothing.
                    if (send != null) {
                        Editable text = editTextForSend.getText();
                        send.setVisibility(!sendDisabled && areParticipantsConnected()
                                && !left && !TextUtils.isEmpty(text) ? View.VISIBLE: View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    protected void createMessagesAdapter(ItemClickListener onAvatarAdapterClickListener,
                                         ItemLongClickListener onMessageLongClick,
                                         ItemClickListener onReplyClick){

        adapter = new ConversationMessageAdapter(getActivity(), onAvatarAdapterClickListener, onMessageLongClick, onReplyClick);
        adapter.setConversationType(1);
        // Stable ids require the adapter to return a distinct, lasting id for each item.
        adapter.setHasStableIds(true);

    }

    protected void setLayoutManager(final int maxWidth){
        // The extra layout space makes the list lay out maxWidth pixels of rows beyond the visible
        // area.
        layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return maxWidth;
            }
        };
        // Stacking from the end fills the list from the bottom.
        layoutManager.setStackFromEnd(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unused")
    public void showSnackBar(int messageResId) {
        if (recyclerView != null) {
            Snackbar snackbar = Snackbar.make(recyclerView, getString(messageResId), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    protected abstract void startImageConversation(final Uri uri, @Nullable String temporaryType);

    /**
     * Adds a filter after any existing ones; each further call adds another copy.
     */
    protected void setupTextFilter() {
        InputFilter[] filters = this.editTextForSend.getFilters();
        InputFilter[] newFilters = new InputFilter[filters != null ? filters.length + 1 : 1];
        if (filters != null && filters.length > 0) {
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
        }
        newFilters[newFilters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is how many characters still fit once the replaced range is removed: with
                // 3990 characters, nothing replaced and 20 inserted, keep is 4000 - 3990 = 10,
                // which is less than 20.
                int keep = MAX_LENGTH - (dest.length() - (dend - dstart));
                if (keep < (end - start) && previousText == null) {
                    // Saved so the cancel button can restore the text as it was before this edit.
                    previousText = dest.toString();
                    // Posting opens the dialog after the edit has finished instead of during the
                    // filter call.
                    editTextForSend.post(new Runnable() {
                        @Override
                        public void run() {
                            showTooLongDialog();
                        }
                    });
                }
                // Returning null accepts the input unchanged, so the field may hold more than
                // MAX_LENGTH characters until the user answers the dialog.
                return null;
            }
        };

        this.editTextForSend.setFilters(newFilters);
    }

    /**
     * Builds a two-button dialog; its buttons reach this fragment as BEDialogButtonPositiveClicked
     * and BEDialogButtonNegativeClicked events.
     */
    public void showTooLongDialog() {
        Context context = getContext();

        AcceptDialog.Params params = new AcceptDialog.Params();
        params.title = getString(R.string.message_too_long);
        params.text = getString(R.string.will_be_cropped);
        params.positiveButtonText = getString(R.string.crop);
        params.positiveButtonColor = ContextCompat.getColor(context, R.color.orange);
        params.positiveButtonTextColor = ContextCompat.getColor(context, R.color.black_solid);
        params.negativeButtonText = getString(R.string.cancel);
        params.negativeButtonColor = ContextCompat.getColor(context, R.color.light_gray_2);
        params.negativeButtonTextColor = params.positiveButtonTextColor;

        AcceptDialog.newInstance(params).show(getChildFragmentManager(), "MAX_LENGTH");
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEDialogButtonPositiveClicked event) {
        // Crop keeps the first MAX_LENGTH characters and drops the rest.
        setTextToSend(editTextForSend.getText().subSequence(0, MAX_LENGTH));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEDialogButtonNegativeClicked event) {
        // Cancel puts back the text saved by the filter before the overlong edit.
        setTextToSend(previousText);
    }

    /**
     * Replaces the text but keeps the cursor or selection, cut to the new length: a cursor at 4020
     * in text cropped to 4000 ends at 4000.
     */
    private void setTextToSend(CharSequence text) {
        int start = editTextForSend.getSelectionStart();
        int end = editTextForSend.getSelectionEnd();
        editTextForSend.setText(text);
        int length = editTextForSend.getText().length();
        editTextForSend.setSelection(Math.min(start, length), Math.min(end, length));
        // Clearing this lets the next overlong edit open the dialog again.
        previousText = null;
    }


    protected void showFakeKeyboardPlaceholder(boolean show) {
        fakeKeyboard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected abstract boolean areParticipantsConnected();

    /**
     * Maps a WebSocketManagerState ordinal to a label; any other value gives "?".
     */
    protected static String getConnectionTypeString(int connectionType) {
        return connectionType == WebsocketManager.WebSocketManagerState.DISCONNECTED.ordinal() ? "Disconnected"
                : connectionType == WebsocketManager.WebSocketManagerState.CONNECTING.ordinal() ? "Connecting"
                : connectionType == WebsocketManager.WebSocketManagerState.LOGIN.ordinal() ? "Login"
                : connectionType == WebsocketManager.WebSocketManagerState.CONNECTED.ordinal() ? "Connected"
                : connectionType == WebsocketManager.WebSocketManagerState.DISCONNECTING.ordinal() ? "Disconnecting"
                : connectionType == WebsocketManager.WebSocketManagerState.RECONNECTION.ordinal() ? "Reconnection"
                : "?";
    }

    protected abstract void notifyTyping();

    protected int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Reads the saved choice: BACKGROUND_TYPE 0 uses the preset at CHAT_BACKGROUND_RESOURCE and 1
     * uses CHAT_BACKGROUND_URI; with no saved values this becomes preset index 0.
     */
    protected void applyBackgroundSettings() {
        if (backgroundIds != null) {
            backgroundIds.recycle();
        }
        backgroundIds = getResources().obtainTypedArray(R.array.background_ids);

        SharedPreferences preferences = PreferencesHelper.getPreferences(getContext());
        if (preferences != null) {
            int type = preferences.getInt("BACKGROUND_TYPE", 0);
            int bgIndex = preferences.getInt("CHAT_BACKGROUND_RESOURCE", 0);
            String backgroundUri = preferences.getString("CHAT_BACKGROUND_URI", null);

            setConversationBackground(type, bgIndex, backgroundUri);
        }
    }

    protected void setConversationBackground(int type, int backgroundId, String uri) {
        // Type 1 renders a user image, type 0 uses a preset, and any other type changes nothing.
        if (type == 1) {
            if (uri == null) {
                // Without a URI the current background stays as it is.
                return;
            }

            this.backgroundImage.setImageURI(Uri.parse(uri));
            // Resetting bgSet makes the next rendered bitmap also go into the image view once.
            this.bgSet = false;
            // Removes any earlier listener so only one render listener is attached at a time.
            clearBgListener();
            this.bgListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int w = right - left;
                    final int h = bottom - top;
                    // Renders only when the size changed and both sides are nonzero, since a
                    // 0-width or 0-height bitmap cannot be created.
                    if ((w != oldRight - oldLeft || h != oldBottom - oldTop) && w != 0 && h != 0) {
                        // Cancels a render for an older size so it cannot replace the newer one.
                        if (bgSubscription != null && !bgSubscription.isUnsubscribed()) {
                            bgSubscription.unsubscribe();
                        }
                        bgSubscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                if (subscriber == null || subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (rootView == null) {
                                    subscriber.onCompleted();
                                    return;
                                }

                                try {
                                    Timber.d("backgroundImage: %dx%d, was set: %b", w, h, bgSet);
                                    String key = String.format("%dx%d", w, h);
                                    Bitmap bitmap;
                                    synchronized (bgImages) {
                                        bitmap = bgImages.get(key);
                                        Timber.d("backgroundImage: cached: %b", bitmap != null);
                                        if (bitmap == null) {
                                            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas();
                                            canvas.setBitmap(bitmap);
                                            // Draws whatever the image view currently shows into a
                                            // bitmap the size of the root view, then detaches the
                                            // canvas from the bitmap.
                                            BaseChatFragment.this.backgroundImage.draw(canvas);
                                            canvas.setBitmap(null);

                                            bgImages.put(key, bitmap);
                                        }
                                    }

                                    subscriber.onNext(bitmap);
                                    subscriber.onCompleted();
                                } catch (Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            }
                        })
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver<Bitmap>() {
                                    @Override
                                    public void onNext(Bitmap bitmap) {
                                        if (rootView != null) {
                                            // The first bitmap after a new image is also put into
                                            // the image view; after that, the image view is hidden
                                            // and the bitmap becomes the root view's background.
                                            if (!bgSet) {
                                                bgSet = true;
                                                backgroundImage.setImageBitmap(bitmap);
                                            }
                                            backgroundImage.setVisibility(View.GONE);
                                            rootView.setBackground(new BitmapDrawable(getResources(), bitmap));
                                        }
                                    }
                                });
                    }
                }
            };
            // Nothing is rendered until the root view's next layout that changes its size.
            this.rootView.addOnLayoutChangeListener(bgListener);
        } else if (type == 0) {
            clearBgListener();
            backgroundImage.setVisibility(View.VISIBLE);
            // getResourceId returns 0 when the index holds no resource.
            backgroundImage.setImageResource(backgroundIds.getResourceId(backgroundId, 0));
        }
    }

    private void clearBgListener() {
        if (bgListener != null) {
            rootView.removeOnLayoutChangeListener(bgListener);
            bgListener = null;
        }
    }

    @Override
    public void onPause() {
        // Removes the listener and cancels any render in progress; the user-image background is
        // not redrawn until setConversationBackground runs again.
        clearBgListener();
        if (bgSubscription != null && !bgSubscription.isUnsubscribed()) {
            bgSubscription.unsubscribe();
        }
        bgSubscription = null;
        super.onPause();
    }

    public void closeKeyboard(){
        ViewHelper.setKeyboardVisibility(editTextForSend, false);
    }


    /// CALLS///


    protected void pickCancelled(){

    }

    protected void initCall(){
        // Starts a call only with exactly one participant whose user passes UserUtils.isUserValid;
        // selectCall does nothing here unless a subclass overrides it.
        if(usersInConversation != null && usersInConversation.size() == 1 && UserUtils.isUserValid(usersInConversation.get(0).getUserItem())){
            selectCall(false);
        }
    }

    protected void selectCall(boolean isFirstCall){

    }


    protected void restyleSearchView(@NonNull SearchView searchView) {
        // Applies only below Lollipop; newer versions keep the default search view style.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
            if (searchTextView != null) {
                searchTextView.setTextColor(Color.BLACK);

                SpannableString hint = new SpannableString(" ");
                Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_inline_search);
                // The hint is a single space replaced by the search icon at half its intrinsic
                // width and height.
                d.setBounds(0, 0, d.getIntrinsicWidth() / 2 , d.getIntrinsicHeight() /2);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                hint.setSpan(span, 0, 1, 0);

                searchTextView.setHint(hint);
            }
            ImageView closeSearch = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeSearch != null) {
                closeSearch.setImageResource(R.drawable.ic_close);
            }
        }
    }
}
