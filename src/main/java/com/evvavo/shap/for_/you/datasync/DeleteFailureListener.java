package com.evvavo.shap.for_.you.datasync;

import d9.OnFailureListener;

import gb.ErrorCodeException;

import hh.Result;

import k0.SyncLogger;
import k0.SyncResult;

import lh.Continuation;

import uh.Intrinsics;

/**
 * Turns a failed storage delete into a SyncResult, so the deletion coroutine always resumes.
 */
final class DeleteFailureListener implements OnFailureListener {
    final Continuation<SyncResult> continuation;

    DeleteFailureListener(Continuation<? super SyncResult> continuation) {
        this.continuation = (Continuation<SyncResult>) continuation;
    }

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "it");
        // This error code is treated as the data being gone already. It reports success, so
        // repeating a delete does not surface a failure.
        if ((exception instanceof ErrorCodeException) && ((ErrorCodeException) exception).getErrorCode() == -13010) {
            SyncLogger.instance.log("user data has already deleted");
            Continuation<SyncResult> continuation = this.continuation;
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.a(SyncResult.Companion.success()));
            return;
        }
        SyncLogger.instance.log("delete user data failed");
        Continuation<SyncResult> continuation2 = this.continuation;
        Result.Companion companion2 = Result.Companion;
        continuation2.resumeWith(Result.a(SyncResult.Companion.failure(exception.getMessage())));
    }
}
