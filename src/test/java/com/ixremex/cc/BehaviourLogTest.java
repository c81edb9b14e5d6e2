package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyleza.uba.MyHttpPost;
import com.cyleza.uba.StateAbleBase;
import com.cyleza.uba.UploadManage;
import com.cyleza.uba.UploadService;

import com.ixremex.cc.activitis.AlbumDetailActivity;
import com.ixremex.cc.activitis.LoginActivity;
import com.ixremex.cc.utils.PlayLogRequest;
import com.ixremex.cc.utils.ReportUtil;
import com.ixremex.cc.utils.UpLoadLogUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import host.Host;
import standin.StandInServer;

/** Behaviour analytics (com.cyleza.uba) and the log servers. */
@RunWith(RobolectricTestRunner.class)
public class BehaviourLogTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /** The uba singletons outlive a test's application; each test starts them anew, as a new process would. */
    @Before
    public void freshProcess() throws Exception {
        // Nulls the static instance fields by reflection, so getInstance builds them again around
        // this test's application.
        for (Class<?> c : new Class<?>[] { StateAbleBase.class, UploadManage.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void startUploadsTheEventsAndRemovesThemFromTheDevice() throws Exception {
        // Two events, 3 then 1. Their order is checked after the upload.
        disposePrize(3);
        disposePrize(1);
        // The server keeps what earlier tests sent, so only records past this count belong to this
        // test.
        int before = received("uievents").size();

        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(UploadService.class.getName(), start.getComponent().getClassName());
        assertEquals(Config.url("http://uba.example/upload"), start.getStringExtra("UploadUrl"));
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);

        final File dir = app().getDatabasePath("uba.db").getParentFile();
        // Waits for both the server record and the removal of the local event files. Either alone
        // would pass too early.
        Host.idleUntil(() -> received("uievents").size() > before && eventFiles(dir).isEmpty());
        JsonObject sent = received("uievents").get(before).getAsJsonObject();
        assertEquals("UIEvent", sent.get("name").getAsString());
        assertTrue(sent.toString(), sent.get("filename").getAsString().startsWith("uba.db_"));
        File copy = new File(app().getCacheDir(), "sent.db");
        // data is the whole event database, base64-encoded. It is written to a file so SQLite can
        // read it.
        Files.write(copy.toPath(), Base64.getDecoder().decode(sent.get("data").getAsString()));
        // the page given to stop() becomes the parent page of the next event
        assertEquals(Arrays.asList("|3", "MainApplication|1"), events(copy));

        // new events start a new uba.db
        disposePrize(2);
        // The new uba.db holds only the event recorded after the upload.
        assertEquals(Arrays.asList("MainApplication|2"), events(app().getDatabasePath("uba.db")));
        // and the upload's thread ends
        Host.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> Arrays.toString(t.getStackTrace()).contains(UploadService.class.getName())));
        // a later upload, on a thread of its own, still removes what it sent
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        Host.idleUntil(() -> received("uievents").size() > before + 1 && eventFiles(dir).isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheEventsAndNoUrlSendsNothing() throws Exception {
        disposePrize(4);
        File dir = app().getDatabasePath("uba.db").getParentFile();

        // Without an UploadUrl extra, nothing is sent and the file keeps its name uba.db.
        Robolectric.buildService(UploadService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(Arrays.asList("uba.db"), eventFiles(dir));

        Intent start = new Intent().putExtra("UploadUrl", Config.url("http://uba.example/nowhere"));
        // A failed upload leaves the file renamed to uba.db_... and kept on the device.
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        // No server record marks a failure, so the test waits for the log line instead.
        Host.idleUntil(() -> ShadowLog.getLogsForTag("StateAbleBase").stream()
                .anyMatch(l -> l.msg.startsWith("onFailure")));
        List<String> kept = eventFiles(dir);
        assertEquals(kept.toString(), 1, kept.size());
        assertTrue(kept.get(0).startsWith("uba.db_"));
        assertEquals(Arrays.asList("|4"), events(new File(dir, kept.get(0))));
    }

    @Test
    public void theAlbumScreenSendsTheErrorLogOnLeavingAndThePlayLogReachesTheLogServer() throws Exception {
        Intent intent = new Intent(app(), AlbumDetailActivity.class).putExtra("album_Id", "601");
        ActivityController<AlbumDetailActivity> album = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
        // Counts taken first, since the server keeps records from earlier tests.
        int plays = received("useraction").size();
        int errors = received("errorlog").size();

        PlayLogRequest play = new PlayLogRequest();
        play.WIKIID = "601";
        play.videoID = "6011";
        play.videoName = "第一集 出海";
        new UpLoadLogUtils().uploadPlayLog(album.get(), play);
        // Leaving the screen is what sends the error log.
        album.pause().stop().destroy();

        Host.idleUntil(() -> received("useraction").size() > plays && received("errorlog").size() > errors);
        JsonObject sent = received("useraction").get(plays).getAsJsonObject();
        // Numbered fields: 4 is WIKIID, 10 videoID and 11 videoName. 3 and 6 are filled although
        // the test sets neither, and all others are empty.
        assertEquals("play,{1=,2=,3=302,4=601,5=,6=1,7=,8=,9=,10=6011,11=第一集 出海,12=}", sent.get("data").getAsString());
        assertEquals(LoginActivity.getUserInfo().userId, sent.get("user_id").getAsString());
        JsonObject error = received("errorlog").get(errors).getAsJsonObject();
        // always code 4, whatever the screen sets
        assertEquals("4", error.get("code").getAsString());
        assertEquals(Config.url("http://zy.videoapp.example/index/getAlbumDetails?vrsId=601"), error.get("url").getAsString());
        // Only the count of digits is checked, so the clock's value does not matter.
        assertTrue(error.toString(), error.get("time").getAsString().matches("\\d{14}"));
        assertEquals("1.0", error.get("app_version").getAsString());
    }

    @Test
    public void aFormPostCallsBackWithTheAnswerOrTheStatus() throws Exception {
        final List<String> results = new ArrayList<String>();
        // REPORTED_URL answers the post; the "nowhere" URL gets a 404.
        new MyHttpPost(form(ReportUtil.REPORTED_URL, "click", results)).post();
        new MyHttpPost(form(Config.url("http://stat.example/nowhere"), "view", results)).post();
        Host.idleUntil(() -> results.size() == 2);

        // The body is passed on with its trailing newline.
        assertTrue(results.toString(), results.contains("success {\"result\":true}\n"));
        assertTrue(results.toString(), results.contains("failure 404 error message"));
        JsonArray reports = received("report");
        JsonObject sent = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("click", sent.get("action").getAsString());
        // Checks that a non-ASCII value survives the form encoding.
        assertEquals("纽约", sent.get("city").getAsString());
    }

    private static MyHttpPost.MyHttpPostListener form(final String url, final String action, final List<String> results) {
        return new MyHttpPost.MyHttpPostListener() {
            public String getURL() {
                return url;
            }

            public List<NameValuePair> getParameters() {
                return Arrays.<NameValuePair>asList(new BasicNameValuePair("action", action),
                        new BasicNameValuePair("city", "纽约"));
            }

            public String getUserAgent() {
                return "cc";
            }

            public void onSuccess(String result) {
                results.add("success " + result);
            }

            public void onFailure(int status, String message) {
                results.add("failure " + status + " " + message);
            }
        };
    }

    /** Records what HarvestView.destroyPrize records when a prize goes to where (1 abandon .. 4 garbage). */
    private static void disposePrize(int where) {
        Context ctx = app().getApplicationContext();
        StateAbleBase b = StateAbleBase.getInstance(ctx);
        // Stored as a long; events() reads it back with getLong.
        b.setExternalObject("data1", (long) where);
        // stop() is what records the UIEvent row.
        b.stop(ctx);
    }

    /** The UIEvent rows of an event file, as "PPageId|data1". */
    private static List<String> events(File db) {
        List<String> out = new ArrayList<String>();
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("SELECT PPageId, data1 FROM UIEvent ORDER BY Id", null);
        while (c.moveToNext()) {
            out.add(c.getString(0) + "|" + c.getLong(1));
        }
        c.close();
        d.close();
        return out;
    }

    private static List<String> eventFiles(File dir) {
        List<String> out = new ArrayList<String>();
        for (String name : dir.list()) {
            // Names with "-" are SQLite's side files, such as uba.db-journal, not event files.
            if (name.startsWith("uba.db") && !name.contains("-")) {
                out.add(name);
            }
        }
        return out;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JsonArray received(String kind) throws Exception {
        // The "\\A" delimiter makes next() return the whole body as one token.
        try (InputStream in = new URL(Config.SERVER + "/_standin/received?kind=" + kind).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        }
    }
}
