// Stand-in for xUtils' callback types (org.xutils.common.Callback), which no registry serves.
// Written from this app's calls only.
package org.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback is true when the error was thrown by this callback's own onSuccess. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /** Called last, after onSuccess, onError or onCancelled. */
        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
