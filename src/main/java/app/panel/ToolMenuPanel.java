package app.panel;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import editor.EditPanel;
import res.R;
import util.DensityUtils;

/**
 * Bottom tool menu with filter, adjust, crop and frame tabs. Each tab's sub panel is created on
 * first selection and reshown afterwards.
 */
public class ToolMenuPanel implements EditPanel, View.OnClickListener {

	private final MultiFitConfigure configure;
	private PanelContainer panelContainer;
	private CropSubPanel cropSubPanel;
	private AdjustSubPanel adjustSubPanel;
	private FilterSubPanel filterSubPanel;
	private FrameSubPanel frameSubPanel;

	private final MultiFitActivity activity;
	private View rootView;
	private LinearLayout filterTab;
	private LinearLayout adjustTab;
	private LinearLayout cropTab;
	private LinearLayout frameTab;
	private FrameLayout subPanelContainer;
	private View subPanelView;

	public ToolMenuPanel(MultiFitActivity activity, MultiFitConfigure configure) {
		this.activity = activity;
		this.configure = configure;
		rootView = activity.getLayoutInflater().inflate(R.layout.multi_fit_tool_menu, null);

		rootView.findViewById(R.id.back).setOnClickListener(this);
		subPanelContainer = rootView.findViewById(R.id.sub_panel_container);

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

		// Selecting the filter tab here always creates filterSubPanel. hide, resetSubPanel, the
		// download notifiers and the tab switches below all call it without a null check.
		// subPanelView is still null, so switchTab recolours only the new tab.
		onClick(filterTab);
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public int getPanelHeight() {
		// Fixed height: 258dp converted to pixels for the current density.
		return DensityUtils.dp2px(activity, 258.0F);
	}

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public boolean usesSecondaryContainer() {
		return false;
	}

	public void notifyDownloadStarted(String key) {
		filterSubPanel.downloadStarted(key);
	}

	public void notifyDownloadFinished(String key) {
		filterSubPanel.downloadFinished(key);
	}

	@Override
	public void hide() {
		filterSubPanel.onHide();
	}

	@Override
	public void show() {

	}

	@Override
	public boolean isLocked() {
		// Returns true when panelContainer.hide() returns true, so that back press goes to the
		// secondary container first.
		if (panelContainer.hide())
			return true;
		return false;
	}

	public void resetSubPanel() {
		filterSubPanel.reset();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			activity.onBackPressed();
		} else if (v.getId() == R.id.tab_filter) {
			// Reselecting the current tab does nothing. subPanelView holds the selected tab view.
			if (subPanelView == filterTab) return;
			switchTab(subPanelView, filterTab);
			if (filterSubPanel == null) {
				filterSubPanel = new FilterSubPanel(activity, configure, panelContainer);
				filterSubPanel.attach(subPanelContainer);
			} else filterSubPanel.show(subPanelContainer);
			// Returns early so the filter sub panel is not hidden right after being shown. Every
			// other tab falls through to hide it.
			return;
		} else if (v.getId() == R.id.tab_adjust) {
			if (subPanelView == adjustTab) return;
			switchTab(subPanelView, adjustTab);
			if (adjustSubPanel == null) {
				adjustSubPanel = new AdjustSubPanel(activity, configure);
				adjustSubPanel.attach(subPanelContainer);
			} else adjustSubPanel.show(subPanelContainer);
		} else if (v.getId() == R.id.tab_crop) {
			if (subPanelView == cropTab) return;
			switchTab(subPanelView, cropTab);
			if (cropSubPanel == null) {
				cropSubPanel = new CropSubPanel(activity, configure);
				cropSubPanel.attach(subPanelContainer);
			} else cropSubPanel.show(subPanelContainer);
		} else if (v.getId() == R.id.tab_frame) {
			if (subPanelView == frameTab) return;
			switchTab(subPanelView, frameTab);
			if (frameSubPanel == null) {
				frameSubPanel = new FrameSubPanel(activity, configure);
				frameSubPanel.attach(subPanelContainer);
			} else frameSubPanel.show(subPanelContainer);
		} else return;
		filterSubPanel.onHide();
	}

	public void switchTab(View fromTab, View toTab) {
		if (fromTab != null) {
			((ImageView) fromTab.findViewById(R.id.tab_icon)).setColorFilter(new LightingColorFilter(0, -1));
			((TextView) fromTab.findViewById(R.id.tab_text)).setTextColor(-1);
		}
		if (toTab != null) {
			((ImageView) toTab.findViewById(R.id.tab_icon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(activity, R.color.theme_color)));
			((TextView) toTab.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
		}
		subPanelView = toTab;
	}
}
