/*
 * Renders a chat conversation's message list in a RecyclerView. It picks a layout for each message
 * kind and sender, then binds text, media, stickers, GIFs, shared contacts, call records, group
 * notices, typing indicators and offers into those rows. The view type is the message's stored
 * type, plus a fixed offset when the main user sent it, and onCreateViewHolder and
 * onBindViewHolder both switch on that same number. Binding pulls contacts, media and call history
 * from repositories, loads images through Picasso, and loads offers through an Rx database read
 * with a remote fetch fallback. Action-mode selection, search highlighting and text size are state
 * the host sets, and setMessages must supply the list before any row can be counted or bound.
 */
package com.solrevik.button.stories.conversation.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.eventbus.conversation.BEOpenOffer;
import com.solrevik.button.eventbus.conversation.BEShowSmsOutPermDialog;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.common.widget.ItemLongClickListener;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.common.widget.TriangleView;
import com.solrevik.button.stories.conversation.audio.AudioManager;
import com.solrevik.button.stories.conversation.gif.TenorHelper;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.solrevik.button.stories.conversation.widgets.AspectRatioImageView;
import com.solrevik.button.stories.conversation.widgets.MediaProgress;
import com.solrevik.button.stories.conversation.widgets.MessageItemAudioProgressView;
import com.solrevik.button.stories.conversation.widgets.itemdecoration.MessagesDateIndexer;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ButtonUriHelper;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.HtmlParser;
import com.solrevik.button.utils.MessageUserColorHelper;
import com.solrevik.button.utils.TimeHelper;
import com.solrevik.button.utils.ViewAnimationHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Nested holder classes wire taps and long presses back to the three listeners given to the
 * constructor, and read adapter fields such as isActionMode, htmlEnabled and the colors directly.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Offset added to a message type when the main user sent it, so own and incoming messages get
     * distinct view types. For example, a stored type of 5 becomes view type 105 for an own
     * message and stays 5 for an incoming one.
     */
    private static final int MAIN_USER_TYPE_MAGIC = 100;

    /**
     * Conversation kinds passed to setConversationType. PERSONAL picks the *_personal layouts and
     * any other value picks the group layouts; GROUP also lets typing rows show a name and avatar.
     */
    public static final int PERSONAL = 0;
    public static final int GROUP = 1;
    /**
     * Media previews start square, and GIFs without a stored aspect ratio are laid out twice as
     * wide as they are tall.
     */
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private static final float DEFAULT_GIF_ASPECT_RATIO = 2f;
    private final Context appContext;

    private final ItemClickListener itemClickListener;
    private final ItemLongClickListener itemLongClickListener;
    private final ItemClickListener hideKeyboardListener;
    private int conversationType;
    private MessagesDateIndexer indexer;
    private final LruCacheImpl cache;
    private final Picasso picasso;
    private final String unknown;
    private final UserItem mainUser;
    private final String you;
    private final Drawable normalSign;
    private final Drawable sentSign;
    private final Drawable readSign;
    private final Drawable deliveredSign;
    private final Drawable videoDrawable;
    /**
     * Id of the main user, or -1 when none was found at construction. It is compared with sender
     * ids to choose between own and incoming bubbles.
     */
    private long mainUserId = -1;
    private boolean hasSmsPermission;
    private static final int INFO_TEXT_SIZE = 12;
    /**
     * Index into searchPositions of the match the user is on. -1 means none, and
     * applyColorSpanForSearch underlines only when the index is within range.
     */
    private int currentSearchItem = -1;

    /**
     * Message text size in sp, applied before dividing by the system font scale. setTextSize
     * changes it without triggering a rebind.
     */
    private float textSize = 16;

    private boolean isActionMode = false;
    /**
     * Next insertion key for selectedIds. It grows with each pick, so the keys keep the order in
     * which messages were selected; closeActionMode resets it to 0.
     */
    private int currentForwardIndex;
    /**
     * selectedIds maps selection order to message id, and values maps message id back to that
     * order. addSelectedPosition keeps both maps in step, so a deselect can find its key in one
     * lookup.
     */
    private ArrayMap<Integer, Long> selectedIds;
    private ArrayMap<Long, Integer> values;
    private int orangeColor;
    private int selectedColor;
    private int normalColorOutgoing;
    private int normalColorIncoming;
    /**
     * Adapter positions of rows that contain the search text. applyColorSpanForSearch runs
     * Arrays.binarySearch on this array, so it must be sorted ascending.
     */
    private Integer[] searchPositions;
    private String searchText;
    /**
     * The exact list object handed to setMessages. Every position-based method indexes it
     * directly, so the caller must notify the adapter after changing it.
     */
    private List<MessageItem> messageItemsList;
    /**
     * A single Calendar reused by setDate for every bind; its time is overwritten before each use.
     */
    private final Calendar calendar = ViewHelper.getCalendarForUi();
    /**
     * Scratch builder shared by all name composition calls made while binding rows.
     */
    private final StringBuilder nameBuilder = new StringBuilder();

    /**
     * Minimum height in pixels given to the last row of a sender's run, resolved from the theme's
     * preferred list item height.
     */
    private final int itemHeight;
    /**
     * Ids of users seen in shared-contact rows whose information is not yet initialized.
     * setMessages clears the set, and hasNotReadyUser queries it.
     */
    private Set<Long> notReadyUserIds = new java.util.HashSet<>();

    /**
     * Sentinel cached for an offer that could not be fetched. Its null offer makes bindOffer show
     * the no-offer state instead of loading again.
     */
    private static final Pair<ContentOfferItem, OfferChannelItem> FAILED_OFFER =
            new Pair<ContentOfferItem, OfferChannelItem>(null, null);
    /**
     * Maps offer id to the loaded offer and channel. Because this is a WeakHashMap, an entry may
     * be dropped once its key string is no longer strongly held elsewhere; the next bind of that
     * row then loads the offer again.
     */
    private WeakHashMap<String, Pair<ContentOfferItem, OfferChannelItem>> offersAndChannels =
            new WeakHashMap<>();
    /**
     * Offer ids with a remote fetch in flight, so repeated binds of the same row do not start a
     * second fetch.
     */
    private Set<String> requestedOffers = new HashSet<>();
    /**
     * Holds the database reads started by loadOffer. setMessages unsubscribes it because those
     * reads captured positions in the previous list.
     */
    private CompositeSubscription offersSubscriptions = new CompositeSubscription();

    /**
     * Per-bind scratch flag. onBindViewHolder sets it true, setNameAndAvatar clears it for
     * incoming senders with a known user, and readStatusUpdate reads it, so these three must run
     * in that order within one bind.
     */
    private boolean myMessage;
    private final Resources resources;
    /**
     * Whether messages that look like HTML get formatted. Holders read it once, when constructed,
     * to install LinkMovementMethod; changing it later affects formatting on rebind but not the
     * link handling of holders that already exist.
     */
    private boolean htmlEnabled;

    /**
     * Read only by bindCommonMessage, for the SMS Out info icon. Setting it does not rebind rows.
     */
    public void setHasSmsPermission(boolean hasSmsPermission) {
        this.hasSmsPermission = hasSmsPermission;
    }

    public void setHtmlEnabled(boolean htmlEnabled) {
        this.htmlEnabled = htmlEnabled;
    }

    /**
     * Rebinds every row under the new value. Which layout a holder uses is fixed when
     * onCreateViewHolder inflates it, which also reads this type.
     */
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
        notifyDataSetChanged();
    }

    /**
     * The Picasso instance built by S3PicassoHelper, which every image load in this adapter uses.
     */
    public Picasso getPicasso() {
        return picasso;
    }

    public UserItem getMainUser() {
        return mainUser;
    }

    /**
     * Resolves everything that does not change per row exactly once: strings, status drawables,
     * colors, the main user, the minimum row height and the HTML preference. Strings, drawables
     * and colors are read through the application context.
     */
    public ConversationMessageAdapter(Context context, ItemClickListener itemClickListener,
                                      ItemLongClickListener itemLongClickListener, ItemClickListener hideKeyboardListener) {
        appContext = context.getApplicationContext();
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.hideKeyboardListener = hideKeyboardListener;
        indexer = new MessagesDateIndexer();
        cache = LruCacheImpl.getInstance(context);
        picasso = S3PicassoHelper.createPicasso(context);
        unknown = appContext.getString(R.string.unknown);
        mainUser = UserItemRepository.getMainUserItem(appContext);
        // When no main user exists, mainUser stays null and getItemViewType returns -1 for every
        // row. A main user without an id leaves mainUserId at -1, so no sender ever matches it.
        if (mainUser != null && mainUser.getId() != null) {
            mainUserId = mainUser.getId();
        }

        you = appContext.getString(R.string.you_gen);

        normalSign = ContextCompat.getDrawable(appContext, R.drawable.chat_message_status_normal);
        sentSign = ContextCompat.getDrawable(appContext, R.drawable.chat_message_status_sent);
        readSign = ContextCompat.getDrawable(appContext, R.drawable.chat_message_status_read);
        deliveredSign = ContextCompat.getDrawable(appContext, R.drawable.chat_message_status_delivered);
        videoDrawable = ContextCompat.getDrawable(appContext, R.drawable.chat_video_play_btn);
        orangeColor = ContextCompat.getColor(appContext, R.color.orange);
        selectedColor = ContextCompat.getColor(appContext, R.color.blue_half_transparence);
        normalColorOutgoing = ContextCompat.getColor(appContext, R.color.gray_background);
        normalColorIncoming = ContextCompat.getColor(appContext, R.color.white);
        itemHeight = (int) getItemHeight(context);
        resources = context.getResources();

        // Reads the developer preference "DEV_CHAT_HTML", which is off by default; setHtmlEnabled
        // can override it later.
        htmlEnabled = PreferencesHelper.getPreferences(context).getBoolean("DEV_CHAT_HTML", false);
    }

    /**
     * Returns -1 for a null entry in the list; otherwise returns the message's database id, which
     * is also the value addSelectedPosition stores for a selection.
     */
    @Override
    public long getItemId(int position) {
        final MessageItem messageItem = messageItemsList.get(position);

        if (messageItem == null) {
            return -1;
        }

        return messageItem.getId();
    }

    /**
     * Returns null while no list has been set; positions are not range-checked.
     */
    public MessageItem getMessageItem(int position) {
        return messageItemsList == null ? null : messageItemsList.get(position);
    }

    /**
     * Combines the stored type with the sender: own messages get type + MAIN_USER_TYPE_MAGIC. A
     * null type counts as 0, so an own message with no type yields exactly MAIN_USER_TYPE_MAGIC. A
     * null message or a missing main user yields -1, which onCreateViewHolder turns into an empty
     * holder and onBindViewHolder leaves unbound.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        MessageItem messageItem = messageItemsList.get(position);

        if (messageItem == null || mainUser == null) {
            itemViewType = -1;

        } else {
            Integer type = messageItem.getType();
            Long senderUserId = messageItem.getSenderUserId();
            final long currentUserId = mainUserId;


            if (type == null) {
                // The sender id is unboxed only after its null check, so a message without a
                // sender is treated as incoming.
                itemViewType = senderUserId != null && senderUserId == currentUserId
                        ? MAIN_USER_TYPE_MAGIC : 0;
            } else {
                itemViewType = senderUserId != null && senderUserId == currentUserId
                        ? type + MAIN_USER_TYPE_MAGIC : type;
            }
        }
        return itemViewType;
    }

    /**
     * Maps each view type to a layout and holder class. Own and incoming variants of a bubble kind
     * share the holder class and differ only in layout. Call, group notice, typing, assistance,
     * offer and SMS Out rows use one layout for both senders. conversationType selects personal or
     * group layouts at inflation time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder baseViewHolder;
        Context context = parent.getContext();

        // Inflation is tried up to three times. An exception is logged and the attempt repeated,
        // and after three failures null is returned. Unknown types also return null, and view
        // type -1 gets an empty holder.
        for (int i = 0; i < 3; ++i) {
            try {
                switch (viewType) {
                    // View type -1 arrives here for null messages or when there is no main user. A
                    // bare View still gives RecyclerView a holder, and binding has no case for
                    // this type.
                    case -1:
                        baseViewHolder = new SmsOutTitleHolder(new View(context));
                        break;
                    case MessageItem.TYPE_TEXT:
                    case MessageItem.TYPE_SMS_OUT:
                    case MessageItem.TYPE_SMS_OUT_INVITE:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_text_personal : R.layout.conversation_message_item_text,
                                        parent, false);
                        baseViewHolder = new CommonMessageViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TEXT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT_INVITE:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_text_me_personal : R.layout.conversation_message_item_text_me,
                                        parent, false);
                        baseViewHolder = new CommonMessageViewHolder(v);
                        break;
                    case MessageItem.TYPE_IMAGE:
                    case MessageItem.TYPE_VIDEO:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_media_personal : R.layout.conversation_message_item_media,
                                        parent, false);
                        baseViewHolder = new ContentViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_IMAGE:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_VIDEO:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_media_me_personal : R.layout.conversation_message_item_media_me,
                                        parent, false);
                        baseViewHolder = new ContentViewHolder(v);
                        break;
                    case MessageItem.TYPE_STICKER:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_sticker_personal : R.layout.conversation_message_item_sticker,
                                        parent, false);
                        baseViewHolder = new StickerViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_STICKER:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_sticker_me_personal : R.layout.conversation_message_item_sticker_me,
                                        parent, false);
                        baseViewHolder = new StickerViewHolder(v);
                        break;
                    case MessageItem.TYPE_AUDIO:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_audio_personal : R.layout.conversation_message_item_audio,
                                        parent, false);
                        baseViewHolder = new AudioContentViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_AUDIO:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_audio_me_personal : R.layout.conversation_message_item_audio_me,
                                        parent, false);
                        baseViewHolder = new AudioContentViewHolder(v);
                        break;
                    case MessageItem.TYPE_SHARE_USERS:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_share_contacts_personal : R.layout.conversation_share_contacts,
                                        parent, false);
                        baseViewHolder = new ShareContactsViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SHARE_USERS:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_share_contacts_me_personal : R.layout.conversation_share_contacts_me,
                                        parent, false);
                        baseViewHolder = new ShareContactsViewHolder(v);
                        break;
                    case MessageItem.TYPE_CALL:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CALL:
                    case MessageItem.TYPE_MISSED_CALL:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_MISSED_CALL:
                        v = LayoutInflater.from(context).inflate(R.layout.conversation_message_item_call, parent, false);
                        baseViewHolder = new CallViewHolder(v);
                        break;
                    case MessageItem.TYPE_CREATED_CHAT:
                    case MessageItem.TYPE_ADDED_TO_CHAT:
                    case MessageItem.TYPE_LEAVED_FROM_CHAT:
                    case MessageItem.TYPE_KICK_FROM_CONVERSATION:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CREATED_CHAT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ADDED_TO_CHAT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_LEAVED_FROM_CHAT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_KICK_FROM_CONVERSATION:
                        v = LayoutInflater.from(context).inflate(R.layout.added_to_chat, parent, false);
                        baseViewHolder = new AddToChatViewHolder(v);
                        break;
                    case MessageItem.TYPE_TYPING:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TYPING:
                        v = LayoutInflater.from(context).inflate(R.layout.typing, parent, false);
                        baseViewHolder = new TypingViewHolder(v);
                        break;
                    case MessageItem.TYPE_ASSISTANCE_JOIN:
                    case MessageItem.TYPE_ASSISTANCE_LEFT:
                    case MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_JOIN:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_LEFT:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE:
                        v = LayoutInflater.from(context).inflate(R.layout.added_to_chat, parent, false);
                        baseViewHolder = new AssistanceChatViewHolder(v);
                        break;
                    case MessageItem.TYPE_GIF:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_gif_personal : R.layout.conversation_message_item_gif, parent, false);
                        baseViewHolder = new GifViewHolder(v);
                        break;
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_GIF:
                        v = LayoutInflater.from(context)
                                .inflate(conversationType == PERSONAL ? R.layout.conversation_message_item_gif_me_personal : R.layout.conversation_message_item_gif_me, parent, false);
                        baseViewHolder = new GifViewHolder(v);
                        break;
                    case MessageItem.TYPE_OFFER:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_OFFER:
                        v = LayoutInflater.from(context).inflate(R.layout.offer_list_item, parent, false);
                        baseViewHolder = new OfferViewHolder(v);
                        break;
                    // Types 17 and 18 use the same layouts whichever user sent them.
                    case MessageItem.TYPE_SMS_OUT_TITLE:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT_TITLE:
                        v = LayoutInflater.from(context).inflate(R.layout.sms_out_title_item, parent, false);
                        baseViewHolder = new SmsOutTitleHolder(v);
                        break;
                    case MessageItem.TYPE_SMS_OUT_JOINED:
                    case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT_JOINED:
                        v = LayoutInflater.from(context).inflate(R.layout.sms_out_joined_item, parent, false);
                        baseViewHolder = new SmsOutJoinedHolder(v);
                        break;
                    // Unlisted types return null straight away, without further attempts.
                    default:
                        baseViewHolder = null;
                        break;

                }

                return baseViewHolder;

            } catch (Exception e) {
                Timber.e(e);
            }
        }

        return null;
    }

    /**
     * Toggles a message in the action-mode selection. Only messages with a non-null type that
     * report isDeletable can be selected. Picking stores the id under the next order key, and
     * picking again removes it from both maps. For example, picking ids 40 and 41 gives {0:40,
     * 1:41}; picking 40 again leaves {1:41}, and the next pick uses key 2.
     */
    public void addSelectedPosition(int position) {
        if (messageItemsList != null) {
            MessageItem messageItem = messageItemsList.get(position);
            if (messageItem != null && messageItem.getType() != null && messageItem.isDeletable()) {
                long id = getItemId(position);
                if (selectedIds == null) {
                    selectedIds = new ArrayMap<>();
                }
                if (values == null) {
                    values = new ArrayMap<>();
                }
                // containsValue scans selectedIds, and the key to remove is taken from values, so
                // both maps drop the same entry.
                if (selectedIds.containsValue(id)) {
                    int pos = values.get(id);
                    selectedIds.remove(pos);
                    values.remove(id);

                } else {
                    selectedIds.put(currentForwardIndex, id);
                    values.put(id, currentForwardIndex);
                    currentForwardIndex++;
                }

                // Rebinds only this row, so its selected or normal background updates.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Returns the live map, which is null before anything was selected and after closeActionMode.
     * Its keys give the selection order.
     */
    public ArrayMap<Integer, Long> getActionModeIds() {
        return selectedIds;
    }

    /**
     * Drops the selection and rebinds all rows only if something had been selected; the order
     * counter restarts at 0 either way.
     */
    public void closeActionMode() {
        currentForwardIndex = 0;
        if (selectedIds != null) {
            selectedIds = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag, without rebinding. Click handlers read it each time they fire.
     */
    public void setActionMode(boolean isActionMode) {
        this.isActionMode = isActionMode;
    }

    /**
     * Resolves android.R.attr.listPreferredItemHeight from the theme and converts the complex
     * dimension to pixels using the default display's metrics.
     */
    private float getItemHeight(Context context) {
        TypedValue value = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value,
                true);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);

        return TypedValue.complexToDimension(value.data, metrics);
    }

    /**
     * Recomputes the view type from the message, reads the system font scale (a scale of 0 is
     * treated as 1), and dispatches to the binder for that kind. Text, media, audio, GIF, sticker
     * and shared-contact rows go through bindCommonMessage first and readStatusUpdate last, with
     * the kind-specific binder in between. Calls, notices, typing, assistance, offers and SMS Out
     * joined rows use only their own binder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseViewHolder, final int position) {
        if (position > messageItemsList.size())
            return;
        final MessageItem messageItem = messageItemsList.get(position);

        Long userId = messageItem.getSenderUserId();
        // Reset before every bind because setNameAndAvatar can only clear it. A false value left
        // over from an incoming row would otherwise keep status icons off the next own message
        // bound.
        myMessage = true;

        final int viewType = getItemViewType(position);

        // Text sizes below are divided by this scale because setTextSize takes sp, which the
        // system multiplies by the same scale. For example, 16 / 1.3 ≈ 12.3 sp renders like 16 at
        // scale 1, so chat text does not follow the system font setting.
        float fontScale = 1f;

        if (resources != null) {
            fontScale = resources.getConfiguration().fontScale;
            if (fontScale == 0) {
                fontScale = 1f;
            }
        }

        switch (viewType) {
            case MessageItem.TYPE_TEXT:
            case MessageItem.TYPE_SMS_OUT:
            case MessageItem.TYPE_SMS_OUT_INVITE:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TEXT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT_INVITE:
                CommonMessageViewHolder holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            case MessageItem.TYPE_IMAGE:
            case MessageItem.TYPE_VIDEO:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_IMAGE:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_VIDEO: {
                holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                bindContentMessage(messageItem, viewType, (ContentViewHolder) holder);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            }
            case MessageItem.TYPE_AUDIO:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_AUDIO: {
                holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                bindAudioMessage(messageItem, viewType, (AudioContentViewHolder) holder);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            }
            case MessageItem.TYPE_GIF:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_GIF: {
                holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                bindGifMessage(messageItem, (GifViewHolder) holder);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            }
            case MessageItem.TYPE_STICKER:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_STICKER: {
                holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                bindStickerMessage(messageItem, (StickerViewHolder) holder);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            }
            case MessageItem.TYPE_SHARE_USERS:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SHARE_USERS:
                holder = bindCommonMessage(baseViewHolder, position, messageItem, userId, fontScale);
                bindShareContactsMessage(messageItem, viewType, holder);
                readStatusUpdate(messageItem, viewType, holder);
                break;
            case MessageItem.TYPE_CALL:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CALL:
            case MessageItem.TYPE_MISSED_CALL:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_MISSED_CALL:
                bindCallLogMessage((CallViewHolder) baseViewHolder, messageItem, viewType);
                break;
            case MessageItem.TYPE_CREATED_CHAT:
            case MessageItem.TYPE_ADDED_TO_CHAT:
            case MessageItem.TYPE_LEAVED_FROM_CHAT:
            case MessageItem.TYPE_KICK_FROM_CONVERSATION:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CREATED_CHAT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ADDED_TO_CHAT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_LEAVED_FROM_CHAT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_KICK_FROM_CONVERSATION:
                bindChatMessages((AddToChatViewHolder) baseViewHolder, messageItem, userId, viewType, fontScale);
                break;
            case MessageItem.TYPE_TYPING:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TYPING:
                setNameAndAvatar(userId, baseViewHolder, viewType);
                break;
            case MessageItem.TYPE_ASSISTANCE_JOIN:
            case MessageItem.TYPE_ASSISTANCE_LEFT:
            case MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_JOIN:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_LEFT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE:
                bindAssistanceChat((AssistanceChatViewHolder) baseViewHolder, messageItem, fontScale);
                break;

            case MessageItem.TYPE_OFFER:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_OFFER:
                bindOffer((OfferViewHolder) baseViewHolder, messageItem);
                break;

            case MessageItem.TYPE_SMS_OUT_JOINED:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT_JOINED:
                bindSmsOutJoined((SmsOutJoinedHolder) baseViewHolder, messageItem);
                break;
        }
    }

    private void bindSmsOutJoined(SmsOutJoinedHolder holder, MessageItem messageItem) {
        Long userId = messageItem.getSenderUserId();

        CombinedContact contact = CombinedContactRepository.getCombinedContactForUserId(appContext, userId);

        if (contact != null) {
            holder.titleView.setText(appContext.getString(R.string.sms_out_joined, contact.getDisplayName()));
        } else {
            Timber.w("Contact not found for SMS Out join: %s", messageItem);
        }
    }

    /**
     * For own messages, maps the send state to a status icon: started, sent, delivered (also used
     * for READ_FOR_MESSAGES_COUNT) and read each have a drawable. An error shows the resend text
     * and the date with no icon, and a null state hides the icon. Incoming messages, for which
     * myMessage was cleared during binding, leave deliverStatus as it was.
     */
    private void readStatusUpdate(MessageItem messageItem, int viewType, CommonMessageViewHolder holder) {
        // Call view types skip the status icon and hide it when the layout has one.
        if (viewType != MessageItem.TYPE_CALL && viewType != MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CALL && viewType != MessageItem.TYPE_MISSED_CALL && viewType != MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_MISSED_CALL) {
            if (myMessage) {
                Integer state = messageItem.getState();

                if (state == null) {
                    if (holder.deliverStatus != null) {
                        holder.deliverStatus.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.deliverStatus != null) {
                        holder.deliverStatus.setVisibility(View.VISIBLE);
                        Drawable drawable = null;

                        switch (state) {
                            case MessageItem.SEND_ERROR: //error
                                showError(holder);
                                holder.date.setVisibility(View.VISIBLE);
                                break;
                            case MessageItem.SEND_STARTED:
                                drawable = normalSign;
                                break;
                            case MessageItem.SEND_COMPLETE: //sent
                                drawable = sentSign;
                                break;
                            case MessageItem.READ: //read
                                drawable = readSign;
                                break;
                            case MessageItem.READ_FOR_MESSAGES_COUNT:
                            case MessageItem.DELIVERED: //delivered
                                drawable = deliveredSign;
                                break;
                        }

                        // The error sign follows the state on every own bind, so a message that
                        // leaves SEND_ERROR loses the sign when it is rebound.
                        if (holder.errorSign != null) {
                            holder.errorSign.setVisibility(state == MessageItem.SEND_ERROR ? View.VISIBLE : View.GONE);
                        }

                        // A state with no listed case leaves drawable null, which clears the icon
                        // while the view stays visible.
                        holder.deliverStatus.setImageDrawable(drawable);
                    }
                }
            }
        } else {
            if (holder.deliverStatus != null) {
                holder.deliverStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the call record stored for this message and shows an icon and a sentence chosen by
     * direction and outcome. The time text is "date, time" from the call start, with the duration
     * appended for received and made calls. With no record or no start date, the text starts
     * empty, so only the duration part can appear.
     */
    private void bindCallLogMessage(CallViewHolder baseViewHolder, MessageItem message, int type) {
        final Long messageId = message.getId();
        CallHistoryItem callHistoryItem = CallHistoryItemRepository.getCallHistoryForMessageId(appContext, messageId);
        // Selection is checked by message id, which is what addSelectedPosition stores.
        final boolean selected = selectedIds != null && selectedIds.containsValue(messageId);

        baseViewHolder.setViewSelected(selected);

        int res = -1;
        int textRes = -1;
        Date startCallDate = callHistoryItem == null ? null : callHistoryItem.getStartDate();

        String dateTime = startCallDate == null ? "" : DateHelper.getTextDateOnly(appContext, startCallDate) + ", " + DateHelper.getTextTimeOnly(appContext, startCallDate);

        switch (type) {
            case MessageItem.TYPE_CALL:
                res = R.drawable.call_received;
                textRes = R.string.you_received_call;
                dateTime += convertToTime(callHistoryItem);
                break;
            case MessageItem.TYPE_MISSED_CALL:
                res = R.drawable.call_missed;
                textRes = R.string.you_missed_call;
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_MISSED_CALL:
                res = R.drawable.call_tried;
                textRes = R.string.you_tried_call;
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CALL:
                res = R.drawable.call_made;
                textRes = R.string.you_made_call;
                dateTime += convertToTime(callHistoryItem);
                break;
        }

        baseViewHolder.callIcon.setImageResource(res);
        baseViewHolder.textView.setText(textRes);
        baseViewHolder.timeView.setText(dateTime);
    }

    /**
     * Builds the notice from the stored message type, not the view type, and uses the message text
     * as the name (empty when null). The info text is replaced only when a string was produced, so
     * a type with no matching case keeps whatever text the recycled view last showed.
     */
    private void bindAssistanceChat(AssistanceChatViewHolder baseViewHolder, MessageItem message, float fontScale) {
        String text = null;

        if (message.getType() != null) {
            // Uses a fixed 12 sp divided by the font scale, as for the other rows.
            baseViewHolder.infoView.setTextSize(INFO_TEXT_SIZE / fontScale);

            String name = message.getText();
            if (name == null) name = "";

            switch (message.getType()) {
                case MessageItem.TYPE_ASSISTANCE_JOIN:
                case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_JOIN:
                    text = appContext.getString(R.string.has_joined_assistance_chat, name);
                    break;
                case MessageItem.TYPE_ASSISTANCE_LEFT:
                case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ASSISTANCE_LEFT:
                    text = appContext.getString(R.string.has_left_assistance_chat, name);
                    break;
                case MessageItem.TYPE_ASSISTANCE_SERVICE_MESSAGE:
                    text = appContext.getString(R.string.assistance_session_expired);
                    break;
            }

            if (!TextUtils.isEmpty(text)) {
                baseViewHolder.infoView.setText(text);
            }
        }
    }

    /**
     * Builds a group-membership notice about two people: the sender (name) and the affected user
     * (nameGen). A null affected user defaults to the main user, and the main user appears as the
     * "you" string instead of a contact name. Contacts whose user information is not initialized
     * are passed to UserServiceController, so a later bind can show their full names.
     */
    private void bindChatMessages(AddToChatViewHolder baseViewHolder, MessageItem messageItem, Long userId, int viewType, float fontScale) {
        Long addDelUserId = messageItem.getAddDelUser();
        if (addDelUserId == null) {
            addDelUserId = mainUserId;
        }
        CombinedContact contact = CombinedContactRepository.getCombinedContactForUserId(appContext, userId);
        String name = unknown;

        if (contact != null) {
            name = ButtonTextUtils.composeName(nameBuilder, contact, unknown);

            UserItem userItem = contact.getUserItem();
            if (userItem != null && Values.notTrue(userItem.getInformationInitialized())) {
                UserServiceController.getInstance().checkContactsInitialized(
                        Collections.singletonList(contact));
            }
        }

        String nameGen;

        // For example, when a contact adds the main user, addDelUserId equals mainUserId, and the
        // added-to-group string receives the contact's name and the "you" string.
        if (Values.equal(addDelUserId, mainUserId)) {
            nameGen = you;
        } else {
            CombinedContact addDelContact = CombinedContactRepository.getCombinedContactForUserId(appContext, addDelUserId);
            nameGen = ButtonTextUtils.composeName(nameBuilder, addDelContact, unknown);

            if (addDelContact != null) {
                UserItem userItem = addDelContact.getUserItem();
                if (userItem != null && Values.notTrue(userItem.getInformationInitialized())) {
                    UserServiceController.getInstance().checkContactsInitialized(
                            Collections.singletonList(addDelContact));
                }
            }
        }

        baseViewHolder.infoView.setTextSize(INFO_TEXT_SIZE / fontScale);

        // Own variants pass no sender name to their strings, and the own leave case uses a fixed
        // string resource.
        switch (viewType) {

            case MessageItem.TYPE_CREATED_CHAT:
                String participants = messageItem.getText();
                if (participants == null) participants = "";
                baseViewHolder.infoView.setText(appContext.getString(R.string.created_group1, name, participants));
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_CREATED_CHAT:
                participants = messageItem.getText();
                if (participants == null) participants = "";
                baseViewHolder.infoView.setText(appContext.getString(R.string.you_created_group1, participants));
                break;
            case MessageItem.TYPE_ADDED_TO_CHAT:
                baseViewHolder.infoView.setText(appContext.getString(R.string.added_to_group1, name, nameGen));
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_ADDED_TO_CHAT:
                baseViewHolder.infoView.setText(appContext.getString(R.string.you_added_to_group1, nameGen));
                break;
            case MessageItem.TYPE_LEAVED_FROM_CHAT:
                baseViewHolder.infoView.setText(appContext.getString(R.string.leaved_group, name));
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_LEAVED_FROM_CHAT:
                baseViewHolder.infoView.setText(R.string.you_leaved_group);
                break;
            case MessageItem.TYPE_KICK_FROM_CONVERSATION:
                baseViewHolder.infoView.setText(appContext.getString(R.string.kicked_from_group, name, nameGen));
                break;
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_KICK_FROM_CONVERSATION:
                baseViewHolder.infoView.setText(appContext.getString(R.string.you_kicked_from_group, nameGen));
        }
    }


    /**
     * Shows the first contact of a shared-contacts message. additionalInfo holds comma-separated
     * seq values and only the first is looked up; for example, "a1,b2" shows the contact for "a1".
     * A seq with no combined contact falls back to its user item wrapped by fakeForUserItem, and
     * that user is kept in notReadyUserIds until its information is initialized.
     */
    private void bindShareContactsMessage(MessageItem messageItem, final int viewType, CommonMessageViewHolder holder) {
        ShareContactsViewHolder contactsViewHolder = (ShareContactsViewHolder) holder;

        if (viewType == MessageItem.TYPE_SHARE_USERS || viewType == MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SHARE_USERS) {
            String uids = messageItem.getAdditionalInfo();
            if (!TextUtils.isEmpty(uids)) {
                contactsViewHolder.content.setVisibility(View.VISIBLE);
                contactsViewHolder.contact.setVisibility(View.VISIBLE);
                contactsViewHolder.avatar.setVisibility(View.VISIBLE);

                // A value made only of commas splits into an empty array, so nothing is bound in
                // that case.
                String[] sequences = uids.split(",");
                if (sequences.length > 0) {
                    String seq = sequences[0];

                    CombinedContact contact = CombinedContactRepository.getCombinedContactForSeq(appContext, seq);
                    if (contact == null) {
                        final UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        if (userItem != null) {
                            contact = CombinedContactRepository.fakeForUserItem(userItem);

                            final Long id = userItem.getId();
                            if (Values.isTrue(userItem.getInformationInitialized())) {
                                notReadyUserIds.remove(id);
                            } else {
                                notReadyUserIds.add(id);
                            }
                        }
                    }

                    // The composed name is written into the in-memory message's text. The avatar
                    // loads only once the user's information is initialized; otherwise
                    // initialization is requested and the avatar waits for a later bind.
                    if (contact != null) {
                        String name = fillUserData(contactsViewHolder, contact);
                        if (name != null) {
                            messageItem.setText(name);
                        }
                        final UserItem userItem = contact.getUserItem();
                        if (userItem != null && Values.notTrue(userItem.getInformationInitialized())) {
                            UserServiceController.getInstance().checkContactsInitialized(
                                    Collections.singletonList(contact));
                        } else {
                            AvatarLoader.loadAvatar(appContext, contactsViewHolder.avatar, picasso, contact, "_preview");
                        }
                    }
                }
            } else {
                contactsViewHolder.content.setVisibility(View.GONE);
                contactsViewHolder.avatar.setVisibility(View.GONE);
            }
        } else {
            contactsViewHolder.content.setVisibility(View.GONE);
            contactsViewHolder.avatar.setVisibility(View.GONE);
        }

        // The date is set even when the contact part is hidden.
        setDate(messageItem, holder);
    }

    /**
     * Passes the stored duration (0 when missing) and the external media id to the audio progress
     * view, together with the load-status label it should drive. A row whose media record is
     * missing keeps whatever the progress view was last given.
     */
    private void bindAudioMessage(MessageItem messageItem, int viewType, AudioContentViewHolder holder) {
        if (viewType == MessageItem.TYPE_AUDIO || viewType == MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_AUDIO) {
            holder.messageItemLayout.setVisibility(View.VISIBLE);
            Long mediaContentId = messageItem.getMediaContentItemId();

            if (mediaContentId != null) {
                MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
                if (mediaContentItem != null) {
                    float duration = 0f;
                    if (mediaContentItem.getDuration() != null) {
                        duration = mediaContentItem.getDuration();
                    }
                    holder.progressView.setLoadStatusView(holder.loadStatus);
                    holder.progressView.setExtMediaId(duration, mediaContentItem.getExtMediaId());
                }
            }
        } else {
            if (holder.messageItemLayout != null) {
                holder.messageItemLayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Resets the recycled image view to a square ratio with no drawable before loading, so a
     * previous image is not shown in the meantime. It then marks the view as video or not, so the
     * play overlay appears only on video rows. Nothing changes when the media record is missing.
     */
    private void bindContentMessage(MessageItem messageItem, int viewType, ContentViewHolder contentViewHolder) {
        Long mediaContentId = messageItem.getMediaContentItemId();

        if (mediaContentId != null) {
            MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
            if (mediaContentItem != null) {
                contentViewHolder.content.setVisibility(View.VISIBLE);
                contentViewHolder.content.setAspectRatio(DEFAULT_ASPECT_RATIO);

                contentViewHolder.content.setImageDrawable(null);
                if (Values.in(viewType, MessageItem.TYPE_VIDEO, MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_VIDEO)) {
                    contentViewHolder.content.setIsVideo(true);
                    contentViewHolder.content.setVideoDrawable(videoDrawable);
                } else {
                    contentViewHolder.content.setIsVideo(false);
                    contentViewHolder.content.setVideoDrawable(null);
                }

                loadContentItemMedia(mediaContentItem, viewType, contentViewHolder);
            }
        }
    }

    /**
     * Applies the stored aspect ratio, or 2 when absent, so the view is sized before the GIF
     * arrives. The download goes through TenorHelper by external media id. Missing ids or records
     * are logged and leave the view as it was.
     */
    private void bindGifMessage(MessageItem messageItem, GifViewHolder gifViewHolder) {
        Long mediaContentId = messageItem.getMediaContentItemId();

        if (mediaContentId == null) {
            Timber.i("bindGifMessage: mediaContentId is null");
            return;
        }

        MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
        if (mediaContentItem == null) {
            Timber.i("bindGifMessage: mediaContentItem is null");
            return;
        }

        gifViewHolder.content.setImageDrawable(null);
        gifViewHolder.content.setVisibility(View.VISIBLE);
        Float aspectRatio = mediaContentItem.getAspectRatio();
        gifViewHolder.content.setAspectRatio(aspectRatio != null ? aspectRatio : DEFAULT_GIF_ASPECT_RATIO);
        loadGifContentItem(mediaContentItem, gifViewHolder);
    }

    /**
     * The DATA1 value is handed to StickersAdapter.getStickerDrawable. When it is empty, the
     * recycled view keeps its previous drawable.
     */
    private void bindStickerMessage(MessageItem messageItem, StickerViewHolder stickerViewHolder) {
        String data = messageItem.getDATA1();
        if (!TextUtils.isEmpty(data)) {
            GifDrawable drawable = StickersAdapter.getStickerDrawable(appContext, data);
            stickerViewHolder.content.setImageDrawable(drawable);
        }
    }

    /**
     * Shared binding for every bubble-style row: selection background, spacing at the end of a
     * run, sender name, message text with HTML, autolinks and search highlighting, date, bubble
     * edge, avatar space and the SMS permission icon. Returns the holder already cast, so callers
     * can continue with kind-specific binding.
     */
    @NonNull
    private CommonMessageViewHolder bindCommonMessage(final RecyclerView.ViewHolder baseViewHolder, final int position, MessageItem messageItem, Long userId,
                                                      float fontScale) {
        final Long messageId = messageItem.getId();
        final boolean selected = selectedIds != null && messageId != null && selectedIds.containsValue(messageId);
        final CommonMessageViewHolder holder = (CommonMessageViewHolder) baseViewHolder;
        // The date starts hidden on every bind. A tap expands it through toggleDateVisibility, and
        // setDate or an error state still set its contents.
        holder.date.setVisibility(View.GONE);
        holder.setViewSelected(selected);

        // A row ends its sender's run when it is the last row, when the next row has another or no
        // sender, or when the next row is missing or special. Such rows get the extra minimum
        // height as spacing. The previous row is rebound after this post, because whether it ends
        // a run depends on this row.
        if (position == (messageItemsList.size() - 1) || !(checkNextUserSame(position) && checkNext(
                position))) {
            holder.itemRoot.post(new Runnable() {
                @Override
                public void run() {
                    int pos = baseViewHolder.getAdapterPosition();
                    // Position 0 has no previous row. When the previous row also ends a run, its
                    // own rebind posts the same request for the row before it.
                    if (pos > 0) {
                        notifyItemChanged(pos - 1);
                    }
                }
            });
            holder.itemRoot.setMinimumHeight(itemHeight);
        } else {
            holder.itemRoot.setMinimumHeight(0);
        }

        // Support messages show an empty name and skip setNameAndAvatar, so myMessage stays true
        // and they get status handling like own messages.
        if (Values.isTrue(messageItem.getSupportMessage())) {
            if (holder.name != null) {
                holder.name.setText("");
            }
        } else {
            // Passes the stored type, not the view type, with a null type passed as 0.
            setNameAndAvatar(userId, holder, messageItem.getType() == null ? 0 : messageItem.getType());
        }

        String text = messageItem.getText();
        if (text == null) text = "";
        if (holder.text != null) {
            holder.text.setTextSize(textSize / fontScale);

            CharSequence formatted;
            // Formatting applies only when HTML is enabled and ButtonTextUtils.isHtml accepts the
            // text; otherwise the raw text is shown.
            boolean isHtml = htmlEnabled && ButtonTextUtils.isHtml(text);
            if (isHtml) {
                formatted = HtmlParser.format(text);
            } else {
                formatted = text;
            }

            String lowerCase = text.toLowerCase();
            // The auto-link mask must be set before setText, because the TextView runs Linkify
            // during setText and would replace the anchor spans the HTML parser produced. Plain
            // text keeps full autolinking.
            if (isHtml && lowerCase.contains("<a href=\"")) {
                holder.text.setAutoLinkMask(0);
            } else {
                holder.text.setAutoLinkMask(Linkify.ALL);
            }

            // Highlighting runs only when there is search text and at least one matching position.
            // Otherwise the plain text is set, which also removes any earlier highlight.
            if (!TextUtils.isEmpty(searchText) && searchPositions != null && searchPositions.length != 0) {
                applyColorSpanForSearch(position, holder.text, formatted);

            } else {
                holder.text.setText(formatted);
            }
            holder.text.requestLayout();
        }

        setDate(messageItem, holder);

        // A row at the top of a run shows the bubble edge and the name, and its avatar area is
        // kept square (height equal to width). Later rows in the run collapse the avatar area to
        // zero height.
        boolean onTop = isOnTopOfGroup(position);
        holder.setBubbleEdgeVisibility(onTop);

        if (holder.name != null) {
            holder.name.setVisibility(onTop ? View.VISIBLE : View.GONE);
        }

        if (holder.avatarArea != null) {
            ViewGroup.LayoutParams lp = holder.avatarArea.getLayoutParams();
            lp.height = onTop ? lp.width : 0;
        }

        // Only SMS Out messages touch the info icon. It shows when SMS permission is missing and
        // is INVISIBLE otherwise, so the layout keeps its width.
        if (holder.infoIcon != null && Values.equal(messageItem.getType(), MessageItem.TYPE_SMS_OUT)) {
            holder.infoIcon.setVisibility(!hasSmsPermission ? View.VISIBLE : View.INVISIBLE);
        }

        return holder;
    }

    /**
     * Rows not in searchPositions get the plain text. Otherwise every case-insensitive occurrence
     * of searchText gets an orange background, and occurrences in the row at
     * searchPositions[currentSearchItem] are also underlined. For example, searching "ab" in
     * "Abxab" marks ranges 0–2 and 3–5; after the second match i is 5, past the last index 4, so
     * the loop stops.
     */
    private void applyColorSpanForSearch(int position, TextView textView, CharSequence formatted) {

        if (textView != null) {
            if (Arrays.binarySearch(searchPositions, position) < 0) {
                textView.setText(formatted);

            } else {

                if (!TextUtils.isEmpty(formatted)) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(formatted);
                    int i = 0;
                    String text = searchText.toLowerCase();
                    String lowerCase = formatted.toString().toLowerCase();
                    // Matches never overlap because i jumps past each one; for example, "aa" in
                    // "aaa" marks only 0–2.
                    while ((i = lowerCase.indexOf(text, i)) > -1) {
                        int off = i + text.length();
                        BackgroundColorSpan spanOrange = new BackgroundColorSpan(orangeColor);
                        sb.setSpan(spanOrange, i, off, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (currentSearchItem >= 0 && currentSearchItem < searchPositions.length) {
                            final int selectedPosition = searchPositions[currentSearchItem];

                            if (position == selectedPosition) {
                                UnderlineSpan underlineSpan = new UnderlineSpan();
                                sb.setSpan(underlineSpan, i, off, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        i += text.length();

                        if (i > formatted.length() - 1) {
                            break;
                        }
                    }
                    textView.setText(sb);
                } else {
                    textView.setText(formatted);
                }
            }
        }
    }

    /**
     * Returns ", " plus the formatted duration, or an empty string when there is no record or no
     * duration, so the result can be appended straight to the date text.
     */
    private String convertToTime(CallHistoryItem callHistoryItem) {
        return callHistoryItem != null && callHistoryItem.getDuration() != null ? ", " + TimeHelper.formatTimeText(
                callHistoryItem.getDuration()) : "";
    }

    /**
     * A failed send shows the resend text instead of a time. Otherwise the color is reset to grey,
     * because a recycled holder may still carry the red error color, and the shared calendar is
     * loaded with the message date (a null date clears it).
     */
    private void setDate(MessageItem messageItem, CommonMessageViewHolder commonViewHolder) {
        Date date = messageItem.getDate();

        if (Values.equal(messageItem.getState(), MessageItem.SEND_ERROR)) {
            showError(commonViewHolder);
        } else {
            commonViewHolder.date.setTextColor(ContextCompat.getColor(appContext, R.color.gray_chat_text));
            if (date == null) {
                commonViewHolder.date.setCalendar(null);
            } else {
                calendar.setTime(date);
                commonViewHolder.date.setCalendar(calendar);
            }
        }
    }

    /**
     * Called from both setDate and readStatusUpdate, so an own message in SEND_ERROR has it
     * applied twice per bind, with the same result.
     */
    private void showError(CommonMessageViewHolder commonViewHolder) {
        commonViewHolder.date.setCalendar(null);
        commonViewHolder.date.setTextColor(ContextCompat.getColor(appContext, R.color.red));
        commonViewHolder.date.setText(appContext.getString(R.string.failed_resend));
    }

    /**
     * Fills the sender name, its color and the contact id used by the avatar click; for typing
     * rows it fills the name and avatar instead. Unknown senders get the "unknown" fallback. When
     * the sender is the main user nothing is written and myMessage stays true; this method is the
     * only place that marks a message as incoming.
     */
    private void setNameAndAvatar(Long userId, RecyclerView.ViewHolder holder, int viewType) {
        if (userId == null) {
            setUnknownNameAndAvatar(viewType, holder);

        } else {
            CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, userId);
            if (combinedContact == null) {
                setUnknownNameAndAvatar(viewType, holder);

            } else {
                UserItem userItem = combinedContact.getUserItem();
                if (!Values.equal(mainUser.getId(), userId)) {
                    if (userItem != null) {
                        myMessage = false;
                        switch (viewType) {
                            case MessageItem.TYPE_TEXT:
                            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TEXT:
                            case MessageItem.TYPE_SMS_OUT:
                            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT:
                            case MessageItem.TYPE_SHARE_USERS:
                            case MessageItem.TYPE_IMAGE:
                            case MessageItem.TYPE_VIDEO:
                            case MessageItem.TYPE_AUDIO:
                            case MessageItem.TYPE_GIF:
                            case MessageItem.TYPE_SMS_OUT_INVITE:
                            case MessageItem.TYPE_STICKER:
                                CommonMessageViewHolder commonViewHolder = (CommonMessageViewHolder) holder;
                                TextView nameView = commonViewHolder.name;
                                // contactId is the id that onClickAvatar posts with
                                // BEShowCombinedContactPage.
                                commonViewHolder.contactId = combinedContact.getId();
                                if (nameView != null) {
                                    nameView.setTextColor(MessageUserColorHelper.colorForUserItem(userItem));
                                    nameView.setText(ButtonTextUtils.composeName(nameBuilder, combinedContact, unknown));
                                }
                                break;
                            case MessageItem.TYPE_TYPING:
                            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TYPING:
                                Integer userState = userItem.getUserState();

                                // A typing row shows a name and avatar only in group conversations
                                // or for a user whose state equals 4. Such a user gets the
                                // assistance name and support avatar instead of the contact's own.
                                if (conversationType == GROUP || Values.equal(userState, 4)) {
                                    nameView = ((TypingViewHolder) holder).name;
                                    ImageView avatarView = ((TypingViewHolder) holder).avatar;
                                    avatarView.setVisibility(View.VISIBLE);
                                    if (nameView != null) {
                                        nameView.setVisibility(View.VISIBLE);
                                        nameView.setTextColor(MessageUserColorHelper.colorForUserItem(userItem));
                                        if (Values.equal(userState, 4)) {
                                            nameView.setText(R.string.assistance_chat_name);
                                            avatarView.setImageResource(R.drawable.support_avatar);
                                        } else {
                                            nameView.setText(
                                                    ButtonTextUtils.composeName(nameBuilder, combinedContact, unknown));
                                            AvatarLoader.loadAvatar(appContext, avatarView, picasso, combinedContact, "_preview");
                                        }
                                    }
                                }
                        }
                    } else {
                        setUnknownNameAndAvatar(viewType, holder);
                    }
                }
            }
        }
    }

    /**
     * Fallback for a missing sender id, contact or user item: a black "unknown" name, plus a
     * default avatar built from "U" for typing rows. Other kinds are left untouched.
     */
    private void setUnknownNameAndAvatar(int messageViewType, RecyclerView.ViewHolder holder) {
        switch (messageViewType) {
            case MessageItem.TYPE_TEXT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TEXT:
            case MessageItem.TYPE_SMS_OUT:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_SMS_OUT:
            case MessageItem.TYPE_SHARE_USERS:
            case MessageItem.TYPE_IMAGE:
            case MessageItem.TYPE_VIDEO:
            case MessageItem.TYPE_AUDIO:
            case MessageItem.TYPE_GIF:
            case MessageItem.TYPE_SMS_OUT_INVITE:
            case MessageItem.TYPE_STICKER:
                TextView nameView = ((CommonMessageViewHolder) holder).name;
                if (nameView != null) {
                    nameView.setTextColor(Color.BLACK);
                    nameView.setText(unknown);
                }
                break;
            case MessageItem.TYPE_TYPING:
            case MAIN_USER_TYPE_MAGIC + MessageItem.TYPE_TYPING:
                nameView = ((TypingViewHolder) holder).name;
                if (nameView != null) {
                    nameView.setTextColor(Color.BLACK);
                    nameView.setText(unknown);
                    AvatarLoader.setDefaultAvatar(((TypingViewHolder) holder).avatar, "U", messageViewType);
                }
        }
    }

    /**
     * Returns true only when a following row exists and it is a non-null message that is not
     * special.
     */
    private boolean checkNext(int position) {
        MessageItem messageItem = null;

        if (position < getItemCount() - 1) {
            messageItem = getMessageItem(position + 1);

            //don't join notification message with other message
            if (messageItem != null && messageItem.isSpecialMessage()) {
                messageItem = null;
            }
        }

        return messageItem != null;
    }

    /**
     * A row starts a sender's run when it has a sender and is either the first row, follows a
     * different sender, or follows an added-to-chat or kick notice. For example, messages from A,
     * A, B give true, false, true. A row with no sender is never on top.
     */
    private boolean isOnTopOfGroup(int position) {
        MessageItem neighborItem = position == 0 ? null : messageItemsList.get(position - 1);
        MessageItem messageItem = messageItemsList.get(position);

        Long userId = messageItem.getSenderUserId();

        return userId != null && (position == 0 || Values.notEqual(neighborItem.getSenderUserId(),
                userId) || Values.in(neighborItem.getType(), MessageItem.TYPE_ADDED_TO_CHAT, MessageItem.TYPE_KICK_FROM_CONVERSATION));
    }


    /**
     * Only detaches the AudioManager singleton; adapter state is untouched.
     */
    public void detach() {
        AudioManager.getInstance().detach();
    }

    /**
     * Uses the first media item of type 2 and ignores any later ones. A bitmap already in the
     * memory cache is shown at once. Otherwise Picasso loads it from the bucket URI, with the
     * media file name as stable key so Picasso caches it by file name rather than by URI. A list
     * with no such item leaves the view as bindContentMessage reset it, and a null list hides the
     * view.
     */
    private void loadContentItemMedia(MediaContentItem mediaContentItem, final int viewType, final ContentViewHolder contentViewHolder) {
        List<MediaItem> mediaItems = mediaContentItem.getMediaItemList();
        if (mediaItems != null) {
            for (final MediaItem mediaItem : mediaItems) {
                final Integer type = mediaItem.getType();
                if (type != null && type == 2) {  //2 - preview
                    contentViewHolder.content.setVisibility(View.VISIBLE);

                    final Bitmap preview = cache.getBitmapFromMemCache(mediaItem.getMediaFile());

                    if (preview != null) {
                        contentViewHolder.content.setImageBitmap(preview);
                    } else {
                        String bucket = mediaContentItem.getBucket();

                        // An empty bucket on the record falls back to the default media bucket.
                        if (TextUtils.isEmpty(bucket)) {
                            bucket = MediaBucketProvider.getMediaBucket();
                        }

                        // View types above MAIN_USER_TYPE_MAGIC count as uploads, and removing the
                        // offset gives the progress tag; for example, view type 105 gives tag 5.
                        // An upload not yet UPLOADED shows progress bound to its external media
                        // id. A finished upload hides progress as INVISIBLE, and incoming items
                        // show it until Picasso reports back.
                        final boolean upload = viewType > MAIN_USER_TYPE_MAGIC;

                        final boolean failed;
                        final int progressTag;
                        if (upload) {
                            failed = Values.notEqual(mediaContentItem.getState(), MediaContentItem.UPLOADED);
                            progressTag = viewType - MAIN_USER_TYPE_MAGIC;
                        } else {
                            failed = false;
                            progressTag = 0;
                        }

                        if (failed) {
                            contentViewHolder.progress.setVisibility(View.VISIBLE);
                            contentViewHolder.progress.setExtMediaId(mediaContentItem.getExtMediaId(), progressTag);
                        } else {
                            contentViewHolder.progress
                                    .setVisibility(upload ? View.INVISIBLE : View.VISIBLE);
                        }

                        final Uri uri = ButtonUriHelper.createUri(bucket, mediaItem.getMediaFile());
                        // Records which image this holder should show now, so the delayed retry
                        // can tell whether the holder was rebound to another message in the
                        // meantime.
                        contentViewHolder.previewUri = uri;
                        final Runnable retryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (contentViewHolder.content != null
                                        && contentViewHolder.previewUri != null
                                        && uri != null
                                        && contentViewHolder.previewUri.equals(uri)) {
                                    picasso.load(uri)
                                            .stableKey(mediaItem.getMediaFile())
                                            .noPlaceholder()
                                            .into(contentViewHolder.content, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    contentViewHolder.progress.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError() {
                                                    contentViewHolder.progress.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }
                        };
                        // Uploads pass no callback, so their progress view stays as set above.
                        // Incoming items hide progress on success, and on error they retry once
                        // after 500 ms; the retry hides progress whatever the outcome.
                        picasso.load(uri)
                                .stableKey(mediaItem.getMediaFile())
                                .noPlaceholder()
                                .into(contentViewHolder.content, upload ? null : new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        contentViewHolder.progress.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        if (contentViewHolder.content != null) {
                                            contentViewHolder.content.postDelayed(retryRunnable, 500);
                                        }
                                    }
                                });
                    }
                    break;
                }
            }
        } else {
            contentViewHolder.content.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the whole download and display to TenorHelper, keyed by the external media id.
     */
    private void loadGifContentItem(MediaContentItem mediaContentItem, final GifViewHolder contentViewHolder) {
        String extMediaId = mediaContentItem.getExtMediaId();
        TenorHelper.getInstance(appContext).downloadGifFile(appContext, extMediaId, contentViewHolder.content);
    }

    /**
     * Zero until setMessages supplies a list, and also when it was given null.
     */
    @Override
    public int getItemCount() {
        return messageItemsList == null ? 0 : messageItemsList.size();
    }

    /**
     * Replaces the list and the date indexes, forgets not-ready users, and cancels pending offer
     * reads whose positions refer to the old list, then rebinds everything. Cached offers survive
     * because they are keyed by offer id, not by position.
     */
    public void setMessages(List<MessageItem> messages, String[] dates, Integer[] positions) {
        notReadyUserIds.clear();
        messageItemsList = messages;
        indexer.initDateIndexes(dates, positions);
        offersSubscriptions.unsubscribe();
        offersSubscriptions = new CompositeSubscription();
        notifyDataSetChanged();
    }

    public Integer[] getSearchPositions() {
        return searchPositions;
    }

    /**
     * Resets the current match to none. Rows do not rebind, so the caller must notify the adapter
     * for highlights to change.
     */
    public void setSearchPositions(Integer[] searchPositions) {
        this.searchPositions = searchPositions;
        currentSearchItem = -1;
    }

    public int getCurrentSearchItem() {
        return this.currentSearchItem;
    }

    public void setCurrentSearchItem(int currentSearchItem) {
        this.currentSearchItem = currentSearchItem;
    }

    /**
     * Stored as given; matching lowercases it at use.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Returns the same list object that was passed to setMessages.
     */
    public List<MessageItem> getMessages() {
        return messageItemsList;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Uses a default avatar when the user has no external avatar id, and shows the composed
     * contact name, highlighted when a search is active. Returns that name, or null when there is
     * no contact or the layout has no contact view.
     */
    private String fillUserData(final ShareContactsViewHolder holder, final CombinedContact combinedContact) {
        if (combinedContact != null) {
            String picUrl;
            String name;

            UserItem userItem = combinedContact.getUserItem();
            picUrl = userItem == null ? null : userItem.getExtAvatarId();

            if (TextUtils.isEmpty(picUrl) && holder.avatar != null) {
                AvatarLoader.setDefaultAvatar(holder.avatar, combinedContact);
            }

            if (holder.contact != null) {
                name = ButtonTextUtils.composeName(combinedContact, unknown);

                if (!TextUtils.isEmpty(searchText) && searchPositions != null && searchPositions.length != 0) {
                    applyColorSpanForSearch(holder.getAdapterPosition(), holder.contact, name);
                } else {
                    holder.contact.setText(name);
                }

                return name;
            }
        }

        return null;
    }

    /**
     * Returns true only when a next row exists and both rows have the same non-null sender, so the
     * last row always yields false.
     */
    private boolean checkNextUserSame(int position) {
        boolean sameUser = false;

        if (position < getItemCount() - 1) {
            MessageItem messageItem = getMessageItem(position);
            MessageItem nextMessageItem = getMessageItem(position + 1);
            if (nextMessageItem != null) {
                Long userId = nextMessageItem.getSenderUserId();
                if (userId != null && messageItem != null &&
                        Values.equal(messageItem.getSenderUserId(), userId)) {
                    sameUser = true;
                }
            }
        }

        return sameUser;
    }

    /**
     * The date index that setMessages rebuilds from the dates and positions passed to it.
     */
    public MessagesDateIndexer getIndexer() {
        return indexer;
    }

    /**
     * Reports whether this user was still uninitialized when a shared-contacts row last bound it.
     */
    public boolean hasNotReadyUser(long id) {
        return notReadyUserIds.contains(id);
    }

    /**
     * Sticker rows draw no bubble: the normal background is removed and the edge made transparent,
     * but selection still applies the selected background. content is already bound by the base
     * constructor, so its listeners can be set right after super.
     */
    class StickerViewHolder extends CommonMessageViewHolder {

        @BindView(R.id.content)
        AspectRatioGifImageView content;

        StickerViewHolder(View view) {
            super(view);
            content.setOnLongClickListener(longClickListener);
            content.setOnClickListener(actionModeListener);
        }

        @Override
        protected void setMessageNormalBg(boolean mainUser) {
            messageItemLayout.setBackground(null);
            bubbleEdge.setTriangleColor(Color.TRANSPARENT);
        }

    }

    /**
     * Taps and long presses on the GIF go through the shared item listeners, like the rest of the
     * bubble.
     */
    class GifViewHolder extends CommonMessageViewHolder {

        @BindView(R.id.content)
        AspectRatioGifImageView content;
        @BindView(R.id.progress)
        MediaProgress progress;

        GifViewHolder(View view) {
            super(view);

            attachBaseListeners(content);
        }

    }


    class ContentViewHolder extends CommonMessageViewHolder {

        @BindView(R.id.content)
        AspectRatioImageView content;
        @BindView(R.id.progress)
        MediaProgress progress;

        /**
         * The URI this holder's current preview was requested with; the retry in
         * loadContentItemMedia compares against it.
         */
        Uri previewUri;

        ContentViewHolder(View view) {
            super(view);

            attachBaseListeners(content);
        }
    }

    public class AudioContentViewHolder extends CommonMessageViewHolder {

        @BindView(R.id.audio_progress)
        public MessageItemAudioProgressView progressView;
        @BindView(R.id.load_status)
        TextView loadStatus;

        AudioContentViewHolder(View view) {
            super(view);
            attachBaseListeners(progressView);
        }
    }

    /**
     * Base class for all bubble rows. Listeners are created before view binding so they can be
     * attached immediately. Taps on the row, the text and the status icon go to
     * actionModeListener, while the bubble itself uses clickListener.
     */
    class CommonMessageViewHolder extends SelectableHolder {

        @BindView(R.id.date)
        TimeTextView date;
        @Nullable
        @BindView(R.id.deliver_status)
        ImageView deliverStatus;
        @BindView(R.id.text)
        @Nullable
        EmojiconTextView text;
        @BindView(R.id.name)
        @Nullable
        EmojiconTextView name;
        @BindView(R.id.avatar_area)
        @Nullable
        View avatarArea;
        @Nullable
        @BindView(R.id.error_sign)
        View errorSign;
        @Nullable
        @BindView(R.id.info_icon_area)
        View infoIcon;
        @Nullable
        @BindView(R.id.bubble_edge)
        TriangleView bubbleEdge;
        @BindView(R.id.message_item)
        ViewGroup messageItemLayout;
        @BindView(R.id.item_root)
        ViewGroup itemRoot;

        @BindDimen(R.dimen.emoji_size)
        int emojiSize;

        /**
         * Set by setNameAndAvatar for incoming senders and read by onClickAvatar.
         */
        Long contactId;
        /**
         * Time of the last date toggle, used by the 100 ms guard in toggleDateVisibility.
         */
        private long lastDateSwitch;

        CommonMessageViewHolder(View view) {
            super(view);

            createListeners();
            view.setOnClickListener(actionModeListener);

            ButterKnife.bind(this, view);

            date.setType(4);

            messageItemLayout.setOnClickListener(clickListener);

            setupMessageTextView(actionModeListener);

            if (deliverStatus != null) {
                deliverStatus.setOnClickListener(actionModeListener);
            }

            // Decided once per holder, from htmlEnabled at creation time.
            if (htmlEnabled && text != null) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        /**
         * A tap on the text runs two paths: the gesture detector's onSingleTapUp, and the click
         * listener, because the touch listener returns false and lets the TextView handle the
         * event too. Outside action mode both paths hide the keyboard and toggle the date, which
         * is why toggleDateVisibility ignores a second call within 100 ms.
         */
        private void setupMessageTextView(View.OnClickListener actionModeListener) {
            if (text != null) {
                text.setOnClickListener(actionModeListener);
                final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(text.getContext(),
                        new GestureDetector.SimpleOnGestureListener() {

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                Timber.d("onSingleTapUp: %d, %b", getAdapterPosition(), isActionMode);
                                hideKeyboardListener.onItemClick(getAdapterPosition());
                                toggleDateVisibility();
                                return false;
                            }
                        });
                text.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return false;
                    }
                });
                text.setEmojiconSize(emojiSize);
            }
        }

        @OnClick(R.id.contact_avatar)
        @Optional
        public void onClickAvatar(View view) {
            if (isActionMode) {
                clickListener.onClick(null);
            } else {
                if (contactId != null) {
                    EventBus.getDefault().post(new BEShowCombinedContactPage(contactId));
                }
            }
        }

        @OnClick(R.id.info_icon)
        @Optional
        public void onClickInfo(View view) {
            EventBus.getDefault().post(new BEShowSmsOutPermDialog());
        }

        void attachBaseListeners(View content) {
            if (content != null) {
                content.setOnClickListener(clickListener);
                content.setOnLongClickListener(longClickListener);
            }
        }

        /**
         * Debounced so that the two paths one tap triggers do not expand and then immediately
         * collapse the date. Calls less than 100 ms after the last accepted toggle are ignored.
         */
        @Override
        protected void toggleDateVisibility() {
            final long now = System.currentTimeMillis();

            if (now - lastDateSwitch < 100) {
                Timber.d("toggleDateVisibility: too fast");
            } else {
                lastDateSwitch = now;
                if (date.getVisibility() == View.GONE) {
                    ViewAnimationHelper.expand(date);
                } else {
                    ViewAnimationHelper.collapse(date);
                }
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the bubble in the same place for rows inside a run.
         */
        void setBubbleEdgeVisibility(boolean onTop) {
            if (bubbleEdge != null) {
                bubbleEdge.setVisibility(onTop ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Acts only when the holder has a position and the layout has a bubble edge. Selected rows
         * get the selected drawable and edge color; unselected rows fall back to
         * setMessageNormalBg, which subclasses may override.
         */
        private void setViewSelected(boolean selected) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && bubbleEdge != null) {

                if (selected) {
                    messageItemLayout.setBackground(ContextCompat.getDrawable(appContext,
                            R.drawable.chat_message_bg_selected));
                    bubbleEdge.setTriangleColor(selectedColor);
                } else {
                    boolean mainUser = Values.equal(messageItemsList.get(adapterPosition).getSenderUserId(), mainUserId);
                    setMessageNormalBg(mainUser);
                }
            }
        }

        /**
         * The main user's messages get the grey background with the outgoing edge color, and
         * others get white, so the edge triangle matches the bubble.
         */
        protected void setMessageNormalBg(boolean mainUser) {
            int triangleColor = mainUser ? normalColorOutgoing : normalColorIncoming;

            int drawableRes = mainUser ? R.drawable.chat_message_bg_grey : R.drawable.chat_message_bg_white;
            messageItemLayout.setBackground(
                    ContextCompat.getDrawable(appContext, drawableRes));
            bubbleEdge.setTriangleColor(triangleColor);
        }

    }

    /**
     * Call rows attach no action-mode listener. A tap always goes to itemClickListener, and a long
     * press to the base long-click handler.
     */
    class CallViewHolder extends SelectableHolder {

        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.call_icon)
        ImageView callIcon;
        @BindView(R.id.time)
        TextView timeView;
        @BindView(R.id.message_item)
        LinearLayout messageItemLayout;

        CallViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * Unselected call rows always use the grey background, whoever the sender is.
         */
        private void setViewSelected(boolean selected) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                int drawableRes = selected ?
                        R.drawable.chat_message_bg_selected : R.drawable.chat_message_bg_grey;

                messageItemLayout.setBackground(ContextCompat.getDrawable(appContext, drawableRes));
            }
        }
    }

    /**
     * The static holders below bind views only and read no adapter state.
     */
    static class AddToChatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_view)
        TextView infoView;

        AddToChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The name view may be absent from the layout, but the avatar is required.
     */
    static class TypingViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.avatar)
        UserAvatar avatar;

        TypingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    static class AssistanceChatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.info_view)
        TextView infoView;

        AssistanceChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The contact block's taps and long presses go through the shared item listeners.
     */
    class ShareContactsViewHolder extends CommonMessageViewHolder {

        @BindView(R.id.contact)
        TextView contact;
        @BindView(R.id.content)
        ViewGroup content;
        @BindView(R.id.contact_avatar)
        UserAvatar avatar;

        ShareContactsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            attachBaseListeners(content);
        }

    }

    /**
     * Base class for rows that can be selected in action mode. A long press on the root always
     * reports the position to itemLongClickListener. Subclasses that need tap handling call
     * createListeners and attach the listeners themselves.
     */
    class SelectableHolder extends RecyclerView.ViewHolder {

        View.OnLongClickListener longClickListener;
        View.OnClickListener clickListener;
        View.OnClickListener actionModeListener;

        SelectableHolder(View view) {
            super(view);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener.onLongItemClick(position);
                    }
                    return true;
                }
            });
        }

        /**
         * actionModeListener must exist before clickListener, because clickListener wraps it.
         */
        protected void createListeners() {
            actionModeListener = createActionModeListener();

            clickListener = createItemClickListener(actionModeListener);
            longClickListener = createOnLongClickListener();
        }

        protected void toggleDateVisibility() {
            // nothing
        }

        /**
         * Hook that OfferViewHolder overrides to open offers outside action mode.
         */
        protected void processItemClick(int position) {
            itemClickListener.onItemClick(position);
        }

        /**
         * In action mode, or for a message whose send failed, a tap goes to processItemClick.
         * Otherwise it hides the keyboard and toggles the date.
         */
        private View.OnClickListener createActionModeListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();

                    Timber.d("actionModeListener: %d, %b", position, isActionMode);

                    if (position != RecyclerView.NO_POSITION) {
                        final MessageItem messageItem = getMessageItem(position);

                        if (isActionMode || messageItem != null && Values.equal(messageItem.getState(), MessageItem.SEND_ERROR)) {
                            processItemClick(position);
                        } else {
                            hideKeyboardListener.onItemClick(position);
                            toggleDateVisibility();
                        }
                    }
                }
            };
        }

        /**
         * Rows whose view type Values.in matches against TYPE_TEXT or MAIN_USER_TYPE_MAGIC reuse
         * actionModeListener; every other row goes straight to processItemClick.
         */
        View.OnClickListener createItemClickListener(final View.OnClickListener actionModeListener) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    Timber.d("clickListener: %d, %b", position, isActionMode);

                    if (position != RecyclerView.NO_POSITION) {
                        if (Values.in(getItemViewType(), MessageItem.TYPE_TEXT, MAIN_USER_TYPE_MAGIC)) {
                            actionModeListener.onClick(v);
                        } else {
                            processItemClick(position);
                        }
                    }
                }

            };
        }

        /**
         * Returns true, which consumes the long press, so Android does not also deliver a click
         * for it.
         */
        View.OnLongClickListener createOnLongClickListener() {
            return new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getAdapterPosition();
                    Timber.d("longClickListener: %d, %b", position, isActionMode);
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener.onLongItemClick(position);
                    }

                    return true;
                }
            };
        }


    }

    /**
     * Holds either the SMS Out title layout or the bare View made for view type -1;
     * onBindViewHolder binds neither.
     */
    static class SmsOutTitleHolder extends RecyclerView.ViewHolder {

        SmsOutTitleHolder(View itemView) {
            super(itemView);
        }
    }

    static class SmsOutJoinedHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView titleView;

        SmsOutJoinedHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row taps and long presses use the shared listeners. offerItem is set by bindOffer and stays
     * null while the offer loads or after it failed, so taps do nothing outside action mode then.
     */
    class OfferViewHolder extends SelectableHolder {

        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.desc)
        TextView descView;
        @BindView(R.id.valid)
        TextView validView;
        @BindView(R.id.icon)
        ImageView iconView;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.offer)
        View offerView;

        ContentOfferItem offerItem;

        OfferViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            createListeners();

            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
        }

        @Override
        protected void processItemClick(int position) {
            Timber.d("OpenOffer: %d, %s, %b", position, offerItem, isActionMode);
            if (isActionMode) {
                super.processItemClick(position);
            } else {
                if (position != RecyclerView.NO_POSITION && offerItem != null) {
                    EventBus.getDefault().post(new BEOpenOffer(offerItem.getId()));
                }
            }
        }

        /**
         * Selection shows as a background color on the offer view instead of a bubble drawable.
         */
        private void setViewSelected(boolean selected) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {

                if (selected) {
                    offerView.setBackgroundColor(selectedColor);
                } else {
                    offerView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Reads the offer and its channel from the database on DatabaseOperationHelper.FAST_SCHEDULER
     * and handles the result on the main thread. A stored offer is cached and its row rebound. A
     * missing offer starts one remote fetch per id: success calls loadOffer again to read what was
     * stored, and failure caches FAILED_OFFER so the row shows the no-offer state instead of
     * loading forever.
     */
    private void loadOffer(final String offerId, final int position) {
        Timber.d("loadOffer: %s, %d", offerId, position);
        Subscription subscription =
                Observable.fromCallable(new Callable<Pair<ContentOfferItem, OfferChannelItem>>() {
                    @Override
                    public Pair<ContentOfferItem, OfferChannelItem> call() throws Exception {
                        ContentOfferItem offer = OfferItemRepository.getOffer(appContext, offerId);
                        Long channelId = offer == null ? null : offer.getOfferChannelId();
                        // A missing offer or channel id gives a null channel, and bindOffer then
                        // clears the icon.
                        OfferChannelItem channel = offer == null || channelId == null ?
                                null : OfferChannelRepository.getChannel(appContext, channelId);
                        return new Pair<>(offer, channel);
                    }
                })
                        .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Pair<ContentOfferItem, OfferChannelItem>>() {
                            @Override
                            public void onNext(final Pair<ContentOfferItem, OfferChannelItem> offerAndChannel) {
                                Timber.d("loadOffer: %s, %d, %s, %s",
                                        offerId, position, offerAndChannel.first, offerAndChannel.second);
                                if (offerAndChannel.first != null) {
                                    offersAndChannels.put(offerId, offerAndChannel);
                                    notifyItemChanged(position);
                                } else if (!requestedOffers.contains(offerId)) {
                                    ContentfulOffersFetcher.getInstance().fetchOffer(
                                            offerId,
                                            new ContentfulOffersFetcher.OperationCallback() {
                                                @Override
                                                public void onSuccess(long id) {
                                                    loadOffer(offerId, position);
                                                    requestedOffers.remove(offerId);
                                                }

                                                @Override
                                                public void onError() {
                                                    Timber.d("Cannot fetch offer: %s", offerId);
                                                    requestedOffers.remove(offerId);
                                                    offersAndChannels.put(offerId, FAILED_OFFER);
                                                    // Posted to the UI handler because notifyItemChanged
                                                    // must run on the main thread, and nothing here
                                                    // fixes which thread the fetch callback runs on.
                                                    ExecutorUtils.UI_HANDLER.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            notifyItemChanged(position);
                                                        }
                                                    });
                                                }
                                            }
                                    );
                                    requestedOffers.add(offerId);
                                }
                            }
                        });

        offersSubscriptions.add(subscription);
    }

    /**
     * Handles three cache states. With no entry yet, the row is blanked and loadOffer starts. With
     * FAILED_OFFER, bindNoOffer runs. With a loaded offer and optional channel, it fills the
     * title, HTML description, channel icon, offer image and validity. The position read from the
     * holder here is what the load callbacks later rebind.
     */
    private void bindOffer(final OfferViewHolder holder, MessageItem messageItem) {
        final int position = holder.getAdapterPosition();
        String offerId = messageItem.getDATA1();

        Pair<ContentOfferItem, OfferChannelItem> offerAndChannel = offersAndChannels.get(offerId);
        Timber.d("bindOffer: %s, %b", offerId, offerAndChannel != null);

        Long messageId = messageItem.getId();
        boolean selected = selectedIds != null && messageId != null && selectedIds.containsValue(messageId);
        holder.setViewSelected(selected);

        if (offerAndChannel == null) {
            holder.offerItem = null;
            holder.titleView.setText("");
            holder.descView.setText("");
            // Blanking every field keeps a recycled holder from showing another row's offer while
            // this one loads.
            holder.validView.setVisibility(View.GONE);

            holder.iconView.setImageDrawable(null);

            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);

            loadOffer(offerId, position);
            return;
        }

        final ContentOfferItem offer = offerAndChannel.first;
        holder.offerItem = offer;
        if (offer == null) {
            bindNoOffer(holder);
            return;
        }
        OfferChannelItem channel = offerAndChannel.second;

        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(offer.getTitle());
        holder.descView.setText(HtmlParser.format(offer.getOfferDescription()));

        holder.iconView.setVisibility(View.VISIBLE);
        // Both the channel icon and the offer image take their URIs from OffersHelper, and a null
        // URI clears the view.
        Uri uri = channel == null ? null : OffersHelper.getImageUri(channel, 3);
        if (uri != null) {
            picasso.load(uri).into(holder.iconView);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        uri = OffersHelper.getImageUri(offer, 1);
        holder.imageView.setVisibility(View.VISIBLE);
        if (uri != null) {
            picasso.load(uri).into(holder.imageView,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            // The loaded drawable is read back as a bitmap and passed, with the
                            // holder and position, to OffersHelper.applyColorsFromBitmap.
                            BitmapDrawable dr = (BitmapDrawable) holder.imageView.getDrawable();
                            Bitmap bitmap = dr.getBitmap();
                            OffersHelper.applyColorsFromBitmap(holder, holder.imageView, bitmap, position);
                        }

                        @Override
                        public void onError() {
                            Timber.d("onError: %d", position);
                        }
                    });
        } else {
            Timber.d("no uri: %d", position);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        // OffersHelper.fillValid controls the validity text and its visibility.
        OffersHelper.fillValid(offer, holder.validView);
    }

    /**
     * Hides the title, icon, image and validity, and shows only the no-story description.
     * offerItem is cleared so taps do nothing outside action mode.
     */
    private void bindNoOffer(OfferViewHolder holder) {
        holder.offerItem = null;
        holder.titleView.setVisibility(View.GONE);
        holder.titleView.setText("");
        holder.descView.setText(R.string.no_story_desc);
        holder.validView.setVisibility(View.GONE);

        holder.iconView.setVisibility(View.GONE);
        holder.iconView.setImageDrawable(null);

        holder.imageView.setVisibility(View.GONE);
        holder.imageView.setImageDrawable(null);
        holder.imageView.setBackgroundColor(Color.TRANSPARENT);
    }

}
