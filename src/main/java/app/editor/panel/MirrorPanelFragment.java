/*
 * Shows the editor's bitmap through a mirror effect picked from two lists, 2D and 3D, which tabs
 * switch over a pager with swiping turned off. Each list gets a placeholder at position 0 and
 * starts with position 1 selected. Taps on a list item or a tab go through applyItem, which either
 * hides the mirror view to show the plain image or shows it, first loading the item's image off
 * the UI thread when it has a path. selectedTwoD, selectedThreeD and the tabs' selected state
 * together decide the current item. OK exports the mirror view on a worker thread and hands the
 * bitmap to the activity.
 */
package app.editor.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import util.DensityUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import com.prisario.gallery.R;

import executor.TaskExecutor;
import model.MirrorItem;
import model.MirrorType;
import manager.MirrorManager;
import helper.AppConfig;
import decoration.SpaceItemDecoration2;
import ui.EventFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MirrorPanelFragment extends EventFragment implements View.OnClickListener {
    private UnderLineTextView twoDTab; // 2D标签
    private UnderLineTextView threeDTab;// 3D标签
    private NoScrollViewPager viewPager;// 两个RecycleView切换的ViewPager
    private MirrorView mirrorView; // 镜像画布展示
    /**
     * Plain copy of the image, shown instead of mirrorView while a type-0 item is current.
     */
    private ImageView previewImage;
    private PhotoEditorActivity editorActivity;
    private Bitmap baseBitmap;
    private TwoDAdapter twoDAdapter;
    private ThreeDAdapter threeDAdapter;
    /**
     * Each list holds the manager's items after a leading placeholder. The adapters read these
     * lists directly.
     */
    private List twoDItems;
    private List threeDItems;
    /**
     * Each list keeps its own selection, so switching tabs restores that list's last choice.
     */
    private MirrorItem selectedTwoD;
    private MirrorItem selectedThreeD;
    /**
     * Foreground overlay drawn on the selected item in either list.
     */
    private Drawable selectedDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_panel_mirror;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consuming touches on the panel root stops them from reaching views under the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true; //关闭穿透
            }
        });
        mirrorView = view.findViewById(R.id.mirror_view);
        previewImage = view.findViewById(R.id.preview_image);
        twoDTab = view.findViewById(R.id.two_d_tab);
        threeDTab = view.findViewById(R.id.three_d_tab);
        viewPager = view.findViewById(R.id.view_pager);
        view.findViewById(R.id.back_image).setOnClickListener(this);
        view.findViewById(R.id.ok_image).setOnClickListener(this);
        twoDTab.setOnClickListener(this);
        threeDTab.setOnClickListener(this);
        //设置需要镜像的图片
        baseBitmap = editorActivity.getEditBitmap();
        mirrorView.setBitmap(baseBitmap);
        previewImage.setImageBitmap(baseBitmap);

        //初始化列表
        twoDItems = new ArrayList();
        threeDItems = new ArrayList();
        // Items come from MirrorManager by type. The get(1) calls below assume each type yields at
        // least one item, since get(1) throws otherwise.
        twoDItems.addAll(MirrorManager.getInstance(editorActivity).getItems(MirrorType.TWO_D));
        threeDItems.addAll(MirrorManager.getInstance(editorActivity).getItems(MirrorType.THREE_D));
        // 添加无效字段
        MirrorItem two = new MirrorItem();
        two.setName("");
        MirrorItem three = new MirrorItem();
        three.setName("");
        twoDItems.add(0, two);
        threeDItems.add(0, three);
        // The first item from the manager in each list is preselected.
        selectedTwoD = (MirrorItem) twoDItems.get(1);
        selectedThreeD = (MirrorItem) threeDItems.get(1);

        // The initial 2D item is applied through mirrorView.post, so it runs on a later turn of
        // the UI thread rather than inside initView. It is passed with no loaded bitmap.
        mirrorView.post(new Runnable() {
            public void run() {
                mirrorView.setItem(null, selectedTwoD);
            }
        });
        twoDTab.setSelected(true);
        // Swiping is turned off so only the tabs change the page.
        viewPager.setScrollEnabled(false);

        int spacing = DensityUtils.dp2px(editorActivity, 4);
        selectedDrawable = ContextCompat.getDrawable(editorActivity, R.drawable.item_selected_foreground);
        List listViews = new ArrayList();
        // 初始化2D镜像列表
        RecyclerView border2dRecyclerView = new RecyclerView(editorActivity);
        border2dRecyclerView.setHasFixedSize(true);
        border2dRecyclerView.setLayoutManager(new LinearLayoutManager(editorActivity, RecyclerView.HORIZONTAL, false));
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(spacing, true,
                false, spacing, spacing);
        border2dRecyclerView.addItemDecoration(decoration);
        twoDAdapter = new TwoDAdapter(editorActivity, twoDItems);
        border2dRecyclerView.setAdapter(twoDAdapter);

        // 初始化3D镜像列表
        RecyclerView border3dRecyclerView = new RecyclerView(editorActivity);
        border3dRecyclerView.setHasFixedSize(true);
        border3dRecyclerView.setLayoutManager(new LinearLayoutManager(editorActivity, RecyclerView.HORIZONTAL, false));
        border3dRecyclerView.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        threeDAdapter = new ThreeDAdapter(editorActivity, threeDItems);
        border3dRecyclerView.setAdapter(threeDAdapter);

        listViews.add(border2dRecyclerView);
        listViews.add(border3dRecyclerView);
        MirrorPagerAdapter pagerAdapter = new MirrorPagerAdapter(listViews);
        viewPager.setAdapter(pagerAdapter);

    }

    private static class MirrorPagerAdapter extends PagerAdapter {
        /**
         * Pre-built page views. instantiateItem returns each page's view itself as the key, which
         * is why isViewFromObject compares by identity.
         */
        private List items;

        public MirrorPagerAdapter(List list) {
            this.items = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view. The list keeps it, so the page can be added back later.
            container.removeView((View) items.get(position));
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) items.get(position));
            return items.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 加载镜像预览效果,有路径时在子线程加载镜像图片
     */
    public void applyItem(MirrorItem item) {
        // Type 0 hides the mirror view and shows the plain preview. Any other type shows the
        // mirror view and is applied at once when it has no path.
        if (item.getType() == 0) { // 无效实体
            mirrorView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
        } else { // 有效实体
            if (item.getPath() == null) { // 无路径,直接应用
                mirrorView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                mirrorView.setItem(null,item);


            } else { // 有路径,需要先加载图片
                mirrorView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                // The Glide load blocks on get(), so it runs on TaskExecutor and posts the result
                // back to the UI thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        try {
                            Bitmap bitmap = Glide.with(editorActivity).asBitmap().load(item.getPath()).submit().get();
                            editorActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // A slower earlier load must not replace the current selection.
                                    if (item == currentItem()) {
                                        mirrorView.setItem(bitmap,item);
                                    }
                                }
                            });


                        } catch (ExecutionException e) {
                            // The failure handling also runs on the UI thread, and it is dropped
                            // if the user has moved to another item in the meantime.
                            e.printStackTrace();
                            editorActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (item != currentItem()) {
                                        return;
                                    }
                                    // Fall back to the "none" placeholder so the view matches the selection.
                                    if (item == selectedTwoD) {
                                        selectedTwoD = (MirrorItem) twoDItems.get(0);
                                        twoDAdapter.refreshCheckState();
                                    } else {
                                        selectedThreeD = (MirrorItem) threeDItems.get(0);
                                        threeDAdapter.refreshCheckState();
                                    }
                                    applyItem(currentItem());
                                }
                            });
                        } catch (InterruptedException e) {
                            // An interrupted wait is only logged, and nothing is posted back.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private MirrorItem currentItem() {
        // The selected tab picks which list's selection is current. The stale-result and failure
        // checks in applyItem compare against this.
        return twoDTab.isSelected() ? selectedTwoD : selectedThreeD;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image) { //取消
            closeFragment();
        } else if (id == R.id.ok_image) {  //完成
            // With a type-0 item current, the panel closes without changing the edited bitmap.
            if (twoDTab.isSelected() && selectedTwoD.getType()==0) {
                closeFragment();
                return;
            }
            if (threeDTab.isSelected() && selectedThreeD.getType()==0) {
                closeFragment();
                return;
            }
            editorActivity.showLoading(true);
            // 子线程将镜像view导出为bitmap
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The scales map the view's size onto a square of the export size. With export
                    // size 2048 and a 1024 × 768 view, scaleX is 2 and scaleY is about 2.67,
                    // giving a 2048 × 2048 export.
                    int maxSize = AppConfig.getInstance().getExportSize();
                    float scaleX = maxSize / (float) mirrorView.getWidth();
                    float scaleY = maxSize / (float) mirrorView.getHeight();
                    Bitmap mirrorBitmap = mirrorView.exportBitmap(scaleX, scaleY,
                            maxSize, maxSize);
                    // Hiding the loader and handing over the result both happen on the UI thread.
                    editorActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            editorActivity.showLoading(false);
                            editorActivity.setEditedBitmap(mirrorBitmap);
                            closeFragment();
                        }
                    });
                }
            });
        } else if (id == R.id.two_d_tab) {
            // Tapping the tab that is already active does nothing. Otherwise the pager jumps
            // without animation and that list's remembered item is applied again.
            if (twoDTab.isSelected())
                return;
            twoDTab.setSelected(true);
            threeDTab.setSelected(false);
            viewPager.setCurrentItem(0, false);
            applyItem(selectedTwoD);
        } else if (id == R.id.three_d_tab) {
            // Same flow for the 3D tab, which shows page 1.
            if (threeDTab.isSelected())
                return;
            twoDTab.setSelected(false);
            threeDTab.setSelected(true);
            viewPager.setCurrentItem(1, false);
            applyItem(selectedThreeD);
        }
    }



    // ThreeDAdapter 适配器
    private class ThreeDAdapter extends RecyclerView.Adapter {
        private List items;
        private LayoutInflater inflater;

        public void bindItem(ThreeDViewHolder holder, int position) {
            holder.bind((MirrorItem) items.get(position));
        }

        public void bindItemWithPayloads(ThreeDViewHolder holder, int position, List payloads) {
            // Empty payloads fall back to the adapter default, which runs the full bind. The
            // "check" payload from refreshCheckState only redraws the selection overlay.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection();
            }
        }

        @Override
        public ThreeDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The 3D list inflates the same item layout as the 2D list.
            return new ThreeDViewHolder(inflater.inflate(R.layout.item_two_d_mirror_list, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public ThreeDAdapter(Activity act, List list) {
            this.items = list;
            this.inflater = act.getLayoutInflater();
        }

        private void refreshCheckState() {
            // Sends "check" to every row, so each row only updates its overlay.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ThreeDViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayloads((ThreeDViewHolder) holder, position, payloads);
        }
    }

    // 3D镜像列表 ViewHolder
    private class ThreeDViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private MirrorItem item;
        private FrameLayout selectedFrame;
        private TextView titleText;

        public ThreeDViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.thumbnail_image);
            this.selectedFrame = view.findViewById(R.id.effect_selected);
            this.titleText = view.findViewById(R.id.title_text);
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Tapping the item that is already selected does nothing. The comparison uses the item
            // bound to this holder.
            if (selectedThreeD.equals(item)) {
                return;
            }
            selectedThreeD = item;
            applyItem(selectedThreeD);
            threeDAdapter.refreshCheckState();

        }

        public void updateSelection() {
            // The overlay shows only on the holder whose item equals selectedThreeD.
            this.selectedFrame.setForeground(selectedThreeD.equals(this.item) ? selectedDrawable : null);
        }

        public void bind(MirrorItem mirrorItem) {
            this.item = mirrorItem;
            // Type 0 shows the built-in none icon and label. Other items load their thumbnail with
            // 5 dp rounded corners and show their name.
            if (this.item.getType() == 0) {
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.thumbnail.setImageResource(R.drawable.vector_mirror_none);
                this.titleText.setText(editorActivity.getText(R.string.mirror_none));

            } else {
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions apply = new RequestOptions()
                        .transform(new RoundedCorners(DensityUtils.dp2px(editorActivity, 5.0f)));
                Glide.with(editorActivity)
                        .load(this.item.getThumbnail())
                        .apply(apply)
                        .into(this.thumbnail);
                this.titleText.setText(this.item.getName());
            }
            // The overlay is set on every full bind, because a recycled holder may still carry one
            // from its previous item.
            updateSelection();
        }
    }

    // TwoDAdapter 适配器
    private class TwoDAdapter extends RecyclerView.Adapter {
        private List items;
        private LayoutInflater inflater;

        public void bindItem(TwoDViewHolder holder, int position) {
            holder.bind((MirrorItem) items.get(position));
        }

        public void bindItemWithPayloads(TwoDViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Same payload handling as the 3D adapter, applied to the 2D list.
                holder.updateSelection();
            }
        }

        @Override
        public TwoDViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TwoDViewHolder(inflater.inflate(R.layout.item_two_d_mirror_list, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public TwoDAdapter(Activity act, List list) {
            this.items = list;
            this.inflater = act.getLayoutInflater();
        }

        private void refreshCheckState() {
            // Sends "check" to every 2D row so only the overlays redraw.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TwoDViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayloads((TwoDViewHolder) holder, position, payloads);
        }
    }

    //RecyclerView Adapter,用于2D镜像特效显示 ViewHolder
    private class TwoDViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private MirrorItem item;
        private FrameLayout selectedFrame;
        private TextView titleText;

        public TwoDViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.thumbnail_image);
            this.selectedFrame = view.findViewById(R.id.effect_selected);
            this.titleText = view.findViewById(R.id.title_text);
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Tapping the item that is already selected does nothing. Otherwise the item becomes
            // the 2D selection, is applied, and all overlays refresh.
            if (selectedTwoD.equals(item)) {
                return;
            }
            selectedTwoD = item;
            applyItem(selectedTwoD);
            twoDAdapter.refreshCheckState();
        }

        public void updateSelection() {
            // The overlay shows only on the holder whose item equals selectedTwoD.
            this.selectedFrame.setForeground(selectedTwoD.equals(this.item) ? selectedDrawable : null);
        }

        public void bind(MirrorItem mirrorItem) {
            this.item = mirrorItem;
            // Type 0 shows the built-in none icon and label instead of a loaded thumbnail.
            if (this.item.getType() == 0) {
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.thumbnail.setImageResource(R.drawable.vector_mirror_none);
                this.titleText.setText(editorActivity.getText(R.string.mirror_none));

            } else {
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 利用Glide加载圆角缩略图
                RequestOptions apply = new RequestOptions()
                        .transform(new RoundedCorners(DensityUtils.dp2px(editorActivity, 5.0f)));
                Glide.with(editorActivity)
                        .load(this.item.getThumbnail())
                        .apply(apply)
                        .into(this.thumbnail);
                this.titleText.setText(this.item.getName());
            }
            // The overlay is set on every full bind, because a recycled holder may still carry one
            // from its previous item.
            updateSelection();
        }
    }
}
