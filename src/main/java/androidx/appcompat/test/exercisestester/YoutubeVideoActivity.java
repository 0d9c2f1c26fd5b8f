package androidx.appcompat.test.exercisestester;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The exercise tester's video page: started with "action_id" and "video_url", it hands the video to
 * whatever app views the URL (a browser or the video app) and closes. Without a URL, or with no app to
 * view it, it says so and closes.
 */
public final class YoutubeVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("video_url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "No video for exercise " + getIntent().getIntExtra("action_id", -1), Toast.LENGTH_LONG).show();
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can play " + url, Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }
}
