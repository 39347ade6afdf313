package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import event.EventBus;

/**
 * Base of every screen of the gallery and the photo editor: it shows the layout the screen names,
 * hands the screen its views, and keeps the screen on the event bus while it lives, so its
 * {@code @Subscribe} methods get the events posted meanwhile.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(getLayoutRes(), null);
        setContentView(rootView);
        EventBus.getInstance().register(this);
        initViews(rootView, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /** The screen's layout. */
    protected abstract int getLayoutRes();

    /** Called once the layout is shown, to set up its views. */
    protected void initViews(View view, Bundle savedInstanceState) {
    }
}
