/*
 * Hosts a two-step picker for device media and returns the user's choice to the caller as an
 * activity result. The media type and multiselect flag come from the launching intent. The flow
 * starts on an album grid, and openAlbum swaps in the item grid for one album. The item grid
 * reports back through one of the two finish methods: a list of content URIs becomes string
 * extras, while an array of row ids is passed as a long array. A home press or an empty selection
 * finishes with RESULT_CANCELED.
 */
package com.solrevik.button.stories.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.media.fragments.SelectAlbumFragment;
import com.solrevik.button.stories.media.fragments.SelectMediaFragment;

import java.util.List;

public class SelectMediaActivity extends BaseActivity {

    /**
     * Tag under which the album fragment is added, so an existing instance can be looked up before
     * a new one is made.
     */
    private static final String SELECT_MEDIA = "SELECT_MEDIA";

    /**
     * Media type forwarded to both fragments: 1 for images, 2 for videos, 3 for both. It stays 3
     * only when the intent has no extras at all.
     */
    private int type = 3;
    /**
     * Read only by openAlbum, which passes it on to the item grid; the album grid does not use it.
     */
    private boolean isMultiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        Intent intent = getIntent();
        if(intent != null) {

            Bundle extras = intent.getExtras();
            if(extras != null) {
                // When extras exist but lack this key, getInt returns 0, which replaces the
                // default 3.
                type = extras.getInt("EXTRA_GET_MEDIA_TYPE");
                isMultiSelect = extras.getBoolean("EXTRA_IS_MULTISELECT");
            }
        }

        // On recreation the fragment manager restores the current fragment itself, so the album
        // grid is added only on a first start.
        if(savedInstanceState == null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(SELECT_MEDIA);
            if(fragment == null) {
                fragment = SelectAlbumFragment.newInstance(type);
            }

            // The tag is set here so the findFragmentByTag lookup above can find this instance.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content, fragment, SELECT_MEDIA)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_media, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar home button leaves without a selection, so the caller sees a cancel
                // rather than an empty success.
                setResult(RESULT_CANCELED);
                finish();

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Called in single-select mode with one URI. Each URI is stored as its string under
     * EXTRA_MEDIA_URIS; a null or empty list becomes RESULT_CANCELED.
     */
    public void finishWithResultsUriList(List<Uri> mediaIds){
        if(mediaIds != null && mediaIds.size() != 0) {

            Intent data = new Intent();

            // Intent extras take a String array here, so the URIs are converted one by one in list
            // order.
            String[] uriStrings = new String[mediaIds.size()];
            for(int i = 0; i < uriStrings.length; i++) {
                uriStrings[i] = mediaIds.get(i).toString();
            }

            data.putExtra("EXTRA_MEDIA_URIS", uriStrings);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Called by the send button in multiselect mode with the selected row ids. A null or
     * zero-length array cancels instead of returning an empty result.
     */
    public void finishWithResults(long[] mediaIds){
        if(mediaIds != null && mediaIds.length != 0) {

            Intent data = new Intent();
            data.putExtra("EXTRA_SELECTED", mediaIds);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Called when an album is tapped; it replaces the album grid with that bucket's items.
     */
    public void openAlbum(String bucketId){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectMediaFragment.newInstance(type, isMultiSelect, bucketId);

        // Adding to the back stack lets Back return to the album grid instead of closing the
        // picker.
        fragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
