/*
 * Inflates a panel from a ViewStub in the activity layout the first time it is shown, and toggles
 * its visibility afterwards. onInflate keeps the inflated view and its scroll view and wires the
 * v2 button to hide.
 */
package collage.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import app.ids.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;

public class LazyPanel implements ViewStub.OnInflateListener {
    private CollageActivity hostActivity;
    private ViewStub viewStub;
    private View lazyView;
    private ScrollView scrollView;

    public LazyPanel(CollageActivity collageActivity) {
        this.hostActivity = collageActivity;
        this.viewStub = (ViewStub) collageActivity.findViewById(ResourceIdsPrimary.T3);
        this.viewStub.setOnInflateListener(this);
    }

    public boolean isShown() {
        View view = this.lazyView;
        // False until the stub has been inflated, and also while the view is hidden.
        return view != null && view.isShown();
    }

    public void hide() {
        View view = this.lazyView;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    public void show() {
        // The first call inflates the stub, which displays the panel. Later calls make the
        // inflated view visible through the stub and scroll it back to the top.
        if (this.lazyView == null) {
            this.viewStub.inflate();
            return;
        }
        this.viewStub.setVisibility(0);
        this.scrollView.scrollTo(0, 0);
    }

    @Override
    public void onInflate(ViewStub stub, View view) {
        this.lazyView = view;
        this.scrollView = (ScrollView) view.findViewById(ResourceIdsPrimary.R5);
        view.findViewById(ResourceIdsPrimary.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LazyPanel.this.hide();
            }
        });
    }
}
