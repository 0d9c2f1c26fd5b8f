/*
 * Resumes the suspended deletion coroutine when the Firebase Storage delete task fails. A
 * StorageException with error code -13010 is logged as the data already being deleted and resumes
 * with success. Any other exception resumes with a failure carrying the exception's message.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

import k0.SyncLogger;
import k0.SyncResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

final class DeleteFailureListener implements OnFailureListener {
    /**
     * This is the coroutine that UserDataDeleter suspends, and it must be resumed exactly once.
     */
    final Continuation<SyncResult> continuation;

    DeleteFailureListener(Continuation<? super SyncResult> continuation) {
        this.continuation = (Continuation<SyncResult>) continuation;
    }

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "it");
        if ((exception instanceof StorageException) && ((StorageException) exception).getErrorCode() == -13010) {
            SyncLogger.instance.log("user data has already deleted");
            Continuation<SyncResult> continuation = this.continuation;
            continuation.resumeWith(SyncResult.Companion.success());
            return;
        }
        SyncLogger.instance.log("delete user data failed");
        Continuation<SyncResult> continuation2 = this.continuation;
        continuation2.resumeWith(SyncResult.Companion.failure(exception.getMessage()));
    }
}
