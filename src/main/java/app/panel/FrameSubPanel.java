package app.panel;

import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import ui.ViewPage;

/** The tool menu's frame page: shows the frames (FramePanel) in the second container, at once and at its button. */
public class FrameSubPanel extends ViewPage {

    private final MultiFitActivity multiFitActivity;

    public FrameSubPanel(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        multiFitActivity = activity;
        TextView action = (TextView) activity.getLayoutInflater().inflate(R.layout.multi_fit_sub_panel, null);
        action.setText(R.string.frame);
        action.setOnClickListener(v -> activity.showFramePanel());
        contentView = action;
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        multiFitActivity.showFramePanel();
    }
}
