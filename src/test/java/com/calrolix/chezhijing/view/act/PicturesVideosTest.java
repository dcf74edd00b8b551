/*
 * Robolectric tests for the picture grid, the picture pager, the zoom viewer and the video list,
 * each reached from a home-menu entry through AppDriver. Gestures are built by hand: touch() sends
 * one MotionEvent with a pointer for each x, y pair, and drag() chains a down, ten moves and an up
 * over 1.1 seconds, then pauses so that any load started by the gesture can finish. delete() runs
 * the grid-to-pager round trip and passes the pager's result back to the grid by hand. command()
 * confirms the title bar's wheel dialog and reads the first command the server recorded for CAR1.
 */
package com.calrolix.chezhijing.view.act;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.DateUtil;
import com.calrolix.chezhijing.view.view.*;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PicturesVideosTest {
    /**
     * The SIM whose recorded device commands command() reads.
     */
    private static final String CAR1 = "868120300000001";
    private final AppDriver driver;

    public PicturesVideosTest() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Logs in, makes the car the current one as the home screen does, and opens the menu entry dec. */
    private Activity fromMenu(int dec, String simId) throws Exception {
        // The menu is opened with the given SIM as the current car. The screen it starts is then
        // built from that intent.
        AppDriver.menu(driver.home(), simId, dec);
        return driver.open(driver.waitForStart());
    }

    /** One finger per x, y pair. */
    private static void touch(View view, long time, int action, float... xy) {
        // Pointer ids run 0, 1, … in the order of the pairs. With an odd count of values, the last
        // one is ignored.
        PointerProperties[] ids = new PointerProperties[xy.length / 2];
        PointerCoords[] at = new PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time 0 and the given event time, with no meta or button state, precision 1 on both
        // axes, and zero device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A slow drag from (middle, y) by dx, dy. */
    private static void drag(View view, float y, float dx, float dy) {
        // The gesture starts at the horizontal middle. Each move covers a tenth more of the
        // offset, 100 ms apart; for dy = -400, move 3 is at y - 120. The up arrives at 1100 ms.
        float x = view.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        touch(view, start, ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(view, start + i * 100, ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        touch(view, start + 1100, ACTION_UP, x + dx, y + dy);
        // The condition is never true, so this serves as a fixed pause.
        AppDriver.waitFor(() -> false, 30);
    }

    private static void drag(View view, float dy) {
        drag(view, view.getHeight() / 2f, 0, dy);
    }

    private static void yes() {
        // Confirms the latest alert dialog, then pauses so the confirmed action can run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 50);
    }

    /** The wheel dialog of the title bar's button confirmed: the command the device got. */
    private String command(BaseActMotionFinish act) throws Exception {
        act.getCarNumButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos_dialog).performClick();
        yes();
        // The first command the server holds for CAR1, as JSON, so a test checks the command type
        // and its parameter together.
        return driver.server.deviceCommands(CAR1).getJSONObject(0).toString();
    }

    private static String id(GridView grid, int position) {
        return ((Picture) grid.getItemAtPosition(position)).Id;
    }

    private GridView grid(int dec, String simId) throws Exception {
        // The GridView is the second child of the gridview container. The wait lets the first page
        // arrive.
        GridView grid = (GridView) ((ViewGroup) fromMenu(dec, simId).findViewById(R.id.gridview)).getChildAt(1);
        AppDriver.waitFor(() -> grid.getCount() > 0, 300);
        return grid;
    }

    /** Opens the picture in the pager, deletes it there and goes back with the pager's result: the pager. */
    private ShowAct delete(GridView grid, int position) throws Exception {
        // The position is passed as the item id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = driver.waitForStart();
        ShowAct show = (ShowAct) driver.open(intent);
        assertEquals(position, ((ViewPager) show.findViewById(R.id.pager)).getCurrentItem());
        show.findViewById(R.id.photo_bt_del).performClick();
        AppDriver.waitFor(() -> shadowOf(show).getResultIntent() != null, 300);
        // Robolectric does not hand the pager's result to the grid on its own, so it is delivered
        // with result code 2.
        shadowOf((Activity) grid.getContext()).receiveResult(intent, 2, shadowOf(show).getResultIntent());
        return show;
    }

    @Test
    public void picturesPageByTimeOpenDeleteAndTakePhoto() throws Exception {
        GridView grid = grid(9, CAR1);
        View frame = (View) grid.getParent();
        PicturesAct act = (PicturesAct) grid.getContext();
        // The newest thumbnail must reach the image loader's memory cache, which shows the grid
        // loaded its images.
        AppDriver.waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("/p17.jpg"), 300);
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains("/p17.jpg"));
        assertEquals(15, grid.getCount());
        assertEquals("p17", id(grid, 0));
        // The first page holds 15 pictures, newest p17 first. Two upward drags add the older page,
        // so position 16, the 17th picture, is p1.
        drag(frame, -400); // to the end, then past it: the older page
        drag(frame, -400);
        assertEquals("p1", id(grid, 16));
        drag(frame, -400); // the short page ended the pulls from the end: no request, no empty tips
        assertEquals(View.GONE, act.findViewById(R.id.tv_load_empty_picture_tips).getVisibility());
        // Two downward drags return to the top and pull past it, reloading only the newest 15.
        drag(frame, 600);
        drag(frame, 600); // to the top, then past it: the newest page again
        assertEquals(15, grid.getCount());

        // Both the pager and the grid drop to 14. p15 moves up to position 1, so the picture
        // removed there was p16.
        assertEquals(14, ((ViewPager) delete(grid, 1).findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(14, grid.getCount());
        assertEquals("p15", id(grid, 1));
        drag(frame, 600); // reloaded: the stand-in has no p16 any more
        assertEquals("p15", id(grid, 1));

        // Taking a photo sends PICTURE with the parameter "0,320,240".
        assertEquals("{\"command\":\"PICTURE\",\"parameter\":\"0,320,240\"}", command(act));
    }

    @Test
    public void deletingTheLastPictureClosesThePagerAndNoneShowTheTips() throws Exception {
        GridView grid = grid(9, "868120300000002");
        // The second car's only picture is deleted, so the pager finishes itself and the grid is
        // empty.
        assertTrue(delete(grid, 0).isFinishing());
        assertEquals(0, grid.getCount());
        drag((View) grid.getParent(), 600);
        // Once a reload finds no pictures, the empty tips show.
        assertEquals(View.VISIBLE, ((Activity) grid.getContext()).findViewById(R.id.tv_load_empty_picture_tips).getVisibility());
    }

    /** Where the picture shows. */
    private static Rect shown(ImageView pic) {
        // The drawable's bounds are mapped through the image matrix into view coordinates, then
        // rounded to whole pixels.
        RectF rect = new RectF(pic.getDrawable().getBounds());
        pic.getImageMatrix().mapRect(rect);
        Rect shown = new Rect();
        rect.round(shown);
        return shown;
    }

    private static void frames(int ms) {
        // The main looper moves in 20 ms steps so the paused Choreographer runs one frame each
        // time. The time is rounded up to a multiple of 20.
        for (int i = 0; i < ms; i += 20) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    @Test
    public void zoomViewerOpensFromTheThumbnailZoomsAndClosesOnce() throws Exception {
        // A 64 × 48 bitmap under "thumb" lets the viewer show the thumbnail before the full image
        // loads.
        ImageLoaderProvider.getImageLoader(driver.app).getMemoryCache().put("thumb", Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565));
        Intent intent = new Intent(driver.app, PicViewActivity.class)
                .putExtra("image", new ImageSource(driver.server.url() + "/files/p1.jpg", 64, 48))
                .putExtra("cache_key", "thumb").putExtra("rect", new Rect(20, 120, 120, 220))
                .putExtra("scaleType", ImageView.ScaleType.CENTER_CROP);
        ShadowChoreographer.setPaused(true); // frames run as the test moves the clock
        PicViewActivity act = (PicViewActivity) driver.open(intent);
        ImageView pic = act.findViewById(R.id.pic);
        frames(20);
        // CENTER_CROP of 64 × 48 in the 100 × 100 rectangle scales by 100/48 ≈ 2.083 to about
        // 133.3 × 100. Centred from x = 20, it spans 3.3 to 136.7, rounded to 3 and 137.
        Rect thumb = new Rect(3, 120, 137, 220); // CENTER_CROP in the thumbnail's rectangle
        assertEquals(thumb, shown(pic));
        frames(300);
        // FIT_CENTER scales by 320/64 = 5 to 320 × 240. The top edge of 115 centres it in a view
        // 470 high.
        assertEquals(new Rect(0, 115, 320, 355), shown(pic)); // FIT_CENTER in the whole view

        // Two fingers start 200 apart. Five moves spread them by 20 each, to 300 apart, a 1.5 ×
        // pinch that makes the 320-wide picture about 480 wide.
        touch(pic, 1, ACTION_DOWN, 60, 240);
        touch(pic, 2, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 60, 240, 260, 240);
        for (int i = 1; i <= 5; i++) touch(pic, 2 + i * 20, ACTION_MOVE, 60 - i * 10, 240, 260 + i * 10, 240);
        assertTrue(shown(pic).width() > 360);

        // The first tap starts the closing animation. After 120 ms the viewer is still open.
        pic.performClick();
        frames(120);
        assertFalse(act.isFinishing());
        pic.performClick(); // a second tap while closing changes nothing
        frames(120);
        // One closing animation only: after the ignored second tap the viewer finishes, with the
        // picture back on the thumbnail's rectangle.
        assertTrue(act.isFinishing());
        assertEquals(thumb, shown(pic));
    }

    private static String name(ListView list, int position) {
        return ((Video) list.getItemAtPosition(position)).VideoName;
    }

    @Test
    public void videosPageRefreshPlayDeleteAndRecord() throws Exception {
        VideosAct act = (VideosAct) fromMenu(10, CAR1);
        ListView list = act.findViewById(R.id.lv_video_list);
        AppDriver.waitFor(() -> list.getCount() > 2, 300);
        String files = driver.server.url() + "/files/";
        assertEquals(12, list.getCount()); // header, 10 videos, footer
        // Row 0 is the header, so the first video, v12, is at position 1.
        assertEquals(files + "v12.mp4", name(list, 1));
        drag(list, 1000); // at the top and past it: refresh
        // Three upward drags reach the footer and load the next page once, adding two videos: 14
        // rows.
        drag(list, -400);
        drag(list, -400); // the footer shows: the next page, once
        drag(list, -400);
        assertEquals(14, list.getCount());
        drag(list, 1000); // back to the top and past it: the newest page again
        assertEquals(12, list.getCount());

        // getChildAt counts only the visible rows, so the position is offset by the first visible
        // one.
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 1);
        Intent intent = driver.waitForStart();
        // The player's title is the video's time as DateUtil formats it.
        assertEquals(DateUtil.formatTime(((Video) list.getItemAtPosition(2)).Time), intent.getStringExtra("title"));
        ViewGroup player = driver.open(intent).findViewById(R.id.videoView1);
        // The VideoView is the first child of videoView1. Position 2 is v11, and the player starts
        // it at once.
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(files + "v11.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        // A 120-pixel left swipe through the middle of the first video's row opens a popup. The
        // popup's first child is clicked, then confirmed.
        drag(list, row.getTop() + row.getHeight() / 2f, -120, 0); // the first video swiped to the left
        ((ViewGroup) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        yes();
        // The list keeps its header and footer around ten videos, so 11 rows remain, with v11
        // first.
        assertEquals(11, list.getCount());
        assertEquals(files + "v11.mp4", name(list, 1));
        drag(list, 1000); // reloaded: the stand-in has no v12 any more
        // After a reload, position 10 is v2 and v12 does not come back.
        assertEquals(files + "v2.mp4", name(list, 10));

        // Recording sends VIDEO with the parameter "0,320,240,5".
        assertEquals("{\"command\":\"VIDEO\",\"parameter\":\"0,320,240,5\"}", command(act));
    }
}
