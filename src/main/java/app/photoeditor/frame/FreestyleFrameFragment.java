/*
 * Shows the frame catalogue as a grid in which the user picks a frame for the host
 * FreestyleActivity's freeStyleView, with an extra "no frame" cell in front. The frame list
 * arrives in the arguments bundle, initView hands it to FrameAdapter, and each FrameViewHolder
 * binds one frame, loads its preview and shows its download state. A frame whose type is not
 * "Simple" must be downloaded and unzipped before a click selects it. The holder starts that
 * download, listens for its progress and updates both its own progress view and any visible
 * FrameDialog. A FrameChangedEvent from the event bus makes every cell recompute only its
 * highlight and progress state.
 */
package app.photoeditor.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import data.MediaRepository;
import decoration.SpaceItemDecoration;
import dialog.FrameDialog;
import download.DownloadManager;
import download.FrameConstants;
import downloader.AppCleaner;
import downloader.DownloadListener;
import event.FrameChangedEvent;
import bus.Subscribe;
import helper.DownloadRecords;
import helper.FileChecks;
import helper.ImageLoader;
import app.ids.ColorIds;
import resources.LayoutRes;
import resources.StringRes;
import ids.ViewIds;
import ui.EventFragment;
import util.DensityUtils;
import util.NetworkUtils;
import util.ScreenUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FreestyleFrameFragment extends EventFragment {

	/**
	 * Set in onAttach, which runs before initView, so initView and both inner classes can use it;
	 * a host that is not a FreestyleActivity fails the cast.
	 */
	private FreestyleActivity activity;
	private List frames;
	private FrameAdapter adapter;
	/**
	 * Held by the fragment rather than a holder, so it is the dialog opened by the most recent
	 * download click; each holder forwards its download callbacks to it only while it is visible.
	 */
	private FrameDialog downloadDialog;

	/**
	 * The list goes in under "key_frame", and initView reads it back with that exact key.
	 */
	public static FreestyleFrameFragment newInstance(ArrayList frames) {
		FreestyleFrameFragment fragment = new FreestyleFrameFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("key_frame", frames);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_frame;
	}

	@Override
	protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		frames = getArguments().getParcelableArrayList("key_frame");
		RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);
		// Tablets get six columns and other screens four; the gap between cells is 4dp converted
		// to pixels for the current display.
		int spanCount = ScreenUtils.isTablet(activity) ? 6 : 4;
		int dp4 = DensityUtils.dp2px(activity, 4.0F);
		recyclerView.addItemDecoration(new SpaceItemDecoration(dp4));
		recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
		recyclerView.setAdapter(adapter = new FrameAdapter(activity));
		adapter.setFrames(frames);
	}

	@Override
	protected boolean usesEventBus() {
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FreestyleActivity) context;
	}

	@Subscribe
	public void onSetFrame(FrameChangedEvent event) {
		// The selection is held by freeStyleView, so a change only needs each cell's highlight
		// recomputed, not its preview reloaded.
		adapter.refreshSelection();
	}

	private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
		private FrameLayout container;
		private ImageView previewImage;
		private DownloadProgressView progressView;
		private FrameBean.Frame frame;

		public FrameViewHolder(View view) {
			super(view);
			container = view.findViewById(ViewIds.item_container);
			previewImage = view.findViewById(ViewIds.preview_image);
			progressView = view.findViewById(ViewIds.download_progress);
			itemView.setOnClickListener(this);
		}

		/**
		 * Binding null draws the "no frame" cell. A downloadable frame gets its download, save and
		 * unzip paths computed and stored on the frame here; refreshState, onClick and the
		 * download callbacks read them back, so they must be set before refreshState runs at the
		 * end.
		 */
		public void bindFrame(FrameBean.Frame frame) {
			this.frame = frame;
			if (frame == null) {
				previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoader.clear(activity, previewImage);
				previewImage.setImageResource(ColorIds.ic_none);
			} else {
				previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (frame.getType().equals("Simple")) {
					ImageLoader.loadUrl(activity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
				} else {
					frame.setDownloadPath(FrameConstants.BASE_URL + frame.getFrame());
					frame.setSavePath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), true));
					frame.setUnzipPath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), false));
					// status 3: the archive is already downloaded
					if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
						// The local preview is used only once the archive has been unpacked; if
						// the archive is present but not unpacked, the remote preview is shown
						// while ensureUnzipped unpacks it, so a later bind can use the local file.
						if (FileChecks.exists(frame.getUnzipPath())) {
							ImageLoader.loadFile(activity, frame.getUnzipPath().concat("/preview"), previewImage);
						} else {
							ImageLoader.loadUrl(activity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
							DownloadRecords.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath());
						}
					} else
						ImageLoader.loadUrl(activity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
				}
			}
			refreshState();
		}

		/**
		 * Touches only progress and highlight, so the payload bind can call it without reloading
		 * the image. The "no frame" cell is highlighted exactly when freeStyleView has no frame,
		 * and any other cell when its frame equals the current one.
		 */
		public void refreshState() {
			if (frame == null) {
				progressView.setVisibility(View.GONE);
				container.setForeground(activity.freeStyleView.getFrame() != null ? null : adapter.selectedForeground);
				return;
			}
			if (!frame.getType().equals("Simple")) {
				int downloadStatus = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
				progressView.setState(downloadStatus);
				// The callbacks below still compare the key, because this holder may be rebound to
				// another frame after registering.
				AppCleaner.register(frame.getDownloadPath(), this);
				// The progress view stays visible in every state except 3, so it also marks frames
				// that still need a download.
				progressView.setVisibility(downloadStatus == 3 ? View.GONE : View.VISIBLE);
			} else
				progressView.setVisibility(View.GONE);
			container.setForeground(frame.equals(activity.freeStyleView.getFrame()) ? adapter.selectedForeground : null);
		}

		@Override
		public void onClick(View v) {
			boolean continueSelection = true;
			if (frame != null && !frame.getType().equals("Simple")) {
				int downloadStatus = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
				// statuses 1 and 2: the download is queued or running
				if (downloadStatus != 2 && downloadStatus != 1) {
					if (downloadStatus == 0) {
						if (!NetworkUtils.isConnected(activity)) {
							ToastUtils.show(activity, StringRes.no_network);
						} else {
							// State 1 is shown before startDownload so the cell reacts at once;
							// onDownloadStart later moves it to state 2.
							progressView.setState(1);
							DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
							if (MediaRepository.showDownloadDialog) {
								downloadDialog = FrameDialog.newInstance(frame);
								downloadDialog.show(activity.getSupportFragmentManager(), downloadDialog.getTag());
							}
						}
						return;
					}
					if (!DownloadRecords.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath()))
						continueSelection = false;
				} else
					continueSelection = false;
			}
			if (continueSelection) {
				activity.freeStyleView.setFrame(frame);
			}
		}

		@Override
		public void onDownloadProgress(String key, long current, long total) {
			// Holders are recycled, so an event counts only when its key equals this holder's
			// current download path. Progress is the fraction done, e.g. current 512 of total 2048
			// gives 0.25.
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(key)) {
				progressView.setState(2);
				progressView.setProgress((float) current / total);

				if (downloadDialog != null && downloadDialog.isVisible()) {
					downloadDialog.onDownloadProgress(key, current, total);
				}
			}
		}

		@Override
		public void onDownloadStart(String key) {
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(key)) {
				progressView.setState(2);
				progressView.setProgress(0.0F);

				if (downloadDialog != null && downloadDialog.isVisible()) {
					downloadDialog.onDownloadStart(key);
				}
			}
		}

		@Override
		public void onDownloadEnd(String key, int status) {
			// Success moves the view to state 3 and unpacks the archive right away, so the next
			// click can select it. Failure shows the failure message, and any other status puts
			// the cell back in state 0 so it can be clicked again.
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(key)) {
				// status 2: failed, status 0: finished
				if (status == 2) {
					progressView.setState(0);
					DownloadManager.showDownloadFailed(activity);
				} else if (status == 0) {
					progressView.setState(3);
					DownloadRecords.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath());
				} else {
					progressView.setState(0);
				}

				if (downloadDialog != null && downloadDialog.isVisible()) {
					downloadDialog.onDownloadEnd(key, status);
				}
			}
		}
	}

	private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {

		private LayoutInflater inflater;
		/**
		 * One drawable shared by every holder as the foreground of the selected cell.
		 */
		private Drawable selectedForeground;
		private List frameList;

		public FrameAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
			selectedForeground = ContextCompat.getDrawable(FreestyleFrameFragment.this.activity, ColorIds.selected_foreground);
		}

		public void setFrames(List frames) {
			frameList = frames;
			notifyDataSetChanged();
		}

		private void refreshSelection() {
			// The non-empty "check" payload sends every cell through the three-argument
			// onBindViewHolder, which calls refreshState instead of bindFrame.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		/**
		 * Five frames give six cells; before setFrames runs the count is zero, not one.
		 */
		@Override
		public int getItemCount() {
			// position 0 is the "no frame" entry
			return frameList == null ? 0 : frameList.size() + 1;
		}

		@Override
		public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FrameViewHolder(inflater.inflate(LayoutRes.item_frame, parent, false));
		}

		@Override
		public void onBindViewHolder(FrameViewHolder holder, int position) {
			// Position n binds frameList.get(n - 1), e.g. position 3 shows the third frame.
			holder.bindFrame(position == 0 ? null : (FrameBean.Frame) frameList.get(position - 1));
		}

		@Override
		public void onBindViewHolder(FrameViewHolder holder, int position, List payloads) {
			// With no payload the superclass falls back to the two-argument overload, a full bind;
			// any payload means only state changed.
			if (payloads.isEmpty())
				super.onBindViewHolder(holder, position, payloads);
			else
				holder.refreshState();
		}
	}
}
