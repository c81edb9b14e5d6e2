package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixremex.cc.activitis.AboutVegoActivity;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.FeedBackActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.activitis.MyCommentActivity;
import com.ixremex.cc.activitis.PlayRecordActivity;
import com.ixremex.cc.activitis.SettingActivity;
import com.ixremex.cc.activitis.UserProtocolActivity;
import com.ixremex.cc.activitis.WebViewActivity;
import com.ixremex.cc.login.UserInfo;
import com.ixremex.cc.sdvideo.OPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import host.Host;
import standin.StandInServer;

/** The Mine tab and the settings screen: history, favourites, comments, notices, settings, feedback, update. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The server is started once for the class, before any screen fetches from it.
     */
    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    @Test
    public void playHistoryListsOpensAnAlbumAndDeletesTheSelection() throws Exception {
        // Each test signs in as its own user id, so the server's rows and recorded requests stay
        // apart. User 91 has two history rows.
        login("91");
        final Activity history = open(mineTab(), R.id.layId_record);
        final AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.list_myRecord);
        // The adapter stays null until the server's answer has been bound.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> shown = Host.texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "播放记录", "唐人街故事", "一部关于唐人街的电影", "纽约夜色", "城市夜景纪录片")));

        // Row 0 hands the player the album, the video and its file URL together.
        Intent album = click(history, list, 0);
        assertEquals(AlbumDetailAndPlayerActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("501", album.getStringExtra("album_Id"));
        assertEquals("5013", album.getStringExtra("videoId"));
        assertTrue(album.getStringExtra("url").endsWith("/501.mp4"));

        history.findViewById(R.id.titlebar_edit_btn).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.action_bottom).getVisibility());
        history.findViewById(R.id.txt_allselect).performClick();
        assertEquals("取消全选", ((TextView) history.findViewById(R.id.txt_allselect)).getText().toString());
        history.findViewById(R.id.txt_delete).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 0);
        // received() returns every delete of this kind so far. The selected ids are sent in one
        // request, comma-joined in list order.
        assertTrue(received("playhistory/del"), received("playhistory/del").contains("{\"userid\":\"91\",\"id\":\"5013,5021\"}"));
    }

    @Test
    public void favouritesShowTheGridOpenAnAlbumAndDeleteTheSelection() throws Exception {
        login("92");
        final Activity favourites = open(mineTab(), R.id.layId_collect);
        final AdapterView<?> grid = (AdapterView<?>) favourites.findViewById(R.id.bookShelf);
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        List<String> shown = Host.texts(favourites.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的收藏", "春节特辑", "美食大会")));

        Intent album = click(favourites, grid, 0);
        assertEquals(AlbumDetailAndPlayerActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("504", album.getStringExtra("album_Id"));
        assertTrue(album.getStringExtra("url").endsWith("/504.mp4"));

        favourites.findViewById(R.id.titlebar_edit_btn).performClick();
        favourites.findViewById(R.id.txt_allselect).performClick();
        favourites.findViewById(R.id.txt_delete).performClick();
        Host.idleUntil(() -> grid.getAdapter().getCount() == 0);
        // Both selected ids go in one request, in grid order: 504 before 503.
        assertTrue(received("collection/del"), received("collection/del").contains("{\"userid\":\"92\",\"id\":\"504,503\"}"));
    }

    @Test
    public void afterADeleteTheFavouritesLeaveEditModeAndATapOpensTheAlbum() throws Exception {
        login("94");
        final Activity favourites = open(mineTab(), R.id.layId_collect);
        final AdapterView<?> grid = (AdapterView<?>) favourites.findViewById(R.id.bookShelf);
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        favourites.findViewById(R.id.titlebar_edit_btn).performClick();
        // In edit mode a tap selects the cell instead of opening it, so no intent is started.
        assertEquals(null, click(favourites, grid, 0));
        favourites.findViewById(R.id.txt_delete).performClick();
        // Only the tapped cell is deleted, 2 → 1. After that the grid leaves edit mode, so the
        // next tap opens the remaining album.
        Host.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("501", click(favourites, grid, 0).getStringExtra("album_Id"));
    }

    @Test
    public void editingTheHistoryBeforeItHasLoadedDoesNothing() throws Exception {
        login("93");
        MainTabActivity tab = mineTab();
        tab.findViewById(R.id.layId_record).performClick();
        // created, not yet given the server's answer
        Activity history = Robolectric.buildActivity(PlayRecordActivity.class,
                shadowOf(tab).getNextStartedActivity()).create().get();
        final AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.list_myRecord);
        assertEquals(null, list.getAdapter());
        // Before the list has loaded, the edit button must not show the action bar.
        history.findViewById(R.id.titlebar_edit_btn).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.action_bottom).getVisibility());
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Once the row is in, the same button enters edit mode.
        history.findViewById(R.id.titlebar_edit_btn).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.action_bottom).getVisibility());
    }

    @Test
    public void deletingWithNothingSelectedOnlyToasts() throws Exception {
        login("93");
        MainTabActivity tab = mineTab();
        final Activity history = open(tab, R.id.layId_record);
        final AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.list_myRecord);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        history.findViewById(R.id.titlebar_edit_btn).performClick();
        // Deleting with nothing selected must send nothing and only toast.
        history.findViewById(R.id.txt_delete).performClick();
        assertEquals("没有选中任何选项", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        final Activity favourites = open(tab, R.id.layId_collect);
        final AdapterView<?> grid = (AdapterView<?>) favourites.findViewById(R.id.bookShelf);
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        favourites.findViewById(R.id.titlebar_edit_btn).performClick();
        favourites.findViewById(R.id.txt_delete).performClick();
        assertEquals("没有选中任何选项", ShadowToast.getTextOfLatestToast());
        // The grid still holds its one album after the empty delete.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void withoutAUserHistoryAndFavouritesOpenTheLogin() throws Exception {
        MainTabActivity tab = mineTab();
        // Waiting for the app's own sign-in first keeps it from landing after the logout.
        Host.idleUntil(() -> !LoginActivity.getUserInfo().userId.isEmpty());
        LoginActivity.logout();
        for (int entry : new int[] { R.id.layId_record, R.id.layId_collect }) {
            tab.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myCommentsOpensWithItsTitleAndAnEmptyList() throws Exception {
        login("93");
        MainTabActivity tab = mineTab();
        View entry = tab.findViewById(R.id.layId_comment);
        // The entry is hidden, yet performClick still runs its listener, so the comments screen is
        // still reached.
        assertEquals(View.GONE, entry.getVisibility());
        Activity comments = open(tab, R.id.layId_comment);
        assertEquals(MyCommentActivity.class, comments.getClass());
        assertTrue(Host.texts(comments.getWindow().getDecorView()).contains("我的评论"));
        // An empty list still has an adapter, so the count is 0 rather than a null adapter.
        assertEquals(0, ((AdapterView<?>) comments.findViewById(R.id.list_myComment)).getAdapter().getCount());
        comments.findViewById(R.id.titlebar_back_btn).performClick();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void noticesListAndARowOpensItsPage() throws Exception {
        final Activity notices = open(Host.launch(MainActivity.class), R.id.layId_notification);
        final AdapterView<?> list = (AdapterView<?>) notices.findViewById(R.id.list_notification);
        Host.idleUntil(() -> list.getAdapter().getCount() == 3);
        List<String> shown = Host.texts(notices.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "春节特辑上线", "春节晚会精选已可观看", "2024-05-01 10:00", "系统维护通知")));
        // a row reused for a notice without text shows none of the earlier notice's
        View row = list.getAdapter().getView(0, null, list);
        // Row 0's view is reused for row 2, which has no body text. Only row 2's title and time
        // may show.
        assertEquals(Arrays.asList("新片预告", "2024-05-03 08:00"), Host.texts(list.getAdapter().getView(2, row, list)));

        Intent page = click(notices, list, 1);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.videoapp.example/notice/2.html", page.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue(Host.texts(web.getWindow().getDecorView()).contains("系统维护通知"));
        assertEquals("http://m.videoapp.example/notice/2.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsOpenTheirPagesAndTheLanguageIsKeptForTheNextStart() throws Exception {
        // a device set to Simplified Chinese
        RuntimeEnvironment.setQualifiers("zh-rCN");
        final Activity settings = open(Host.launch(MainActivity.class), R.id.layId_setting);
        assertTrue(Host.texts(settings.getWindow().getDecorView()).contains("设置"));
        assertEquals(FeedBackActivity.class, open(settings, R.id.layId_feedBack).getClass());
        Activity agreement = open(settings, R.id.layId_userProtocol);
        assertEquals(UserProtocolActivity.class, agreement.getClass());
        String text = agreement.getString(R.string.user_protocol_content);
        assertTrue(text, text.startsWith("Vego视频用户协议\n\n1. "));
        assertTrue(Host.texts(agreement.getWindow().getDecorView()).contains(text));
        Activity about = open(settings, R.id.layId_About);
        assertEquals(AboutVegoActivity.class, about.getClass());
        assertTrue(Host.texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("关于Vego", "Vego")));

        // the settings offer 中文简体 and English
        settings.findViewById(R.id.layId_change_lau).performClick();
        // Item 1 of the settings dialog is English, stored as tag "2". The settings screen
        // finishes and restarts the home.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(settings.isFinishing());
        assertEquals("2", SettingActivity.readLanguageTag(settings));
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Activity restarted = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(Locale.ENGLISH, restarted.getResources().getConfiguration().locale);
        restarted.onBackPressed();
        // The back prompt in English shows the restarted home took the stored language.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());

        // the home's own language row offers 中文繁體 too
        restarted.findViewById(R.id.layId_check_language).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The stored tag is app-wide, so the finished settings screen still reads the home's new
        // choice "1".
        assertEquals("1", SettingActivity.readLanguageTag(settings));
        home = shadowOf(restarted).getNextStartedActivity();
        restarted = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(Host.texts(open(restarted, R.id.layId_setting).getWindow().getDecorView()).contains("設定"));

        // the next start, on a device set to English, from each launcher entry
        for (Class<? extends Activity> entry : Arrays.asList(WelcomeActivity.class, MainTabActivity.class, MainActivity.class)) {
            // The device is set back to English before each launch. Every entry point then has to
            // apply the saved tag on its own.
            RuntimeEnvironment.setQualifiers("en");
            restarted = Host.launch(entry);
            assertEquals(entry.getName(), Locale.TRADITIONAL_CHINESE, restarted.getResources().getConfiguration().locale);
            assertEquals(entry.getName(), "用戶協議", restarted.getString(R.string.user_protocol));
        }

        // and back to 中文简体
        restarted.findViewById(R.id.layId_check_language).performClick();
        // Item 0 returns to 中文简体.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(restarted).getNextStartedActivity()).setup().get();
        assertTrue(Host.texts(open(restarted, R.id.layId_setting).getWindow().getDecorView()).contains("设置"));
    }

    @Test
    public void feedbackNeedsTextAndCanBeSentTwiceInARow() throws Exception {
        final Activity feedback = open(Host.launch(MainActivity.class), R.id.layId_feed);
        assertTrue(Host.texts(feedback.getWindow().getDecorView()).contains("问题反馈"));
        feedback.findViewById(R.id.submit_feedback).performClick();
        // Empty text only toasts. No request is sent.
        assertEquals(feedback.getString(R.string.text_cannot_null), ShadowToast.getTextOfLatestToast());

        ((TextView) feedback.findViewById(R.id.editid_feedback)).setText("第2集 没有声音");
        feedback.findViewById(R.id.submit_feedback).performClick();
        Host.idleUntil(() -> "反馈已经成功".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The body carries the typed text with fixed cpid and platform_id values.
        assertTrue(received("feedback"), received("feedback").contains(
                "{\"content\":\"第2集 没有声音\",\"cpid\":\"20010000\",\"platform_id\":\"23\"}"));

        // 继续反馈: the form is free again for the next one
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After 继续反馈 no loading text is left, so the form can be used again.
        assertFalse(Host.texts(feedback.getWindow().getDecorView()).contains("加载中..."));
        ((TextView) feedback.findViewById(R.id.editid_feedback)).setText("字幕不同步");
        feedback.findViewById(R.id.submit_feedback).performClick();
        // isShowing is needed because the first answer's dialog, now dismissed, has the same
        // message. Only the new one counts.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && "反馈已经成功".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(received("feedback"), received("feedback").contains("字幕不同步"));
        // The positive button closes the screen instead of clearing the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void noticesAndFeedbackSaySoWhenTheNetworkFails() throws Exception {
        Activity home = Host.launch(MainActivity.class);
        // The start-up version check must be answered before the network goes off. Otherwise its
        // failure would mix with the toasts below.
        Host.waitForToast("您已经是最新版本了");
        Host.offline(true);
        try {
            Activity notices = open(home, R.id.layId_notification);
            Host.waitForToast("网络异常");
            assertFalse(Host.texts(notices.getWindow().getDecorView()).contains("加载中..."));

            Activity feedback = open(home, R.id.layId_feed);
            ((TextView) feedback.findViewById(R.id.editid_feedback)).setText("第2集 没有声音");
            feedback.findViewById(R.id.submit_feedback).performClick();
            Host.waitForToast("提交失败");
            // On failure the wait dialog is closed and the form stays usable.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(Host.texts(feedback.getWindow().getDecorView()).contains("加载中..."));
        } finally {
            Host.offline(false);
        }
    }

    @Test
    public void aNewerVersionIsDownloadedWhenAccepted() throws Exception {
        // Version 0 is older than the server's version 1, so the start-up check offers an update.
        installedVersion(0);
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        assertEquals("播放记录可以批量删除", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("开始下载更新...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) tab.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept under this key in the default preferences. It is -1 if nothing
        // was stored.
        long id = PreferenceManager.getDefaultSharedPreferences(tab).getLong("beebook_downloadId1", -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals("http://download.example/cc_1.0.apk", request.getUri().toString());
        assertEquals("维果视频_1.0", request.getTitle().toString());
        // The file goes to the Download directory, named beebook_<version>.apk.
        assertTrue(request.getDestination().getPath().endsWith("/Download/beebook_1.0.apk"));
    }

    @Test
    public void aDownloadedVersionIsInstalled() throws Exception {
        // An archive of version 1 already on storage, signed like the installed app, makes the
        // dialog offer it for install instead of a download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/cache_files/cc_1.0.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.versionCode = 1;
        archive.signatures = new Signature[] { new Signature("0a0b") };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // The signatures must match the installed package's, or the local archive is not offered.
        installedVersion(0).signatures = archive.signatures;

        Activity home = Host.launch(MainActivity.class);
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("最新版本已为您下载至本地"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertInstalls(home, apk);
    }

    @Test
    public void aFinishedDownloadIsInstalledAndAFailedOneDropped() throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = new Signature[] { new Signature("0c0d") };
        installedVersion(0).signatures = archive.signatures;
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Button accept = updateDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) tab.getSystemService(Context.DOWNLOAD_SERVICE));

        // A failed download must remove its request and leave application_first as it was.
        new OPreference(tab).putBoolean("application_first", false);
        download(accept, DownloadManager.STATUS_FAILED);
        assertEquals(0, downloads.getRequestCount());
        assertFalse(new OPreference(tab).getBoolean("application_first", true));

        // The file sits where the request's destination points. Registering it as an archive lets
        // the success broadcast install it.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beebook_1.0.apk");
        new FileOutputStream(apk).close();
        shadowOf(tab.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        download(accept, DownloadManager.STATUS_SUCCESSFUL);
        assertInstalls(tab, apk);
    }

    @Test
    public void theCurrentVersionOnlyToasts() throws Exception {
        MainTabActivity tab = mineTab();
        // The start-up check's toast is awaited and cleared, so only the click's toast is seen.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        tab.findViewById(R.id.layId_check_version).performClick();
        Host.idleUntil(() -> "您已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // and again
        ShadowToast.reset();
        tab.findViewById(R.id.layId_check_version).performClick();
        Host.idleUntil(() -> "您已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Signs in as a user of the stand-in's data, once the app's own guest sign-in is done. */
    private static void login(String userId) throws Exception {
        // Saving before the guest sign-in ends would let it overwrite this user.
        Host.idleUntil(() -> !LoginActivity.getUserInfo().userId.isEmpty());
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.userName = "user" + userId;
        user.userIcon = "";
        LoginActivity.saveUserInfo(user);
    }

    /** The screen asked the installer for the APK, by a Uri that the app's target lets it hand on. */
    private static void assertInstalls(Activity screen, File apk) {
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // from Android 7 on, a file:// Uri throws FileUriExposedException for an app that targets 24 or more
        assertTrue(!"file".equals(install.getData().getScheme())
                || screen.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
    }

    /** The device's installed package, made older than the stand-in's version. */
    private static PackageInfo installedVersion(int code) {
        // The package manager's own record is changed in place, so the app sees the lower version.
        // It is returned so callers can also set its signatures.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
        return info;
    }

    /** Accepts the update, then ends its download with the status and broadcasts that, as the download manager does. */
    private static void download(Button accept, int status) {
        accept.performClick();
        ShadowLooper.idleMainLooper();
        Context app = RuntimeEnvironment.getApplication();
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("beebook_downloadId1", -1);
        // The status is set before the broadcast, which carries no download id. The app has to
        // find the download by the id it stored.
        shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog updateDialog() throws Exception {
        // Idles until any alert dialog exists, then checks that it is the update dialog by its
        // title.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_update_title),
                shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The main tabs with the Mine tab chosen. */
    static MainTabActivity mineTab() {
        // setup() runs create, start and resume before the Mine tab is chosen.
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tab.findViewById(R.id.tablay_mine).performClick();
        return tab;
    }

    /** Clicks the entry and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    static Activity open(Activity from, int entry) throws Exception {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started component's class name is trusted to be an Activity, hence the unchecked
        // cast.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks an adapter row and returns the intent it starts. */
    static Intent click(Activity screen, AdapterView<?> list, int position) {
        // A fresh row view is passed and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** What the stand-in received of one kind, as JSON. */
    static String received(String kind) throws Exception {
        InputStream in = new URL(Config.SERVER + "/_standin/received?kind=" + kind).openStream();
        try {
            // "\\A" makes the Scanner return the whole body as one token. An empty body throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
