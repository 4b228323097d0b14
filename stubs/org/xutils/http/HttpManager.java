// Stand-in for xUtils' HTTP client (reached through org.xutils.x.http()), which no registry serves.
// Written from this app's calls only: get(params, callback) downloads params' URL into its save path.
//
// Setting: the Java system property "xutils.host.override", e.g. "http://127.0.0.1:8080". When it is set (not
// empty), it replaces the scheme, host and port of every request URL, keeping path and query; tests and tries use
// it to point the app's outside URLs at this machine.
//
// How a download runs: onWaiting when queued; then, on the executor's thread (params' executor, or a shared one),
// onStarted, the request (HttpURLConnection), onLoading(total, current, true) as bytes are written (at most every
// 100 ms, and once at the end; total is 0 when the server gives no length), then onSuccess(the saved File) or
// onError(ex, false) for a failed request or an HTTP status of 400 and above; if onSuccess itself throws, onError(ex,
// true). cancel() ends it with onCancelled, and no progress callback runs after it. onFinished comes last in every
// case. Every callback is posted on the main thread, as the real library delivers them.
// URLs may hold raw characters (Chinese text, spaces): in path and query, every character outside the URL-safe
// ASCII set is percent-encoded as UTF-8 ('&', '=', '?', '/' and an existing "%XX" escape stay as they are; '#' is
// taken as text and encoded too).
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HttpManager {

    static final String HOST_OVERRIDE = "xutils.host.override";

    private static Executor defaultExecutor;

    public HttpManager() {
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        Task task = new Task(params, callback);
        task.queued();
        Executor executor = params.executor;
        if (executor == null) {
            synchronized (HttpManager.class) {
                if (defaultExecutor == null) {
                    defaultExecutor = new PriorityExecutor(3, true);
                }
                executor = defaultExecutor;
            }
        }
        executor.execute(task);
        return task;
    }

    /** The URL actually requested: host replaced when the override is set, path and query encoded. */
    static String requestUrl(String url) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return encode(url);
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String prefix = url.substring(0, end);
        String override = System.getProperty(HOST_OVERRIDE);
        if (override != null && !override.isEmpty()) {
            prefix = override.endsWith("/") ? override.substring(0, override.length() - 1) : override;
        }
        return prefix + encode(url.substring(end));
    }

    private static final String SAFE = "-._~!$&'()*+,;=:@/?";
    private static final String HEX = "0123456789ABCDEF";

    private static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean keep = (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || SAFE.indexOf(b) >= 0
                    || (b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]));
            if (keep) {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }

    private static final class Task implements Runnable, Callback.Cancelable {
        private static final long LOADING_INTERVAL_NANOS = 100_000_000L;

        private final RequestParams params;
        private final Callback.CommonCallback<Object> callback;
        private final Callback.ProgressCallback<Object> progress;
        private final Handler main = new Handler(Looper.getMainLooper());
        /** Set once the last callback (success, error or cancel) has been posted. */
        private final AtomicBoolean ended = new AtomicBoolean();
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        @SuppressWarnings("unchecked")
        Task(RequestParams params, Callback.CommonCallback<?> callback) {
            this.params = params;
            this.callback = (Callback.CommonCallback<Object>) callback;
            this.progress = callback instanceof Callback.ProgressCallback
                    ? (Callback.ProgressCallback<Object>) callback : null;
        }

        void queued() {
            if (progress != null) {
                postProgress(new Runnable() {
                    @Override
                    public void run() {
                        progress.onWaiting();
                    }
                });
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (progress != null) {
                postProgress(new Runnable() {
                    @Override
                    public void run() {
                        progress.onStarted();
                    }
                });
            }
            final File file;
            try {
                file = download();
            } catch (final Throwable ex) {
                if (!cancelled) {
                    end(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ex, false);
                        }
                    });
                }
                return;
            }
            if (cancelled) {
                return; // cancel() has posted onCancelled and onFinished
            }
            end(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onSuccess(file);
                    } catch (RuntimeException ex) {
                        callback.onError(ex, true);
                    }
                }
            });
        }

        private File download() throws IOException {
            if (params.saveFilePath == null) {
                throw new IllegalArgumentException("no save file path: this stand-in only downloads into a file");
            }
            File file = new File(params.saveFilePath);
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long existing = params.autoResume && file.isFile() ? file.length() : 0;
            String url = requestUrl(params.uri);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            try {
                if (cancelled) {
                    return null;
                }
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (existing > 0) {
                    c.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = c.getResponseCode();
                if (code == 416 && existing > 0) {
                    return file; // the file already holds all of it
                }
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " for " + url);
                }
                boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? existing : 0;
                long length = c.getContentLengthLong();
                long total = length < 0 ? 0 : current + length;
                long lastPost = 0;
                boolean posted = false;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.nanoTime();
                        if (!posted || now - lastPost >= LOADING_INTERVAL_NANOS) {
                            loading(total, current);
                            lastPost = now;
                            posted = true;
                        }
                    }
                }
                loading(total, current);
                return file;
            } finally {
                c.disconnect();
            }
        }

        private void loading(final long total, final long current) {
            if (progress != null) {
                postProgress(new Runnable() {
                    @Override
                    public void run() {
                        progress.onLoading(total, current, true);
                    }
                });
            }
        }

        /** Posts a progress callback, which is skipped if the task is cancelled before it runs. */
        private void postProgress(final Runnable r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }

        /** Posts the last callback and then onFinished, once only. */
        private void end(final Runnable last) {
            if (!ended.compareAndSet(false, true)) {
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        last.run();
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            if (cancelled || ended.get()) {
                return;
            }
            cancelled = true;
            final HttpURLConnection c = connection;
            if (c != null && params.cancelFast) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        c.disconnect();
                    }
                }, "xutils-cancel").start();
            }
            end(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                }
            });
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
