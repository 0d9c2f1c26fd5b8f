package app.event;

/** Sign-in to the sync account ended; error is the failure, null on success. */
public class LoginEvent {
    public final Throwable error;

    public LoginEvent(Throwable error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }
}
