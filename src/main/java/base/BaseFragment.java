package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

/**
 * Base of the app's fragments: it shows the layout the fragment names and hands the fragment its
 * views; hostActivity is the activity it is attached to.
 */
public abstract class BaseFragment<T extends BActivity> extends Fragment {

    protected T hostActivity;
    protected View rootView;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (T) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    /** Sets up the views of the layout once it is inflated. */
    protected abstract void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState);
}
