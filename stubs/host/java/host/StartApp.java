// Stand-in for the device: starts the launcher activity under Robolectric against the server stand-in and prints the first screen.
package host;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixremex.cc.R;
import com.ixremex.cc.WelcomeActivity;
import com.ixremex.cc.activitis.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /** Runs the launcher through its splash and returns the screen it hands over to, once that screen has its data. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        final Activity home = Robolectric.buildActivity(type, next).setup().get();
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) home.findViewById(R.id.listview);
                return list.getAdapter() != null
                        && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
                        && !TextUtils.isEmpty(LoginActivity.getUserInfo().userId);
            }
        });
        return home;
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        System.out.println("== " + home.getClass().getSimpleName() + " (guest " + LoginActivity.getUserInfo().userId + ")");
        for (String text : Host.texts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
