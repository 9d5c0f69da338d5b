/*
 * Shows stored user locations on a Google map: one user, the sender of one message, or every
 * conversation member plus the main user, chosen by the TYPE and ID extras. When the map is ready,
 * database lookups run on the io scheduler. They emit each UserItem that has coordinates and widen
 * one shared LatLngBounds.Builder. The main thread turns each emitted user into an avatar marker
 * and, on completion, fits the camera to the collected bounds. In the single-user case the
 * location is also reverse-geocoded into an address shown under the map.
 */
package com.solrevik.button.stories.friends.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.NameHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.GoogleMapHelper;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * These are the accepted values of the TYPE extra; a missing TYPE reads as 0 and closes the
     * screen in onCreate.
     */
    public static final int MESSAGE = 1;
    public static final int CONVERSATION = 2;
    public static final int USER = 3;

    public  static final String ID = "ID";
    public static final String TYPE = "TYPE";
    /**
     * This offset in degrees is added and subtracted on both axes around each user, so the bounds
     * always have some size. For example, a user at latitude 59.000, longitude 10.000 adds corners
     * (58.998, 9.998) and (59.002, 10.002).
     */
    private static final double LOCATION_SIZE = 0.002d;

    @BindView(R.id.address_layout)
    View addressLayout;
    @BindView(R.id.address_text)
    TextView addressTextView;
    @BindDimen(R.dimen.avatar_size_medium)
    int markerSize;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private long id;
    private int type;
    private Picasso picasso;
    /**
     * Counts users added to the bounds; onCompleted moves the camera only when it is above zero,
     * since LatLngBounds.Builder.build throws when no point was included.
     */
    private int markersCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }

        Bundle extras = intent.getExtras();
        type = extras.getInt(TYPE);
        id = extras.getLong(MapActivity.ID);
        // getInt and getLong return 0 for absent keys, so a missing or zero TYPE or ID ends the
        // activity before any view is bound.
        if (type == 0 || id == 0) {
            finish();
            return;
        }

        ButterKnife.bind(this);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (savedInstanceState == null) {
            // A retained map fragment keeps its instance across configuration changes, so this is
            // set once, on the first creation.
            mapFragment.setRetainInstance(true);
        }

        // onMapReady is called once the map can be used, and all loading starts from there.
        mapFragment.getMapAsync(this);

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(R.string.map);

        picasso = S3PicassoHelper.createPicasso(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // The count is reset for this load, because onCompleted uses it to decide whether there
        // are any bounds to fit.
        markersCount = 0;

        // The handlers run on the io thread and emit through includeUser. onCompleted is signalled
        // after the chosen branch even when nothing was emitted. A TYPE other than the three
        // constants emits nothing.
        Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {
                if (type == CONVERSATION) {
                    handleConversationItems(subscriber, builder);
                } else if (type == USER) {
                    handleUserItem(subscriber, builder);
                } else if (type == MESSAGE) {
                    handleMessageItem(subscriber, builder);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        super.onNext(userItem);
                        // Markers are built on the main thread, because makeMarkerForUser creates
                        // an ImageView and adds map markers.
                        makeMarkerForUser(googleMap, userItem);
                    }

                    @Override
                    public void onCompleted() {
                        // The camera moves once, after every user has been emitted. Markers whose
                        // avatars arrive later still fall inside these bounds, since the bounds
                        // and the markers come from the same users.
                        if(markersCount > 0) {
                            moveCamera(googleMap, builder);
                        }
                    }
                });
    }

    private void moveCamera(GoogleMap googleMap, LatLngBounds.Builder builder) {
        Timber.d("moveCamera");
        // Fits every included point, keeping a padding in pixels taken from map_marker_padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                builder.build(), getResources().getDimensionPixelOffset(R.dimen.map_marker_padding));
        googleMap.moveCamera(cameraUpdate);
    }

    private void handleMessageItem(Subscriber<? super UserItem> subscriber, LatLngBounds.Builder builder) {
        Context context = getApplicationContext();
        MessageItem messageItem = MessageItemRepository.getMessageItemWithId(context, id);
        // Nothing is emitted when the message or its sender id is missing; otherwise the sender is
        // looked up by id and added.
        if (messageItem != null && messageItem.getSenderUserId() != null) {
            UserItem userItem = UserItemRepository.getUserItemForId(context, messageItem.getSenderUserId());
            includeUser(subscriber, builder, userItem);
        }
    }

    private void handleUserItem(Subscriber<? super UserItem> subscriber, LatLngBounds.Builder builder) {
        UserItem userItem = UserItemRepository.getUserItemForId(getApplicationContext(), id);
        // includeUser returns true only when both coordinates are non-null, so the unboxing to
        // double in the call below never meets null.
        if (includeUser(subscriber, builder, userItem)) {
            displayApproximateAddress(userItem.getLatitude(), userItem.getLongitude());
        }
    }

    /**
     * Each conversation member is added, then the main user last. Members without coordinates are
     * skipped by includeUser. A null member list still shows the main user.
     */
    private void handleConversationItems(Subscriber<? super UserItem> subscriber, LatLngBounds.Builder builder) {
        Context context = getApplicationContext();
        List<ConversationUserItem> conversationUserItems
                = ConversationUserItemRepository.getAllConvUserItemsForConversation(context, id);
        if(conversationUserItems != null)
            for (ConversationUserItem conversationUserItem : conversationUserItems) {
                includeUser(subscriber, builder, conversationUserItem.getUserItem());
            }
        includeUser(subscriber, builder, UserItemRepository.getMainUserItem(context));
    }

    /**
     * The display name comes from the combined contact when it has one, otherwise from NameHelper.
     * The avatar is loaded asynchronously into an off-screen ImageView and added as the marker
     * icon from the callback, so markers appear as their images finish loading. If loading fails,
     * a default avatar of markerSize is used instead.
     */
    private void makeMarkerForUser(final GoogleMap googleMap, final UserItem userItem) {

        final Double latitude = userItem.getLatitude();
        final Double longitude = userItem.getLongitude();

        Timber.d("makeMarkerForUser: %f, %f", latitude, longitude);

        if (latitude != null && longitude != null) {
            final MarkerOptions markerOption = new MarkerOptions();
            final CombinedContact combinedContact =
                    CombinedContactRepository.getCombinedContactForUserId(this, userItem.getId());

            final String name;
            if (combinedContact != null && combinedContact.getDisplayName() != null) {
                name = combinedContact.getDisplayName();
            } else {
                name = NameHelper.combineName(userItem);
            }

            final LatLng latLng = new LatLng(latitude, longitude);
            final ImageView view = new ImageView(this);

            AvatarLoader.loadAvatar(
                    getApplicationContext(), view, picasso, combinedContact, "", new Callback() {
                        @Override
                        public void onSuccess() {
                            Timber.d("addMarker: loaded");
                            // The loaded avatar is read back out of the ImageView as a bitmap to
                            // serve as the marker icon.
                            BitmapDrawable dr = (BitmapDrawable) view.getDrawable();
                            Bitmap bitmap = dr.getBitmap();
                            GoogleMapHelper.addMarker(MapActivity.this, bitmap, name, markerOption, latLng,
                                    googleMap, null);
                        }

                        @Override
                        public void onError() {
                            Timber.d("addMarker: failed");
                            Bitmap bitmapDefault =
                                    AvatarLoader.getDefaultAvatar(MapActivity.this, combinedContact, markerSize);
                            GoogleMapHelper.addMarker(MapActivity.this, bitmapDefault, name, markerOption, latLng,
                                    googleMap, null);
                        }
                    });
        }
    }

    private void displayApproximateAddress(double latitude, double longitude) {
        // The address panel becomes visible at once, and its text is filled in when geocoding
        // finishes. If geocoding fails, the text becomes cannot_fetch_address.
        addressLayout.setVisibility(View.VISIBLE);
        getAddressObservable(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Address>() {
                    @Override
                    public void onNext(Address address) {
                        String possibleAddress = address.getAddressLine(0);
                        String city = address.getLocality();
                        String state = address.getAdminArea();

                        // Joins the address line, city and state with ", ", skipping empty parts
                        // and their separators. For example, an empty line, city "Springfield" and
                        // state "IL" give "Springfield, IL".
                        if (TextUtils.isEmpty(possibleAddress)) {
                            possibleAddress = "";
                        }
                        if (!TextUtils.isEmpty(city)) {
                            possibleAddress += (possibleAddress.isEmpty() ? "" : ", ") + city;
                        }
                        if (!TextUtils.isEmpty(state)) {
                            possibleAddress += (possibleAddress.isEmpty() ? "" : ", ") + state;
                        }
                        addressTextView.setText(possibleAddress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        addressTextView.setText(getResources().getString(R.string.cannot_fetch_address));
                    }
                });
    }

    private Observable<Address> getAddressObservable(final double latitude, final double longitude) {
        return Observable.create(new Observable.OnSubscribe<Address>() {
            @Override
            public void call(Subscriber<? super Address> subscriber) {
                // The geocoder lookup blocks, which is why the caller subscribes on the io
                // scheduler. It asks for one result in the default locale. An IOException is
                // passed to onError.
                Geocoder gcd = new Geocoder(MapActivity.this, Locale.getDefault());
                try {
                    subscriber.onNext(gcd.getFromLocation(latitude, longitude, 1).get(0));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * For a user with both coordinates, this adds the point and two diagonal corners to the
     * bounds, counts the user and emits it, then returns true. A null user, or a user missing
     * either coordinate, is skipped and returns false.
     */
    private boolean includeUser(
            Subscriber<? super UserItem> subscriber, LatLngBounds.Builder builder, UserItem userItem) {
        boolean included = false;
        if (userItem != null) {
            Double latitude = userItem.getLatitude();
            Double longitude = userItem.getLongitude();
            if (latitude != null && longitude != null) {
                builder.include(new LatLng(latitude, longitude));
                builder.include(new LatLng(latitude - LOCATION_SIZE, longitude - LOCATION_SIZE));
                builder.include(new LatLng(latitude + LOCATION_SIZE, longitude + LOCATION_SIZE));
                markersCount++;
                subscriber.onNext(userItem);
                included = true;
            }
        }
        return included;
    }
}
