package ui;

import android.view.View;

import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseActivity;

/** Shown over a screen while it works (BaseActivity.showLoading); only the work ends it. */
public class LoadingDialog extends PhotoEditorDialog {

    public LoadingDialog(BaseActivity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void onBindView(View view) {
    }
}
