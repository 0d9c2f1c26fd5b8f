/*
 * Runs the delete-my-data suspend call from Java for a signed-in account whose zip exists both in
 * the cache directory and in cloud storage. setUp writes and uploads the file before each test,
 * delete() drives the coroutine to a SyncResult, and inCloud() probes the storage path by
 * downloading it. Online, deletion removes both copies, and a second run still reports success.
 * With no active network, nothing is removed and the result carries "no network".
 */
package com.evvavo.shap.for_.you.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import account.AccountManager;
import account.LoginType;
import appcontext.AppContextHolder;
import i0.SyncFileHelper;
import k0.SyncResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Delete-my-data removes the cached zip and the cloud copy; offline it touches nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserDataDeleterTest {
    private Context context;
    private File cache;
    private StorageReference cloud;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        AccountManager.signIn(context, LoginType.GOOGLE, "uid-7", "Bo", "bo@example.org", null);
        // This is the cached file that the first test expects to be gone after deletion and the
        // offline test expects to survive.
        cache = new File(context.getCacheDir(), "user_data/" + SyncFileHelper.getUserDataFileName());
        cache.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(cache)) {
            w.write("zip");
        }
        cloud = FirebaseStorage.getInstance().getReference().child(SyncFileHelper.getStorageZipPath());
        // The upload must succeed here, or the later inCloud() checks would prove nothing.
        assertTrue(cloud.putFile(Uri.fromFile(cache)).isSuccessful());
    }

    private SyncResult delete() {
        Object[] resumed = new Object[1];
        // deleteUserData is a suspend function, so from Java it takes a Continuation as its last
        // argument. It either returns its result directly or returns COROUTINE_SUSPENDED and later
        // hands the result to resumeWith.
        Object direct = new UserDataDeleter().deleteUserData(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed[0] = result;
            }
        });
        // Runs queued main-looper work so that a suspended call can finish and resume before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SyncResult) (direct == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? resumed[0] : direct);
    }

    private boolean inCloud() {
        // A successful download of the storage path into a probe file means the cloud copy still
        // exists.
        return cloud.getFile(new File(context.getCacheDir(), "probe")).isSuccessful();
    }

    @Test
    public void deleteRemovesCacheAndCloudCopyAndARepeatStillSucceeds() {
        assertTrue(delete().isSuccess());
        assertFalse(cache.exists());
        assertFalse(inCloud());
        // the cloud copy is already gone: reported as success, not failure
        assertTrue(delete().isSuccess());
    }

    @Test
    public void offlineDeleteFailsAndKeepsEverything() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline to anything that checks
        // connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        SyncResult result = delete();
        assertFalse(result.isSuccess());
        assertEquals("no network", result.getMessage());
        assertTrue(cache.exists());
        assertTrue(inCloud());
    }
}
