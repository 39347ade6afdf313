/*
 * Loads the frame catalogue on a background executor and then, on the UI thread, builds a pager
 * with one FrameFragment per frame type and matching tabs. The frame in the configure object when
 * the panel is shown is remembered, so hide reverts any frame applied since. Confirm first records
 * the current frame as that baseline, so the choice survives the next hide. applyFrame sets and
 * renders a frame, then pages to its type.
 */
package app.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;

import panel.EditPanel;
import executor.TaskExecutor;
import app.photoeditor.frame.FrameFragment;
import helper.FrameLoader;
import helper.TypeNameResolver;
import com.prisario.gallery.R;
import util.ScreenUtils;

public class FramePanel implements EditPanel, View.OnClickListener {

	private final MultiFitActivity activity;
	private FrameBean.Frame previousFrame;
	private View view;
	private TabLayout tabLayout;
	private androidx.viewpager2.widget.ViewPager2 framePager;
	private FrameBean frameData;

	public FramePanel(MultiFitActivity activity) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(R.layout.multi_fit_frame, null);
		view.findViewById(R.id.frame_shop).setOnClickListener(this);
		view.findViewById(R.id.frame_confirm).setOnClickListener(this);
		tabLayout = view.findViewById(R.id.frame_tab_layout);
		framePager = view.findViewById(R.id.frame_view_pager);

		// The progress indicator stays up until loading finishes. If FrameLoader returns null the
		// pager never gets an adapter and stays empty.
		activity.showProgress(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Written on the worker thread and read only inside the runOnUiThread callback,
				// after loading has finished.
				frameData = FrameLoader.load(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showProgress(false);
						if (frameData != null) {
							setupPager();
						}
					}
				});
			}
		});
	}

	private void setupPager() {
		framePager.setAdapter(new androidx.viewpager2.adapter.FragmentStateAdapter(activity) {
			@Override
			public int getItemCount() {
				return frameData.getTypes().size();
			}

			@NonNull
			@Override
			public androidx.fragment.app.Fragment createFragment(int position) {
				String typeId = frameData.getTypes().get(position).getType();
				return FrameFragment.newInstance(FrameLoader.getFrames(frameData, typeId));
			}
		});

		// Each tab title is resolved from the type id at the same index the pager uses, so tabs
		// and pages line up.
		new TabLayoutMediator(tabLayout, framePager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
				View customView = LayoutInflater.from(activity)
					.inflate(R.layout.item_frame_tab, tab.view, false);

				TextView tabTitle = customView.findViewById(R.id.frame_tab_title);
				tabTitle.setText(TypeNameResolver.resolve(activity, frameData.getTypes().get(position).getType()));
				tab.setCustomView(customView);
			}
		}).attach();
	}

	private void selectFrame(FrameBean.Frame frame) {
		if (frame == null) return;
		int typeIndex = FrameLoader.indexOf(frameData, frame);
		// A negative index leaves the pager on its current page.
		if (typeIndex >= 0) framePager.setCurrentItem(typeIndex);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public int getHeight() {
		// Forty percent of the screen height, for example 800 px on a 2000 px screen.
		return (int) (ScreenUtils.getScreenHeight(activity) * 0.4f);
	}

	@Override
	public boolean affectsBottomPanel() {
		return true;
	}

	@Override
	public boolean isSecondaryPanel() {
		return true;
	}

	@Override
	public void hide() {
		// Compared by reference; a frame applied after show is replaced by the remembered one and
		// re-rendered.
		if (previousFrame != activity.configure.getFrame()) {
			activity.configure.setFrame(previousFrame);
			activity.refreshFrame();
		}
	}

	@Override
	public void show() {
		previousFrame = activity.configure.getFrame();
	}

	@Override
	public boolean isPinned() {
		return false;
	}

	public void applyFrame(FrameBean.Frame frame) {
		if (frame != null) {
			activity.configure.setFrame(frame);
			activity.refreshFrame();
			selectFrame(frame);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frame_confirm) {
			// Updating the baseline before closing makes a later hide find the two equal and keep
			// the new frame.
			previousFrame = activity.configure.getFrame();
			activity.closeEditPanel();
		} else if (v.getId() == R.id.frame_shop) {
			ShopActivity.start(activity, 4, 5, false, 36);
		}
	}
}
