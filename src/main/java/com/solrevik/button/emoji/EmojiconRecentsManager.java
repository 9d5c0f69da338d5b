/*
 * Keeps up to 24 recently used emoji in a SortedList bound to a RecyclerView adapter and stores
 * them in shared preferences as a delimited string. The list is ordered by use count, then by
 * last-use time, both descending. init must run first: it keeps the application context, replaces
 * the placeholder list with one whose callback notifies the adapter, and loads the stored entries.
 * addEmoji raises the count and time of an existing entry or inserts a new one, dropping the last
 * entry when full, and saveRecents writes the list back.
 */
package com.solrevik.button.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;

import com.solrevik.button.emoji.emoji.Emojicon;
import com.solrevik.button.preferencehelper.PreferencesHelper;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public enum  EmojiconRecentsManager {
    INSTANCE;

    private static final String PREFERENCE_NAME = "emojicon";
    /**
     * delimiter of each emoji entry
     */
    private static final String EMOJI_DELIMITER = "~";

    /**
     * delimiter of each value
     */
    private static final String CONTENT_DELIMITER = "+";

    /**
     * Field positions inside one stored entry of the form "emoji+time+count".
     */
    private static final int POS_EMOJI_NAME = 0;

    private static final int POS_EMOJI_UPDATETIME = 1;

    private static final int POS_EMOJI_COUNT = 2;

    /**
     * Maximum number of recent emojis kept.
     */
    private static final int SIZE_LIMIT = 24;

    private Context mContext = null;

    /**
     * Placeholder with no callback until init replaces it.
     */
    private SortedList<Emojicon> recentEmojis = new SortedList<>(Emojicon.class, null);

    /**
     * position of the emoji found by {@link #doesEmojiExist(Emojicon)}
     */
    private int emojiPosition;

    /**
     * Key under which saveRecents writes and loadRecents reads the serialized list.
     */
    private static final String PREF_RECENTS = "recent_emojis";

    private static final String PREF_PAGE = "recent_page";

    /**
     * Creates the sorted list bound to the adapter and loads the stored recents.
     *
     * @param context context
     * @param adapter adapter notified about list changes
     */
    public void init(Context context, RecyclerView.Adapter adapter) {
        // The application context is kept because this enum instance lives for the whole process.
        mContext = context.getApplicationContext();
        recentEmojis = new SortedList<>(Emojicon.class, new SortedListAdapterCallback<Emojicon>(adapter) {
            @Override
            public boolean areItemsTheSame(Emojicon item1, Emojicon item2) {
                // Identity is the emoji string alone, so a change in time or count counts as a
                // content update.
                return item1.getEmoji().equals(item2.getEmoji());
            }

            @Override
            public boolean areContentsTheSame(Emojicon oldItem, Emojicon newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public int compare(Emojicon o1, Emojicon o2) {
                // Higher count first, then the more recent time first; equal count and time
                // compare as 0.
                return o1.getCount() > o2.getCount() ? -1 : o1.getCount() < o2.getCount() ? 1 :
                        o1.getLastUsedTime() > o2.getLastUsedTime() ? -1 : o1.getLastUsedTime() < o2.getLastUsedTime() ? 1 : 0;
            }
        });
        loadRecents();
    }
    public SortedList<Emojicon>getSortedList(){
        return recentEmojis;
    }

    /**
     * load recent {@link Emojicon}
     */
    private void loadRecents() {
        String prefSettings = getPreferences().getString(PREF_RECENTS, "");
        // Splits entries on "~", the same character as EMOJI_DELIMITER; an empty stored string
        // yields no tokens.
        StringTokenizer tokenEmojiSet = new StringTokenizer(prefSettings, "~");
        String[] onePageRecent;
        while (tokenEmojiSet.hasMoreTokens()) {
            try {
                // Pattern.quote is needed because "+" is a regex quantifier; "x+1700+3" splits
                // into name, time and count.
                onePageRecent = tokenEmojiSet.nextToken().split(Pattern.quote(CONTENT_DELIMITER));
                // An entry whose time or count fails to parse is skipped, and loading goes on.
                recentEmojis.add(new Emojicon(onePageRecent[POS_EMOJI_NAME],
                        Long.parseLong(onePageRecent[POS_EMOJI_UPDATETIME]),
                        Integer.parseInt(onePageRecent[POS_EMOJI_COUNT])));
            } catch (NumberFormatException e) {
                // Do nothing
                continue;
            }
        }
    }

    /**
     * add {@link Emojicon} to stack
     *
     * @param emojicon parameter
     */
    public void addEmoji(Emojicon emojicon) {
        if (emojicon != null) {
            // doesEmojiExist sets emojiPosition, which the next line reads.
            if (doesEmojiExist(emojicon)) {
                Emojicon emojiconInList = recentEmojis.get(emojiPosition);
                emojiconInList.setLastUsedTime(System.currentTimeMillis());
                emojiconInList.setCount(emojiconInList.getCount() + 1);
                // updateItemAt sorts the item again, so a higher count can move it up.
                recentEmojis.updateItemAt(emojiPosition, emojiconInList);
            } else {
                // At the limit the last item, lowest in the ordering, is removed before the new
                // one goes in.
                if (recentEmojis.size() == SIZE_LIMIT)
                    recentEmojis.removeItemAt(SIZE_LIMIT-1);
                emojicon.setLastUsedTime(System.currentTimeMillis());
                // The passed count is incremented, so a new emoji with count 0 enters with count
                // 1.
                emojicon.setCount(emojicon.getCount() + 1);
                recentEmojis.add(emojicon);
            }
        }
    }

    /**
     * save recents
     */
    public void saveRecents() {
        StringBuilder str = new StringBuilder();
        int size = recentEmojis.size();
        /**
         * loop for {@link Emojicon}
         */
            Emojicon emojicon;
            for (int j = 0; j < size;j++) {
                emojicon = recentEmojis.get(j);
                str.append(emojicon.getEmoji());
                str.append(CONTENT_DELIMITER);
                str.append(emojicon.getLastUsedTime());
                str.append(CONTENT_DELIMITER);
                str.append(emojicon.getCount());

                // No delimiter follows the last entry, matching how loadRecents tokenizes.
                if (j < size - 1) {
                    str.append(EMOJI_DELIMITER);
                }
            }
        SharedPreferences prefs = getPreferences();
            // apply writes the preferences asynchronously, without blocking the caller.
            prefs.edit().putString(PREF_RECENTS, str.toString()).apply();
    }

    /**
     * @return SharedPreferences
     */
    private SharedPreferences getPreferences() {
        return mContext == null ? null : PreferencesHelper.getPreferences(mContext);
    }

    /**
     * does Emoji exist in stack or not
     *
     * @param emojicon parameter.
     * @return true if it exists and false if not exists
     */
    private boolean doesEmojiExist(Emojicon emojicon) {
        emojiPosition = -1;
        /**
         * the number of {@link Emojicon}
         */
        int emojiconLength = recentEmojis.size();
        // Linear search by emoji string; emojiPosition stays -1 when nothing matches.
        for (int i =0;i<emojiconLength;i++) {
            if (emojicon.getEmoji().equals(recentEmojis.get(i).getEmoji())) {
                emojiPosition = i;
                return true;
            }
        }
        return false;
    }

}
