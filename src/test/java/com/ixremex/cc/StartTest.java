package com.ixremex.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixremex.cc.activitis.IndexActivity;
import com.ixremex.cc.activitis.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;
import host.StartApp;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    @Test
    public void splashRegistersGuestAndShowsTheCitysFeaturedStores() throws Exception {
        // Runs the splash screen through to the home screen.
        Activity home = StartApp.launch();

        assertEquals(IndexActivity.class, home.getClass());
        // A guest is registered at start, so a user id exists without any login.
        assertFalse(LoginActivity.getUserInfo().userId.isEmpty());
        List<String> shown = Host.texts(home.getWindow().getDecorView());
        // The home screen opens on 纽约 and its featured stores.
        assertTrue(shown.toString(), shown.contains("纽约"));
        assertTrue(shown.toString(), shown.contains("粤菜"));
        assertTrue(shown.toString(), shown.contains("金丰大酒楼"));
        assertTrue(shown.toString(), shown.contains("蜀香园"));
        // not featured, and a store of another city
        assertFalse(shown.toString(), shown.contains("小笼包铺"));
        assertFalse(shown.toString(), shown.contains("东北饺子馆"));
    }
}
