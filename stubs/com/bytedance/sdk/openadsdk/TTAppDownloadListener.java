// Stand-in for the ad SDK's app-download listener (com.bytedance.sdk.openadsdk.TTAppDownloadListener), which no
// registry serves. Written from this app's calls only. Nothing calls it here, since no ad is served.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
