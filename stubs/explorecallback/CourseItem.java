// Stand-in for the maker's explore library (renamed package), which is not served: the callback of
// ExploreManager.updateConfigWithCallback.
package explorecallback;

public interface CourseItem {
    void onSuccess(boolean isActiveUpdate);

    void onFailed();
}
