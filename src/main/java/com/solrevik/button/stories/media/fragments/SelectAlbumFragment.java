/*
 * Builds a grid of device albums from the MediaStore files table and opens the chosen album
 * through SelectMediaActivity. The query has no filter, so every file row comes back and addAlbum
 * keeps only rows whose media type matches the loader. Rows are folded into a map keyed by bucket
 * id, off the main thread. For type 3 the image loader finishes first and then starts the video
 * loader, and both add into the same map before updateAlbums sorts the albums newest first and
 * hands them to the adapter. For type 2 only the video loader runs, and any other type runs only
 * the image loader.
 */
package com.solrevik.button.stories.media.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.recyclerview.ItemOffsetDecoration;
import com.solrevik.button.stories.common.recyclerview.SimpleItemAnimator;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.stories.media.adapters.MediaAlbumAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Data flows from the loader callbacks into the albums map, then into MediaAlbumAdapter. Clicks
 * come back through ItemClickListener.
 */
public class SelectAlbumFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ItemClickListener {

    private static final String EXTERNAL = "external";
    private static final String GROUP_BY = "1) GROUP BY (1";

    /**
     * Passed to ItemOffsetDecoration as the spacing between album tiles.
     */
    private static final int ITEM_OFFSET = 6;

    /**
     * Loader ids; onLoadFinished uses them to pick which column set and media type to scan.
     */
    private static final int IMAGE_ALBUM_LOADER = 111;
    private static final int VIDEO_ALBUM_LOADER = 222;

    @BindView(R.id.albums_view)
    RecyclerView recyclerView;

    /**
     * Overwritten in onCreate from the arguments. Only the values 2 and 3 change the loading path.
     */
    private int type = 3;

    /**
     * Keyed by bucket id, so each bucket appears once. It is filled on an io thread and read on
     * the main thread after the load ends.
     */
    private HashMap<String, Album> albums;
    private MediaAlbumAdapter adapter;

    public static Fragment newInstance(int type){
        Fragment fragment = new SelectAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_GET_MEDIA_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are set only by newInstance, so the fragment must be created through it.
        type = getArguments().getInt("EXTRA_GET_MEDIA_TYPE");

        // The map is created before the loader starts, because the load callbacks write into it.
        albums = new HashMap<>();

        // Type 2 loads only videos. Every other type starts with images, and type 3 adds videos
        // once the images are done.
        getLoaderManager().initLoader(type == 2 ? VIDEO_ALBUM_LOADER : IMAGE_ALBUM_LOADER,
                null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_albums, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new MediaAlbumAdapter(getActivity(), this);

        recyclerView.setAdapter(adapter);

        // Two columns of album tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(ITEM_OFFSET));
        recyclerView.setItemAnimator(new SimpleItemAnimator());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both projections read the bucket, date, path and media type columns, so addAlbum can
        // look them up by name for either loader.
        String[] projections = null;
        if(id == IMAGE_ALBUM_LOADER) {
            projections = new String[] {MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Files.FileColumns.MEDIA_TYPE };
        }else{
            projections = new String[] {MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Files.FileColumns.MEDIA_TYPE };
        }
        // There is no selection or sort order, so filtering by media type and ordering both happen
        // in code.
        return new CursorLoader(getActivity(),
                MediaStore.Files.getContentUri(EXTERNAL),
                projections,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cur) {

        // The cursor is walked on an io thread so large media tables do not block the UI. The
        // follow-up step runs on the main thread.
        Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        // Stays false for the video loader, so a video load always ends by
                        // publishing the albums.
                        Boolean videoLoading = false;
                        // A retained loader hands a recreated fragment the cursor it walked before
                        cur.moveToPosition(-1);
                        // The loader id, not the type field, decides which pass this is, because
                        // type 3 runs both passes in turn.
                        if(loader.getId() == IMAGE_ALBUM_LOADER){

                            while (cur.moveToNext())
                                addAlbum(cur, MediaStore.Images.ImageColumns.BUCKET_ID,
                                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                                        MediaStore.Images.ImageColumns.DATA,
                                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

                            // Videos are loaded next only when both images and videos are requested
                            videoLoading = type == 3;

                        }else{
                            while (cur.moveToNext())
                                addAlbum(cur, MediaStore.Video.VideoColumns.BUCKET_ID,
                                        MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                                        MediaStore.Video.VideoColumns.DATE_TAKEN,
                                        MediaStore.Video.VideoColumns.DATA,
                                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                        }

                        // True means the albums are not complete yet, so onNext starts the video
                        // loader instead of publishing.
                        return videoLoading;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {

                    // On the main thread: either chain to the video loader or show the albums
                    // collected so far.
                    @Override
                    public void onNext(Boolean videoLoading) {

                        // The video loader's own onLoadFinished returns false and so ends in
                        // updateAlbums.
                        if(videoLoading){
                            // video fetching
                            getLoaderManager().initLoader(VIDEO_ALBUM_LOADER, null, SelectAlbumFragment.this);
                        }else{
                            // Any earlier image pass has already filled the map, so images and
                            // videos are sorted together.
                            updateAlbums();
                        }
                    }
                });
    }

    /**
     * Folds one cursor row into the albums map. Column names are passed in so the same code serves
     * both loaders. Rows of any other media type are ignored.
     */
    private void addAlbum(Cursor cur, String bucketId, String bucketName, String dateTaken, String path, int assetType){

        // The media type column is read from every row because the unfiltered query mixes images,
        // videos and other files.
        int mediaTypeCol = cur.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

        if(assetType == cur.getInt(mediaTypeCol)) {

            int buckedIdCol = cur.getColumnIndex(bucketId);
            int bucketNameCol = cur.getColumnIndex(bucketName);
            int dateTakenCol = cur.getColumnIndex(dateTaken);
            int pathCol = cur.getColumnIndex(path);

            // The bucket id is the map key. Rows in the same folder share it whichever loader
            // produced them.
            String bucketIdTxt = cur.getString(buckedIdCol);
            long dateTakenVal = cur.getLong(dateTakenCol);
            // For type 3, a bucket holding both kinds is first created by the image pass, so its
            // name, cover path and type come from an image row.
            Album item = albums.get(bucketIdTxt);
            // The first row seen for a bucket supplies its name and cover path.
            if(item == null){
                item = new Album(bucketIdTxt, cur.getString(bucketNameCol), cur.getString(pathCol), assetType);
                item.dateTaken = dateTakenVal;
                albums.put(bucketIdTxt, item);
            }else{
                // Later rows only raise the date. Rows dated 100, 300 and 200 leave dateTaken at
                // 300.
                item.dateTaken = Math.max(item.dateTaken, dateTakenVal);
            }
        }
    }

    /**
     * Sorts a snapshot of the map values by newest dateTaken, then replaces the adapter contents.
     */
    private void updateAlbums(){
        List<Album> items = new ArrayList<>(albums.values());
        Collections.sort(items, new Comparator<Album>() {
            @Override
            public int compare(Album lhs, Album rhs) {
                // Descending order: with lhs 300 and rhs 100 it returns -1, so lhs comes first.
                // Comparing the values instead of subtracting them keeps a long difference out of
                // the int result.
                return rhs.dateTaken > lhs.dateTaken ? 1 : (rhs.dateTaken < lhs.dateTaken ? -1 : 0);
            }
        });

        // Runs on the main thread (from onNext), so the adapter is updated from the UI thread.
        adapter.setAlbums(items);
    }

    /**
     * When the cursor is released, both the map and the adapter's list are dropped together.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        albums.clear();
        adapter.setAlbums(null);
    }

    /**
     * Position -1 means no adapter position, and such clicks are ignored.
     */
    @Override
    public void onItemClick(int position) {
        if(position != -1){
            String bucketId = adapter.getItemBucketId(position);
            // Albums without a bucket id are not opened, because the item query filters on it.
            if(!TextUtils.isEmpty(bucketId)){

                Activity activity = getActivity();
                // Opening the album goes through the host activity; in any other host the click
                // does nothing.
                if (activity instanceof SelectMediaActivity) {
                    ((SelectMediaActivity) activity).openAlbum(bucketId);
                }
            }
        }

    }

    /**
    * Class to wrap folder info for the grid of folders when selecting photo/video
     */
    public static class Album{

        /**
         * Bucket id. It is the only field used by equals.
         */
        private final String id;
        private final String name;
        /**
         * File path from the data column of the first row seen for the bucket.
         */
        private final String data;
        private final int type;

        /**
         * Latest date taken across the bucket's rows, raised by addAlbum as rows arrive.
         */
        private long dateTaken;

        /**
         * dateTaken is not a constructor argument; addAlbum sets it right after construction.
         */
        public Album(String id, String name, String image, int type) {
            this.id = id;
            this.name = name;
            this.data = image;
            this.type = type;
        }

        /**
         * Two albums are equal when their bucket ids match, whatever their name, cover or date.
         */
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof Album)){
                return false;
            }

            Album other = (Album) o;
            // id must be non-null, or this call throws.
            return id.equals(other.id);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getData() {
            return data;
        }

        public int getType() {
            return type;
        }
    }
}
