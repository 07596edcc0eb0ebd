/*
 * Tests signing in on the login screen and signing out from the profile tab, checking the saved
 * session and the next activity started. Each test reads the session through a SharedPrefManager
 * built on the application context and calls AppHost.settle after it finishes. Sign-in goes
 * through AppHost.signIn or through the login screen's own fields and button.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.auth.LoginActivity;
import garverel.android.utils.SharedPrefManager;
import standin.OrderServer;

/** Signing in on the launcher screen, and signing out from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Built on the application context, so it reads the same stored session the activities write.
     */
    private final SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void signInSavesSessionAndOpensMainScreen() throws Exception {
        // AppHost.signIn returns the intent started after a successful sign-in.
        Intent next = AppHost.signIn();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isLoggedIn());
        // The stored email keeps its quotes, so they are removed before comparing.
        assertEquals(OrderServer.EMAIL, prefs.getUser().getEmail().replace("\"", ""));
        assertEquals(OrderServer.PASSWORD, prefs.getPassword());
        String token = prefs.getAccesstoken().replace("\"", "");
        // Every log line is checked, so the token must not appear in any message.
        for (ShadowLog.LogItem line : ShadowLog.getLogs())
            assertFalse("token in the log: " + line.msg, line.msg.contains(token));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AppHost.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_email)).setText(OrderServer.EMAIL);
        ((TextView) login.findViewById(R.id.edt_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The error arrives as a toast after the server answers, so the test waits for any toast
        // first and then checks its text.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный email или пароль", ShadowToast.getTextOfLatestToast());
        // A failed sign-in starts no activity and saves no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void storedSessionOpensMainScreenAtStart() throws Exception {
        AppHost.signIn();
        // With a session already stored, the login screen forwards straight to the main activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationOpensBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_registration).performClick();
        // The registration button opens a browser with ACTION_VIEW on the registration page.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://registration.example/", browser.getDataString());
    }

    @Test
    public void signOutClearsSessionAndReturnsToSignIn() throws Exception {
        MainActivity main = AppHost.main();
        main.findViewById(R.id.ll_nav_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_fragmentTwoLogin).performClick();
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // the sign-in screen replaces the task, so back on it can't bring the signed-out screens back
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(prefs.isLoggedIn());
        // Sign-out also removes the stored password.
        assertNull(prefs.getPassword());
    }
}
