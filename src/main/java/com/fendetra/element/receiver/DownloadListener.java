package com.fendetra.element.receiver;

/**
 * Told of each state broadcast by the download service: 0 not downloaded, 1 started,
 * 2 progress, 4 done, 5 failed.
 */
public interface DownloadListener {
    /**
     * key is null and the counts are 0 when the broadcast omits them.
     */
    void onStatusChanged(String key, int status, long total, long done);
}
