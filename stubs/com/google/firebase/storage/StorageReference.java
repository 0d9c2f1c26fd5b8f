// Stand-in for Firebase Storage (firebase-storage), which is not served: a small working cloud
// store that keeps its objects as files under the app's private storage (files/cloud_store/),
// so uploads, downloads and deletes really run. Results come through the real Task API.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One object path in the store. Upload and download copy whole files; reading or deleting an
 * object that is not there fails with ERROR_OBJECT_NOT_FOUND.
 */
public final class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** A path below this one; slashes at either end of the child path are dropped. */
    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        if (child.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be empty");
        }
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** The object path with a leading slash, e.g. "/users/a/data.zip". */
    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        return c_2.f().bucket;
    }

    /** Copies the local file the uri names into this object, replacing what was there. */
    public Task<Void> putFile(Uri uri) {
        try {
            File target = storage.fileOf(path);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            copy(new File(uri.getPath()), target);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
    }

    /** Copies this object into a local file. */
    public Task<Void> getFile(File destination) {
        File source = storage.fileOf(path);
        if (!source.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        }
        try {
            copy(source, destination);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
    }

    public Task<Void> delete() {
        File file = storage.fileOf(path);
        if (!file.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        }
        if (!file.delete()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "cannot delete " + path));
        }
        return Tasks.forResult(null);
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public String toString() {
        return "gs://" + getBucket() + getPath();
    }
}
