// Stand-in for xUtils' request settings (org.xutils.http.RequestParams), which no registry serves.
// Written from this app's calls only; HttpManager reads these settings.
package org.xutils.http;

import java.util.concurrent.Executor;

public class RequestParams {

    final String uri;
    String saveFilePath;
    boolean autoRename;
    boolean autoResume;
    Executor executor;
    boolean cancelFast;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** Only false (keep the given file name) is supported: the file is always saved under saveFilePath. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** When true and the file already holds bytes, the download asks the server for the rest (Range). */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /** When true, cancel() also drops the connection at once instead of waiting for the current read. */
    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }
}
