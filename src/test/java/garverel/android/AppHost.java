package garverel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.auth.LoginActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.ordersScreen.OrdersFragment;
import standin.OrderServer;

/**
 * The host's part of a run: the server stand-in on this machine, the app's one setting pointed at
 * it, what the system would start for the app, and the main looper turned while the app waits for
 * answers.
 */
public final class AppHost {

    private static OrderServer server;

    /**
     * Starts the stand-in once per sandbox (the app keeps its first API client for the process) and
     * reseeds it for every test. Also starts Picasso's provider, which the system starts from
     * Picasso's manifest and Robolectric does not.
     */
    public static OrderServer server() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = OrderServer.start(port);
            System.setProperty("garverel.server", "http://127.0.0.1:" + port);
        } else {
            server.reset();
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "garverel.android.com.squareup.picasso");
        return server;
    }

    /**
     * Signs in as a user does: types the seeded login on the launcher screen and taps the button.
     * Returns the intent that opens the main screen.
     */
    public static Intent signIn() throws Exception {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_email)).setText(OrderServer.EMAIL);
        ((TextView) login.findViewById(R.id.edt_password)).setText(OrderServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Signs in and opens the main screen as a fresh start of the app does: the app keeps one
     * OrdersFragment per process, and the main screen of an earlier test still holds it.
     */
    public static MainActivity main() throws Exception {
        Field single = OrdersFragment.class.getDeclaredField("fragment");
        single.setAccessible(true);
        single.set(null, null);
        return Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
    }

    /**
     * Signs in, opens the orders list (it keeps the request parameters that the card signs with)
     * and opens an order's card as a row tap does, with the order's id and number; returns once
     * the card's header has loaded.
     */
    public static OrderInfoActivity openOrder(String id, String number) throws Exception {
        main();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra("ID", id).putExtra("NUMBER", number);
        OrderInfoActivity card = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        waitFor(() -> card.findViewById(R.id.btn_go_history).getVisibility() == View.VISIBLE);
        return card;
    }

    /**
     * Pulls the orders list to refresh: calls the listener the pull would, since Robolectric never
     * finishes the pull's animation.
     */
    public static void pullToRefresh(MainActivity main) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Turns the main looper until the stand-in has answered everything and nothing more has come for
     * a fifth of a second, so that answers to a test's requests reach its own screens: one still on
     * its way when the test ends would run in the next test's set-up, on screens already let go.
     */
    public static void settle() throws InterruptedException {
        int[] quiet = {0};
        if (server != null)
            waitFor(() -> (quiet[0] = server.busy() ? 0 : quiet[0] + 1) >= 10);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
