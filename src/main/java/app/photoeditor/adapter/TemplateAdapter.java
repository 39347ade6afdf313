/*
 * Lists collage templates grouped by photo count, each group led by a header showing its count.
 * Positions are computed rather than stored: getPositionForAmount counts templates with smaller
 * amounts plus the headers before, and getAmountForPosition searches those header positions, so
 * the template list must be ordered by amount. Tapping a template hands it to the ShopActivity
 * hosting the adapter.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.List;

import helper.ImageLoader;
import utils.PathUtils;

public class TemplateAdapter extends RecyclerView.Adapter {

	private AppCompatActivity activity;
	private List templates;

	public TemplateAdapter(AppCompatActivity activity) {
		this.activity = activity;
		this.templates = TemplateHelper.get().getAllTemplates();
	}

	// one amount header for each photo count from 1 to 18
	private int countItems() {
		return templates.size() + 18;
	}

	private Template getTemplateAt(int position) {
		int amountForPosition = getAmountForPosition(position);
		// Subtracting works because a template under amount N has exactly N headers before it;
		// with amounts [1, 1, 2], position 4 has amount 2 and gives templates index 2.
		return (Template) this.templates.get(position - amountForPosition);
	}

	@Override
	public int getItemCount() {
		return countItems();
	}

	@Override
	public int getItemViewType(int i) {
		return isAmountHeader(i) ? 1 : 0;
	}

	public int getPositionForAmount(int amount) {
		int count = 0;
		for (Template template : (List<Template>) templates) {
			if (template.getAmount() < amount) {
				count += 1;
			}
		}
		// Example with amounts [1, 1, 2]: the header for 1 sits at 0, for 2 at 2 + 1 = 3, for 3 at
		// 3 + 2 = 5, leaving templates at positions 1, 2 and 4.
		return count + (amount - 1);
	}

	public int getAmountForPosition(int position) {
		int amount = 1;
		// Keeps the last candidate whose header is at or before position; in the example, position
		// 4 passes 1 (header 0) and 2 (header 3), stops at 3 (header 5) and returns 2. Each call
		// scans the whole template list up to 18 times.
		for (int candidate = 1; candidate <= 18; candidate++) {
			if (position < getPositionForAmount(candidate)) {
				break;
			}
			amount = candidate;
		}
		return amount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (getItemViewType(i) == 0) {
			((TemplateViewHolder) viewHolder).bind(i);
		} else {
			((AmountViewHolder) viewHolder).bind(i);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		if (i == 0) {
			return new TemplateViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_template, viewGroup, false));
		} else {
			return new AmountViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_template_amount, viewGroup, false));
		}
	}

	public boolean isAmountHeader(int i) {
		// A position is a header exactly when it equals the header position of its own amount.
		return i == getPositionForAmount(getAmountForPosition(i));
	}

	class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView thumb;
		private Template template;
		private ImageView shape;

		public TemplateViewHolder(View view) {
			super(view);
			thumb = view.findViewById(ResourceIdsPrimary.template_thumb);
			shape = view.findViewById(ResourceIdsPrimary.template_shape);
			// A fixed colour filter tints every thumbnail.
			thumb.setColorFilter(-3355444);
			view.setOnClickListener(this);
		}

		public void bind(int i) {
			template = getTemplateAt(i);
			ImageLoader.loadImage(activity, PathUtils.rootPath.concat(template.getThumbPath()), thumb);
			if (template.getShapePath() != null) {
				// 0 is View.VISIBLE and 8 below is View.GONE; the shape layer shows only for
				// templates that have a shape path.
				shape.setVisibility(0);
				ImageLoader.loadShapeImage(activity, PathUtils.rootPath.concat(template.getShapePath()), 0, shape);
				return;
			}
			shape.setVisibility(8);
		}

		/**
		 * The cast requires the adapter to have been built with a ShopActivity; any other activity
		 * throws ClassCastException on tap.
		 */
		@Override
		public void onClick(View view) {
			((ShopActivity) activity).selectTemplate(template);
		}
	}

	class AmountViewHolder extends RecyclerView.ViewHolder {

		private TextView amountLabel;

		public AmountViewHolder(View view) {
			super(view);
			amountLabel = view.findViewById(ResourceIdsPrimary.amount_text);
		}

		public void bind(int i) {
			amountLabel.setText(String.valueOf(getAmountForPosition(i)));
		}
	}
}
