package com.alvinex.dp.dpandstatus.status;

import static com.alvinex.dp.dpandstatus.status.DpTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;
import com.sun.net.httpserver.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private ContentServer server;
    private Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServers.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private status_BgActivity_RQ open() throws InterruptedException {
        status_BgActivity_RQ activity = Robolectric.buildActivity(status_BgActivity_RQ.class, new Intent()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsCategoriesAndDownloadsTappedBackground() throws Exception {
        status_BgActivity_RQ activity = open();
        RecyclerView categories = activity.findViewById(R.id.stickercategoryrecycleview_RQ);
        RecyclerView thumbs = activity.findViewById(R.id.stickerrecycleview_RQ);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("abstract", ((status_BgActivity_RQ.StickerAdapter) thumbs.getAdapter()).category);
        assertEquals(3, thumbs.getAdapter().getItemCount());

        cell(categories, 1).findViewById(R.id.mainLyt).performClick();
        assertEquals("nature", ((status_BgActivity_RQ.StickerAdapter) thumbs.getAdapter()).category);
        assertEquals(3, thumbs.getAdapter().getItemCount());

        cell(thumbs, 0).performClick();
        waitFor(activity::isFinishing);
        // Saved under the picture's own number, so a grown category cannot hand back another picture.
        String path = app.getFilesDir() + "/PictureQuotesCreator2020/nature_w_2.png";
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/content/bg/nature/full/w_2.png")),
                Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void savedBackgroundIsReturnedWithoutDownload() throws Exception {
        File saved = new File(app.getFilesDir(), "PictureQuotesCreator2020/abstract_w_1.png");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
        status_BgActivity_RQ activity = open();
        // The third tap waits for an interstitial, which fails to load.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tapsInterstitial", 2).commit();
        cell(activity.findViewById(R.id.stickerrecycleview_RQ), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(saved.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void emptyListAndCutDownloadLeaveScreenOpen() throws Exception {
        ContentServer empty = ContentServer.start(0, Files.createTempDirectory("empty"));
        statusAppUtils.baseUrl = empty.baseUrl();
        try {
            status_BgActivity_RQ activity = open();
            assertFalse(activity.isFinishing());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.stickercategoryrecycleview_RQ)).getAdapter().getItemCount());
        } finally {
            empty.stop();
        }

        statusAppUtils.baseUrl = server.baseUrl();
        status_BgActivity_RQ activity = open();
        // A picture server that drops the connection halfway through every picture.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.getResponseBody().flush();
            throw new IllegalStateException("connection dropped");
        });
        cut.start();
        statusAppUtils.baseUrl = "http://localhost:" + cut.getAddress().getPort() + "/";
        try {
            cell(activity.findViewById(R.id.stickerrecycleview_RQ), 0).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            cut.stop(0);
        }
        assertFalse(activity.isFinishing());
        assertFalse(new File(app.getFilesDir(), "PictureQuotesCreator2020/abstract_w_2.png").exists());
    }

    @Test
    public void clearDateRule() throws Exception {
        // An afternoon local time, where a 12-hour pattern would lose half a day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        server.setClear(true);
        long now = new Date().getTime(); // the clock the app reads, not Robolectric's
        open();
        String value = PreferenceManager.getDefaultSharedPreferences(app).getString("nextCallDateClear", null);
        assertEquals(now + 3 * 86_400_000L, new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(value).getTime(), 60_000.0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nextCallDateClear", "20990101 10:00:00").commit();
        ImageLoader.getInstance().getMemoryCache().put("marker", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        open();
        assertEquals("20990101 10:00:00", PreferenceManager.getDefaultSharedPreferences(app).getString("nextCallDateClear", null));
        assertFalse(ImageLoader.getInstance().getMemoryCache().get("marker") == null);
    }
}
