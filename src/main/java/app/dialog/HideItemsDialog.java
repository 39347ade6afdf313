/*
 * showItems copies the pictures and shows the dialog, whose content is then built from that copy:
 * one checkbox per picture, labelled with its file name. On confirm, the checked boxes are mapped
 * back to pictures by index and handed to AlbumManager.moveToSafe. onDone is then run from that
 * call's callback.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;
import common.AlbumManager;

/** Offers pictures to hide in the private area, each picked at first; onDone runs once the picked ones are there. */
public class HideItemsDialog extends BaseDialog {
    private final Activity activity;
    private final Runnable onDone;
    /**
     * Stays empty until showItems is called; index i here matches index i in the list of boxes
     * built from it.
     */
    private List<ImageEntity> items = new ArrayList<>();

    public HideItemsDialog(Activity activity, Runnable onDone) {
        super(activity);
        this.activity = activity;
        this.onDone = onDone;
    }

    public void showItems(List<ImageEntity> items) {
        // A copy, so changes the caller makes later cannot shift pictures out of line with their
        // checkboxes.
        this.items = new ArrayList<>(items);
        show();
    }

    @Override
    protected View createContentView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_confirm_message, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hide_items_title);
        List<CheckBox> boxes = new ArrayList<>();
        for (ImageEntity item : items) {
            CheckBox box = new CheckBox(context);
            box.setText(new File(item.getPath()).getName());
            box.setChecked(true);
            // After the title, before the buttons.
            view.addView(box, boxes.size() + 1);
            boxes.add(box);
        }
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.hide);
        confirm.setOnClickListener(v -> {
            List<ImageEntity> picked = new ArrayList<>();
            // Walks the boxes and the pictures in step; an unchecked box simply leaves its picture
            // out.
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    picked.add(items.get(i));
                }
            }
            dismiss();
            // If nothing is checked the dialog only closes, and neither moveToSafe nor onDone
            // runs.
            if (!picked.isEmpty()) {
                AlbumManager.moveToSafe(activity, picked, done -> onDone.run());
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    protected int getStyle() {
        return DialogStyles.getMaxDialogHeight();
    }
}
