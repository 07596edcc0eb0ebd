package garverel.android;

import android.app.Application;

import garverel.android.retrofit.RetroController;
import garverel.android.ui.screens.createOrder.CreateOrderContract;
import garverel.android.ui.screens.createOrder.CreateOrderPresenterImpl;

/**
 * The application class named in the manifest. It holds the objects shared by every screen for
 * the life of the process: one RetroController, whose token the screens set from the stored
 * session (LoginActivity after login, MainActivity, OrderInfoFragment and the others on start),
 * and one create-order presenter, which keeps its model across CreateOrderActivity instances.
 */
public class App extends Application {

    private static RetroController restController;
    private static CreateOrderContract.CreateOrderPresenter createOrderPresenter;

    /**
     * Built on first use, so the same controller (and the token set on it) serves every caller.
     */
    public static synchronized RetroController getRestController() {
        if (restController == null)
            restController = new RetroController();
        return restController;
    }

    /**
     * Built on first use and then kept; the activity attaches to it in onCreate and detaches in
     * onDestroy, and the presenter drops its model only when the departing view is finishing.
     */
    public static synchronized CreateOrderContract.CreateOrderPresenter getCreateOrderPresenter() {
        if (createOrderPresenter == null)
            createOrderPresenter = new CreateOrderPresenterImpl();
        return createOrderPresenter;
    }
}
