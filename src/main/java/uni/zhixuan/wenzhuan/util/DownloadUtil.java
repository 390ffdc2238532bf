/*
 * Saves the body of a GET to the url into a file named after the url's last segment, and streams
 * it on a new thread. Listener calls are all posted to the main looper: onStart, then onProgress
 * for each chunk, then one of onFinish or onFail. An empty url gives only onFail, and it gives no
 * onStart.
 */
package uni.zhixuan.wenzhuan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a file through HttpService.download into the app's external files folder (shared by
 * the FileProvider) on a worker thread, and reports to the listener on the main thread.
 */
public class DownloadUtil {

    public static void download(Context context, String url, DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            main.post(() -> listener.onFail("下载地址为空"));
            return;
        }
        // Everything after the last '/' becomes the name, so "a/b/app.apk" gives "app.apk" and a
        // url without '/' is used whole; an existing file with that name is overwritten.
        File file = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                Response<ResponseBody> response = RetrofitUtils.getService(HttpService.class).download(url).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    main.post(() -> listener.onFail("下载失败: " + response.code()));
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length = 0;
                    // onProgress receives the running byte total, not a percentage: chunks of 8192
                    // and 100 bytes report 8192 and then 8292.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        length += n;
                        final int progress = length;
                        main.post(() -> listener.onProgress(progress));
                    }
                }
                main.post(() -> listener.onFinish(file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.onFail(e.toString()));
            }
        }).start();
    }
}
