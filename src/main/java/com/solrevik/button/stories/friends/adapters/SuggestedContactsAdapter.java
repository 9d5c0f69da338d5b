/*
 * Adapts a list of NewsItem suggestions into rows of an expandable RecyclerView section, and
 * leaves the view-more row to ExpandableAdapter. setNews installs the list. onBindViewHolder fills
 * each row's avatar, name, location line, and either a connect button or a request-sent label, and
 * reports unread items to bindListener. Row taps and connect taps go through the inner holder to
 * the two ItemClickListeners as adapter positions. detach closes and clears the list, so the count
 * falls back to 0.
 */
package com.solrevik.button.stories.friends.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.emoji.EmojiconTextView;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.ExpandableAdapter;
import com.solrevik.button.stories.common.recyclerview.SectionHeaderInterface;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SuggestedContactsAdapter extends ExpandableAdapter implements SectionHeaderInterface {

    /**
     * The only row type this adapter produces, apart from the base class's TYPE_MORE row.
     */
    private static final int TYPE_SUGGESTED = 0;

    /**
     * Starts as the no-op listener; the constructor replaces it with the one passed in.
     */
    private UnreadItemBoundListener<NewsItem> bindListener = UnreadItemBoundListener.NONE;

    private final ItemClickListener itemClickListener;
    private final ItemClickListener connectClickListener;

    private List<NewsItem> itemList;

    /**
     * Filled by markChanged; onBindViewHolder removes a seq when that user's row is bound.
     */
    private final Set<String> changedSeqs = new HashSet<>();

    private final Picasso picasso;

    private final String unknown;
    private final Drawable notSelectedDrawable;
    private final ColorDrawable transparentDrawable;


    public SuggestedContactsAdapter(Context context, ItemClickListener itemClickListener,
                                    ItemClickListener connectClickListener,
                                    UnreadItemBoundListener<NewsItem> bindListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.connectClickListener = connectClickListener;
        this.bindListener = bindListener;

        // Built from appContext, which comes from the base adapter, rather than from the context
        // passed in.
        picasso = S3PicassoHelper.createPicasso(appContext);
        unknown = context.getString(R.string.unknown);
        // The selector background is cloned for each row in onBindViewHolder; the transparent
        // drawable is the fallback when it has no constant state.
        notSelectedDrawable = ContextCompat.getDrawable(context, R.drawable.button_list_selector);
        transparentDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for a negative position or a null item, otherwise the item's id; a
        // non-negative position requires a list to be set.
        long id = -1;
        if (position >= 0) {
            NewsItem item = itemList.get(position);
            if (item != null) {
                id = item.getId();
            }
        }

        return id;
    }

    @Override
    protected int getInnerViewType(int position) {
        return TYPE_SUGGESTED;
    }


    @Override
    public int getCommonItemsCount() {
        // With no list set (before setNews or after detach) there are no common rows.
        return itemList == null ? 0 : itemList.size();
    }

    public NewsItem getNewsItem(int position) {
        // Returns null when no list is set or when the position is the view-more row.
        return itemList != null && getItemViewType(position) != TYPE_MORE ? itemList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type except TYPE_MORE inflates the contact row; the view-more row is built by the
        // base adapter.
        return viewType != TYPE_MORE ? new SuggestedItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.veon_contact_item, parent, false)) : super.onCreateViewHolder(parent, viewType);
    }

    public void detach() {
        // The list is closed through Utils.close before the reference is dropped, and the refresh
        // then shows zero common rows.
        Utils.close(itemList);
        itemList = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_MORE) {
            SuggestedItemHolder suggestedHolder = (SuggestedItemHolder) holder;
            NewsItem item = itemList.get(position);

            // Holders are recycled, so selection and background are reset on every bind. A fresh
            // drawable from the constant state keeps rows from sharing one drawable's state.
            suggestedHolder.root.setSelected(false);
            final Drawable.ConstantState state = notSelectedDrawable.getConstantState();
            ViewHelper.setBackgroundDrawable(suggestedHolder.root, state != null ? state.newDrawable() : transparentDrawable);

            UserItem user = item.getUserItem();
            suggestedHolder.avatar.setButtonUser(true);
            String name = item.getDisplayName();
            // A CombinedContact derived from the user carries the display name so AvatarLoader can
            // use it with the "_preview" suffix.
            CombinedContact contact = CombinedContactRepository.fakeForUserItem(user);
            contact.setDisplayName(name);
            AvatarLoader.loadAvatar(appContext, suggestedHolder.avatar, picasso, contact, "_preview");

            suggestedHolder.avatar.setOnline(UserUtils.isOnline(user));

            // An empty display name falls back to a name composed from the user, with the unknown
            // string as its default.
            suggestedHolder.name.setText(TextUtils.isEmpty(name) ? ButtonTextUtils.composeUserName(user, unknown) : name);

            // The location line is set to GONE when unavailable so a recycled row does not keep an
            // earlier user's text.
            if (UserUtils.isLiveInAvailable(user)) {
                suggestedHolder.descriptionText.setVisibility(View.VISIBLE);
                suggestedHolder.descriptionText.setText(user.getLiveIn());
            }
            else {
                suggestedHolder.descriptionText.setVisibility(View.GONE);
            }

            String seq = user.getSeq();
            // Binding a row consumes its mark from changedSeqs.
            if (changedSeqs.contains(seq)) {
                changedSeqs.remove(seq);
            }

            // A type equal to Integer 3 shows the connect button; any other type shows the
            // request-sent label. The progress bar is hidden in both cases, so a spinner shown by
            // onClickConnect lasts until the row is bound again.
            if (item.getType().equals(3)) {
                suggestedHolder.connect.setVisibility(View.VISIBLE);
                suggestedHolder.progressBar.setVisibility(View.GONE);
                suggestedHolder.request_sent.setVisibility(View.GONE);
            } else {
                suggestedHolder.connect.setVisibility(View.GONE);
                suggestedHolder.progressBar.setVisibility(View.GONE);
                suggestedHolder.request_sent.setVisibility(View.VISIBLE);
            }

            // Items whose read flag is not true are reported on every bind, so the listener can
            // see the same item more than once as rows scroll.
            if (Values.notTrue(item.getRead())) {
                bindListener.onItemBound(item);
            }
        } else {
            // Any TYPE_MORE position gets the base class's view-more holder, labelled with the
            // suggestions string.
            ExpandableAdapter.ViewMoreItemHolder viewMoreHolder = (ExpandableAdapter.ViewMoreItemHolder) holder;
            viewMoreHolder.bindViewMore(R.string.suggestions_lowercase);
        }
    }

    public void setNews(List<NewsItem> newsItemList) {
        // A list equal to the current one, by List.equals, skips the full refresh. Otherwise the
        // given reference is stored as is and all rows rebind.
        if (newsItemList.equals(itemList)) {
            Timber.d("same list");
        } else {
            itemList = newsItemList;
            notifyDataSetChanged();
        }
    }

    /**
     * Marks are removed again when the matching row is bound.
     */
    public void markChanged(String seq) {
        changedSeqs.add(seq);
    }

    @Override
    protected void onClickItemsExpand() {
        // Both expand and collapse only log an analytics event here; the expanding itself is left
        // to the base adapter.
        AnalyticsHolder.logEvent("click536", "contacts-suggested-view-more");
    }

    @Override
    protected void onClickItemsCollapse() {
        AnalyticsHolder.logEvent("click538", "contacts-suggested-hide-more");
    }

    @Override
    public String getHeaderTitle() {
        return appContext.getString(R.string.people_you_know);
    }

    /**
     * Non-static so its click handlers can reach the adapter's two listeners.
     */
    class SuggestedItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root) LinearLayout root;
        @BindView(R.id.name) EmojiconTextView name;
        @BindView(R.id.status) EmojiconTextView descriptionText;
        @BindView(R.id.avatar) UserAvatar avatar;
        @BindView(R.id.buttons_layout) FrameLayout buttonsLayout;
        @BindView(R.id.connect) TextView connect;
        @BindView(R.id.request_sent) TextView request_sent;
        @BindView(R.id.progress_bar) ProgressBar progressBar;

        SuggestedItemHolder(final View itemView) {
            super(itemView);
            // Fills the @BindView fields and wires onClickConnect through the generated binding.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has no current adapter position, for example
                    // while it is being removed; such taps are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }

        @OnClick(R.id.connect)
        void onClickConnect() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The connect button is swapped for the spinner before the listener runs, as
                // immediate feedback for the tap.
                connect.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                connectClickListener.onItemClick(pos);
            }
        }

    }
}
