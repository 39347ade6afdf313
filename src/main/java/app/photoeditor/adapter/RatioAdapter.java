/*
 * Lists aspect-ratio choices as icon-and-name rows and tints each row by asking RatioListener
 * whether its ratio is selected. Selection state lives in the listener, not in the adapter.
 * Clicking a row passes its ratio to onRatioSelected and then re-tints every row through a
 * payload-only rebind, so icons and names are not reloaded.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

	private AppCompatActivity activity;
	private List ratios;
	private RatioListener listener;
	private int selectedColor;
	private int unselectedColor;

	public RatioAdapter(AppCompatActivity activity, List ratios, RatioListener ratioListener) {
		this.activity = activity;
		this.ratios = ratios;
		this.listener = ratioListener;
		this.selectedColor = ContextCompat.getColor(activity, ColorRes.accent);
		// A packed colour int used as-is rather than read from resources; it tints every row the
		// listener does not report as selected.
		this.unselectedColor = -7434610;

	}


	@Override
	public int getItemCount() {
		return ratios.size();
	}

	public void refresh() {
		// The "check" payload makes RecyclerView call the three-argument onBindViewHolder with a
		// non-empty payload list, so rows only re-tint instead of reloading icon and text.
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	public void bindRatio(RatioViewHolder holder, int i) {
		holder.bind(i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindRatio((RatioViewHolder) viewHolder, i);
	}

	public void bindRatioPartial(RatioViewHolder viewHolder, int i, List list) {
		// An empty payload list means a full bind; the superclass forwards that to the
		// two-argument onBindViewHolder, which ends up in bind.
		if (list.isEmpty()) {
			super.onBindViewHolder(viewHolder, i, list);
		} else {
			viewHolder.updateState(i);
		}
	}

	@Override
	public RatioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new RatioViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_ratio, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
		bindRatioPartial((RatioViewHolder) viewHolder, i, list);
	}

	public interface RatioListener {
		void onRatioSelected(RatioEntity ratio);

		boolean isSelected(RatioEntity ratio);
	}

	class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RatioEntity ratio;
		private ImageView icon;
		private TextView name;

		public RatioViewHolder(View view) {
			super(view);
			icon = view.findViewById(ResourceIdsPrimary.ratio_icon);
			name = view.findViewById(ResourceIdsPrimary.ratio_name);
			view.setOnClickListener(this);
		}

		public void bind(int i) {
			ratio = (RatioEntity) ratios.get(i);
			icon.setImageResource(ratio.getDrawableId());
			name.setText(ratio.getRatioName());
			updateState(i);
		}

		/**
		 * Reads the ratio stored by the last bind, not the position argument, so a full bind must
		 * have run on this holder first.
		 */
		public void updateState(int i) {
			if (listener.isSelected(ratio)) {
				icon.setColorFilter(selectedColor);
				name.setTextColor(selectedColor);
			} else {
				icon.setColorFilter(unselectedColor);
				name.setTextColor(unselectedColor);
			}

		}

		@Override
		public void onClick(View view) {
			listener.onRatioSelected(ratio);
			// Every row is refreshed, not just this one, because the previously selected row must
			// lose its accent tint as well.
			refresh();
		}
	}
}
