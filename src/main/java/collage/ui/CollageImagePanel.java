/*
 * Provides a page for using a photo as the collage background. The horizontal list puts an
 * add-photo entry at position 0 and the activity's photo paths after it. A check mark shows on the
 * path that equals the parent view's image path. Choosing a photo loads it through
 * ImageLoader.loadBackground with the activity's background seek bar progress, records the path,
 * refreshes the checks, shows the seek bar and notifies the callback. Releasing that seek bar
 * reloads the current photo with the new progress, and applyPhoto() applies a path chosen outside
 * the list.
 */
package collage.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import collage.target.CollageImageTarget;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import decoration.SpaceItemDecoration2;
import helper.ImageLoader;
import listener.SeekBarListener;
import ui.ViewPage;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CollageImagePanel extends ViewPage implements SeekBarListener {

  private CollageActivity activity;
  private CollageCallback callback;
  private ImageAdapter adapter;
  private CollageParentView parentView;
  /**
   * Looked up from the activity rather than contentView, so the bar belongs to the activity
   * layout.
   */
  private CustomSeekBar seekBar;

  public CollageImagePanel(CollageActivity activity, CollageParentView parentView,
      CollageCallback callback) {
    super(activity);
    this.activity = activity;
    this.parentView = parentView;
    this.callback = callback;
    initViews();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Reloads only while the background is a Bitmap and a path is recorded; TextUtils.isEmpty()
    // rejects both null and "".
    if (parentView.getBgObject() instanceof Bitmap) {
      final String path = parentView.getImagePath();
      if (!TextUtils.isEmpty(path)) {
        ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageTarget(parentView));
      }
    }
  }

  @Override
  public void attachTo(ViewGroup parentView) {
    super.attachTo(parentView);
  }

  @Override
  public void detach() {
    super.detach();
  }

  @Override
  public void onAttach() {
    // Re-evaluates the check marks, since the image path may have changed while the page was
    // detached.
    adapter.refreshChecks();
  }

  public void initViews() {
    contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_collage_image, null);
    RecyclerView listView = contentView.findViewById(ResourceIdsPrimary.image_list);
    listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    int space = DensityUtils.dp2px(activity, 4);
    SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(space, true, false);
    listView.addItemDecoration(itemDecoration);
    adapter = new ImageAdapter();
    listView.setAdapter(adapter);
    seekBar = activity.findViewById(ResourceIdsPrimary.background_seek_bar);
    seekBar.setOnSeekBarChangeListener(this);
    // Fills the list from activity.getAllPhotoPaths() once at creation; only applyPhoto() reloads
    // it later.
    adapter.reloadItems();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  private class ImageAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList<>();

    @Override
    public int getItemCount() {
      // Always one more than the number of photos for the add slot, e.g. 3 photos give 4 items.
      return items != null ? items.size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ImageViewHolder) holder, position);
    }

    // Position 0 is the "add photo" entry, the rest are the collage photos
    public void bindItem(ImageViewHolder holder, int position) {
      // Positions shift by one past the add slot, e.g. position 2 shows items[1].
      holder.bind(position > 0 ? (String) items.get(position - 1) : null);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ImageViewHolder(
          activity.getLayoutInflater().inflate(ResourceIdsSecondary.item_collage_image, parent, false));
    }

    public void reloadItems() {
      items.clear();
      items.addAll(activity.getAllPhotoPaths());
      notifyDataSetChanged();
    }

    private void refreshChecks() {
      // Only the two-argument bind is overridden, so each item goes through bindItem() again
      // despite the "check" payload.
      notifyItemRangeChanged(0, getItemCount(), "check");
    }
  }

  class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    AppCompatImageView imageView, checkView;
    private String path;

    ImageViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(ResourceIdsPrimary.item_image);
      checkView = itemView.findViewById(ResourceIdsPrimary.item_check);
      itemView.setOnClickListener(this);
    }

    public void bind(String path) {
      this.path = path;
      // A null path marks the add slot, which shows a padded icon on a solid color instead of a
      // photo.
      if (path == null) {
        int padding = DensityUtils.dp2px(activity, 13);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundColor(activity.getResources().getColor(ColorRes.add_photo_background));
        ImageLoader.clear(activity, imageView);
        imageView.setImageResource(ColorIds.ic_add_photo);
      } else {
        // Holders are recycled, so the add slot's padding, scale type and background are reset
        // before a photo is loaded.
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(null);
        ImageLoader.loadPhoto(activity, this.path, imageView);
      }
      updateCheck();
    }

    public void updateCheck() {
      // The add slot never shows a check, since its path is null.
      checkView.setVisibility(path != null && path.equals(parentView.getImagePath()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
      if (getAdapterPosition() == 0) {
        // Opens photo selection limited to one photo.
        PhotoSelectActivity.start(activity, 51, new PhotoSelectParams()
            .setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
      } else {
        // Tapping the photo already in use only shows the seek bar again, with no reload and no
        // callback.
        if (path.equals(parentView.getImagePath())) {
          setSeekBarVisible(true);
          return;
        }
        ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageTarget(parentView));
        // Recorded before refreshChecks() so the check moves to this item.
        parentView.setImagePath(path);
        adapter.refreshChecks();
        setSeekBarVisible(true);
        callback.onImageBackgroundSelected();
      }
    }
  }

  /**
   * Unlike a tap in the list, this reloads the whole list and does not call the callback.
   */
  public void applyPhoto(String path) {
    ImageLoader.loadBackground(activity, seekBar.getProgress(), path, new CollageImageTarget(parentView));
    parentView.setImagePath(path);
    adapter.reloadItems();
    setSeekBarVisible(true);
  }

  public void setSeekBarVisible(boolean show) {
    seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
