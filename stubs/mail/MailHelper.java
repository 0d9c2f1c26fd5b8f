// Stand-in for the maker's privacy-policy/contact library (renamed package), which is not
// served: the settings tab's privacy row writes to the app's support address. The page colour
// the library drew its screen in is accepted and not used.
package mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MailHelper {
    private MailHelper() {
    }

    /** Opens the mail app with a message to address, subject set; false when no mail app answers. */
    public static boolean sendEmail(Context context, String subject, int color, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
