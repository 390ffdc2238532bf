/*
 * Callbacks a downloader reports start, progress, finished file path or error through.
 */
package uni.zhixuan.wenzhuan.util;

public interface DownloadListener {
    void onStart();
    void onProgress(int currentLength);
    void onFinish(String localPath);
    void onFail(String errorInfo);
}
