package activity;

import android.app.Activity;

/**
 * The activity that the app's screens extend.
 */
public abstract class BaseActivity extends Activity {
}
