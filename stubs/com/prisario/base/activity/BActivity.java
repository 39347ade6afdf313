package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the base activity of the maker's own library, which no registry serves: the
 * activity the app's screens build on, and the fragment manager its fragments show dialogs with.
 */
public abstract class BActivity extends AppCompatActivity {

    public FragmentManager getActivityFragmentManager() {
        return getSupportFragmentManager();
    }
}
