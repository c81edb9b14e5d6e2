package com.ixremex.cc.digg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleza.uba.StateAbleBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixremex.cc.MainActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.ActivitisActivity;
import com.ixremex.cc.digg.view.DiggResultView;
import com.ixremex.cc.digg.view.sprite.ZombieSpriteView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import host.Host;
import standin.StandInServer;

// the game keeps its time with System.currentTimeMillis(): instrumented, it reads Robolectric's clock
@Config(instrumentedPackages = "com.ixremex.cc.digg")
@RunWith(RobolectricTestRunner.class)
public class DiggingGameTest {

    /** The clock moves a frame at a time, so the game's view animations run and end. */
    private static final int FRAME = 20;

    /** When the last round began (the clock's time). */
    private static long roundStarted;

    @BeforeClass
    public static void server() {
        // The server is started once for the whole class.
        StandInServer.ensureStarted();
    }

    @Before
    public void freshBehaviourLog() throws Exception {
        // the app's singleton would keep writing into the database of an earlier test's application
        Field instance = StateAbleBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Runs before each test launches the app, so the singleton is made again for this test's
        // application.
        instance.set(null, null);
    }

    @Before
    public void frames() {
        // the game's sprites float forever: frames come only when the clock moves
        ShadowChoreographer.setPaused(true);
        // Kept equal to the step of run(), so each step of the looper reaches one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
    }

    @Test
    public void aRoundPlayedWithSwipesEndsWithItsResultAndAHarvestOfTheServersPrizes() throws Exception {
        DiggingActivity game = openFromTheEventsList();
        tapTheWell(game);
        // the hit hint, then the well's countdown and the round against the lottery's sprite (level 1)
        assertTrue(texts(game).toString(), texts(game).contains("手指快速滑动"));
        click(game, "我准备好了");
        ZombieSpriteView sprite = waitForTheSprite(game);

        int strokes = swipeAcross(game, sprite, 1000);
        long used = SystemClock.uptimeMillis() - roundStarted;
        assertEquals(4, DiggingActivity.status);
        // Fewer strokes than the cap shows the round ended by the kill, not by running out of
        // strokes.
        assertTrue("strokes " + strokes, strokes < 1000);

        // the result: the lottery's 4 prizes (a kill releases them all), the time used and its grade
        run(3700);
        List<String> shown = waitForTheResult(game);
        assertTrue(shown.toString(), shown.contains("获得了4个礼包"));
        String time = shown.get(indexStartingWith(shown, "用\t"));
        float seconds = Float.parseFloat(time.replaceAll("[^0-9.]", ""));
        assertEquals(used / 1000f, seconds, FRAME / 1000f);
        // killed in under 12 seconds
        assertEquals("S", game.diggingView.mScore.record);

        // the score reached the server once with the round's lottery id, and so did the share url call
        JsonObject done = doneOf(game.diggLottery.id);
        assertEquals(used, done.get("use_time").getAsLong(), FRAME);
        assertEquals(4, done.get("prize_num").getAsInt());
        // A kill counts as the whole round done.
        assertEquals(100f, done.get("complete_rate").getAsFloat(), 0.01f);
        // A second send of the score would count here.
        assertEquals(1, roundsOf(game.diggLottery.id));
        final DiggResultView result = (DiggResultView) find(game.rootView, DiggResultView.class);
        // The share url comes from a call of its own and is empty until that call answers.
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result.getShare_url().length() > 0;
            }
        });
        assertTrue(result.getShare_url(), result.getShare_url().endsWith("lid=" + game.diggLottery.id));

        // the harvest: one item a prize, the first three the server's ads, the last a blank
        click(game, "确定");
        run(2500);
        List<View> prizes = tappable(game.diggingView, R.drawable.digg_hongbao);
        assertEquals(4, prizes.size());
        // The fourth prize, with id −1, is the blank.
        long[] ads = {801, 802, 803, -1};
        for (int i = 0; i < 4; i++) {
            assertEquals(ads[i], result.getPrizesList()[i].id);
        }
        // a prize shows its preview; the blank shows "nothing" and is thrown away
        prizes.get(0).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.prize_nothing).getVisibility());
        run(1200);
        prizes.get(3).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.prize_nothing).getVisibility());
        run(1200);
        // the blank went into the behaviour log (uba.db) as thrown away (4), the prizes stay
        assertEquals(1, whereabouts(game, 4));
        assertEquals(3, tappable(game.diggingView, R.drawable.digg_hongbao).size());
    }

    @Test
    public void twoRoundsWithDifferentScoresShowTheServersRanksAndTheHintNotWantedAgainStaysAway() throws Exception {
        DiggingActivity game = openFromTheEventsList();
        tapTheWell(game);
        // Once ticked, the hint is not shown before the next round, as the second tap on the well
        // checks.
        game.findViewById(R.id.digg_checkbox).performClick();
        click(game, "我准备好了");
        waitForTheSprite(game);

        // no swipe for the 20 seconds of the watch, only a tap beside the sprite, which is no hit
        View window = game.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // 10 px inside the window's bottom right corner, beside the sprite. Down and up at one
        // spot make no stroke.
        float x = window.getWidth() - 10, y = window.getHeight() - 10;
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + FRAME, MotionEvent.ACTION_UP, x, y, 0));
        // The 20 s of the watch, then the same 3700 ms every test waits after a round ends.
        run(20000 + 3700);
        List<String> shown = waitForTheResult(game);
        assertTrue(shown.toString(), shown.contains("获得了0个礼包"));
        // The tab and the four spaces have to match the shown text exactly.
        assertTrue(shown.toString(), shown.contains("用\t    时：20.00 秒"));
        assertEquals("D", game.diggingView.mScore.record);
        assertEquals(0, doneOf(game.diggLottery.id).get("prize_num").getAsInt());
        assertEquals(0f, doneOf(game.diggLottery.id).get("complete_rate").getAsFloat(), 0f);
        assertRank(game);

        // nothing to harvest: OK goes straight back to the well, and the next round has no hint
        click(game, "确定");
        // With no prize to harvest, the round's view is gone at once.
        assertNull(game.diggingView);
        tapTheWell(game);
        assertFalse(texts(game).toString(), texts(game).contains("手指快速滑动"));
        swipeAcross(game, waitForTheSprite(game), 1000);
        run(3700);
        waitForTheResult(game);
        assertEquals("S", game.diggingView.mScore.record);
        assertRank(game);
    }

    @Test
    public void theHarvestsBackArrowLeavesTheGame() throws Exception {
        DiggingActivity game = harvestOfAWonRound();

        tappable(game.diggingView, R.drawable.digg_back).get(0).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aWonPrizeShowsItsCouponAndIsPutBackBaggedOrDeletedUntilTheHarvestEndsByItself() throws Exception {
        DiggingActivity game = harvestOfAWonRound();
        List<View> prizes = tappable(game.diggingView, R.drawable.digg_hongbao);
        TextView name = (TextView) game.findViewById(R.id.prize_name);
        View preview = game.findViewById(R.id.content);

        // each preview shows its own coupon; 关闭 puts the prize back on its plate
        prizes.get(0).performClick();
        assertEquals("虾饺买一送一", name.getText().toString());
        prizes.get(1).performClick();
        assertEquals("满100减20", name.getText().toString());
        game.findViewById(R.id.closeView).performClick();
        run(300);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, prizes.get(1).getVisibility());
        prizes.get(3).performClick();
        run(1200);

        // 放入背包: into the bag (2 in uba.db)
        prizes.get(0).performClick();
        game.findViewById(R.id.btn_putin).performClick();
        run(1200);
        assertEquals(1, whereabouts(game, 2));

        // 删除 asks first: no brings the preview back, yes throws the prize away (1)
        prizes.get(1).performClick();
        game.findViewById(R.id.btn_delete).performClick();
        run(300);
        // The buttons are found by the app's own strings, so a change of wording still matches.
        click(game, game.getString(R.string.digg_delete_coupon_no));
        assertEquals(View.VISIBLE, preview.getVisibility());
        game.findViewById(R.id.btn_delete).performClick();
        run(300);
        click(game, game.getString(R.string.digg_delete_coupon_yes));
        assertEquals(1, whereabouts(game, 1));

        // the last prize into the bag: the harvest finishes and the well comes back
        prizes.get(2).performClick();
        game.findViewById(R.id.btn_putin).performClick();
        run(3000);
        // Two prizes are now bagged: the first and the last.
        assertEquals(2, whereabouts(game, 2));
        // Putting the last prize away ends the harvest without any tap on back.
        assertNull(game.diggingView);
    }

    /** A round killed with swipes, its result confirmed: the harvest of its four prizes. */
    private static DiggingActivity harvestOfAWonRound() throws Exception {
        DiggingActivity game = openFromTheEventsList();
        tapTheWell(game);
        click(game, "我准备好了");
        swipeAcross(game, waitForTheSprite(game), 1000);
        run(3700);
        waitForTheResult(game);
        click(game, "确定");
        run(2500);
        return game;
    }

    /** How many prizes went the given way, as the behaviour log (uba.db) holds them. */
    private static long whereabouts(Activity game, int where) {
        SQLiteDatabase uba = SQLiteDatabase.openDatabase(game.getDatabasePath("uba.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(uba, "UIEvent", "data1 = ?", new String[] {String.valueOf(where)});
        } finally {
            uba.close();
        }
    }

    @Test
    public void aScoreTheServerRefusesOffersARetryThatSendsItAgain() throws Exception {
        final DiggingActivity game = openFromTheEventsList();
        tapTheWell(game);
        click(game, "我准备好了");
        ZombieSpriteView sprite = waitForTheSprite(game);
        // a round the server never drew
        game.diggingView.mScore.lid = 99999;
        swipeAcross(game, sprite, 1000);
        run(3700);
        final View retry = game.findViewById(R.id.digg_result_retry);
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(texts(game).toString(), texts(game).contains("没有这次挖宝"));
        assertEquals(View.GONE, game.findViewById(R.id.digg_result_button).getVisibility());

        retry.performClick();
        assertTrue(texts(game).toString(), texts(game).contains("正在提交成绩…"));
        // The retry sends the score again and gets the same refusal, since the lottery id is still
        // unknown.
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(game).contains("没有这次挖宝");
            }
        });
    }

    /** The events list's first row, as the user taps it: the drawer home's events row from its launcher entry. */
    private static DiggingActivity openFromTheEventsList() throws Exception {
        Activity home = Host.launch(MainActivity.class);
        home.findViewById(R.id.layId_activitis).performClick();
        // Robolectric records started activities without starting them, so the next one is built
        // from the recorded intent.
        Activity events = Robolectric.buildActivity(ActivitisActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) events.findViewById(R.id.list_activity);
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The adapter makes the row afresh, and clicking its view runs the row's own listener.
        list.getAdapter().getView(0, null, list).findViewById(R.id.viewId_activity).performClick();
        Intent next = shadowOf(events).getNextStartedActivity();
        DiggingActivity game = Robolectric.buildActivity(DiggingActivity.class, next).setup().get();
        run(1500);
        return game;
    }

    /** Taps the well's lid and waits for the lottery. */
    private static void tapTheWell(final DiggingActivity game) throws Exception {
        // The first view with a click listener, depth first, is taken as the lid.
        View lid = clickable(game.wellView);
        assertTrue(lid.isClickable());
        lid.performClick();
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until either the hint is up or the status has left 1.
                return game.hintView != null || DiggingActivity.status != 1;
            }
        });
    }

    /** Runs the countdown up to the round and returns its sprite. */
    private static ZombieSpriteView waitForTheSprite(DiggingActivity game) {
        // At most 300 frames, that is 6 s of the clock, for the countdown to bring up the round.
        for (int i = 0; i < 300 && game.diggingView == null; i++) {
            run(FRAME);
        }
        // Taken at the frame the round's view appears, so the measured time can be a frame off the
        // game's own. The checks on the shown time and on use_time allow one FRAME.
        roundStarted = SystemClock.uptimeMillis();
        // Lets the new round lay out before the sprite's place in the window is read.
        run(200);
        return (ZombieSpriteView) find(game.diggingView, ZombieSpriteView.class);
    }

    /** Swipes back and forth through the sprite's middle, a 200 px stroke a frame, until the round ends. */
    private static int swipeAcross(Activity game, View sprite, int most) {
        int[] at = new int[2];
        sprite.getLocationInWindow(at);
        float x = at[0] + sprite.getWidth() / 2f;
        float y = at[1] + sprite.getHeight() / 2f;
        View window = game.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int strokes = 0;
        // Status 4 is the round's end; most caps the strokes, so a round that never ends still
        // returns.
        while (DiggingActivity.status != 4 && strokes < most) {
            run(FRAME);
            // Moves alternate between 100 px right and 100 px left of the middle, so after the
            // first 100 px move every stroke covers 200 px.
            float to = x + (strokes % 2 == 0 ? 100 : -100);
            // The gesture keeps its down time; only the event time follows the clock.
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, y, 0));
            strokes++;
        }
        // Lifting the finger ends the gesture, so the touches of a later round start a new one.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return strokes;
    }

    /**
     * Host.idleUntil, with the clock moving: a pending layout holds the looper's other messages (the
     * server's answers too) until the next frame.
     */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            run(FRAME);
            // The short sleep gives threads outside the main looper time between frames. The 10 s
            // deadline turns a condition that never comes true into a failure instead of a hang.
            Thread.sleep(5);
        }
    }

    private static void run(long ms) {
        // Steps of one FRAME each, rounded up: run(3700) is 185 steps, run(10) is still one 20 ms
        // step, and run(0) is none.
        for (long t = 0; t < ms; t += FRAME) {
            ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
        }
    }

    private static List<String> texts(Activity game) {
        return Host.texts(game.getWindow().getDecorView());
    }

    private static void click(Activity game, String text) {
        View v = withText(game.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + texts(game), v);
        v.performClick();
    }

    private static View withText(View v, String text) {
        // A view that is not visible hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched last to first, so when the same text shows twice, the one
            // drawn on top, such as a dialog over the result, is found.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The images showing the drawable that can be tapped (the harvest's items, its back arrow). */
    private static List<View> tappable(View root, int drawable) {
        List<View> out = new ArrayList<View>();
        collectTappable(root, drawable, out);
        return out;
    }

    private static void collectTappable(View v, int drawable, List<View> out) {
        // Matched by the resource the drawable was made from; only images of that drawable that
        // have a click listener count.
        if (v.hasOnClickListeners() && v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTappable(((ViewGroup) v).getChildAt(i), drawable, out);
            }
        }
    }

    private static int indexStartingWith(List<String> texts, String start) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).startsWith(start)) {
                return i;
            }
        }
        // Failing here, rather than returning −1, puts the shown texts in the message.
        throw new AssertionError(start + " in " + texts);
    }

    /** The result once the server has answered the round's score. */
    private static List<String> waitForTheResult(final DiggingActivity game) throws Exception {
        runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return game.findViewById(R.id.digg_result_button).getVisibility() == View.VISIBLE;
            }
        });
        return texts(game);
    }

    /**
     * The shown rank is the server's for this round: 1 + the merchant's rounds done faster so far,
     * and it beat the share of the others that were slower.
     */
    private static void assertRank(DiggingActivity game) throws Exception {
        JsonObject mine = doneOf(game.diggLottery.id);
        int faster = 0, slower = 0, others = 0;
        for (JsonElement e : received()) {
            JsonObject r = e.getAsJsonObject();
            // Only rounds of the same merchant are ranked against each other.
            if (r.get("mid").getAsLong() != mine.get("mid").getAsLong()) {
                continue;
            }
            others++;
            long diff = r.get("use_time").getAsLong() - mine.get("use_time").getAsLong();
            faster += diff < 0 ? 1 : 0;
            slower += diff > 0 ? 1 : 0;
            // Scores are walked in the order the server received them, so stopping at this round's
            // lottery leaves out rounds played after it. The round itself adds to neither faster
            // nor slower, since its diff is 0.
            if (r.get("lid").getAsLong() == game.diggLottery.id) {
                break;
            }
        }
        assertEquals(String.valueOf(faster + 1), ((TextView) game.findViewById(R.id.textview_digg_rank)).getText().toString());
        // Others counts this round too, so the share is slower × 100 / (others − 1) in integer
        // division. For example, 5 rounds with 3 slower give 300 / 4 = 75, shown as "你超越了75%的玩家".
        // A merchant's only round shows 100.
        assertEquals("你超越了" + (others > 1 ? slower * 100 / (others - 1) : 100) + "%的玩家",
                ((TextView) game.findViewById(R.id.textview_digg_rank_detail)).getText().toString());
    }

    /** How many scores the server received for the lottery. */
    private static int roundsOf(long lid) throws Exception {
        int n = 0;
        for (JsonElement e : received()) {
            n += e.getAsJsonObject().get("lid").getAsLong() == lid ? 1 : 0;
        }
        return n;
    }

    private static JsonArray received() throws Exception {
        // The server's address can be set with the cc.server property.
        InputStream in = new URL(System.getProperty("cc.server", "http://127.0.0.1:18931")
                + "/_standin/received?kind=digg_done").openStream();
        try {
            // The \A delimiter makes the whole answer one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        } finally {
            in.close();
        }
    }

    /** The score the server received for the lottery (the app sends it while the result shows). */
    private static JsonObject doneOf(long lid) throws Exception {
        // The score is sent while the result shows, so the server is polled every 50 ms for up to
        // 10 s, and the first score for the lottery is returned.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (JsonElement e : received()) {
                if (e.getAsJsonObject().get("lid").getAsLong() == lid) {
                    return e.getAsJsonObject();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no score for lottery " + lid);
    }
}
