// Stand-in for Firebase Storage (firebase-storage), which is not served: a small working cloud
// store that keeps its objects as files under the app's private storage (files/cloud_store/),
// so uploads, downloads and deletes really run. Results come through the real Task API.
package com.google.firebase.storage;

import java.io.File;

import appcontext.AppContextHolder;

/** The store of the bucket set up in c_2. */
public final class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileOf(String path) {
        c_2 setup = c_2.f();
        return new File(AppContextHolder.getContext().getFilesDir(), setup.folder + "/" + setup.host + "/" + setup.bucket + "/" + path);
    }
}
