package com.nortatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.main.LoginTest;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher run: starts the app as Android would (the manifest's Application, then its
 * launcher activity), which, signed out, opens the login screen; signs in there on the phone form
 * (the seed user) unless -Dsignedout=true; optionally opens a link (-Dlink=jade://JD.… or a route
 * path) through the app's own routing as a tapped link is, follows the screens that opens, prints
 * the activity and fragments showing and saves a PNG of the screen under target/screens/. The
 * stand-in servers run as in the tests.
 * Run: mvn -B test -Dtest=Launch [-Dsignedout=true] [-Dlink=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean signedOut = Boolean.getBoolean("signedout");
        // The start shows the login screen; unless asked to stay signed out, sign in there as a
        // user does (phone number, then the SMS code), which opens the main screen.
        Activity activity = follow(open(launcher));
        if (!signedOut) {
            LoginTest.signIn((UserLoginActivity) activity, "13800000001");
            activity = follow(activity);
        }
        String link = System.getProperty("link", "");
        if (link.isEmpty() && !signedOut) {
            TabLayout tabs = activity.findViewById(R.id.tab_main);
            assertEquals(5, tabs.getTabCount());
        } else if (!link.isEmpty()) {
            RouteUtils.navigate(activity, RouteParser.getInstance().parseRoute(link));
            activity = follow(activity);
        }
        report(activity);
    }

    /** Starts the activity the intent names, through its whole start-up. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the routing run (ARouter's interceptors answer on a pool thread) and opens what it starts. */
    static Activity follow(Activity current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = open(next);
                i = 40;
            }
            Thread.sleep(50);
        }
        return current;
    }

    /** Prints the activity and its visible fragments and saves the screen as a PNG. */
    static void report(Activity activity) throws Exception {
        List<String> fragments = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            collect(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), fragments);
        }
        System.out.println("Showing: " + activity.getClass().getName() + " " + fragments);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
        assertNotNull(activity);
    }

    private static void collect(List<Fragment> list, List<String> names) {
        for (Fragment fragment : list) {
            if (fragment.isVisible()) {
                names.add(fragment.getClass().getSimpleName());
                collect(fragment.getChildFragmentManager().getFragments(), names);
            }
        }
    }
}
