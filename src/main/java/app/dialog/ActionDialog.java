package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

import base.BaseDialog;
import event.DateViewChangeEvent;
import event.EventBus;
import helper.AppConfig;

/** Picks how the photos timeline groups its pictures: by day, month or year. */
public class ActionDialog extends BaseDialog {

    public ActionDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        // In the order of AppConfig's date view types: 0 day, 1 month, 2 year.
        CharSequence[] labels = {context.getString(R.string.dlg_date_view_day),
                context.getString(R.string.dlg_date_view_month), context.getString(R.string.dlg_date_view_year)};
        return createChoiceView(R.string.dlg_date_view_title, labels, AppConfig.getInstance().getDateViewType());
    }

    @Override
    protected void onChoiceChanged(int index) {
        AppConfig.getInstance().setDateViewType(index);
        EventBus.getInstance().post(new DateViewChangeEvent());
    }
}
