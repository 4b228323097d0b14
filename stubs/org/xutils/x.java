// Stand-in for xUtils' entry point (org.xutils.x), which no registry serves. Written from this app's calls only:
// x.http() gives the downloader of org.xutils.http.HttpManager (see there for the system property
// "xutils.host.override" that points requests at another host).
package org.xutils;

import org.xutils.http.HttpManager;

public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
