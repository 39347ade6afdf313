package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.TemplateAdapter;
import app.photoeditor.frame.BackgroundShopFragment;
import app.photoeditor.frame.DecorateShopFragment;
import app.photoeditor.frame.FrameFragment;
import app.photoeditor.frame.FrameTabFragment;

/**
 * The editors' shop: its pages of frames, backgrounds, decorations (stickers) and layouts. An
 * editor opens it for a result on a page (5 frames, 0 backgrounds, 2 decorations; another, the
 * first): a frame used comes back under "key_use_frame", a group used under "key_use_group"; a
 * layout picked opens the collage on it, with the photos picked for it.
 */
public class ShopActivity extends BaseActivity implements FrameFragment.FrameHost {

    /** The pages' keys, in the order of the tabs; the layouts, last, have none. */
    private static final int[] PAGES = {5, 0, 2};
    private static final int REQUEST_PHOTOS = 38;

    private RecyclerView templateList;
    private Template template;

    /**
     * from: the editor opening it (1 the collage, 2 freestyle, 4 multi-fit); page: the page it opens
     * on. Nothing reads from or option: every editor's shop is the same.
     */
    public static void start(Activity activity, int from, int page, boolean option, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShopActivity.class).putExtra("key_page", page), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.toolbarLayout)).setup(this, R.string.shop);
        templateList = findViewById(R.id.template_list);
        TemplateAdapter adapter = new TemplateAdapter(this);
        GridLayoutManager grid = new GridLayoutManager(this, 3);
        // A photo count's header takes the whole row.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isAmountHeader(position) ? 3 : 1;
            }
        });
        templateList.setLayoutManager(grid);
        templateList.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.shop_tabs);
        for (int title : new int[]{R.string.frame, R.string.collage_background, R.string.sticker, R.string.layout}) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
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
        int page = 0;
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i] == getIntent().getIntExtra("key_page", 5)) {
                page = i;
            }
        }
        tabs.selectTab(tabs.getTabAt(page));
    }

    private void showPage(int position) {
        templateList.setVisibility(position == PAGES.length ? View.VISIBLE : View.GONE);
        if (position < PAGES.length) {
            getSupportFragmentManager().beginTransaction().replace(R.id.shop_container,
                    position == 0 ? new FrameTabFragment() : position == 1 ? new BackgroundShopFragment() : new DecorateShopFragment()).commit();
        }
    }

    /** The shop marks no frame as the one in use. */
    @Override
    public FrameBean.Frame getSelectedFrame() {
        return null;
    }

    /** A frame used (null for the none cell) goes back to the editor. */
    @Override
    public void setFrame(FrameBean.Frame frame) {
        setResult(RESULT_OK, new Intent().putExtra("key_use_frame", frame));
        finish();
    }

    /** A group of the type (0 backgrounds, 2 decorations), downloaded and used, goes back to the editor. */
    public void useResourceGroup(int type, String group) {
        setResult(RESULT_OK, new Intent().putExtra("key_use_group", group));
        finish();
    }

    /** A layout picked: the photos for it are picked next. */
    public void selectTemplate(Template template) {
        this.template = template;
        PhotoSelectActivity.start(this, REQUEST_PHOTOS, new PhotoSelectParams().setMaxPhotoCount(template.getAmount()));
    }

    /** The photos picked for the layout open the collage on it; fewer than it takes, on their count's first layout. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTOS || resultCode != RESULT_OK || template == null) {
            return;
        }
        // One photo comes alone, more as a list.
        List<Photo> photos = new ArrayList<>();
        if (template.getAmount() == 1) {
            photos.add(data.getParcelableExtra("key_selected_photo"));
        } else {
            photos.addAll(data.<Photo>getParcelableArrayListExtra("key_selected_photo"));
        }
        if (!photos.isEmpty()) {
            CollageActivity.start(this, REQUEST_PHOTOS, new CollageParams().setPhotos(photos).setTemplate(photos.size() == template.getAmount() ? template : null));
            finish();
        }
    }
}
