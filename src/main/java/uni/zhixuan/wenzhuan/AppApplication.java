/*
 * Application subclass whose startup adds nothing to the platform default.
 */
package uni.zhixuan.wenzhuan;

import android.app.Application;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
