/*
 * Shows the frame catalogue as a grid inside PhotoEditorActivity, with a leading "no frame" cell,
 * and routes the user's pick to the FrameHostFragment in the panel container. initView passes the
 * argument list to FrameAdapter, whose holders load previews and show download state. Frames that
 * are not "Simple" are downloaded and unzipped before a click can select them. Each holder follows
 * its own download and mirrors it to a visible FrameDialog. A FrameChangedEvent refreshes only
 * highlights and progress, not previews.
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

import com.prisario.photoeditor.activity.PhotoEditorActivity;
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
import app.editor.panel.FrameHostFragment;
import ui.EventFragment;
import util.DensityUtils;
import util.NetworkUtils;
import util.ScreenUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditorFrameFragment extends EventFragment {

	private PhotoEditorActivity photoActivity;
	/**
	 * Looked up once in onAttach from panel_container. The selection is read from it and clicks
	 * write to it, so it must already be in that container when this fragment attaches.
	 */
	private FrameHostFragment hostFragment;
	private FrameAdapter adapter;
	private List frames;
	/**
	 * One dialog for the whole fragment: the one opened by the latest download click, fed
	 * callbacks only while visible.
	 */
	private FrameDialog downloadDialog;

	public static PhotoEditorFrameFragment newInstance(ArrayList frames) {
		PhotoEditorFrameFragment fragment = new PhotoEditorFrameFragment();
		Bundle bundle = new Bundle();
		// initView reads the list back under this same "key_frame" key, so the two must change
		// together.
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
		// Six columns on tablets and four elsewhere, with a 4dp gap converted to pixels.
		int spanCount = ScreenUtils.isTablet(photoActivity) ? 6 : 4;
		int dp4 = DensityUtils.dp2px(photoActivity, 4.0F);
		recyclerView.addItemDecoration(new SpaceItemDecoration(dp4));
		recyclerView.setLayoutManager(new GridLayoutManager(photoActivity, spanCount));
		recyclerView.setAdapter(adapter = new FrameAdapter(photoActivity));
		adapter.setFrames(frames);
	}

	@Override
	protected boolean usesEventBus() {
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		photoActivity = (PhotoEditorActivity) context;
		hostFragment = (FrameHostFragment) photoActivity.getSupportFragmentManager()
				.findFragmentById(ViewIds.panel_container);
	}

	@Subscribe
	public void onSetFrame(FrameChangedEvent event) {
		// The selection lives in hostFragment, so only highlights need recomputing here.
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

		public void bindFrame(FrameBean.Frame frame) {
			this.frame = frame;
			if (frame == null) {
				previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoader.clear(photoActivity, previewImage);
				previewImage.setImageResource(ColorIds.ic_none);
			} else {
				// The "no frame" cell is centred inside; real previews are scaled to fit.
				previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (frame.getType().equals("Simple")) {
					ImageLoader.loadUrl(photoActivity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
				} else {
					// These paths are stored on the frame itself, and refreshState and onClick
					// read them. They must therefore be set before refreshState runs below. The
					// save and unzip paths share DOWNLOAD_DIR and differ only in the getFileName flag.
					frame.setDownloadPath(FrameConstants.BASE_URL + frame.getFrame());
					frame.setSavePath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), true));
					frame.setUnzipPath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), false));
					// status 3: the archive is already downloaded
					if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
						// The local "/preview" file is read only after unpacking; otherwise the
						// remote preview is shown and ensureUnzipped is started so a later bind
						// can use the file.
						if (FileChecks.exists(frame.getUnzipPath())) {
							ImageLoader.loadFile(photoActivity, frame.getUnzipPath().concat("/preview"), previewImage);
						} else {
							ImageLoader.loadUrl(photoActivity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
							DownloadRecords.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath());
						}
					} else
						ImageLoader.loadUrl(photoActivity, FrameConstants.BASE_URL + frame.getPreview(), previewImage);
				}
			}
			refreshState();
		}

		/**
		 * Recomputes only progress and highlight, so payload binds skip reloading the image. The
		 * "no frame" cell is highlighted when hostFragment has no frame, and other cells when
		 * their frame equals the selected one.
		 */
		public void refreshState() {
			if (frame == null) {
				progressView.setVisibility(View.GONE);
				container.setForeground(hostFragment.getSelectedFrame() != null ? null : adapter.selectedForeground);
				return;
			}
			if (!frame.getType().equals("Simple")) {
				int downloadStatus = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
				progressView.setState(downloadStatus);
				// The callbacks still check the key, since a recycled holder may now show a
				// different frame.
				AppCleaner.register(frame.getDownloadPath(), this);
				progressView.setVisibility(downloadStatus == 3 ? View.GONE : View.VISIBLE);
			} else
				progressView.setVisibility(View.GONE);
			container.setForeground(frame.equals(hostFragment.getSelectedFrame()) ? adapter.selectedForeground : null);
		}

		@Override
		public void onClick(View v) {
			boolean continueSelection = true;
			if (frame != null && !frame.getType().equals("Simple")) {
				int downloadStatus = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
				// statuses 1 and 2: the download is queued or running
				if (downloadStatus != 2 && downloadStatus != 1) {
					if (downloadStatus == 0) {
						if (!NetworkUtils.isConnected(photoActivity)) {
							ToastUtils.show(photoActivity, StringRes.no_network);
						} else {
							// Shows state 1 immediately; onDownloadStart moves the view to state 2
							// once the download begins.
							progressView.setState(1);
							DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
							if (MediaRepository.showDownloadDialog) {
								downloadDialog = FrameDialog.newInstance(frame);
								downloadDialog.show(photoActivity.getSupportFragmentManager(), downloadDialog.getTag());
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
				hostFragment.selectFrame(frame);
			}
		}

		@Override
		public void onDownloadProgress(String key, long current, long total) {
			// Acts only on its own frame's key; progress is current over total, so 300 of 1200
			// draws 0.25.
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
			// Success shows state 3 and unpacks at once so the frame is ready to select. Failure
			// shows the failure message, and any other status returns to state 0 so a click can
			// retry.
			if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(key)) {
				// status 2: failed, status 0: finished
				if (status == 2) {
					progressView.setState(0);
					DownloadManager.showDownloadFailed(photoActivity);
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
		 * A single highlight drawable reused by every holder.
		 */
		private Drawable selectedForeground;
		private List frameList;

		public FrameAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
			selectedForeground = ContextCompat.getDrawable(photoActivity, ColorIds.selected_foreground);
		}

		public void setFrames(List frames) {
			frameList = frames;
			notifyDataSetChanged();
		}

		private void refreshSelection() {
			// The "check" payload makes each cell run refreshState instead of a full bind.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		/**
		 * Ten frames give eleven cells; a null list gives none.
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
			// Position 0 is null, and position n maps to frameList.get(n - 1).
			holder.bindFrame(position == 0 ? null : (FrameBean.Frame) frameList.get(position - 1));
		}

		@Override
		public void onBindViewHolder(FrameViewHolder holder, int position, List payloads) {
			// An empty payload list makes the superclass call the two-argument overload, i.e.
			// bindFrame.
			if (payloads.isEmpty())
				super.onBindViewHolder(holder, position, payloads);
			else
				holder.refreshState();
		}
	}
}
