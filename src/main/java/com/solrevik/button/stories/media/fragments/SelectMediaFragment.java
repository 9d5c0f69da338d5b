/*
 * Lists the images and videos of one bucket in a grid, newest first, and sends the user's pick
 * back through SelectMediaActivity. The arguments fix the media type, multiselect mode and bucket
 * id, and onCreateLoader turns them into a MediaStore files query. In single-select mode a tap
 * builds a content URI for that row and finishes at once. In multiselect mode taps toggle
 * selection in the adapter, the send button appears while anything is selected, and pressing it
 * returns the selected row ids.
 */
package com.solrevik.button.stories.media.fragments;

import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.stories.common.recyclerview.ButtonListItemClickListener;
import com.solrevik.button.stories.conversation.adapters.MediaItemsKeyboardAdapter;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.Set;

/**
 * The loader feeds cursors into MediaItemsKeyboardAdapter, which owns the selection state read by
 * the tap handler and the send button.
 */
public class SelectMediaFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id of the single loader this fragment runs.
     */
    private static final int GET_MEDIA = 1;

    @BindView(R.id.all_media)
    RecyclerView recyclerView;
    @BindView(R.id.send_media)
    Button sendButton;

    /**
     * -1 until onCreate reads the arguments. Any value other than 1, 2 or 3 yields no loader.
     */
    private int type = -1;
    private boolean multiselect;
    private String bucketId;

    /**
     * Created in onViewCreated, so the loader callbacks and the send handler check it for null.
     */
    private MediaItemsKeyboardAdapter adapter;

    public static Fragment newInstance(int type, boolean multiselect, String bucketId){
        Fragment fragment = new SelectMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_GET_MEDIA_TYPE", type);
        bundle.putBoolean("EXTRA_IS_MULTISELECT", multiselect);
        bundle.putString("EXTRA_BUCKET_ID", bucketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance; without them, getArguments returns null and this
        // call throws.
        Bundle args = getArguments();
        type = args.getInt("EXTRA_GET_MEDIA_TYPE");
        multiselect = args.getBoolean("EXTRA_IS_MULTISELECT");
        bucketId = args.getString("EXTRA_BUCKET_ID");
        // The loader is started before the view exists, so its results may arrive only once the
        // adapter is set up.
        getLoaderManager()
                .initLoader(GET_MEDIA, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_media, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes SelectMediaActivity is the host, since the finish methods are defined
        // there.
        final SelectMediaActivity activity = (SelectMediaActivity) getActivity();
        adapter = new MediaItemsKeyboardAdapter(activity, null);
        recyclerView.setAdapter(adapter);
        // Three columns in portrait and five otherwise.
        final boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int spanCount = portrait ? 3 : 5;

        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(150);
        animator.setRemoveDuration(150);
        recyclerView.setItemAnimator(animator);
        // Taps arrive as raw adapter positions from a touch listener on the list.
        recyclerView.addOnItemTouchListener(new ButtonListItemClickListener(activity, recyclerView, new ButtonListItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Timber.i("Clicked: %d", position);
                // -1 marks a tap outside any item, and it is ignored.
                if(position != -1){
                    // In multiselect mode a tap only toggles selection; nothing is returned until
                    // the send button is pressed.
                    if(multiselect){
                        adapter.setSelected(position);
                        sendButton.setVisibility(adapter.getSelected().size() > 0 ? View.VISIBLE : View.GONE);
                    }else{

                        // The adapter's view type is compared with the MediaStore media type to
                        // choose the video or the image content URI.
                        boolean video = adapter.getItemViewType(position) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

                        // The row id is appended as a path segment; a video with id 42 yields the
                        // video external content URI followed by /42.
                        Uri imageURI = Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "" + adapter.getItemId(position));

                        // A one-element list, so finishWithResultsUriList always succeeds here.
                        activity.finishWithResultsUriList(Collections.singletonList(imageURI));
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Timber.i("Clicked Long: %d", position);
            }
        }));
    }

    /**
     * Bound to the send button, which is visible only while at least one item is selected.
     */
    @OnClick(R.id.send_media)
    public void onSendButtonClicked(){
        // A press before the adapter exists does nothing.
        if(adapter != null){
            Set<Long> selected = adapter.getSelected();
            SelectMediaActivity activity = (SelectMediaActivity) getActivity();
            // An empty or null selection is passed on as null, which the activity treats as a
            // cancel.
            if(selected != null && selected.size() != 0) {
                // The ids are copied in the set's iteration order, so the result order follows
                // that set.
                long[] array = new long[selected.size()];
                int i = 0;
                for (Long item : selected){
                    array[i] = item;
                    i++;
                }
                activity.finishWithResults(array);
            }else{
                activity.finishWithResults(null);
            }
        }
    }

    /**
     * Builds a query on the external files table with one placeholder per media type plus one for
     * the bucket id, in that order. It returns null when the type or bucket is missing or the type
     * is not 1, 2 or 3.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader result = null;
        // A bucket id that is null or empty is rejected, because the query always filters on it.
        if(type !=-1 && !TextUtils.isEmpty(bucketId)){

            // Types 1 and 2 keep this single placeholder; selectionArgs then holds the media type
            // followed by the bucket id.
            String selection = "media_type=?";
            String[] selectionArgs = null;

            // 1 - images, 2 - videos, 3 - images and videos
            switch (type){
                case 1:
                    selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), bucketId };
                    break;

                case 2:
                    selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), bucketId};
                    break;

                case 3:
                    // Type 3 matches either media type, so three arguments are given: image,
                    // video, then the bucket id.
                    selection = "media_type=? OR media_type=?";
                    selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),bucketId };
                    break;

                // Unknown types return the still-null result, and nothing is logged.
                default:
                    return result;
            }

            // The parentheses keep the OR inside the media type test. Type 3 yields ( media_type=?
            // OR media_type=? ) AND bucket_id =? against image, video and the bucket id.
            selection = String.format("( %s ) AND %s =?",selection,MediaStore.Images.ImageColumns.BUCKET_ID);

            // A null projection returns every column, and rows are sorted by date taken, newest
            // first.
            result = new CursorLoader(getActivity(),
                    MediaStore.Files.getContentUri("external"),
                    null,
                    selection,
                    selectionArgs,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        }else{
            // This branch also returns null, so no cursor ever reaches the adapter.
            Timber.i("Media type or bucket isn't specified:\ntype: %d, bucket id: %s", type, bucketId);
        }
        return result;
    }

    /**
     * The new cursor is handed to the adapter, which swaps it in for the previous one.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A load that ends before onViewCreated finds no adapter, and that cursor is not shown.
        if(adapter != null) {
            adapter.changeCursor(data);
        }
    }

    /**
     * The adapter is given null so it lets go of the cursor the loader is about to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(adapter != null) {
            adapter.changeCursor(null);
        }
    }
}
