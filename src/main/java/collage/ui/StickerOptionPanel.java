package collage.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * An option of the selected image sticker, shown in the collage's sticker_option_container with a
 * bar or a list, and a done button that closes it as back does.
 */
abstract class StickerOptionPanel implements View.OnClickListener {

    protected final CollageActivity activity;
    protected final StickerView stickerView;
    protected final View view;
    protected final CustomSeekBar bar;
    protected final RecyclerView list;

    StickerOptionPanel(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        ViewGroup container = activity.findViewById(R.id.sticker_option_container);
        view = activity.getLayoutInflater().inflate(R.layout.layout_sticker_option, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
        bar = view.findViewById(R.id.option_bar);
        list = view.findViewById(R.id.option_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        view.findViewById(R.id.option_done).setOnClickListener(this);
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && stickerView.getCurrentImageSticker() != null) {
            onShow(stickerView.getCurrentImageSticker());
        }
    }

    /** The panel shows the sticker's setting. */
    protected void onShow(ImageSticker sticker) {
    }

    /** Done: the panel closes as back closes it. */
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
