// Stand-in for the maker's account-sync library (renamed package), which is not served: a
// delete-my-data run that could not be done (the message says why).
package deletion;

public class DeleteFailure extends Exception {
    public DeleteFailure(String message) {
        super(message);
    }
}
