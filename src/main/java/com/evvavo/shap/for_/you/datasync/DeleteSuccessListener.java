/*
 * Logs the result and resumes the suspended deletion coroutine with a success SyncResult when the
 * Firebase Storage delete task succeeds.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.android.gms.tasks.OnSuccessListener;

import k0.SyncLogger;
import k0.SyncResult;

import kotlin.coroutines.Continuation;

final class DeleteSuccessListener<TResult> implements OnSuccessListener {
    final Continuation<SyncResult> continuation;

    DeleteSuccessListener(Continuation<? super SyncResult> continuation) {
        this.continuation = (Continuation<SyncResult>) continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        // The task result is cast to Void and then ignored; only the fact of success matters.
        onDeleteSuccess((Void) obj);
    }

    public final void onDeleteSuccess(Void obj) {
        SyncLogger.instance.log("delete user data success");
        Continuation<SyncResult> continuation = this.continuation;
        continuation.resumeWith(SyncResult.Companion.success());
    }
}
