/*
 * Launches the splash screen from the app's launcher intent and checks where it goes: the login
 * screen after its delay, the home screen when already logged in, or nowhere with a toast when
 * there is no network. Time is moved forward with advance, so the delay can be checked on both
 * sides of the three-second mark.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

import org.junit.Test;

import java.time.Duration;

/** J1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterItsDelay() throws Exception {
        Activity splash = start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Nothing has started at two seconds, and one more second is enough, so the delay lies
        // above two seconds and at most three.
        advance(Duration.ofSeconds(2));
        assertNull(shadowOf(app).peekNextStartedActivity());
        advance(Duration.ofSeconds(1));
        assertTrue(next() instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        logIn();
        assertTrue(launch() instanceof HomeScreenActivity);
    }

    @Test
    public void withoutNetworkSplashStaysAndSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        advance(Duration.ofSeconds(3));
        assertEquals("Please check internet connection", lastToast());
        // Even past the three seconds that are enough when online, nothing is started and the
        // splash is not finishing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
