/*
 * Reads the installed app's version name from the package manager and logs it, falling back to
 * "0.0.0" when the lookup throws.
 */
package uni.zhixuan.wenzhuan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class CommonUtils {
    public static String getAppVersion(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Returned unchanged if the lookup below fails.
        String version="0.0.0";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            version =packageInfo.versionName;
            Log.d("应用程序版本号","当前应用程序的版本号是：" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
