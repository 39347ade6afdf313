/*
 * Builds a mixed list: a fixed header at position 0, a current-image tile at position 1, then one
 * row per ServerImage from ServerImageManager, each either a divider line or a downloadable item.
 * Taps go to ServerImageCallback.onImageClick with the adapter position, plus the ServerImage for
 * downloadable items; the callback also decides which tiles are highlighted. Download rows read
 * their state from DownloadManager, register for progress callbacks and update their progress view
 * as downloads start, advance and end. refresh rebinds every row with a "check" payload so only
 * highlights, the current image and download state are updated.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import util.DensityUtils;
import util.NetworkUtils;
import util.ToastUtils;

import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.List;

import download.DownloadManager;
import downloader.AppCleaner;
import downloader.DownloadListener;
import helper.DownloadRecords;
import helper.FileChecks;
import helper.ImageLoader;
import helper.ServerImageManager;

public class ServerImageAdapter extends RecyclerView.Adapter {

	private AppCompatActivity activity;
	/**
	 * One shared rounded outline, 2 dp wide in the accent colour with 8 dp corners, set as the
	 * foreground of whichever tiles are highlighted.
	 */
	private GradientDrawable highlight;
	private List images;
	private ServerImageCallback callback;

	public ServerImageAdapter(AppCompatActivity activity, ServerImageCallback callback) {
		this.activity = activity;
		this.callback = callback;
		images = ServerImageManager.getInstance(activity).getImages();
		highlight = new GradientDrawable();
		int dp8 = DensityUtils.dp2px(activity, 8);
		highlight.setStroke(DensityUtils.dp2px(activity, 2), ContextCompat.getColor(activity, ColorRes.accent));
		highlight.setCornerRadius(dp8);
	}

	// two fixed items come before the server images
	@Override
	public int getItemCount() {
		return images.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else {
			// Server images are offset by the two fixed items, so position 2 maps to images index
			// 0; a line entry gives view type 2 and any other entry gives 3.
			return ((ServerImage) images.get(position - 2)).isLine() ? 2 : 3;
		}
	}

	public void refresh() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Line rows (type 2) have nothing to bind and are skipped.
		if (getItemViewType(i) == 0) {
			((HeaderViewHolder) viewHolder).bind(i);
		} else if (getItemViewType(i) == 1) {
			((ImageViewHolder) viewHolder).bind(i);
		} else if (getItemViewType(i) != 2) {
			((DownloadViewHolder) viewHolder).bind(i);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType == 0) {
			return new HeaderViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_server_image_header, viewGroup, false));
		} else if (viewType == 1) {
			return new ImageViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_server_image_current, viewGroup, false));
		} else if (viewType == 2) {
			return new LineViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_server_image_line, viewGroup, false));
		} else {
			return new DownloadViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_server_image_download, viewGroup, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
		// An empty payload list is a full bind, which the superclass routes to the two-argument
		// onBindViewHolder; a payload only refreshes highlight, current image or download state.
		if (list.isEmpty()) {
			super.onBindViewHolder(viewHolder, i, list);
		} else if (getItemViewType(i) == 0) {
			((HeaderViewHolder) viewHolder).updateHighlight();
		} else if (getItemViewType(i) == 1) {
			((ImageViewHolder) viewHolder).updateView();
		} else if (getItemViewType(i) != 2) {
			((DownloadViewHolder) viewHolder).updateDownloadState();
		}
	}

	public interface ServerImageCallback {
		boolean isHighlightEnabled();

		void onImageClick(int i, ServerImage serverImage);

		String getCurrentUrl();

		ServerImage getSelectedImage();

		boolean isSelectedEnabled();
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView icon;

		public HeaderViewHolder(View view) {
			super(view);
			icon = view.findViewById(ResourceIdsPrimary.icon_image);
			view.setOnClickListener(this);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(ContextCompat.getColor(activity, ColorRes.image_background));
			gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(activity, 5));
			icon.setBackground(gradientDrawable);
		}

		public void bind(int i) {
			updateHighlight();
		}

		public void updateHighlight() {
			((FrameLayout) itemView).setForeground(callback.isSelectedEnabled() ? highlight : null);
		}

		@Override
		public void onClick(View view) {
			int adapterPosition = getAdapterPosition();
			// The header passes no ServerImage, only its position.
			callback.onImageClick(adapterPosition, null);
		}
	}

	class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView frame;
		private ImageView cover;
		private GradientDrawable scrim;

		public ImageViewHolder(View view) {
			super(view);
			frame = view.findViewById(ResourceIdsPrimary.preview_image);
			cover = view.findViewById(ResourceIdsPrimary.icon_image);
			view.setOnClickListener(this);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(ContextCompat.getColor(activity, ColorRes.image_background));
			gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(activity, 5));
			frame.setBackground(gradientDrawable);
			scrim = new GradientDrawable();
			// A rounded overlay with alpha 200 of 255, set behind the cover only while a current
			// image is shown.
			scrim.setColor(ColorUtils.setAlphaComponent(-16777216, 200));
			scrim.setCornerRadius((float) DensityUtils.dp2px(activity, 5));
		}

		public void bind(int i) {
			updateView();
		}

		public void updateView() {
			// TextUtils.isEmpty treats null and "" alike, so with no current URL both the preview
			// and the overlay are cleared.
			if (TextUtils.isEmpty(callback.getCurrentUrl())) {
				frame.setImageDrawable(null);
				cover.setBackground(null);
			} else {
				ImageLoader.loadRoundImage(activity, callback.getCurrentUrl(), frame, 5);
				cover.setBackground(scrim);
			}
			((FrameLayout) itemView).setForeground(callback.isHighlightEnabled() ? highlight : null);
		}

		@Override
		public void onClick(View view) {
			int adapterPosition = getAdapterPosition();
			callback.onImageClick(adapterPosition, null);
		}
	}

	class LineViewHolder extends RecyclerView.ViewHolder {

		private View line;

		public LineViewHolder(View view) {
			super(view);
			line = view.findViewById(ResourceIdsPrimary.line_view);
			GradientDrawable gradientDrawable = new GradientDrawable();
			int dp1 = DensityUtils.dp2px(activity, 1);
			// A faint rounded line: alpha 50 of 255 and 1 dp corners.
			gradientDrawable.setColor(ColorUtils.setAlphaComponent(-1, 50));
			gradientDrawable.setCornerRadius((float) dp1);
			line.setBackground(gradientDrawable);
		}
	}

	class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

		private DownloadProgressView progress;
		private ImageView thumb;
		private ServerImage image;

		public DownloadViewHolder(View view) {
			super(view);
			thumb = view.findViewById(ResourceIdsPrimary.preview_image);
			progress = view.findViewById(ResourceIdsPrimary.download_progress);
			view.setOnClickListener(this);
		}

		public void bind(int i) {
			// Same two-item offset as getItemViewType; the image is kept for the click and
			// download callbacks.
			image = (ServerImage) images.get(i - 2);
			int a = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
			// In state 3 the thumbnail inside the unzipped folder is preferred; if that folder is
			// missing, the remote thumbnail is shown and unzipping of the saved file is requested.
			if (a == 3) {
				if (FileChecks.exists(image.getUnzipPath())) {
					ImageLoader.loadRoundImage(activity, image.getUnzipPath().concat("/thumb"), thumb, 5);
				} else {
					ImageLoader.loadRemote(activity, image.getThumb(), thumb, 5);
					DownloadRecords.ensureUnzipped(image.getSavePath(), image.getUnzipPath());
				}
			} else {
				ImageLoader.loadRemote(activity, image.getThumb(), thumb, 5);
			}
			updateDownloadState();
		}

		public void updateDownloadState() {
			int state = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
			progress.setState(state);
			// Registration is keyed by download path and repeated on every update; the callbacks
			// below compare that key with the image bound now, since the holder may have been
			// rebound.
			AppCleaner.register(image.getDownloadPath(), this);
			// 8 and 0 are View.GONE and View.VISIBLE, so the progress view is hidden only in state
			// 3.
			progress.setVisibility(state == 3 ? 8 : 0);
			((FrameLayout) itemView).setForeground(image.equals(callback.getSelectedImage()) ? highlight : null);
		}

		@Override
		public void onDownloadProgress(String key, long current, long total) {
			// Holders are recycled, so a callback applies only if its path matches the image bound
			// now. Progress is current divided by total; for example, 512 and 2048 give 0.25.
			if (image != null && image.getDownloadPath() != null && image.getDownloadPath().equals(key)) {
				this.progress.setState(2);
				progress.setProgress(((float) current) / ((float) total));
			}
		}

		@Override
		public void onDownloadEnd(String key, int status) {
			if (image != null && image.getDownloadPath() != null && image.getDownloadPath().equals(key)) {
				// Status 2 resets the view to state 0 and shows the failure message; status 0 sets
				// state 3 and unzips the saved file; any other status only resets to state 0.
				if (status == 2) {
					progress.setState(0);
					DownloadManager.showDownloadFailed(activity);
				} else if (status == 0) {
					progress.setState(3);
					DownloadRecords.ensureUnzipped(image.getSavePath(), image.getUnzipPath());
				} else {
					progress.setState(0);
				}
			}
		}

		@Override
		public void onDownloadStart(String key) {
			if (image != null && image.getDownloadPath() != null && image.getDownloadPath().equals(key)) {
				progress.setState(2);
				progress.setProgress(0.0f);
			}
		}

		@Override
		public void onClick(View view) {
			int adapterPosition = getAdapterPosition();
			int a = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
			// States 1 and 2 are the ones this holder shows while a download is starting or
			// running, so taps are ignored then.
			if (a == 2 || a == 1) {
				return;
			}
			// State 0 starts a download when the device is online, showing state 1 at once;
			// offline, a toast is shown and nothing starts.
			if (a == 0) {
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtils.show(activity, StringRes.network_unavailable);
				} else {
					progress.setState(1);
					DownloadManager.startDownload(image.getDownloadPath(), image.getSavePath(), true, this);
				}
			} else if (!DownloadRecords.ensureUnzipped(image.getSavePath(), image.getUnzipPath())) {
			} else {
				// Reached only for other states when ensureUnzipped returns true; a false result
				// ends the tap with no callback.
				callback.onImageClick(adapterPosition, image);
			}
		}
	}
}
