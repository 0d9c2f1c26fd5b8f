// Stand-in for Firebase Storage (firebase-storage), which is not served: the store's setup that
// WorkoutManager.init makes (o bucket, q host, p folder). FirebaseStorage keeps its objects under
// files/<folder>/<host>/<bucket>/.
package com.google.firebase.storage;

public final class c_2 {
    private static final c_2 instance = new c_2();
    String bucket;
    String host;
    String folder;

    public static c_2 f() {
        return instance;
    }

    public void o(String bucket) {
        this.bucket = bucket;
    }

    public void q(String host) {
        this.host = host;
    }

    public void p(String folder) {
        this.folder = folder;
    }
}
