package com.evvavo.shap.for_.you.datasync;

import d9.OnSuccessListener;

import hh.Result;

import k0.SyncLogger;
import k0.SyncResult;

import lh.Continuation;

/**
 * Resumes the deletion coroutine with success once the storage delete task completes.
 */
final class DeleteSuccessListener<TResult> implements OnSuccessListener {
    final Continuation<SyncResult> continuation;

    DeleteSuccessListener(Continuation<? super SyncResult> continuation) {
        this.continuation = (Continuation<SyncResult>) continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        // The delete task yields no value, so the argument is only cast and then ignored.
        onDeleteSuccess((Void) obj);
    }

    public final void onDeleteSuccess(Void obj) {
        SyncLogger.instance.log("delete user data success");
        Continuation<SyncResult> continuation = this.continuation;
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.a(SyncResult.Companion.success()));
    }
}
