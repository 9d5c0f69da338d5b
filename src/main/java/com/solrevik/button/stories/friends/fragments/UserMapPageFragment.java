/*
 * A map page fragment that adds nothing to SupportMapFragment.
 */
package com.solrevik.button.stories.friends.fragments;

import com.google.android.gms.maps.SupportMapFragment;

public class UserMapPageFragment extends SupportMapFragment {
}
