/*
 * Drives the freestyle background panel from one tab row and a single horizontal list whose
 * adapter changes with the tab. Tab 0 shows colorAdapter. The other tabs show pictureAdapter over
 * the shared pictures list, which showTab refills and onPicture reads by the selected tab. The
 * list holds Integer drawable ids on tabs 1 and 2, the add-photo icon followed by photo paths on
 * tab 3, and file paths on group tabs. Group tabs start at index 4, so reset must rebuild groups
 * and tabs together to keep tab 4 + i naming groups.get(i).
 */
package app.freestyle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ColorListAdapter;
import app.photoeditor.adapter.ShapeAdapter;
import download.FrameConstants;
import helper.ColorPalette;
import helper.FileChecks;
import helper.TabStyler;
import panel.EditPanel;
import util.DensityUtils;

/**
 * The freestyle's background tool, in tabs: a colour (the first cell opens the eyedropper, whose
 * colour comes back through applyValue), a gradient, a texture repeated over the canvas, a photo
 * (the first cell picks one, request 51; then the photos used), and the background groups
 * downloaded from the shop (requests 34 and 39).
 */
public class CutoutOperation implements EditPanel, View.OnClickListener {

    /** Where the shop's background groups are downloaded, a folder of pictures each. */
    private static final String GROUPS = FrameConstants.DOWNLOAD_DIR + "background/";
    /**
     * The gradient tab's cells, in display order; getSelectedIndex looks up the view's current
     * gradient id among these same Integers.
     */
    private static final int[] GRADIENTS = {R.drawable.bg_gradient_warm, R.drawable.bg_gradient_cool};

    private final FreestyleActivity activity;
    private final FreeStyleView freeStyleView;
    private final View panelView;
    private final TabLayout tabs;
    private final RecyclerView list;
    private final ColorListAdapter colorAdapter;
    private final ShapeAdapter pictureAdapter;
    /**
     * Holds Integer resource ids or String paths depending on the tab, so equality lookups and the
     * String cast in onPicture depend on which tab is selected.
     */
    private final List<Object> pictures = new ArrayList<>();
    /**
     * Folder names under GROUPS, in the same order as the tabs from index 4 onwards.
     */
    private final List<String> groups = new ArrayList<>();

    public CutoutOperation(FreestyleActivity activity, FreeStyleView freeStyleView) {
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        panelView = activity.getLayoutInflater().inflate(R.layout.layout_collage_callback, null);
        panelView.findViewById(R.id.background_done).setOnClickListener(this);
        panelView.findViewById(R.id.background_shop).setOnClickListener(this);
        // One list, built in code, serves every tab; showTab only swaps its adapter and data.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ((FrameLayout) panelView.findViewById(R.id.background_pages)).addView(list);
        colorAdapter = new ColorListAdapter(activity, new ColorListAdapter.ColorActionListener() {
            @Override
            public int getCurrentColor() {
                // The background object is an Integer only while a plain colour is set; for any
                // other background this reports 0.
                return freeStyleView.getBgObject() instanceof Integer ? (Integer) freeStyleView.getBgObject() : 0;
            }

            @Override
            public boolean isCustomColorSelected() {
                return freeStyleView.isPickerColor();
            }

            @Override
            public void onColorPicked(int viewPosition, int color) {
                // Cell 0 opens the eyedropper instead of applying a colour; the picked colour
                // arrives later through applyValue.
                if (viewPosition == 0) {
                    activity.showColorPicker();
                } else {
                    freeStyleView.setBgColor(color, false);
                    // Re-marks the checked cell so it matches the colour just set.
                    colorAdapter.refreshChecked();
                }
            }
        });
        pictureAdapter = new ShapeAdapter(activity, pictures, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                // The tab decides what is looked up: the gradient id on tab 1, the texture id on
                // tab 2, and otherwise the image path. indexOf compares with equals, so an Integer
                // id matches a boxed entry, and the result is -1 when nothing matches. For
                // example, a photo whose path is the second collected path sits at index 2, behind
                // the add cell.
                int tab = tabs.getSelectedTabPosition();
                return pictures.indexOf(tab == 1 ? (Object) freeStyleView.getGradientDrawableId()
                        : tab == 2 ? (Object) freeStyleView.getShaderDrawableId() : freeStyleView.getImagePath());
            }

            @Override
            public void onSelect(int index, int res) {
                onPicture(index, res);
            }
        });
        // tabs is assigned after the adapters are built; their listeners read it only when called
        // later, so this order works.
        tabs = panelView.findViewById(R.id.background_tabs);
        TabStyler.applyStyle(tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Builds the tabs. Adding the first tab to the emptied TabLayout selects it, which shows
        // the colour list through the listener above.
        reset();
    }

    /** The tabs again: colour, gradient, texture, photo, then the downloaded groups. */
    public void reset() {
        groups.clear();
        // groups is refilled before the tabs are rebuilt, so each group tab title and its folder
        // line up by index.
        groups.addAll(FileChecks.list(GROUPS));
        tabs.removeAllTabs();
        for (int title : new int[]{R.string.color, R.string.gradient, R.string.texture, R.string.photo}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        for (String group : groups) {
            tabs.addTab(tabs.newTab().setText(group));
        }
    }

    /** Shows the downloaded group of that name, if it is there. */
    public void selectGroup(String name) {
        int index = groups.indexOf(name);
        if (index >= 0) {
            // The + 4 skips the four fixed tabs; for example, the first downloaded group is tab 4.
            tabs.selectTab(tabs.getTabAt(index + 4));
        }
    }

    private void showTab(int position) {
        // Cleared first, so a tab never shows entries left over from the previous tab.
        pictures.clear();
        if (position == 1 || position == 2) {
            // Resource ids go in as autoboxed Integers, which is what getSelectedIndex and
            // onPicture's res expect on these two tabs.
            for (int res : position == 1 ? GRADIENTS : ColorPalette.TEXTURE_RES) {
                pictures.add(res);
            }
        } else if (position == 3) {
            // Index 0 of the photo tab is the add cell; onPicture treats index 0 on tab 3 as a
            // request to pick a photo.
            pictures.add(R.drawable.ic_add_photo);
            pictures.addAll(activity.collectPaths());
        } else if (position > 3) {
            for (String file : FileChecks.list(GROUPS + groups.get(position - 4))) {
                // Stores full paths; for example, group "a" with file "b.jpg" gives GROUPS +
                // "a/b.jpg", which addImage loads directly.
                pictures.add(GROUPS + groups.get(position - 4) + "/" + file);
            }
        }
        // Setting the adapter again makes the list read the refilled pictures, even when
        // pictureAdapter was already showing.
        list.setAdapter(position == 0 ? colorAdapter : pictureAdapter);
    }

    private void onPicture(int index, int res) {
        // The choice depends on the tab as well as the index, because the same index means a
        // different cell on each tab.
        int tab = tabs.getSelectedTabPosition();
        if (tab == 1) {
            freeStyleView.setBgColorRes(res);
        } else if (tab == 2) {
            freeStyleView.setBgResource(res);
        } else if (tab == 3 && index == 0) {
            PhotoSelectActivity.start(activity, 51, new PhotoSelectParams().setMaxPhotoCount(1));
        } else {
            // Reached for photos after the add cell and for group files; in both cases the entry
            // is a String path.
            addImage((String) pictures.get(index));
        }
    }

    /** The photo of the file, cropped to cover the canvas. */
    public void addImage(String path) {
        // Requests a square of 400 dp per side; for example, at a density of 3 that is 1200 px.
        int size = DensityUtils.dp2px(activity, 400);
        Glide.with(activity).asBitmap().load(new File(path)).override(size, size).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Runs once Glide delivers the bitmap. The path is stored with the bitmap so
                // getSelectedIndex can find it, and the refresh then marks the matching cell.
                freeStyleView.setImageBg(bitmap);
                freeStyleView.setBgImagePath(path);
                pictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** The eyedropper's colour, as the background. */
    public void applyValue(int color) {
        // refreshChecked redraws the colour cells so their marks follow the new colour.
        freeStyleView.setBgColor(color, true);
        colorAdapter.refreshChecked();
    }

    @Override
    public void onClick(View view) {
        // Only background_done and background_shop are wired to this listener, so every click
        // other than shop comes from done and cancels the operation.
        if (view.getId() == R.id.background_shop) {
            ShopActivity.start(activity, 2, 0, false, 34);
        } else {
            activity.cancelOperation();
        }
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // A fixed 130 dp, converted to pixels for the current screen.
        return DensityUtils.dp2px(activity, 130);
    }

    @Override
    public boolean isPinned() {
        return false;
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
        // getSelectedTabPosition returns -1 when no tab is selected, and the clamp falls back to
        // the colour tab. Re-showing the tab also re-reads collectPaths, so photos used since the
        // last showing appear.
        showTab(Math.max(0, tabs.getSelectedTabPosition()));
    }

    @Override
    public void hide() {
        // Closes the eyedropper with the panel, so it does not stay on screen after the panel is
        // hidden.
        activity.hideColorPicker();
    }
}
