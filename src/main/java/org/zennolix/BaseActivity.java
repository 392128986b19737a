package org.zennolix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's screens. Each screen is kept in {@link ActivityStack} from creation until it
 * is destroyed, so the whole stack or its top can be finished from elsewhere.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
