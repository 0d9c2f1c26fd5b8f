// Stand-in for the maker's explore library (renamed package), which is not served: what tapping an
// explore workout runs once its intro has opened (WorkoutData2.getAction): a screen to start.
package workout;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class WorkoutAction implements Serializable {
    /** The screen to start, as an Intent's URI form (Intent.toUri), so the action can be serialised. */
    private final String intentUri;

    public WorkoutAction(Intent intent) {
        this.intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /** Starts the screen; a URI that no longer parses starts nothing. */
    public void execute(Activity activity) {
        try {
            activity.startActivity(Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME));
        } catch (java.net.URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
