/*
 * Deletes the user's synced data. It checks the network, removes the local cached user-data file,
 * then deletes the zip object in Firebase Storage. The caller is suspended until
 * DeleteSuccessListener or DeleteFailureListener resumes it with a SyncResult. deleteUserData is
 * the public entry point.
 */
package com.evvavo.shap.for_.you.datasync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zjlib.workouthelper.utils.FileUtils;

import i0.SyncFileHelper;

import java.io.File;

import k0.SyncLogger;
import k0.SyncResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContextHolder;

public final class UserDataDeleter {
    /**
     * Taken from AppContextHolder when the object is built, and used for the cache directory and
     * connectivity checks.
     */
    private final Context context = AppContextHolder.getContext();

    /**
     * Turns the callback-based Storage delete into a suspending call through a SafeContinuation.
     * It returns either the SyncResult already delivered or the COROUTINE_SUSPENDED marker while
     * the delete task is pending.
     */
    private final Object deleteCloudUserData(Continuation<? super SyncResult> continuation) {
        SafeContinuation cancellableContinuationImpl = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        try {
            if (isNetworkConnected()) {
                // The local delete result is only logged. The remote delete goes ahead whether or
                // not a cache file existed.
                boolean deleteLocalCache = deleteLocalCache(context);
                SyncLogger.instance.log("deleteSyncCacheFile: " + deleteLocalCache);
                String zipName = SyncFileHelper.getStorageZipPath();
                StorageReference reference = FirebaseStorage.getInstance().getReference().child(zipName);
                Intrinsics.checkNotNullExpressionValue(reference, "getInstance().reference.\u2026geZip()\n                )");
                // Each listener resumes the same continuation, so whichever outcome the task
                // reports finishes the call.
                reference.delete().addOnSuccessListener(new DeleteSuccessListener(cancellableContinuationImpl)).addOnFailureListener(new DeleteFailureListener(cancellableContinuationImpl));

            } else {
                // Without a network the call fails at once, and the local cache file is left in
                // place.
                cancellableContinuationImpl.resumeWith(SyncResult.Companion.failure("no network"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancellableContinuationImpl.resumeWith(SyncResult.Companion.failure(e.getMessage()));
        }
        // If the continuation was already resumed on the no-network or exception path, this
        // returns that result directly instead of suspending.
        Object result = cancellableContinuationImpl.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    private final boolean deleteLocalCache(Context context) {
        // The file path is the app cache directory, then "/user_data/", then the name from
        // SyncFileHelper.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/user_data/" + SyncFileHelper.getUserDataFileName());
        if (file.exists()) {
            return FileUtils.deleteFile(file.getAbsolutePath());
        }
        // Returns false when there was no file to delete.
        return false;
    }

    /**
     * Returns false when the system service is not a ConnectivityManager or there is no active
     * network; otherwise returns that network's connected flag.
     */
    private final boolean isNetworkConnected() {
        Object systemService = context.getSystemService("connectivity");
        boolean connected = false;
        if (!(systemService instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            connected = activeNetworkInfo.isConnected();
        }
        return connected;
    }

    public final Object deleteUserData(Continuation<? super SyncResult> continuation) {
        return deleteCloudUserData(continuation);
    }
}
