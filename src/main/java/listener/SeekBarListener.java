package listener;

import com.prisario.photoeditor.view.seekbar.SeekBar;

/** Hears an editor's seek bar: a drag starting and ending, and each change, by the user or not. */
public interface SeekBarListener {

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);

    /** fromUser is false for a change the code made (a reset, a page showing another item). */
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
}
