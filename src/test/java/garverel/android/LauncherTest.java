/*
 * Checks that the app package's launcher entry resolves to the login activity and that, once
 * started, that screen shows its email, password, login and registration controls as VISIBLE.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garverel.android.ui.screens.auth.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsSignInControls() throws Exception {
        // The package is set so that only this app's launcher entry can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("garverel.android");
        // resolveActivity returns null when nothing matches, so then the next line throws instead
        // of failing an assertion.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each id must exist in the layout; a missing one gives a NullPointerException before any
        // visibility is compared.
        for (int id : new int[]{R.id.edt_email, R.id.edt_password, R.id.btn_login, R.id.btn_registration})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
