package com.solrevik.button;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.android.internal.util.XmlUtils;
import com.solrevik.button.db.ButtonDatabaseHelper;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.dao.DaoMaster;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solvarel.servers.LocalServers;

import org.greenrobot.greendao.database.StandardDatabase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device under the app, the host's part beside AppStarter: the system's permission dialog, whose answer goes back
 * through the request the app made (Activity.dispatchActivityResult, as the system's permission activity returns it);
 * the activities outside the app (the phone's dialer, the share sheet); the app's process ending (System.exit), after which the device
 * launches the app again from its launcher; and the device's data from stubs/servers/data/device.json: the address
 * book, call log and SMS (a content provider for their authorities), the camera's picture and the gallery's photo (a
 * small plain image, data/device-photo.jpg), which the gallery shares with the app.
 */
final class Device {

    /** Activity.REQUEST_PERMISSIONS_WHO_PREFIX: the system's permission activity returns its answer under it. */
    private static final String PERMISSIONS_WHO = "@android:requestPermissions:";
    private static final Set<PermissionsRequest> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static volatile boolean acting;
    /** The start itself ends the JVM (its watchdog), which is not the app's exit. */
    private static volatile boolean halting;
    private static SQLiteDatabase data;
    private static File photo;

    private Device() {
    }

    /** Gives the device its data (read once), cameras and the process's end, before each launch of the app. */
    static void prepare() throws Exception {
        if (!(System.getSecurityManager() instanceof ProcessGuard)) {
            // JDK 17 still lets a running program set one (build-tools/start.sh leaves out the JDK's notice about it)
            System.setSecurityManager(new ProcessGuard());
        }
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        if (data == null) {
            data = load(new JSONObject(LocalServers.read("device.json")));
        }
        // one provider of the four authorities, each of which it answers (a file opened through any of them)
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY + ";call_log;sms;media";
        DeviceData provider = Robolectric.buildContentProvider(DeviceData.class).create(info).get();
        for (String authority : info.authority.split(";")) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }

    /**
     * The app's files as its earlier version left them on the device (data/device-NAME.json): its main user in the app's
     * database and the preferences it kept. Written into the app's data folder before the host creates the application,
     * as on a device that had that version installed (the start's option VEON_DEVICE=NAME).
     */
    static void installed(String name) throws Exception {
        JSONObject earlier = new JSONObject(LocalServers.read("device-" + name + ".json"));
        // the folder the host gives the app's data when it creates the application (Robolectric's PACKAGE-dataDir)
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir").toFile();
        new File(dir, "databases").mkdirs();
        // SQLite's settings of the device (none): read without the app's context, which is not there yet
        SQLiteCompatibilityWalFlags.init(null);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "databases/" + ButtonDatabaseHelper.DATABASE_NAME), null);
        DaoMaster.createAllTables(new StandardDatabase(db), false);
        db.setVersion(DaoMaster.SCHEMA_VERSION);
        JSONObject user = earlier.getJSONObject("user");
        UserItem main = new UserItem();
        main.setSeq(user.getString("seq"));
        main.setFirstName(user.getString("firstName"));
        main.setLastName(user.getString("lastName"));
        main.setEmail(user.getString("email"));
        main.setIsMainUser(true);
        Map<String, Object> preferences = new HashMap<>();
        preferences.put(UserItemRepository.MAIN_USER_ID, new DaoMaster(db).newSession().getUserItemDao().insert(main));
        db.close();
        JSONObject kept = earlier.getJSONObject("preferences");
        for (Iterator<String> keys = kept.keys(); keys.hasNext(); ) {
            String key = keys.next();
            preferences.put(key, kept.get(key));
        }
        new File(dir, "shared_prefs").mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "shared_prefs/" + BuildConfig.APPLICATION_ID + ".pref.xml"))) {
            XmlUtils.writeMapXml(preferences, out);
        }
    }

    /** Does the user's action; when the app ends its process in it, the device launches the app again. */
    static Activity act(String action) throws Exception {
        acting = true;
        try {
            return AppStarter.act(action);
        } catch (ProcessEnded e) {
            System.out.println("== the app ended its process (System.exit(" + e.status + ")); the device launches it again from its launcher");
        } finally {
            acting = false;
        }
        return AppStarter.relaunch();
    }

    /** Ends the start's JVM with that status, also while an action runs (the start's watchdog; not the app's exit). */
    static void halt(int status) {
        halting = true;
        Runtime.getRuntime().halt(status);
    }

    /** The gallery's share of the device's photo, as the gallery hands it to the app it is shared with: its media store URI. */
    static Intent sharedPhoto() {
        long id = DatabaseUtils.longForQuery(data, "SELECT _id FROM files WHERE _data = ?", new String[]{photo.getPath()});
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
    }

    /** The permissions the activity asked for that the system's dialog has not answered yet, or null. */
    static PermissionsRequest asked(Activity activity) {
        PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        return request == null || ANSWERED.contains(request) ? null : request;
    }

    /** The user's answer in the system's dialog, returned to the request the app made (the fragment that asked gets it). */
    static void answer(Activity activity, boolean allow) {
        PermissionsRequest request = asked(activity);
        ANSWERED.add(request);
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult(PERMISSIONS_WHO, request.requestCode, Activity.RESULT_OK, answer);
    }

    /** An activity outside the app that the app started: true when the device's own took it (the phone's dialer, the share sheet). */
    static boolean outside(IntentForResult started) {
        String action = String.valueOf(started.intent.getAction());
        if (action.equals(Intent.ACTION_DIAL) || action.equals(Intent.ACTION_CALL)) {
            System.out.println("== the phone's dialer " + (action.equals(Intent.ACTION_CALL) ? "calls " : "opens with ")
                    + started.intent.getData().getSchemeSpecificPart());
            return true;
        } else if (action.equals(Intent.ACTION_CHOOSER)) {
            // the device's share sheet, over the app's screen, which stays
            Intent shared = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("== the share sheet offers: " + String.valueOf(shared.getCharSequenceExtra(Intent.EXTRA_TEXT)).replace("\n", " | "));
            return true;
        }
        return false;
    }

    private static SQLiteDatabase load(JSONObject device) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER, lookup TEXT,"
                + " mimetype TEXT, display_name TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, in_visible_group INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, lookup, display_name, 1 AS has_phone_number FROM data GROUP BY contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person INTEGER, date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0)");
        JSONArray contacts = device.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            String name = contact.getString("first") + " " + contact.getString("last");
            ContentValues row = new ContentValues();
            row.put("contact_id", i + 1);
            row.put("raw_contact_id", i + 1);
            row.put("lookup", "device-" + (i + 1));
            row.put("display_name", name);
            row.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            row.put("data1", name);
            row.put("data2", contact.getString("first"));
            row.put("data3", contact.getString("last"));
            db.insert("data", null, row);
            JSONArray phones = contact.getJSONArray("phones");
            for (int p = 0; p < phones.length(); p++) {
                row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                row.put("data1", phones.getString(p));
                row.put("data2", p == 0 ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                row.putNull("data3");
                row.put("data4", "+" + phones.getString(p).replaceAll("[^0-9]", ""));
                db.insert("data", null, row);
            }
        }
        long now = System.currentTimeMillis();
        JSONArray calls = device.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            db.execSQL("INSERT INTO calls (number, date, duration, type, name) VALUES (?, ?, ?, ?, (SELECT display_name FROM data WHERE data4 = ?))",
                    new Object[]{call.getString("number"), now - call.getLong("minutesAgo") * 60000, call.getInt("seconds"), call.getInt("type"), call.getString("number")});
        }
        JSONArray texts = device.getJSONArray("sms");
        for (int i = 0; i < texts.length(); i++) {
            JSONObject sms = texts.getJSONObject(i);
            db.execSQL("INSERT INTO sms (address, person, date, body, type) VALUES (?, (SELECT contact_id FROM data WHERE data4 = ?), ?, ?, ?)",
                    new Object[]{sms.getString("address"), sms.getString("address"), now - sms.getLong("minutesAgo") * 60000, sms.getString("body"), sms.getInt("type")});
        }
        // the camera's and the gallery's photo, in the device's camera folder
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "IMG_0001.jpg");
        Files.copy(LocalServers.data(device.getString("photo")).toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        db.execSQL("INSERT INTO files (_data, _display_name, title, mime_type, media_type, bucket_id, bucket_display_name, datetaken, date_added, _size, width, height)"
                        + " VALUES (?, ?, ?, 'image/jpeg', 1, ?, 'Camera', ?, ?, ?, 64, 48)",
                new Object[]{photo.getPath(), photo.getName(), "IMG_0001", String.valueOf(camera.getPath().hashCode()), now - 3600000, (now - 3600000) / 1000, photo.length()});
        return db;
    }

    /** The System.exit of the app, ending its process while an action runs. */
    static final class ProcessEnded extends SecurityException {
        final int status;

        ProcessEnded(int status) {
            super("the app's process ended with status " + status);
            this.status = status;
        }
    }

    /** Turns the app's System.exit during an action into its process's end; permits everything else (the start's own halt). */
    private static final class ProcessGuard extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            if (acting && !halting) {
                throw new ProcessEnded(status);
            }
        }
    }

    /** The device's camera: the picture taken is the device's photo (Robolectric's camera hands back no bytes). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            try {
                if (jpeg != null) {
                    jpeg.onPictureTaken(Files.readAllBytes(photo.toPath()), camera);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's address book, call log, SMS and media store, read from the device's data. */
    public static class DeviceData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            String table;
            String where = null;
            String[] whereArgs = null;
            switch (uri.getAuthority() + "/" + (path.isEmpty() ? "" : path.get(0))) {
                case ContactsContract.AUTHORITY + "/data":
                    table = "data";
                    if (path.size() > 1 && path.get(1).equals("phones")) {
                        where = "mimetype = ?";
                        whereArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
                    }
                    break;
                case ContactsContract.AUTHORITY + "/contacts":
                    table = "contacts";
                    if (path.size() > 2 && path.get(1).equals("lookup")) {
                        where = "lookup = ?";
                        whereArgs = new String[]{path.get(2)};
                    } else if (path.size() > 2) {
                        return null;
                    } else if (path.size() > 1) {
                        where = "_id = ?";
                        whereArgs = new String[]{path.get(1)};
                    }
                    break;
                case "call_log/calls":
                    table = "calls";
                    break;
                case "sms/":
                case "sms/inbox":
                    table = "sms";
                    break;
                case "media/external":
                    table = "files";
                    if (uri.getLastPathSegment().matches("[0-9]+")) {
                        where = "_id = ?";
                        whereArgs = new String[]{uri.getLastPathSegment()};
                    }
                    break;
                default:
                    return null;
            }
            if (where != null) {
                selection = selection == null ? where : "(" + selection + ") AND " + where;
                args = args == null ? whereArgs : concat(args, whereArgs);
            }
            return data.query(table, projection, selection, args, null, null, order);
        }

        private static String[] concat(String[] first, String[] second) {
            String[] all = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, all, first.length, second.length);
            return all;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
                if (row == null || !row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // the app's own raw contacts (its "call via" entries) are taken; the contacts of the data file stay as they are
            return ContentUris.withAppendedId(uri, System.nanoTime());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
