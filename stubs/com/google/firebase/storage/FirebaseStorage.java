// Stand-in for Firebase Storage (firebase-storage), which is not served: a small working cloud
// store that keeps its objects as files under the app's private storage (files/cloud_store/),
// so uploads, downloads and deletes really run. Results come through the real Task API.
package com.google.firebase.storage;

import java.io.File;

import appcontext.AppContextHolder;

/** The store of the app's default bucket. */
public final class FirebaseStorage {
    static final String BUCKET = "for-you-app.appspot.com";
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
        return new File(AppContextHolder.getContext().getFilesDir(), "cloud_store/" + BUCKET + "/" + path);
    }
}
