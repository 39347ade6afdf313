package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import executor.TaskExecutor;

/**
 * The app's fragments, hosted by a T: a subclass names its layout and sets up the view made from
 * it (rootView); activity is the host while the fragment is attached. loadData reads the
 * fragment's data in the background (requestData) and shows it on the main thread (onDataLoaded).
 */
public abstract class BaseFragment<T extends Activity> extends Fragment {

    protected T activity;
    protected View rootView;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    /** Sets up the view made from getLayoutId(). */
    protected abstract void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected void loadData() {
        TaskExecutor.getInstance().execute(() -> {
            Object result = requestData(null);
            activity.runOnUiThread(() -> {
                // A fragment gone meanwhile shows nothing.
                if (isAdded()) {
                    onDataLoaded(null, result);
                }
            });
        });
    }

    /** Reads the fragment's data; runs in the background. */
    protected Object requestData(Object param) {
        return null;
    }

    /** Shows what requestData read; runs on the main thread. */
    protected void onDataLoaded(Object param, Object result) {
    }
}
