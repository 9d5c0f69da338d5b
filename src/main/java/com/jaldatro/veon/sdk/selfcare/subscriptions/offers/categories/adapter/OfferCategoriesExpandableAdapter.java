/*
 * Feeds an expandable RecyclerView with offer categories. updateData copies in a list of group
 * models, each carrying its own child models, and every other method reads that list by group and
 * child position for counts, ids, view types and binding. A model's group or child type ordinal
 * picks a layout and view holder in the create methods, and each holder's update casts the model
 * to the concrete class its layout shows. Offer rows keep their bound model so a tap can open the
 * offer details screen by offer id, and group rows draw a plus or minus icon from the expand
 * state.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.AdapterViewTypes;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.ChildViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.GroupViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.OfferDetailsViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.OfferGroupViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.models.OfferHeaderViewModel;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey;
import com.jaldatro.veon.sdk.utils.HtmlCompat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Group and child rows use separate abstract holder bases, so the library's create and bind
 * callbacks hand each holder only the kind of model it can show.
 */
public final class OfferCategoriesExpandableAdapter extends AbstractExpandableItemAdapter<OfferCategoriesExpandableAdapter.GroupViewHolder, OfferCategoriesExpandableAdapter.ChildViewHolder> {

    /**
     * Weights for combining group and child positions into one child id in getChildId.
     */
    private static final int GROUP_HASH_MULTIPLIER = 25;
    private static final int CHILD_HASH_MULTIPLIER = 31;

    /**
     * Adapter-owned copy of the models, replaced wholesale by updateData. Every positional lookup
     * indexes into it, so a position beyond its size throws IndexOutOfBoundsException.
     */
    @NotNull
    private final List<GroupViewModel> mItems = new ArrayList<>();

    public OfferCategoriesExpandableAdapter() {
        super();
        // Stable ids make RecyclerView identify rows by the values from getGroupId and getChildId
        // across data changes.
        setHasStableIds(true);
    }

    /**
     * Rejects a null list up front, then copies its elements, so later changes to the caller's
     * list do not reach the adapter; the elements themselves are shared, not copied.
     */
    public void updateData(@NotNull List<GroupViewModel> items) {
        Preconditions.checkNotNull(items, "items");

        // Clearing first means the new list replaces the old groups rather than extending them; an
        // empty list leaves zero groups.
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    /**
     * The count comes straight from the group model, so a group with an empty child list shows no
     * children even when expanded.
     */
    @Override
    public int getChildCount(int groupPosition) {
        return mItems.get(groupPosition).getChildViewModels().size();
    }

    /**
     * A group's id is just its position, so whatever group sits at a given index gets that index
     * as its id.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions are weighted and summed in int arithmetic before widening to long. For
        // example, group 2, child 3 gives 2*25 + 3*31 = 50 + 93 = 143.
        return groupPosition * GROUP_HASH_MULTIPLIER + childPosition * CHILD_HASH_MULTIPLIER;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        final GroupViewHolder viewHolder;
        if (viewType == AdapterViewTypes.GROUP_HEADER.ordinal()) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params while leaving attachment to RecyclerView.
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_group_item,
                    viewGroup,
                    false
            );
            viewHolder = new OfferGroupViewHolder(view);
        } else if (viewType == AdapterViewTypes.GROUP_OFFER_HEADER.ordinal()) {
            // Group offer headers share the child header layout, so both header holders bind the
            // same header_label id.
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_child_header_item,
                    viewGroup,
                    false
            );
            viewHolder = new GroupOfferHeaderViewHolder(view);
        } else if (viewType == AdapterViewTypes.GROUP_OFFER.ordinal()) {
            // Group offer rows reuse the child offer layout, which is why
            // GroupOfferDetailsViewHolder binds the same view ids as ChildOfferViewHolder.
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_child_offer_item,
                    viewGroup,
                    false
            );
            viewHolder = new GroupOfferDetailsViewHolder(view);
        } else if (viewType == AdapterViewTypes.LIST_TITLE.ordinal()) {
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_list_title_item,
                    viewGroup,
                    false
            );
            // List titles get a holder with no bound views; their layout is shown as inflated.
            viewHolder = new ListTitleViewHolder(view);
        } else {
            // Any type outside the four group types, such as a child-only type, fails fast here
            // rather than producing a row with the wrong holder.
            throw new IllegalStateException("Unknown viewType=" + viewType);
        }

        return viewHolder;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        final ChildViewHolder viewHolder;
        if (viewType == AdapterViewTypes.OFFER_HEADER.ordinal()) {
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_child_header_item,
                    viewGroup,
                    false
            );
            viewHolder = new ChildOfferHeaderViewHolder(view);
        } else if (viewType == AdapterViewTypes.OFFER.ordinal()) {
            final View view = inflater.inflate(
                    R.layout.selfcare_subscriptions_offer_categories_child_offer_item,
                    viewGroup,
                    false
            );
            viewHolder = new ChildOfferViewHolder(view);
        } else {
            // An unexpected child type, including any group-only type, throws.
            throw new IllegalStateException("Unknown viewType=" + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // RecyclerView reuses a holder only for rows of the same view type, so the holder picked
        // from this model's type can cast the model in update.
        final GroupViewModel groupViewModel = mItems.get(groupPosition);
        holder.update(groupViewModel);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Looks the child up by both positions; the holder type was selected by
        // getChildItemViewType for the same pair.
        final ChildViewModel childViewModel = mItems.get(groupPosition).getChildViewModels().get(childPosition);
        holder.update(childViewModel);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).getChildViewModels().get(childPosition).getChildType().ordinal();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return mItems.get(groupPosition).getGroupType().ordinal();
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Expansion is allowed or refused purely by the model. The touch coordinates and the
        // requested direction are ignored, so this check never lets a non-expandable group expand
        // or collapse.
        return mItems.get(groupPosition).isExpandable();
    }

    /**
     * Base for every group row: update receives the raw group model, and each subclass casts it to
     * the type its layout needs.
     */
    abstract static class GroupViewHolder extends AbstractExpandableItemViewHolder {

        GroupViewHolder(View view) {
            super(view);
        }

        abstract void update(GroupViewModel viewModel);

    }

    /**
     * Base for child rows, bound the same way as group rows but with child models.
     */
    abstract static class ChildViewHolder extends AbstractExpandableItemViewHolder {

        ChildViewHolder(View itemView) {
            super(itemView);
        }

        abstract void update(ChildViewModel viewModel);

    }

    /**
     * Category row that shows the group title and reflects the expanded or collapsed state through
     * its trailing icon and the divider.
     */
    static final class OfferGroupViewHolder extends GroupViewHolder {
        @BindView(R.id.selfcare_subscriptions_offer_categories_group_item_header)
        TextView mGroupNameView;
        @BindView(R.id.selfcare_subscriptions_offer_categories_group_item_divider)
        View mDividerView;

        OfferGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        void update(GroupViewModel viewModel) {
            OfferGroupViewModel offerGroupViewModel = (OfferGroupViewModel) viewModel;
            mGroupNameView.setText(offerGroupViewModel.getTitle());

            // Read at bind time, so the icon and divider follow the expand state only when the row
            // is rebound after expanding or collapsing.
            final int expandState = getExpandStateFlags();

            // flag 4: the group is expanded
            if ((expandState & 4) != 0) {
                // Expanded groups show a minus icon at the end of the title and hide the divider;
                // collapsed groups show a plus icon and keep the divider visible.
                mGroupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_minus, 0);
                mDividerView.setVisibility(View.GONE);
            } else {
                mGroupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_plus, 0);
                mDividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    static final class GroupOfferHeaderViewHolder extends GroupViewHolder {
        @BindView(R.id.header_label)
        TextView mHeaderLabelView;

        GroupOfferHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void update(GroupViewModel viewModel) {
            mHeaderLabelView.setText(((OfferHeaderViewModel) viewModel).getTitle());
        }
    }

    /**
     * Offer shown directly as a group row, with its price as the only tap target.
     */
    static final class GroupOfferDetailsViewHolder extends GroupViewHolder {
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_name)
        TextView mName;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_short_description)
        TextView mShortDescription;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle)
        TextView mOfferAirTimeBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle_components)
        TextView mOfferAirTimeBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle)
        TextView mOfferDataBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle_components)
        TextView mOfferDataBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle)
        TextView mOfferSmsBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle_components)
        TextView mOfferSmsBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_price)
        TextView mOfferPrice;

        /**
         * Remembered at update so the price click can reach the offer id. It stays null until the
         * first bind, which the click handler checks.
         */
        @Nullable
        private OfferDetailsViewModel mOfferDetailsViewModel;

        /**
         * A null value hides the view entirely. Any non-null value, even an empty string, is set
         * and made visible, so a recycled row never keeps a stale bundle line.
         */
        private static void updateBundleView(@NotNull TextView bundleView,
                                             @Nullable String data) {
            if (data == null) {
                bundleView.setVisibility(View.GONE);
            } else {
                bundleView.setText(data);
                bundleView.setVisibility(View.VISIBLE);
            }
        }

        GroupOfferDetailsViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        @Override
        void update(GroupViewModel viewModel) {
            // The cast throws ClassCastException if a group row of this type is given any model
            // other than OfferDetailsViewModel.
            mOfferDetailsViewModel = (OfferDetailsViewModel) viewModel;

            // Name and description are set as plain text here, while the child offer row passes
            // them through HtmlCompat.
            mName.setText(mOfferDetailsViewModel.getName());
            mShortDescription.setText(mOfferDetailsViewModel.getShortDescription());
            mOfferPrice.setText(mOfferDetailsViewModel.getPrice());

            updateBundleView(mOfferAirTimeBundle, mOfferDetailsViewModel.getAirTimeBundle());
            updateBundleView(mOfferAirTimeBundleComponents, mOfferDetailsViewModel.getAirTimeBundleComponents());
            updateBundleView(mOfferDataBundle, mOfferDetailsViewModel.getDataBundle());
            updateBundleView(mOfferDataBundleComponents, mOfferDetailsViewModel.getDataBundleComponents());
            updateBundleView(mOfferSmsBundle, mOfferDetailsViewModel.getSmsBundle());
            updateBundleView(mOfferSmsBundleComponents, mOfferDetailsViewModel.getSmsBundleComponents());
        }

        @OnClick(R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_price)
        void onPriceClicked() {
            // NO_POSITION means the holder no longer maps to an adapter row, for example while it
            // is being removed, so the tap is ignored then.
            if (getAdapterPosition() != RecyclerView.NO_POSITION && mOfferDetailsViewModel != null) {
                NavigationEngine.goTo(
                        itemView.getContext(),
                        new OfferDetailsKey(mOfferDetailsViewModel.getOffer().getOfferId())
                );
            }
        }
    }

    /**
     * Static title row: update leaves its layout as inflated, whatever the model.
     */
    static final class ListTitleViewHolder extends GroupViewHolder {
        ListTitleViewHolder(View view) {
            super(view);
        }

        @Override
        void update(GroupViewModel viewModel) {

        }
    }


    /**
     * Child header row showing the title of an OfferHeaderViewModel.
     */
    static final class ChildOfferHeaderViewHolder extends ChildViewHolder {
        @BindView(R.id.header_label)
        TextView mHeaderLabelView;

        ChildOfferHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void update(ChildViewModel viewModel) {
            mHeaderLabelView.setText(((OfferHeaderViewModel) viewModel).getTitle());
        }
    }

    /**
     * Child offer row whose whole item container is the tap target that opens offer details.
     */
    static final class ChildOfferViewHolder extends ChildViewHolder {

        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_name)
        TextView mName;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_short_description)
        TextView mShortDescription;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle)
        TextView mOfferAirTimeBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_air_time_bundle_components)
        TextView mOfferAirTimeBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle)
        TextView mOfferDataBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_data_bundle_components)
        TextView mOfferDataBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle)
        TextView mOfferSmsBundle;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_sms_bundle_components)
        TextView mOfferSmsBundleComponents;
        @BindView(R.id.selfcare_subscriptions_offer_categories_child_offer_item_offer_price)
        TextView mOfferPrice;

        @Nullable
        private OfferDetailsViewModel mOfferDetailsViewModel;

        private static void updateBundleView(@NotNull TextView bundleView,
                                             @Nullable String data) {
            if (data == null) {
                bundleView.setVisibility(View.GONE);
            } else {
                bundleView.setText(data);
                bundleView.setVisibility(View.VISIBLE);
            }
        }

        ChildOfferViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }


        @Override
        void update(ChildViewModel viewModel) {
            // Kept for onItemContainerClicked; the cast fails for any child model other than
            // OfferDetailsViewModel.
            mOfferDetailsViewModel = (OfferDetailsViewModel) viewModel;

            mOfferPrice.setText(mOfferDetailsViewModel.getPrice());
            HtmlCompat.setHtmlTextView(mName, mOfferDetailsViewModel.getName());
            // A null description is replaced by empty text instead of being passed to HtmlCompat,
            // and clearing it keeps a recycled row from showing the previous offer's description.
            if (mOfferDetailsViewModel.getShortDescription() != null) {
                HtmlCompat.setHtmlTextView(mShortDescription, mOfferDetailsViewModel.getShortDescription());
            } else {
                mShortDescription.setText("");
            }
            updateBundleView(mOfferAirTimeBundle, mOfferDetailsViewModel.getAirTimeBundle());
            updateBundleView(mOfferAirTimeBundleComponents, mOfferDetailsViewModel.getAirTimeBundleComponents());
            updateBundleView(mOfferDataBundle, mOfferDetailsViewModel.getDataBundle());
            updateBundleView(mOfferDataBundleComponents, mOfferDetailsViewModel.getDataBundleComponents());
            updateBundleView(mOfferSmsBundle, mOfferDetailsViewModel.getSmsBundle());
            updateBundleView(mOfferSmsBundleComponents, mOfferDetailsViewModel.getSmsBundleComponents());
        }

        @OnClick(R.id.selfcare_subscriptions_offer_categories_child_offer_item_container)
        void onItemContainerClicked() {
            // Taps on a holder detached from the adapter, or made before any bind, do nothing;
            // otherwise navigation is keyed only by the offer id.
            if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (mOfferDetailsViewModel != null)) {
                NavigationEngine.goTo(
                        itemView.getContext(),
                        new OfferDetailsKey(mOfferDetailsViewModel.getOffer().getOfferId())
                );
            }
        }
    }
}
