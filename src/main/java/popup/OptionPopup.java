package popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.R;

/** A small popup with one choice under a view; a tap on it tells the listener and closes it. */
public class OptionPopup {

    public interface PopupListener {
        void onToggle();
    }

    private final PopupWindow window;
    private final TextView titleView;

    public OptionPopup(Activity activity, PopupListener listener) {
        titleView = (TextView) activity.getLayoutInflater().inflate(R.layout.popup_option, null);
        window = new PopupWindow(titleView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        titleView.setOnClickListener(v -> {
            window.dismiss();
            listener.onToggle();
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
