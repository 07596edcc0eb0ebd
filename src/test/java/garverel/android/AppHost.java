package garverel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import garverel.android.ui.screens.auth.LoginActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import standin.OrderServer;

/**
 * The host's part of a run: the server stand-in on this machine, the app's one setting pointed at
 * it, and the main looper turned while the app waits for answers.
 */
public final class AppHost {

    private static OrderServer server;

    /**
     * Starts the stand-in once per sandbox (the app keeps its first API client for the process) and
     * reseeds it for every test.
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
     * Signs in and opens an order's card as a row tap of the orders list does, with the order's id
     * and number.
     */
    public static OrderInfoActivity openOrder(String id, String number) throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra("ID", id).putExtra("NUMBER", number);
        return Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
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
