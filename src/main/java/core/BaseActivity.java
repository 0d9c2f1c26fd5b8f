package core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the app's screens (base.BaseActivity builds on it): an AppCompatActivity, so every
 * screen has the support action bar, fragments and the AppCompat theme.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
