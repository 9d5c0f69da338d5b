/*
 * Draws sender avatars beside runs of consecutive messages from the same sender in a conversation
 * RecyclerView, keeping each avatar inside its run as the list scrolls. setUsersInConversation
 * fills per-user maps keyed by user id. onDrawOver groups the visible children into Range runs,
 * then chooses where to draw each run's avatar, reading those maps. Avatars come from built
 * drawables, the support avatar, an in-memory preview or a generated default; a missing one starts
 * a Picasso load whose completion asks the UpdateDecoratorListener to redraw. Runs by the main
 * user get no avatar, and every item gets a 4 dp bottom gap.
 */
package com.solrevik.button.stories.conversation.widgets.itemdecoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.utils.AvatarLoader;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

public class MessagesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These four maps stay null until setUsersInConversation. onDrawOver reads contacts and icons
     * directly, so that call must come before any draw that finds a sender run.
     */
    private LongSparseArray<String> avatarIds;
    private LongSparseArray<String> buckets;
    /**
     * Avatar drawables already built per user, reused on later draws and cleared whenever the user
     * set changes.
     */
    private LongSparseArray<RoundedDrawable> icons;
    private LongSparseArray<CombinedContact> contacts;
    private final Picasso picasso;
    /**
     * Stays null until setAssistanseUserId, so before that call the assistant user falls back to a
     * generated default avatar.
     */
    private RoundedDrawable supportAvatar;
    private final Context appContext;
    /**
     * Receives redraw requests after an avatar load; releaseResources clears it so later loads
     * notify nothing.
     */
    private UpdateDecoratorListener fragment;
    private long assistanseUserId = -1002L;
    /**
     * Filled lazily from the adapter's main user on the first drawn run; avatars for this id are
     * never drawn.
     */
    private long mainUserId;

    private final LruCacheImpl cache;
    /**
     * One shared Picasso target held in a final field, since Picasso keeps only a weak reference
     * to targets.
     */
    private final DecoratorTarget decoratorLoadTarget;
    private UserItem mainUser;
    private final float padding;

    /**
     * Avatar side in pixels: the theme's preferred list item height minus 2 dp, e.g. 64 dp at
     * density 2 gives 128 - 4 = 124 px.
     */
    private int size;

    public MessagesItemDecoration(Context context, UpdateDecoratorListener dataChangeListener) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) getItemHeight(context);
        size = (int) (size - 2 * density); // minus 2 dp
        fragment = dataChangeListener;
        cache = LruCacheImpl.getInstance(context);
        picasso = S3PicassoHelper.createPicasso(context);
        decoratorLoadTarget = new DecoratorTarget();
        padding = 4 * density;
        appContext = context.getApplicationContext();
    }

    /**
     * Besides storing the id, builds the round support avatar at the current avatar size.
     */
    public void setAssistanseUserId(long assistanseUserId) {
        this.assistanseUserId = assistanseUserId;
        supportAvatar = new RoundedDrawable(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.support_avatar));
        supportAvatar.setOval(true);
        supportAvatar.setBounds(0, 0, size, size);
    }

    /**
     * Resolves listPreferredItemHeight from the theme and converts it to pixels with the default
     * display's metrics.
     */
    private float getItemHeight(Context context) {
        TypedValue value = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();

        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(metrics);

        return TypedValue.complexToDimension(value.data, metrics);
    }

    public void releaseResources() {
        fragment = null;
    }

    /**
     * Requires a non-null mainUser. The main user is stored first, so a member with the same id
     * overwrites its entries. Clearing icons forces avatars to be rebuilt for the new set.
     */
    public void setUsersInConversation(final List<CombinedContact> usersInConversation, UserItem mainUser) {
        int usersCount = usersInConversation == null ? 0 : usersInConversation.size();
        if (avatarIds == null) {
            avatarIds = new LongSparseArray<>(usersCount);
        } else {
            avatarIds.clear();
        }
        if (buckets == null) {
            buckets = new LongSparseArray<>(usersCount);
        } else {
            buckets.clear();
        }
        if (contacts == null) {
            contacts = new LongSparseArray<>(usersCount);
        } else {
            contacts.clear();
        }
        if (icons == null) {
            icons = new LongSparseArray<>(usersCount);
        } else {
            icons.clear();
        }
        long mainUserId = mainUser.getId();
        avatarIds.put(mainUserId, mainUser.getExtAvatarId());
        buckets.put(mainUserId, mainUser.getAvatarBucket());
        contacts.put(mainUserId, CombinedContactRepository.fakeForUserItem(mainUser));
        if (usersInConversation != null) {
            for (CombinedContact userItem : usersInConversation) {
                UserItem user = userItem.getUserItem();
                long userId = user.getId();
                avatarIds.put(userId, user.getExtAvatarId());
                buckets.put(userId, user.getAvatarBucket());
                contacts.put(userId, userItem);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        ConversationMessageAdapter messagesAdapter = (ConversationMessageAdapter) parent.getAdapter();

        if (messagesAdapter == null) {
            return;
        }

        int recyclerViewItemCount = parent.getChildCount();

        ArrayList<Range> ranges = new ArrayList<>();

        // userSenderPosition is the child index where the open run began (-1 when none) and userId
        // is its sender. previousUserId is the sender last seen and is reset whenever a run
        // closes.
        int userSenderPosition = -1;
        long userId = -1;
        long previousUserId = -1;

        for (int i = 0; i < recyclerViewItemCount; i++) {

            View recyclerViewItem = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(recyclerViewItem);
            if (adapterPosition != RecyclerView.NO_POSITION) {

                MessageItem messageItem = messagesAdapter.getMessageItem(adapterPosition);

                if (messageItem != null) {

                    // A special message ends the open run at the previous child and is never part
                    // of any run.
                    if (messageItem.isSpecialMessage()) {
                        if (userSenderPosition != -1) {
                            Range range = new Range();
                            range.firstElement = userSenderPosition;
                            range.lastElement = i - 1;
                            range.senderId = userId;
                            // continueChain is computed only for a run starting at the first
                            // attached child; when true, the avatar is held at the top padding
                            // below.
                            if (range.firstElement == 0) {
                                range.continueChain = checkPrevious(messagesAdapter, adapterPosition);
                            }
                            ranges.add(range);

                            userSenderPosition = -1;
                            previousUserId = -1;
                        }
                        continue;
                    }

                    // A new sender closes the run before this child and starts one here. For
                    // example, children A, A, special, B, B give runs 0..1 for A and 3..4 for B,
                    // and the end-of-list check closes the last run.
                    if (messageItem.getSenderUserId() != null) {
                        long senderUserId = messageItem.getSenderUserId();
                        if (senderUserId != previousUserId) {
                            previousUserId = senderUserId;
                            if (userSenderPosition != -1) {
                                Range range = new Range();
                                range.firstElement = userSenderPosition;
                                range.lastElement = i - 1;
                                range.senderId = userId;
                                if (range.firstElement == 0) {
                                    range.continueChain = checkPrevious(messagesAdapter, adapterPosition);
                                }
                                ranges.add(range);
                            }
                            userSenderPosition = i;
                            userId = senderUserId;
                        }
                    } else if (userSenderPosition != -1) {
                        // A message with no sender closes the open run the same way.
                        Range range = new Range();
                        range.firstElement = userSenderPosition;
                        range.lastElement = i - 1;
                        range.senderId = userId;
                        if (range.firstElement == 0) {
                            range.continueChain = checkPrevious(messagesAdapter, adapterPosition);
                        }
                        ranges.add(range);

                        userSenderPosition = -1;
                        previousUserId = -1;
                    }
                }
            }

            // close the open chain at the last visible item
            if (i == recyclerViewItemCount - 1 && userSenderPosition != -1) {
                // Unlike the other closes, this run includes the current child.
                Range range = new Range();
                range.firstElement = userSenderPosition;
                range.lastElement = i;
                range.senderId = userId;
                if (range.firstElement == 0) {
                    range.continueChain = checkPrevious(messagesAdapter, adapterPosition);
                }
                ranges.add(range);
            }
        }

        for(Range range : ranges) {
            int firstElement = range.firstElement;
            int lastElement = range.lastElement;
            boolean continueChain = range.continueChain;
            long rUserId = range.senderId;

            // Content area of the RecyclerView, excluding its padding.
            int top = parent.getPaddingTop();
            int bottom = parent.getBottom() - parent.getPaddingBottom();

            View firstRecyclerViewItemOfGroup = null;
            // Finds the first child of the run whose bottom is not above the top padding; if there
            // is none, the run is not drawn.
            for (int j = firstElement; j <= lastElement; j++) {
                View viewChild = parent.getChildAt(j);
                if (viewChild.getTop() < top && viewChild.getBottom() < top) {
                    // child item is above parent padding
                    continue;
                }
                firstRecyclerViewItemOfGroup = viewChild;
                break;
            }

            if (firstRecyclerViewItemOfGroup != null) {

                // If that child starts above the content top, the avatar sticks to the top edge
                // while the rest of the run stays visible.
                int topItem = firstRecyclerViewItemOfGroup.getTop() + firstRecyclerViewItemOfGroup.getPaddingTop();

                // if child item is above padding or is hidden other one or `continueChain`
                if ((topItem < top && bottom > top) || continueChain) {
                    topItem = top;
                }

                if (mainUser == null) {
                    mainUser = messagesAdapter.getMainUser();
                    if (mainUser != null) {
                        mainUserId = mainUser.getId();
                    }
                }

                // May be null while a remote avatar is loading or none exists; the generated
                // default below fills in.
                RoundedDrawable avatarDrawable = getAvatarDrawable(rUserId);

                // Contacts missing from the map are fetched from the repository and cached; users
                // without any contact are logged and skipped.
                CombinedContact combinedContact = contacts.get(rUserId);
                if (combinedContact == null) {
                    combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, rUserId);
                    if (combinedContact == null) {
                        Timber.w("No contact for %d", rUserId);
                        continue;
                    } else {
                        contacts.put(rUserId, combinedContact);
                    }
                }

                // The default is stored in icons, which getAvatarDrawable checks first. It keeps
                // being drawn for this user until setUsersInConversation clears icons.
                if (avatarDrawable == null) {
                    Bitmap defaultAvatar = AvatarLoader.getDefaultAvatar(appContext, combinedContact, size);
                    avatarDrawable = RoundedDrawable.fromBitmap(defaultAvatar);
                    avatarDrawable.setBounds(0, 0, size, size);
                    avatarDrawable.setCornerRadius(size / 2);
                    icons.put(rUserId, avatarDrawable);
                }

                Rect drawableBounds = avatarDrawable.getBounds();

                final View first = parent.getChildAt(firstElement);
                final View last = parent.getChildAt(lastElement);
                int firstAdapterPosition = parent.getChildAdapterPosition(first);
                int lastAdapterPosition = parent.getChildAdapterPosition(last);

                // True only when the item before the run's last item exists, is not special and
                // has the same sender as the last item.
                boolean sameUser = checkPreviousUserSame(messagesAdapter, lastAdapterPosition);
                boolean emptySpecialMessage = checkPrevious(messagesAdapter, lastAdapterPosition);
                boolean sameParamsONdIFFERENT = sameUser && emptySpecialMessage;

                // Keeps the avatar from extending past the run's last item, e.g. a 124 px avatar
                // at top 0 with the last item ending at 100 moves to -24 and slides up with the
                // run.
                if (drawableBounds.height() + topItem > last.getBottom()
                        && sameParamsONdIFFERENT) {
                    // view of current user mustn't be bellow next user,
                    // so it'll and below last item of previous user if no special messages
                    topItem = last.getBottom() - drawableBounds.height();
                } else if (last.getTop() < 0
                        && last.getBottom() < drawableBounds.height()
                        && !sameParamsONdIFFERENT) {
                    // if last item is above parent padding, and it's different users,
                    // we must hide dest avatar
                    continue;
                } else if (firstAdapterPosition == 0
                        && first.getTop() > 0) {
                    // view of first item mustn't be above beginning of list, but below it,
                    // so it'll and at top of second item
                    topItem = first.getTop();
                }

                // Save and restore keep the translation from leaking into later drawing; the x
                // offset is the 4 dp padding.
                if (rUserId != mainUserId) {
                    c.save();
                    float translateX = padding;
                    int translateY = topItem;
                    c.translate(translateX, translateY);
                    avatarDrawable.draw(c);
                    c.restore();
                }
            }
        }
    }

    /**
     * Compares the boxed sender ids with equals; the result is false for position 0 or any missing
     * item or sender.
     */
    private boolean checkPreviousUserSame(ConversationMessageAdapter messagesAdapter, int adapterPosition) {
        boolean isPreviousUserSame = false;
        if (adapterPosition > 0) {
            MessageItem lastMessageItem = messagesAdapter.getMessageItem(adapterPosition);
            MessageItem previousMessageItem = messagesAdapter.getMessageItem(adapterPosition - 1);
            if (previousMessageItem != null) {
                Long previousUserId = previousMessageItem.getSenderUserId();
                if (previousUserId != null && lastMessageItem != null && lastMessageItem.getSenderUserId() != null) {
                    isPreviousUserSame = previousUserId.equals(lastMessageItem.getSenderUserId());
                }
            }
        }
        return isPreviousUserSame;
    }

    /**
     * Checks the built drawable, then the support avatar, then the user's external avatar id. A
     * null return tells onDrawOver to draw a default instead.
     */
    private RoundedDrawable getAvatarDrawable(long userId) {
        if (avatarIds == null || icons == null) {
            return null;
        }
        RoundedDrawable avatarDrawable;
        RoundedDrawable icon = icons.get(userId);
        if (icon != null) {
            avatarDrawable = icon;
        } else if (userId == assistanseUserId) {
            avatarDrawable = supportAvatar;
        } else {
            String extAvatarId = avatarIds.get(userId);
            if (TextUtils.isEmpty(extAvatarId)) {
                return null;
            } else {
                // The preview key is the avatar id plus "_preview". A drawable built from it is
                // not stored in icons, so it is rebuilt from the cache on each draw.
                Bitmap preview = cache.getBitmapFromMemCache(extAvatarId + "_preview");
                if (preview != null) {
                    avatarDrawable = getRoundedDrawable(preview);
                } else {
                    // An empty bucket falls back to the shared media bucket, and ".predefined."
                    // skips loading so the default avatar is used.
                    String avatarBucket = buckets.get(userId);
                    if (TextUtils.isEmpty(avatarBucket)) {
                        avatarBucket = MediaBucketProvider.getMediaBucket();
                    } else if (".predefined.".equals(avatarBucket)) {
                        return null;
                    }
                    // Starts an asynchronous load and returns null. Once onDrawOver stores a
                    // default in icons, later draws find that first and request no further load.
                    AvatarLoader.loadForTarget(appContext, picasso, avatarBucket, extAvatarId, decoratorLoadTarget, null);
                    return null;
                }
            }
        }
        return avatarDrawable;
    }

    @NonNull
    private RoundedDrawable getRoundedDrawable(Bitmap preview) {
        RoundedDrawable avatarDrawable;
        avatarDrawable = RoundedDrawable.fromBitmap(preview);
        avatarDrawable.setOval(true);
        avatarDrawable.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarDrawable.setBounds(0, 0, size, size);
        return avatarDrawable;
    }

    /**
     * True only when a previous item exists and is not a special message.
     */
    private boolean checkPrevious(ConversationMessageAdapter messagesAdapter, int adapterPosition) {
        MessageItem previousMessageItem = adapterPosition > 0 ? messagesAdapter.getMessageItem(adapterPosition - 1) : null;
        if (previousMessageItem != null && previousMessageItem.isSpecialMessage()) {
            previousMessageItem = null;
        }
        return previousMessageItem != null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View recyclerViewItem, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, recyclerViewItem, parent, state);
        // Every item gets the 4 dp padding as bottom spacing.
        outRect.set(0, 0, 0, (int) padding);
    }

    /**
     * A run of visible children sharing a sender; firstElement and lastElement are inclusive child
     * indices for parent.getChildAt, not adapter positions.
     */
    private static class Range {

        int firstElement;
        int lastElement;
        boolean continueChain;
        long senderId;

    }

    private class DecoratorTarget implements Target {

        /**
         * The bitmap itself is not used here; the listener's redraw makes getAvatarDrawable look
         * again.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (fragment != null) {
                fragment.updateDecorator();
            }
        }

        /**
         * Failures are ignored and leave the default avatar in place.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Implemented by the host so it can redraw decorations after an avatar bitmap arrives.
     */
    public interface UpdateDecoratorListener {
        void updateDecorator();
    }
}
