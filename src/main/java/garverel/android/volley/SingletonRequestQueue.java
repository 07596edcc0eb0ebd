package garverel.android.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole process, built on the application context so that no activity
 * is kept alive by it.
 */
public class SingletonRequestQueue {

    private static SingletonRequestQueue instance;
    private final Context context;
    private RequestQueue requestQueue;

    private SingletonRequestQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (instance == null)
            instance = new SingletonRequestQueue(context);
        return instance;
    }

    /**
     * The queue is created and started on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }
}
