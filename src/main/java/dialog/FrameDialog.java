package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.TemplateBean;

import downloader.DownloadListener;

/** Shows how far a frame's download got, while the frame page hands it the download's news. */
public class FrameDialog extends DialogFragment implements DownloadListener {

    private AlertDialog dialog;

    public static FrameDialog newInstance(FrameBean.Frame frame) {
        return new FrameDialog();
    }

    /** The same for a poster template's download. */
    public static FrameDialog newInstance(TemplateBean.Template template) {
        return new FrameDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(requireContext()).setMessage(getString(R.string.downloading, 0)).create();
        return dialog;
    }

    @Override
    public void onDownloadStart(String key) {
        dialog.setMessage(getString(R.string.downloading, 0));
    }

    @Override
    public void onDownloadProgress(String key, long done, long total) {
        dialog.setMessage(getString(R.string.downloading, total > 0 ? (int) (done * 100 / total) : 0));
    }

    /** The download ended: the dialog goes. */
    @Override
    public void onDownloadEnd(String key, int status) {
        dismiss();
    }
}
