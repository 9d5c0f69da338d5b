/*
 * Shows the chat backgrounds from a resource array in a three-column grid and lets the user mark
 * one. onClickDone returns the marked index, and the toolbar's left action cancels. The index
 * lives in selected, which the activity and the adapter share and which holds -1 when nothing is
 * chosen. It is restored from saved state, or else read from preferences. onDestroy releases the
 * toolbar subscription, the typed array and the view bindings.
 */
package com.solrevik.button.stories.mobileplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;

import rx.Subscription;

/**
 * Lets the user pick one of the app's chat backgrounds (R.array.background_ids). Done returns the
 * picked position as EXTRA_SELECTED with RESULT_OK; the current gallery background starts picked.
 */
public class PickBackgroundForChatActivity extends BaseActivity {

    private static final int SPAN_COUNT = 3;

    @BindView(R.id.veon_toolbar)
    VeonSimpleToolbar veonToolbar;
    @BindView(R.id.colors_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.done_button)
    Button doneButton;

    private Unbinder unbinder;
    private Subscription toolbarSubscription;
    /**
     * Kept until onDestroy, because the adapter reads a resource id from it on each bind and takes
     * its length as the item count.
     */
    private TypedArray backgroundIds;
    /**
     * -1 means nothing is chosen, and Done stays disabled while it holds that value.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_background_for_chat);
        unbinder = ButterKnife.bind(this);

        backgroundIds = getResources().obtainTypedArray(R.array.background_ids);
        SharedPreferences preferences = PreferencesHelper.getPreferences(this);
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("EXTRA_SELECTED", -1);
        } else if (preferences != null && preferences.getInt("BACKGROUND_TYPE", 0) == 0) {
            selected = preferences.getInt("CHAT_BACKGROUND_RESOURCE", 0);
        }
        doneButton.setEnabled(selected != -1);

        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new BackgroundsAdapter());

        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction action) {
                if (action == VeonBaseToolbar.ToolbarAction.LEFT) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back, so recreating the activity keeps the
        // user's mark.
        outState.putInt("EXTRA_SELECTED", selected);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a later toolbar action from calling setResult and finish on the
        // destroyed activity.
        if (toolbarSubscription != null) {
            toolbarSubscription.unsubscribe();
        }
        if (backgroundIds != null) {
            backgroundIds.recycle();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    void onClickDone() {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_SELECTED", selected));
        finish();
    }

    private class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundViewHolder> {

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_background_item, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BackgroundViewHolder holder, int position) {
            holder.image.setImageResource(backgroundIds.getResourceId(position, 0));
            // Only the row at selected shows its mark. With -1 no row shows one.
            holder.selectedMark.setVisibility(position == selected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, because the bound position can be stale.
                    // The tap is ignored while the position is NO_POSITION.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selected = position;
                        doneButton.setEnabled(true);
                        // Redraws every row, because both the old mark and the new mark have to
                        // change.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the typed array, which must not be recycled while the
            // grid can still ask for it.
            return backgroundIds.length();
        }
    }

    private static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selectedMark;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            selectedMark = itemView.findViewById(R.id.media_selected_mark);
        }
    }
}
