package app.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

/** The swatches of a colour list, telling the picked one by its place in the list. */
public class ColorAdapter extends SwatchAdapter {

    public interface ColorSelectListener {
        /** The place of the picked colour, or -1 for none. */
        int getSelectedIndex();

        void onSelect(int index, int color);
    }

    public ColorAdapter(AppCompatActivity activity, int[] colors, ColorSelectListener listener) {
        super(activity, colors, new SwatchListener() {
            @Override
            public int getSelectedColor() {
                // A transparent colour when none is picked: the lists hold opaque colours only.
                return listener.getSelectedIndex() < 0 ? 0 : colors[listener.getSelectedIndex()];
            }

            @Override
            public void onColorSelected(int color) {
                for (int i = 0; i < colors.length; i++) {
                    if (colors[i] == color) {
                        listener.onSelect(i, color);
                        return;
                    }
                }
            }
        });
    }

    public void refreshSelection() {
        refreshChecked();
    }
}
