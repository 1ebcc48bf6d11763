/*
 * Shows no preferences of its own: creating it starts the readmenow activity in the same package
 * and finishes at once, and preference changes are ignored.
 */
package com.obvara.lwpdonate.android3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class LWPSettings extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 2 after onCreate, 1 once onDestroy begins.
     */
    private int state = 0;

    @Override
    protected void onDestroy() {
        state = 1;
        // Unregistered before super.onDestroy, so no callback arrives during teardown.
        getPreferenceManager().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        state = 2;
        Intent main = new Intent(Intent.ACTION_MAIN)
                 .addCategory(Intent.CATEGORY_LAUNCHER)
                 .setComponent(new ComponentName("com.obvara.lwpdonate.android3",
                         "com.obvara.lwpdonate.android3.readmenow"));
        startActivity(main);
        // Finishing right after startActivity leaves readmenow in front and takes this activity
        // off the back stack.
        finish();
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, 
            String key) {
    }
}
