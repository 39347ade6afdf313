/*
 * Bottom-sheet menu of four actions that forwards each tap to OptionsListener and then closes. On
 * API levels below 24, actions two and three are hidden, so only one and four can be tapped there.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import resources.LayoutRes;
import resources.ResourceIds;

public class OptionsDialog extends BaseDialog implements View.OnClickListener {
    private final OptionsListener listener;

    public OptionsDialog(Context context, OptionsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogOptions, null);
        ((TextView) view.findViewById(ResourceIds.actionOne)).setOnClickListener(this);
        TextView actionTwo = view.findViewById(ResourceIds.actionTwo);
        actionTwo.setOnClickListener(this);
        TextView actionThree = view.findViewById(ResourceIds.actionThree);
        actionThree.setOnClickListener(this);
        // Hides actions two and three before API 24; their listeners remain attached, but the
        // views cannot be tapped while gone.
        if (Build.VERSION.SDK_INT < 24) {
            actionTwo.setVisibility(View.GONE);
            actionThree.setVisibility(View.GONE);
        }
        view.findViewById(ResourceIds.actionFour).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // With no listener, a tap returns early and the sheet stays open; otherwise the matching
        // callback runs before dismissal.
        if (listener == null) {
            return;
        } else if (view.getId() == ResourceIds.actionOne) {
            listener.onActionOne();
        } else if (view.getId() == ResourceIds.actionTwo) {
            listener.onActionTwo();
        } else if (view.getId() == ResourceIds.actionThree) {
            listener.onActionThree();
        } else if (view.getId() == ResourceIds.actionFour) {
            listener.onActionFour();
        }
        // Any exception from dismiss is ignored, so a failed close does not reach the click
        // handler's caller.
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    public interface OptionsListener {
        void onActionOne();

        void onActionTwo();

        void onActionThree();

        void onActionFour();
    }
}
