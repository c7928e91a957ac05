package com.alvinex.dp.dpandstatus.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.server.ContentServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DpTest {
    private ContentServer server;
    private Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServers.startForApp();
        // The start screen's category grid has set up the image loader before this screen opens.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
    }

    @After
    public void tearDown() {
        server.stop();
        statusAppUtils.dpListPath = "dp_list.json";
        TimeZone.setDefault(zone);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private status_Dp_activity openGrid() throws InterruptedException {
        status_Dp_activity activity = Robolectric.buildActivity(status_Dp_activity.class, new Intent()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    private void tapCell(RecyclerView grid, int position, String expected) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(status_Dp_Sub_activity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, next.getStringExtra("keyCatName"));
    }

    @Test
    public void gridShowsServerCountAndTapsOpenPicture() throws Exception {
        RecyclerView grid = openGrid().findViewById(R.id.recycler_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tapCell(grid, 0, "dp_5");
        tapCell(grid, 2, "dp_3");
        // The third tap goes through the interstitial, which fails to load.
        tapCell(grid, 4, "dp_1");
    }

    @Test
    public void clearDateRule() throws Exception {
        // An afternoon local time, where a 12-hour pattern would lose half a day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        server.setClear(true);
        SimpleDateFormat stored = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String[][] cases = {{null, "new"}, {"20990101 10:00:00", "kept"}, {"20000101 10:00:00", "new"}, {"not a date", "kept"}};
        for (String[] c : cases) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nextCallDateClearDp", c[0]).commit();
            ImageLoader.getInstance().getMemoryCache().put("marker", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            long now = new Date().getTime(); // the clock the app reads, not Robolectric's
            openGrid();
            String value = PreferenceManager.getDefaultSharedPreferences(app).getString("nextCallDateClearDp", null);
            boolean cleared = ImageLoader.getInstance().getMemoryCache().get("marker") == null;
            if (c[1].equals("kept")) {
                assertEquals(c[0], value);
                assertFalse(cleared);
            } else {
                assertEquals(now + 3 * 86_400_000L, stored.parse(value).getTime(), 60_000.0);
                assertTrue(cleared);
            }
        }
    }

    @Test
    public void responseWithoutKeysKeepsScreenAndClosesDialog() throws Exception {
        statusAppUtils.dpListPath = "update.json";
        Activity activity = Robolectric.buildActivity(status_Dp_activity.class, new Intent()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void requestErrorToastsAndFinishes() throws Exception {
        server.stop();
        Activity activity = Robolectric.buildActivity(status_Dp_activity.class, new Intent()).setup().get();
        waitFor(activity::isFinishing);
        assertEquals("Try again! Make sure internet conenction/ wifi is active", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNetworkToastsAndSendsNoRequest() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        for (NetworkInfo info : new NetworkInfo[] {null, down}) {
            shadowOf(cm).setActiveNetworkInfo(info);
            ShadowDialog.reset();
            ShadowToast.reset();
            Robolectric.buildActivity(status_Dp_activity.class, new Intent()).setup();
            assertEquals("Try again! Make sure internet connection/wifi is active", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void gridSpacingOffsets() {
        status_Dp_activity activity = Robolectric.buildActivity(status_Dp_activity.class).get();
        RecyclerView parent = new RecyclerView(app) {
            @Override
            public int getChildAdapterPosition(View child) {
                return (Integer) child.getTag();
            }
        };
        Rect[] withEdge = {new Rect(30, 30, 10, 30), new Rect(20, 30, 20, 30), new Rect(10, 30, 30, 30), new Rect(30, 0, 10, 30)};
        Rect[] noEdge = {new Rect(0, 0, 20, 0), new Rect(10, 0, 10, 0), new Rect(20, 0, 0, 0), new Rect(0, 30, 20, 0)};
        for (int position = 0; position < 4; position++) {
            View cell = new View(app);
            cell.setTag(position);
            Rect out = new Rect();
            activity.new GridSpacingDecoration(3, 30, true).getItemOffsets(out, cell, parent, new RecyclerView.State());
            assertEquals(withEdge[position], out);
            out = new Rect();
            activity.new GridSpacingDecoration(3, 30, false).getItemOffsets(out, cell, parent, new RecyclerView.State());
            assertEquals(noEdge[position], out);
        }
    }

    @Test
    public void pictureDownloadsThenShares() throws Exception {
        Intent intent = new Intent(app, status_Dp_Sub_activity.class).putExtra("keyCatName", "dp_0");
        status_Dp_Sub_activity activity = Robolectric.buildActivity(status_Dp_Sub_activity.class, intent).setup().get();
        View download = activity.findViewById(R.id.txtRandomDownload);
        View share = activity.findViewById(R.id.txtRandomShare);
        View loading = activity.findViewById(R.id.imageSet);
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(download.isEnabled());
        download.performClick();
        assertFalse(download.isEnabled());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        String saved = Environment.getExternalStorageDirectory() + "/Picture Quotes Creator App 2020/dp_0.png";
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(Uri.parse(server.baseUrl() + "dp/full/dp_0.png"), request.getUri());
        assertEquals(Uri.fromFile(new File(saved)), request.getDestination());

        // DownloadManager would have written the file by the time it broadcasts completion.
        new File(saved).getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/content/dp/full/dp_0.png"), Paths.get(saved));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isEnabled());
        assertEquals(app.getString(R.string.Download_completed), ShadowToast.getTextOfLatestToast());

        share.performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A receiving app reads the stream through its ContentResolver.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(saved)), in.readAllBytes());
        }
    }

    @Test
    public void savedPictureIsShownReadyToShare() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory() + "/Picture Quotes Creator App 2020/dp_0.png");
        saved.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/content/dp/full/dp_0.png"), saved.toPath());
        Intent intent = new Intent(app, status_Dp_Sub_activity.class).putExtra("keyCatName", "dp_0");
        ActivityController<status_Dp_Sub_activity> screen = Robolectric.buildActivity(status_Dp_Sub_activity.class, intent).setup();
        Activity activity = screen.get();
        assertFalse(activity.findViewById(R.id.txtRandomDownload).isEnabled());
        assertTrue(activity.findViewById(R.id.txtRandomShare).isEnabled());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.dpImage)).getDrawable());
        // Left without a download: the completion receiver goes with the screen.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }
}
