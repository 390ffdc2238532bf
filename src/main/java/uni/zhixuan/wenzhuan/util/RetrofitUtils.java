/*
 * Hands out Retrofit service proxies from one shared client, and rebuilds the client when the base
 * URL setting no longer matches it.
 */
package uni.zhixuan.wenzhuan.util;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HttpService client. The backend's base URL is the setting "wenzhuan.baseUrl"; without
 * it the app talks to the server on this machine (the backend stand-in, see README). Callbacks run
 * on the main thread, as the screens expect. One client serves every call until the setting changes.
 */
public class RetrofitUtils {
    public static final String BASE_URL_SETTING = "wenzhuan.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static synchronized <T> T getService(Class<T> service) {
        // Read on every call, so a test can point the app elsewhere by changing the system
        // property; Retrofit rejects a base URL that does not end in '/'.
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call makes a new proxy; only the Retrofit instance is reused.
        return retrofit.create(service);
    }
}
