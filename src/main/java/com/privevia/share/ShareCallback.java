/*
 * Holds a share result listener with complete, cancel and fail hooks, and a process-wide holder
 * through which the caller and ShareActivity pass the current callback.
 */
package com.privevia.share;

public class ShareCallback {

    public void onComplete() {
        throw new NullPointerException();
    }

    public void onCancel() {
        throw new NullPointerException();
    }

    public void onFail(String message) {
        throw new NullPointerException();
    }

    /**
     * Lazily created single holder: the first getInstance call builds it, and every later call
     * returns that same object.
     */
    public static class ShareCallbackHolder {

        /**
         * Null until setCallback runs, so ShareActivity checks for null before each notification.
         */
        private ShareCallback callback;

        private static ShareCallbackHolder instance;

        public static ShareCallbackHolder getInstance() {
            if (instance == null) {
                instance = new ShareCallbackHolder();
            }
            return instance;
        }

        private ShareCallbackHolder() {
        }

        public ShareCallback getCallback() {
            return callback;
        }

        public void setCallback(ShareCallback callback) {
            this.callback = callback;
        }
    }
}
