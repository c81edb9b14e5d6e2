package com.ixremex.cc.activitis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixremex.cc.MainActivity;
import com.ixremex.cc.MainTabActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.dao.VideoProfileDownloadInsideDao;
import com.ixremex.cc.download.DownLoadAsyncTask;
import com.ixremex.cc.download.DownloadManager;
import com.ixremex.cc.fragment.NormalAlbumsListviewFragment;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfileDownload;
import com.ixremex.cc.sdvideo.MediaScannerService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import host.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    /**
     * The same server address as AlbumScreensTest, overridable with -Dcc.server.
     */
    private static final String SERVER = System.getProperty("cc.server", "http://127.0.0.1:18931");

    /** Background tasks (AsyncTask) the app started while they were held back. */
    private final List<Runnable> held = new ArrayList<Runnable>();

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    @Before
    @After
    public void freshDownloadManager() throws Exception {
        // the app's singleton would outlive the application Robolectric makes for each test
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void albumOfflineIconDownloadsTheEpisodeAndTheOfflineTabShowsItDownloaded() throws Exception {
        // The offline tab is open first, so it is on screen while the download runs and must
        // update itself.
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tablay_offline).performClick();
        AlbumDetailAndPlayerActivity album = openAlbum("701");

        View offline = album.findViewById(R.id.ImgId_offline);
        // The first tap starts the download. The second, while it runs, only reports that it is
        // already downloading.
        offline.performClick();
        assertEquals("开始下载\t下载篇", ShadowToast.getTextOfLatestToast());
        offline.performClick();
        assertEquals("下载篇\t正在下载中...", ShadowToast.getTextOfLatestToast());
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(tabs).contains("已下载\t(1)");
            }
        });
        assertTrue(texts(tabs).contains("下载篇"));
        // one row: the task reported 100 once
        assertEquals(1, dao().queryDataList().size());
        // The server serves this episode as 2048 * 1024 = 2,097,152 bytes. The file name is the
        // episode name plus .mp4.
        assertEquals(2048 * 1024, new File(DownLoadAsyncTask.DOWNLOAD_PATH + "下载篇.mp4").length());
        offline.performClick();
        // A third tap, after completion, only reports the local copy.
        assertEquals("下载篇\t已经下载到本地", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoAlbumsDownloadedWithoutTheOfflineTabBothLandAndAreListedDownloaded() throws Exception {
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the 综艺 tab: 美食大会 (503) and 春节特辑 (504)
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(tabs).contains("综艺");
            }
        });
        ((ViewPager) tabs.findViewById(R.id.id_vp)).setCurrentItem(2);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the third page.
        ListView shows = (ListView) tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_vp + ":2").getView().findViewById(R.id.list_movies);
        // The second album's tap comes while the first download runs, so it has to queue behind
        // it.
        for (String albumId : new String[] {"503", "504"}) {
            openAlbum(tabs, shows, albumId).findViewById(R.id.ImgId_offline).performClick();
        }
        final File first = new File(DownLoadAsyncTask.DOWNLOAD_PATH + "决赛夜.mp4");
        final File second = new File(DownLoadAsyncTask.DOWNLOAD_PATH + "除夕篇.mp4");
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 512 KiB and 768 KiB, and the manager reports no current video id, so both have
                // finished and nothing is running.
                return first.length() == 512 * 1024 && second.length() == 768 * 1024
                        && DownloadManager.getInstance().getCurrentDownLoadVid() == 0;
            }
        });
        // The DAO marks a finished row with the channel name "downloaded".
        assertEquals("downloaded", dao().queryDataById(5031L).getChannelName());
        assertEquals("downloaded", dao().queryDataById(5041L).getChannelName());

        tabs.findViewById(R.id.tablay_offline).performClick();
        List<String> shown = texts(tabs);
        assertTrue(shown.toString(), shown.contains("已下载\t(2)"));
        assertTrue(shown.toString(), shown.contains("决赛夜"));
        assertTrue(shown.toString(), shown.contains("除夕篇"));
        // No row is left waiting once both have landed.
        assertFalse(shown.toString(), shown.contains("等待下载"));
    }

    @Test
    public void aDownloadKeepsItsEpisodeWhenAnotherEpisodeIsChosen() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.lay_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(tabs).getNextStartedActivity())
                .setup().get();
        ((EditText) search.findViewById(R.id.editId_search)).setText("海港往事");
        search.findViewById(R.id.search_btn).performClick();
        final ListView results = (ListView) search.findViewById(R.id.list_searchresult);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() == 1;
            }
        });
        results.performItemClick(null, 0, 0);
        final AlbumDetailAndPlayerActivity album = Robolectric.buildActivity(AlbumDetailAndPlayerActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager tabs = (ViewPager) album.findViewById(R.id.id_vp);
                // Set on every poll, because the pager may not have its adapter on the first
                // tries.
                tabs.setCurrentItem(2);
                return album.findViewById(R.id.anthology_listview) != null;
            }
        });
        final ListView episodes = (ListView) album.findViewById(R.id.anthology_listview);
        final View offline = album.findViewById(R.id.ImgId_offline);
        // Position 1 is the second episode. The icon changes once its address is found.
        episodes.performItemClick(null, 1, 1);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(((android.widget.ImageView) offline).getDrawable()).getCreatedFromResId() == R.drawable.download_over_icon;
            }
        });
        offline.performClick();
        assertEquals("开始下载\t第二集 归港", ShadowToast.getTextOfLatestToast());

        // the next episode has no address yet, and the running download keeps its own episode
        episodes.performItemClick(null, 2, 2);
        offline.performClick();
        assertEquals("暂时无法获取下载地址,请稍后再试", ShadowToast.getTextOfLatestToast());
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().isExistDownloaded("第二集 归港");
            }
        });
        assertFalse(DownloadManager.getInstance().isExistDownloaded("第三集 风暴"));
    }

    @Test
    public void albumWithoutADownloadAddressSaysSo() throws Exception {
        openAlbum("702").findViewById(R.id.ImgId_offline).performClick();
        assertEquals("暂时无法获取下载地址,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineScreenPausesAllThenStartsAllAndTheResumedDownloadFinishes() throws Exception {
        // Held before any screen starts, so the resumed download cannot begin before pause-all is
        // tapped.
        holdBackgroundTasks();
        // 3000 * 1024 = 3,072,000 bytes, about 2.93 MiB. Half is 1,536,000 bytes.
        int size = 3000 * 1024;
        VideoProfileDownload row = row(9101, "暂停续传片", "ep/3000.mp4");
        row.currentDownloadPoint = size / 2;
        row.videoLength = size;
        row.isDownloading = true;
        save(row);
        // The file already holds the first half, so the download should resume from its end.
        File file = file("暂停续传片", size / 2);

        Activity home = Host.launch(MainActivity.class);
        home.findViewById(R.id.layId_offline_playRecord).performClick();
        final OfflinePlayActivity screen = Robolectric.buildActivity(OfflinePlayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("正在下载\t(1)"));
        assertTrue(shown.toString(), shown.contains("暂停续传片"));
        assertTrue(shown.toString(), shown.contains("1.47MB/2.93MB    50%"));
        assertTrue(shown.toString(), shown.contains("全部暂停"));

        screen.findViewById(R.id.layout_downloading).performClick();
        assertTrue(texts(screen).contains("全部开始"));
        assertTrue(DownloadManager.getInstance().isPaused());
        // The held tasks now run on plain threads while the manager is paused.
        releaseBackgroundTasks();
        // the download resumes where the file ends, and writes nothing while paused
        final String range = "bytes=" + (size / 2) + "-";
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return received("media").toString().contains(range);
            }
        });
        // Paused, so nothing has been appended yet.
        assertEquals(size / 2, file.length());

        screen.findViewById(R.id.layout_downloading).performClick();
        assertTrue(texts(screen).contains("全部暂停"));
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("已下载\t(1)");
            }
        });
        // After start-all, the file reaches the full size.
        assertEquals(size, file.length());
        assertEquals("downloaded", dao().queryDataById(9101L).getChannelName());
    }

    @Test
    public void offlineTabRemovesAQueuedRowPlaysAFinishedOneAndDeletesIt() throws Exception {
        // Held, so the queued row stays queued while the list is checked.
        holdBackgroundTasks();
        save(row(9201, "排队等下载", "ep/64.mp4"));
        VideoProfileDownload done = row(9202, "已下完的片", "ep/8.mp4");
        // Current point equal to length marks the row finished: 8 KiB.
        done.currentDownloadPoint = done.videoLength = 8 * 1024;
        save(done);
        File file = file("已下完的片", 8 * 1024);

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tablay_offline).performClick();
        View tab = tabs.getWindow().getDecorView();
        List<String> shown = Host.texts(tab);
        assertTrue(shown.toString(), shown.contains("正在下载\t(1)"));
        assertTrue(shown.toString(), shown.contains("排队等下载"));
        assertTrue(shown.toString(), shown.contains("即将下载"));
        assertTrue(shown.toString(), shown.contains("等待下载"));
        assertTrue(shown.toString(), shown.contains("已下载\t(1)"));
        assertTrue(shown.toString(), shown.contains("已下完的片"));

        // rows: "downloading" header, the queued row, "downloaded" header, the finished row
        row(tab, 1).findViewById(R.id.download_remove_btn).performClick();
        shown = Host.texts(tab);
        assertFalse(shown.toString(), shown.contains("排队等下载"));
        // Once the row is removed, the lookup gives a row with vid 0.
        assertEquals(0, dao().queryDataById(9201L).vid);

        row(tab, 2).findViewById(R.id.download_play).performClick();
        Intent play = shadowOf(tabs).getNextStartedActivity();
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, play).setup().get();
        assertEquals(file.getPath(), player.player.getPlayingUrl());
        assertEquals("已下完的片", player.player.getTitle());

        row(tab, 2).findViewById(R.id.download_delete).performClick();
        assertFalse(Host.texts(tab).contains("已下完的片"));
        // Deleting the row also deletes its file.
        assertFalse(file.exists());
        assertEquals(0, dao().queryDataById(9202L).vid);
    }

    @Test
    public void theOfflineTabStartsQueuedDownloadsOneAtATimeAndAllLand() throws Exception {
        holdBackgroundTasks();
        save(row(9301, "排队一", "ep/8.mp4"));
        save(row(9302, "排队二", "ep/16.mp4"));
        Robolectric.buildActivity(MainTabActivity.class).setup().get().findViewById(R.id.tablay_offline).performClick();
        // Two rows are queued but only one task is created, so downloads run one at a time.
        assertEquals(1, DownloadManager.getInstance().getTaskList().size());
        releaseBackgroundTasks();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "downloaded".equals(dao().queryDataById(9301L).getChannelName())
                        && "downloaded".equals(dao().queryDataById(9302L).getChannelName());
            }
        });
    }

    @Test
    public void aDownloadFinishesAfterTheOfflineTabIsClosed() throws Exception {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        tabs.get().findViewById(R.id.tablay_offline).performClick();
        // The tab is destroyed before the download starts, so completion must not depend on it.
        tabs.pause().stop().destroy();

        openAlbum("701").findViewById(R.id.ImgId_offline).performClick();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "downloaded".equals(dao().queryDataById(7011L).getChannelName());
            }
        });
    }

    @Test
    public void localVideosButtonScansTheCardListsItsVideosAndPlaysOne() throws Exception {
        File card = Environment.getExternalStorageDirectory();
        // Only the video files should be listed, whether they sit at the root or in a subfolder.
        // The .txt file is left out.
        new File(card, "Movies/trip").mkdirs();
        write(new File(card, "Movies/trip/b_旅行.mp4"), 3 * 1024);
        write(new File(card, "a_clip.3gp"), 100);
        write(new File(card, "Movies/notes.txt"), 10);
        // the service the screen starts and binds, as the device would run it
        Application app = RuntimeEnvironment.getApplication();
        // The real service is created and bound, because Robolectric does not start bound services
        // by itself.
        ServiceController<MediaScannerService> service = Robolectric.buildService(MediaScannerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaScannerService.class),
                service.get().onBind(null));

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final View root = tabs.getWindow().getDecorView();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.btn_video) != null;
            }
        });
        root.findViewById(R.id.btn_video).performClick();
        final LocalSDVideoActivity screen = Robolectric.buildActivity(LocalSDVideoActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        Intent scan = null;
        // Takes the last started intent that carries scan_directory.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.hasExtra("scan_directory")) {
                scan = started;
            }
        }
        assertEquals(card.getAbsolutePath(), scan.getStringExtra("scan_directory"));
        // Runs the scan that the intent asked for.
        service.withIntent(scan).startCommand(0, 1);

        final ListView list = (ListView) screen.findViewById(R.id.list);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !MediaScannerService.isRunning() && list.getVisibility() == View.VISIBLE
                        && list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("a_clip.3gp"));
        assertTrue(shown.toString(), shown.contains("100 B"));
        assertTrue(shown.toString(), shown.contains("b_旅行.mp4"));
        // 3 * 1024 bytes is shown as "3.00 KB", and 100 bytes as "100 B".
        assertTrue(shown.toString(), shown.contains("3.00 KB"));
        assertFalse(shown.toString(), shown.contains("notes.txt"));

        // Position 1 is b_旅行.mp4, after a_clip.3gp, as the list is expected to order them.
        list.performItemClick(null, 1, 1);
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(new File(card, "Movies/trip/b_旅行.mp4").getAbsolutePath(), player.player.getPlayingUrl());
        assertEquals("b_旅行.mp4", player.player.getTitle());
    }

    /** Opens the album from its row in a video tab (NormalAlbumsListviewFragment), once it has its detail. */
    private static AlbumDetailAndPlayerActivity openAlbum(final String albumId) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NormalAlbumsListviewFragment tab = new NormalAlbumsListviewFragment();
        Bundle args = new Bundle();
        // The tab's type id, read from its arguments.
        args.putString("type_id", "9");
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit now, so the fragment's list view exists before it is looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        return openAlbum(host, (ListView) host.findViewById(R.id.list_movies), albumId);
    }

    /** Opens the album from its row in a video tab's list, once it has its detail. */
    private static AlbumDetailAndPlayerActivity openAlbum(Activity host, final ListView list, final String albumId) throws Exception {
        final int[] row = new int[1];
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // row[0] is left at the match, so the click below uses that position.
                for (row[0] = 0; row[0] < list.getCount(); row[0]++) {
                    Object video = list.getItemAtPosition(row[0]);
                    if (video instanceof Video && albumId.equals(((Video) video).albumId)) {
                        return true;
                    }
                }
                return false;
            }
        });
        list.performItemClick(null, row[0], row[0]);
        final AlbumDetailAndPlayerActivity album = Robolectric.buildActivity(AlbumDetailAndPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) album.findViewById(R.id.id_vp)).getAdapter() != null;
            }
        });
        return album;
    }

    private void holdBackgroundTasks() {
        // AsyncTasks are collected instead of run, until releaseBackgroundTasks.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
    }

    private void releaseBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            // Each held task gets its own thread, so they run concurrently and off the main
            // looper.
            new Thread(task).start();
        }
    }

    /** A download row as the album screen makes it, for a file the stand-in serves under video.example. */
    private static VideoProfileDownload row(long vid, String name, String path) {
        VideoProfileDownload row = new VideoProfileDownload();
        row.vid = vid;
        row.videoName = name;
        // In these tests the number in the path matches the served size in KiB: ep/3000.mp4 grows
        // the file to 3000 * 1024 bytes.
        row.videoUrl = SERVER + "/video.example/" + path;
        return row;
    }

    private static VideoProfileDownloadInsideDao dao() {
        // A new DAO on the current test's application each time.
        return new VideoProfileDownloadInsideDao(RuntimeEnvironment.getApplication());
    }

    private static void save(VideoProfileDownload row) {
        dao().saveData(row);
    }

    /** The first bytes of a download, as the stand-in serves them. */
    private static File file(String videoName, int length) throws Exception {
        // The same naming the download uses: DOWNLOAD_PATH, the episode name, then .mp4.
        File file = new File(DownLoadAsyncTask.DOWNLOAD_PATH + videoName + ".mp4");
        // The download folder may not exist yet in a fresh test.
        file.getParentFile().mkdirs();
        write(file, length);
        return file;
    }

    private static void write(File file, int length) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < length; i++) {
            // A pattern that repeats every 251 bytes, matching the first bytes the server sends.
            out.write(i % 251);
        }
        out.close();
    }

    /** A row of the offline list, as the list builds it. */
    private static View row(View tab, int position) {
        ListView list = (ListView) tab.findViewById(R.id.offline_listview);
        // Unwrapped, so positions index the rows the list builds, without the list's header views.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getView(position, null, list);
    }

    private static List<String> texts(Activity screen) {
        return Host.texts(screen.getWindow().getDecorView());
    }

    private static JsonArray received(String kind) throws Exception {
        InputStream in = new URL(SERVER + "/_standin/received?kind=" + kind).openStream();
        try {
            // The \A delimiter reads the whole body as one token. An empty body would make next()
            // throw.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        } finally {
            in.close();
        }
    }
}
