// Stand-in for the maker's account-sync library (renamed package), which is not served: the
// listener of a delete-my-data run.
package deletion;

public final class DeleteCallbacks {
    private DeleteCallbacks() {
    }

    public interface Callback {
        void onStart();

        void onSuccess();

        void onError(Exception exception);
    }
}
