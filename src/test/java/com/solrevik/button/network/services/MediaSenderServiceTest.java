/*
 * Runs the media upload service and the media downloader against one MockWebServer that serves as
 * both the messaging server and the media storage. startServer connects a WebsocketManager to the
 * server's /bud path, where SigningServer answers each binary request with a reply naming a signed
 * URL on the same server. Plain GETs return STORED, and any other request gets an empty success.
 * The upload tests seed a main user, a cached file and media rows, call onHandleIntent directly,
 * then read the recorded PUT and poll the row state with await. The download test waits for a
 * BEMediaLoaded event and reads the file from the downloader's disk cache.
 */
package com.solrevik.button.network.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.db.DaoManager;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MediaItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MediaItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEMediaLoaded;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.amazon.button.S3TransferHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.MediaDownloader;
import com.solrevik.button.websocket.WebsocketManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaSenderServiceTest {

    /**
     * This MessagePack mapper decodes the client's frames and encodes the replies.
     */
    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    /**
     * The two payloads differ, so an upload, where PHOTO is sent, cannot be mistaken for a
     * download, where STORED is received.
     */
    private static final byte[] PHOTO = "jpeg bytes of a photo".getBytes();
    private static final byte[] STORED = "bytes kept in the media storage".getBytes();

    /**
     * JUnit makes a new test object for each test, so each test gets its own server and manager,
     * and tearDown closes both.
     */
    private final MockWebServer server = new MockWebServer();
    private final WebsocketManager manager = new WebsocketManager();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field daoManager = DaoManager.class.getDeclaredField("daoManager");
        daoManager.setAccessible(true);
        Field inited = DaoManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.setBoolean(daoManager.get(null), false);
        UserItemRepository.resetMainUserItem();
        ConnectionState.getInstance().init(context);
    }

    @After
    public void tearDown() throws Exception {
        manager.stopReconnect();
        manager.disconnect();
        server.shutdown();
    }

    /** The messaging server signs every storage request with a URL on this server; the storage keeps what is put. */
    private void startServer() throws Exception {
        // Requests to /bud are upgraded to a WebSocket served by SigningServer. Every GET,
        // whatever its path, returns STORED. Any other method, such as the upload PUT, gets an
        // empty 200 response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/bud".equals(request.getPath())) {
                    return new MockResponse().withWebSocketUpgrade(new SigningServer());
                }
                if ("GET".equals(request.getMethod())) {
                    return new MockResponse().setBody(new Buffer().write(STORED));
                }
                return new MockResponse();
            }
        });
        server.start();
        WebsocketManager.InitParams params = new WebsocketManager.InitParams();
        // The manager is pointed at the mock server's own host and port, so the signing traffic
        // and the storage traffic share one server.
        params.url = "ws://" + server.getHostName() + ":" + server.getPort() + "/bud";
        assertTrue(manager.init(context, params, null));
        assertTrue(manager.connect());
        // The connection completes on another thread; this loop polls up to 200 times at 25 ms,
        // about 5 s, before the assertion.
        for (int i = 0; i < 200 && !manager.isConnected(); i++) {
            Thread.sleep(25);
        }
        assertTrue(manager.isConnected());
        // This takes the upgrade request off the recorded queue, so later takeRequest calls see
        // only the storage requests.
        server.takeRequest(10, TimeUnit.SECONDS);
        // Registers this manager as the current one for the network type; idling the main looper
        // then runs whatever is queued on the main thread.
        NetworkStatusManager.getInstance().setCurrentWebsocketManager(manager, NetworkStatusManager.TYPE_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers each binary frame with a success reply whose signed URL always points at
     * /media/signed on the same mock server.
     */
    private final class SigningServer extends WebSocketListener {
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Echoing the close completes the closing handshake from the server side.
            webSocket.close(code, reason);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                // A frame is a sequence of MessagePack values; only the first one, the header, is
                // read, for its request_id.
                MappingIterator<JsonNode> values = MSGPACK.readerFor(JsonNode.class).readValues(bytes.toByteArray());
                JsonNode header = values.next();
                ObjectNode replyHeader = new ObjectNode(JsonNodeFactory.instance);
                // The reply echoes the request_id so the client can pair it with its request.
                replyHeader.put("request_id", header.get("request_id").asInt());
                replyHeader.put("msg_type", 4);
                ObjectNode replyBody = new ObjectNode(JsonNodeFactory.instance);
                replyBody.put("result", true);
                replyBody.putObject("response").put("signed_url", server.url("/media/signed").toString());
                // Header and body are written back to back into one frame, the same layout the
                // incoming request is read in.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(MSGPACK.writeValueAsBytes(replyHeader));
                out.write(MSGPACK.writeValueAsBytes(replyBody));
                webSocket.send(ByteString.of(out.toByteArray()));
            } catch (Exception e) {
                // Any failure closes the socket with status 1011, a server error, and the
                // exception text as the reason.
                webSocket.close(1011, e.toString());
            }
        }
    }

    /**
     * Polls the row up to 200 times at 25 ms, about 5 s, until its state equals the wanted one.
     * The last read is returned even if that state never arrives, so the caller's assertion shows
     * the actual state.
     */
    private MediaItem await(long mediaItemId, int state) throws InterruptedException {
        MediaItem item = null;
        for (int i = 0; i < 200; i++) {
            item = MediaItemRepository.getMediaItemWithId(context, mediaItemId);
            if (item != null && item.getState() == state) {
                break;
            }
            Thread.sleep(25);
        }
        return item;
    }

    @Test
    public void sendIntentUploadsTheMediaThroughASignedUrl() throws Exception {
        startServer();
        UserItem me = new UserItem();
        me.setSeq("me");
        long myId = UserItemRepository.insert(context, me);
        // The new user's id is saved as the main user id in preferences before the service runs.
        PreferencesHelper.getPreferences(context).edit().putLong("com.solrevik.button.pref.MAIN_USER_ID", myId).commit();

        MediaPersistCacheImpl cache = MediaPersistCacheImpl.getInstance(context);
        // The cache directory must be ready before the photo file is written into it.
        assertTrue(cache.waitReady());
        try (FileOutputStream out = new FileOutputStream(new File(cache.getCacheDirectoryPath(), "photo.jpg"))) {
            out.write(PHOTO);
        }
        MediaContentItem content = new MediaContentItem();
        content.setExtMediaId("photo-1");
        content.setBucket("media");
        // The container is ready for upload, and its one media item is created pointing at the
        // file in the cache directory.
        content.setState(MediaContentItem.READY_FOR_UPLOAD);
        content.setType(MediaContentItem.UNKNOWN);
        long contentId = MediaContentItemRepository.insert(context, content);
        MediaItem photo = new MediaItem();
        photo.setMediaFile("photo.jpg");
        photo.setState(MediaItem.CREATED);
        photo.setType(0);
        photo.setMediaContentId(contentId);
        long photoId = MediaItemRepository.insertOrUpdate(context, photo);

        // CONTAINER_ITEM_ID names the container to send. onHandleIntent is called directly, so the
        // work runs on the test thread.
        Intent intent = new Intent(context, MediaSenderService.class).putExtra("CONTAINER_ITEM_ID", contentId);
        MediaSenderService service = Robolectric.buildService(MediaSenderService.class, intent).create().get();
        service.onHandleIntent(intent);

        RecordedRequest put = null;
        // Takes up to five requests, waiting 10 s for each, until one is a PUT, so any other
        // requests recorded first are skipped.
        for (int i = 0; i < 5 && (put == null || !"PUT".equals(put.getMethod())); i++) {
            put = server.takeRequest(10, TimeUnit.SECONDS);
        }
        assertEquals("PUT", put.getMethod());
        assertEquals("/media/signed", put.getPath());
        assertArrayEquals(PHOTO, put.getBody().readByteArray());
        // The row reaching UPLOADED shows that the service recorded the successful PUT.
        assertEquals(Integer.valueOf(MediaItem.UPLOADED), await(photoId, MediaItem.UPLOADED).getState());
    }

    /**
     * Stores a container in UPLOADING state with one media item in the given state and file, and
     * returns the media item's id.
     */
    private long insertContent(String extId, String file, int mediaState) {
        MediaContentItem content = new MediaContentItem();
        content.setExtMediaId(extId);
        content.setBucket("media");
        content.setState(MediaContentItem.UPLOADING);
        content.setType(MediaContentItem.UNKNOWN);
        long contentId = MediaContentItemRepository.insert(context, content);
        MediaItem photo = new MediaItem();
        photo.setMediaFile(file);
        photo.setState(mediaState);
        photo.setType(0);
        photo.setMediaContentId(contentId);
        return MediaItemRepository.insertOrUpdate(context, photo);
    }

    @Test
    public void theBulkPassGoesOnPastAnItemWhoseMediaIsUploaded() throws Exception {
        startServer();
        UserItem me = new UserItem();
        me.setSeq("me");
        long myId = UserItemRepository.insert(context, me);
        PreferencesHelper.getPreferences(context).edit().putLong("com.solrevik.button.pref.MAIN_USER_ID", myId).commit();
        MediaPersistCacheImpl cache = MediaPersistCacheImpl.getInstance(context);
        assertTrue(cache.waitReady());
        try (FileOutputStream out = new FileOutputStream(new File(cache.getCacheDirectoryPath(), "second.jpg"))) {
            out.write(PHOTO);
        }
        // The first item is already uploaded and its file first.jpg is never written; only
        // second.jpg exists.
        insertContent("photo-1", "first.jpg", MediaItem.UPLOADED);
        long pendingId = insertContent("photo-2", "second.jpg", MediaItem.CREATED);

        // With no container id in the intent, the test expects the service to go over the stored
        // items and reach the second one.
        Intent intent = new Intent(context, MediaSenderService.class);
        MediaSenderService service = Robolectric.buildService(MediaSenderService.class, intent).create().get();
        service.onHandleIntent(intent);

        // The first request must be the second item's PUT. A timeout gives null, which is compared
        // as null instead of throwing.
        RecordedRequest put = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("PUT", put == null ? null : put.getMethod());
        assertEquals(Integer.valueOf(MediaItem.UPLOADED), await(pendingId, MediaItem.UPLOADED).getState());
    }

    /** EventBus calls subscribers of public classes only. */
    public static final class MediaLoaded {
        private final long mediaId;
        /**
         * Counted down once when the event for this media id arrives; events for other ids are
         * ignored.
         */
        final CountDownLatch loaded = new CountDownLatch(1);

        MediaLoaded(long mediaId) {
            this.mediaId = mediaId;
        }

        @Subscribe
        public void onEvent(BEMediaLoaded event) {
            if (event.getMediaId() == mediaId) {
                loaded.countDown();
            }
        }
    }

    @Test
    public void downloadStoresTheSignedUrlsBody() throws Exception {
        startServer();
        MediaItem item = new MediaItem();
        // The item is never stored; only its id 7 and its file name reach the downloader, and the
        // subscriber listens for the same id.
        item.setId(7L);
        item.setMediaFile("voice.ogg");
        MediaLoaded subscriber = new MediaLoaded(7L);
        EventBus.getDefault().register(subscriber);
        try {
            // as the app does: the conversation screen readies the transfer helper, the application the downloader
            S3TransferHelper.getInstance().init(context);
            MediaDownloader.getInstance().init(context);
            // The download fetches from the signed URL, whose GET returns STORED, and the file is
            // then read from the disk cache under the item's file name.
            MediaDownloader.getInstance().download("media", item, false);
            assertTrue(subscriber.loaded.await(20, TimeUnit.SECONDS));
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus for later tests
            // even if the wait fails.
            EventBus.getDefault().unregister(subscriber);
        }
        File file = new File(MediaDownloader.getInstance().getDiskCacheDir(), "voice.ogg");
        // The stored file must hold exactly the bytes the storage served.
        assertArrayEquals(STORED, java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
