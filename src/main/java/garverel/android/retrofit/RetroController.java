/*
 * Builds and caches the three Retrofit interfaces: auth for login, getApi for the signed main API
 * and getImageStoreApi for the image host. The interfaces live in static fields, so each one is
 * created once per process on first use and shared by all instances, while the token and
 * interceptor belong to each instance. setToken must run before getApi, and the cached main API
 * keeps the interceptor of the instance that first built it.
 */
package garverel.android.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Flowable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetroController {

    /**
     * Both addresses pass through host, so one override moves them together, and the interceptor
     * strips this same BASE_URL when signing.
     */
    public static final String BASE_URL = host("https://api.garverel.com/");
    public static final String IMAGE_URL = host("https://images.garverel.com/");

    private AddSignatureInterceptor interceptor = new AddSignatureInterceptor();

    private String token;

    private static GarveRelApi api;
    private static GarveRelApiAuth loginApi;
    private static ImageStoreApi imageStoreApi;

    public Flowable<AuthResponse> auth(AuthForm form) {
        if (loginApi == null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();


            loginApi = retrofit.create(GarveRelApiAuth.class);
        }
        return loginApi.auth(form);
    }

    public AddSignatureInterceptor getInterceptor() {
        return interceptor;
    }

    public GarveRelApi getApi() {
        if (token == null)
            throw new RuntimeException("Token not instance");

        if (api == null) {
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .addNetworkInterceptor(interceptor)
                    .build();
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            api = retrofit.create(GarveRelApi.class);
        }

        return api;
    }

    public ImageStoreApi getImageStoreApi() {

        if (imageStoreApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(IMAGE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            imageStoreApi = retrofit.create(ImageStoreApi.class);
        }

        return imageStoreApi;
    }

    /**
     * The one setting that points every server address (API, login, image store) at another
     * host: the system property garverel.server, e.g. "http://127.0.0.1:8080".
     */
    public static String host(String url) {
        String server = System.getProperty("garverel.server");
        return server == null ? url : url.replaceFirst("^https://[^/]+", server);
    }

    public void setToken(String token) {
        // Updates this instance's interceptor, which affects requests only if it is the one the
        // cached API client was built with.
        interceptor.setToken(token);
        this.token = token;
    }
}
