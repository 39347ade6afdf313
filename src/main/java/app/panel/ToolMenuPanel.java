/*
 * Hosts the tool menu with filter, adjust, crop and frame tabs. Each tab lazily builds its
 * sub-page once and swaps it into subPanelContainer, while switchTab moves the tint highlight
 * between tabs. The constructor opens the filter tab, so filterSubPanel exists before hide, the
 * download notifications or resetSubPanel use it. Those three calls act only on the filter page,
 * re-syncing it from configure or hiding its seek bar.
 */
package app.panel;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import collage.ui.PanelContainer;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import panel.EditPanel;
import com.prisario.gallery.R;
import ui.ViewPage;
import util.DensityUtils;

public class ToolMenuPanel implements EditPanel, View.OnClickListener {

	private final MultiFitConfigure configure;
	private PanelContainer panelContainer;
	private CropSubPanel cropSubPanel;
	private FilterAdjustPanel adjustSubPanel;
	private FilterPanel filterSubPanel;
	private FrameSubPanel frameSubPanel;

	private final MultiFitActivity activity;
	private View rootView;
	private LinearLayout filterTab;
	private LinearLayout adjustTab;
	private LinearLayout cropTab;
	private LinearLayout frameTab;
	private FrameLayout subPanelContainer;
	/**
	 * Holds the selected tab view (not a page) and is compared in onClick to ignore re-taps of the
	 * current tab.
	 */
	private View subPanelView;
	private ViewPage shownPage;

	public ToolMenuPanel(MultiFitActivity activity, MultiFitConfigure configure) {
		this.activity = activity;
		this.configure = configure;
		rootView = activity.getLayoutInflater().inflate(R.layout.multi_fit_tool_menu, null);

		rootView.findViewById(R.id.back).setOnClickListener(this);
		subPanelContainer = rootView.findViewById(R.id.sub_panel_container);

		// Wraps the secondary container; isPinned asks it to hide.
		panelContainer = new PanelContainer((ViewGroup) rootView.findViewById(R.id.secondary_container));

		filterTab = rootView.findViewById(R.id.tab_filter);
		filterTab.setOnClickListener(this);
		((ImageView) filterTab.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_filter);
		((TextView) filterTab.findViewById(R.id.tab_text)).setText(R.string.tab_filter);

		adjustTab = rootView.findViewById(R.id.tab_adjust);
		adjustTab.setOnClickListener(this);
		((ImageView) adjustTab.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_adjust);
		((TextView) adjustTab.findViewById(R.id.tab_text)).setText(R.string.tab_adjust);

		cropTab = rootView.findViewById(R.id.tab_crop);
		cropTab.setOnClickListener(this);
		((ImageView) cropTab.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_crop);
		((TextView) cropTab.findViewById(R.id.tab_text)).setText(R.string.tab_crop);

		frameTab = rootView.findViewById(R.id.tab_frame);
		frameTab.setOnClickListener(this);
		((ImageView) frameTab.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_frame);
		((TextView) frameTab.findViewById(R.id.tab_text)).setText(R.string.tab_frame);

		// Routed through the tab_filter branch; subPanelView is still null, so switchTab only
		// applies the highlight.
		onClick(filterTab);
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public int getHeight() {
		// 258dp in pixels, for example 516 px at density 2.
		return DensityUtils.dp2px(activity, 258.0F);
	}

	@Override
	public boolean affectsBottomPanel() {
		return true;
	}

	@Override
	public boolean isSecondaryPanel() {
		return false;
	}

	public void notifyDownloadStarted(String key) {
		// Re-running onAttach re-reads the filter from configure and refreshes both filter
		// highlights; the key itself is not consulted.
		filterSubPanel.onAttach();
	}

	public void notifyDownloadFinished(String key) {
		filterSubPanel.onAttach();
	}

	@Override
	public void hide() {
		filterSubPanel.setSeekBarVisible(false);
	}

	@Override
	public void show() {

	}

	@Override
	public boolean isPinned() {
		// Returns true when the container reports that it hid something, and false otherwise.
		if (panelContainer.hide())
			return true;
		return false;
	}

	public void resetSubPanel() {
		filterSubPanel.onAttach();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			activity.onBackPressed();
		} else if (v.getId() == R.id.tab_filter) {
			if (subPanelView == filterTab) return;
			switchTab(subPanelView, filterTab);
			if (filterSubPanel == null) {
				filterSubPanel = new FilterPanel(activity, configure);
				showPage(filterSubPanel);
			} else showPage(filterSubPanel);
			// Returns before the final line, so the seek bar is hidden only when switching to a
			// tab other than filter.
			return;
		} else if (v.getId() == R.id.tab_adjust) {
			if (subPanelView == adjustTab) return;
			switchTab(subPanelView, adjustTab);
			if (adjustSubPanel == null) {
				adjustSubPanel = new FilterAdjustPanel(activity, configure);
				showPage(adjustSubPanel);
			} else showPage(adjustSubPanel);
		} else if (v.getId() == R.id.tab_crop) {
			if (subPanelView == cropTab) return;
			switchTab(subPanelView, cropTab);
			if (cropSubPanel == null) {
				cropSubPanel = new CropSubPanel(activity, configure);
				showPage(cropSubPanel);
			} else showPage(cropSubPanel);
		} else if (v.getId() == R.id.tab_frame) {
			if (subPanelView == frameTab) return;
			switchTab(subPanelView, frameTab);
			if (frameSubPanel == null) {
				frameSubPanel = new FrameSubPanel(activity, configure);
				showPage(frameSubPanel);
			} else showPage(frameSubPanel);
		} else return;
		// The filter seek bar lives in the activity layout, so it would otherwise stay on screen
		// over the new page.
		filterSubPanel.setSeekBarVisible(false);
	}

	/** Shows a tab's page in place of the page shown; the adjust row shows with the adjust page alone. */
	private void showPage(ViewPage page) {
		// Detaching first keeps a single page in the container.
		if (shownPage != null) shownPage.detach();
		page.attachTo(subPanelContainer);
		shownPage = page;
		if (adjustSubPanel != null) adjustSubPanel.setVisible(page == adjustSubPanel);
	}

	public void switchTab(View fromTab, View toTab) {
		// A multiplier of 0 discards the icon's own colours, so the add colour becomes a flat
		// tint.
		if (fromTab != null) {
			((ImageView) fromTab.findViewById(R.id.tab_icon)).setColorFilter(new LightingColorFilter(0, -1));
			((TextView) fromTab.findViewById(R.id.tab_text)).setTextColor(-1);
		}
		// The new tab's icon and label both take the theme colour.
		if (toTab != null) {
			((ImageView) toTab.findViewById(R.id.tab_icon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(activity, R.color.theme_color)));
			((TextView) toTab.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
		}
		subPanelView = toTab;
	}
}
