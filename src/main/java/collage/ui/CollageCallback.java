/*
 * Builds the collage background tool on one page container that holds three children: the colour
 * panel, the photo panel and a sideways list of a downloaded group's pictures. Selecting a tab
 * calls showPage, which shows the one child that belongs to that tab. Tabs 0 and 1 are fixed, and
 * tab 2 onward each map to a group folder in groups, in the same order. Each background choice
 * goes to the colour panel's select method or highlight, and then to onNotImage, so that only one
 * kind of background is marked at a time.
 */
package collage.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ShapeAdapter;
import collage.target.CollageImageTarget;
import download.FrameConstants;
import helper.FileChecks;
import helper.ImageLoader;
import helper.TabStyler;
import panel.EditPanel;
import ui.ViewPage;
import util.DensityUtils;

/**
 * The collage's background tool, in tabs: colours, textures and gradients (CollageBackgroundPanel,
 * whose option panels open over it), a photo blurred (CollageImagePanel), and the background
 * groups downloaded from the shop. It hears which kind of background was chosen, and marks it.
 */
public class CollageCallback implements EditPanel, View.OnClickListener {

    /** Where the shop's background groups are downloaded, a folder of pictures each. */
    private static final String GROUPS = FrameConstants.DOWNLOAD_DIR + "background/";

    private final CollageActivity activity;
    private final CollageParentView parentView;
    private final View panelView;
    private final TabLayout tabs;
    private final FrameLayout pageContainer;
    /**
     * The colour panel opens its option panels in this host, and hide() closes whatever it shows.
     */
    private final PanelContainer optionHost;
    private final CollageBackgroundPanel backgroundPanel;
    private final CollageImagePanel imagePanel;
    private final RecyclerView groupList;
    /**
     * Group folder names, in tab order: the name at index i belongs to tab i + 2.
     */
    private final List<String> groups = new ArrayList<>();
    /**
     * The adapter is given this list object, and showPage refills the same object before
     * notifying, so no new adapter is needed when the group changes.
     */
    private final List<String> groupPictures = new ArrayList<>();

    public CollageCallback(CollageActivity activity, CollageParentView parentView) {
        this.activity = activity;
        this.parentView = parentView;
        panelView = activity.getLayoutInflater().inflate(R.layout.layout_collage_callback, null);
        panelView.findViewById(R.id.background_done).setOnClickListener(this);
        panelView.findViewById(R.id.background_shop).setOnClickListener(this);
        pageContainer = panelView.findViewById(R.id.background_pages);
        optionHost = new PanelContainer(panelView.findViewById(R.id.background_options));
        backgroundPanel = new CollageBackgroundPanel(activity, parentView, this, optionHost);
        imagePanel = new CollageImagePanel(activity, parentView, this);
        backgroundPanel.attachTo(pageContainer);
        imagePanel.attachTo(pageContainer);
        groupList = new RecyclerView(activity);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        groupList.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false));
        groupList.setAdapter(new ShapeAdapter(activity, groupPictures, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                // Returns -1, so no group picture is ever shown as selected.
                return -1;
            }

            // A downloaded group's picture: it becomes the background, unblurred.
            @Override
            public void onSelect(int index, int res) {
                ImageLoader.loadBackground(activity, 0, groupPictures.get(index), new CollageImageTarget(parentView));
                onNotImage();
                backgroundPanel.highlight(null);
            }
        }));
        // Added after the two panels, so it is the container's third child and is shown for tabs 2
        // and up.
        pageContainer.addView(groupList);
        tabs = panelView.findViewById(R.id.background_tabs);
        TabStyler.applyStyle(tabs);
        // The listener is registered before refreshResources, so the tab that TabLayout selects on
        // the first addTab triggers showPage(0).
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs last because it uses tabs, which is only assigned just above.
        refreshResources();
    }

    /** The tabs again: colours, photo, then the downloaded groups. */
    public void refreshResources() {
        // Any previous tabs are removed first, so calling this again after a shop download
        // rebuilds the tabs rather than adding duplicates.
        groups.clear();
        groups.addAll(FileChecks.list(GROUPS));
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText(R.string.color));
        tabs.addTab(tabs.newTab().setText(R.string.photo));
        for (String group : groups) {
            tabs.addTab(tabs.newTab().setText(group));
        }
    }

    /** Shows the downloaded group of that name, if it is there. */
    public void selectGroup(String name) {
        // The two fixed tabs come before the groups. For groups [a, b], the name b is at index 1
        // and selects tab 3. An unknown name changes nothing.
        int index = groups.indexOf(name);
        if (index >= 0) {
            tabs.selectTab(tabs.getTabAt(index + 2));
        }
    }

    private void showPage(int position) {
        backgroundPanel.createView().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        imagePanel.createView().setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // The blur bar shows only on the photo tab, and only while the canvas has a photo path.
        imagePanel.setSeekBarVisible(position == 1 && parentView.getImagePath() != null);
        groupList.setVisibility(position >= 2 ? View.VISIBLE : View.GONE);
        // For group x holding p.jpg, the picture path becomes GROUPS + "x/p.jpg", which is what
        // onSelect loads.
        if (position >= 2) {
            groupPictures.clear();
            for (String picture : FileChecks.list(GROUPS + groups.get(position - 2))) {
                groupPictures.add(GROUPS + groups.get(position - 2) + "/" + picture);
            }
            groupList.getAdapter().notifyDataSetChanged();
        }
    }

    /** The eyedropper's colour, as the background. */
    public void setColor(int color) {
        // The colour panel records the colour, then the photo mark is dropped.
        backgroundPanel.pickColor(color);
        onNotImage();
    }

    /** A photo just picked (request 51), as the background. */
    public void setImagePath(String path) {
        imagePanel.applyPhoto(path);
        onImageBackgroundSelected();
    }

    /** A background other than a photo was chosen: no photo is marked, and its blur bar goes. */
    private void onNotImage() {
        // Clearing the canvas's photo path is what unmarks the photo; showPage also reads that
        // path to decide whether to show the blur bar.
        parentView.setImagePath(null);
        imagePanel.setSeekBarVisible(false);
        imagePanel.onAttach();
    }

    /**
     * This and the next four handlers have the same shape: the colour panel marks its own option,
     * then onNotImage clears the photo.
     */
    public void onWhiteBackgroundSelected() {
        backgroundPanel.selectWhite();
        onNotImage();
    }

    public void onBlackBackgroundSelected() {
        backgroundPanel.selectBlack();
        onNotImage();
    }

    public void onColorBackgroundSelected() {
        backgroundPanel.selectPalette();
        onNotImage();
    }

    public void onShapeBackgroundSelected() {
        backgroundPanel.selectTexture();
        onNotImage();
    }

    public void onGradientBackgroundSelected() {
        backgroundPanel.selectGradient();
        onNotImage();
    }

    /**
     * Only the colour panel's mark is cleared; the canvas's photo path stays as it is.
     */
    public void onImageBackgroundSelected() {
        backgroundPanel.highlight(null);
    }

    @Override
    public void onClick(View view) {
        // Any other click, which is the done button, goes to the activity's clearFontActions.
        if (view.getId() == R.id.background_shop) {
            ShopActivity.start(activity, 1, 0, false, 34);
        } else {
            activity.clearFontActions();
        }
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // A fixed 170 dp, converted to pixels for this screen.
        return DensityUtils.dp2px(activity, 170);
    }

    /** Back first closes an open option panel (undoing its choice). */
    @Override
    public boolean isPinned() {
        return backgroundPanel.shouldCache();
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void show() {
        // getSelectedTabPosition returns -1 when no tab is selected, so this falls back to the
        // colour page.
        showPage(Math.max(0, tabs.getSelectedTabPosition()));
        imagePanel.onAttach();
    }

    @Override
    public void hide() {
        // Closes any open option panel, the blur bar and the activity's colour picker, so none of
        // them stays over the next tool.
        optionHost.hide();
        imagePanel.setSeekBarVisible(false);
        activity.hideColorPicker();
    }
}
