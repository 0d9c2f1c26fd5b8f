// Stand-in for Firebase Storage (firebase-storage), which is not served: a small working cloud
// store that keeps its objects as files under the app's private storage (files/cloud_store/).
package com.google.firebase.storage;

/** A failed store operation with its error code. */
public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
