package app.panel;

import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import helper.ActivityLauncher;
import ui.ViewPage;

/** The tool menu's crop page: crops the photo the preview shows (request 65, its CROP_PATH replaces the photo's file). */
public class CropSubPanel extends ViewPage {

    public CropSubPanel(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        TextView action = (TextView) activity.getLayoutInflater().inflate(R.layout.multi_fit_sub_panel, null);
        action.setText(R.string.crop);
        action.setOnClickListener(v -> ActivityLauncher.openCrop(activity, activity.getCurrentPhoto().getRealPath(), 65));
        contentView = action;
    }
}
