/*
 * Shows one image file full size in a zoomable TouchImageView, taking its path from the arguments
 * bundle; a tap on the image leaves the screen.
 */
package app.photoeditor.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.view.TouchImageView;
import helper.ImageLoader;
import resources.LayoutRes;
import ids.ViewIds;
import ui.EventFragment;

public class ImagePreviewFragment extends EventFragment implements View.OnClickListener {

	private TouchImageView imageView;

	public static ImagePreviewFragment newInstance(String filePath) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_path", filePath);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_image_preview;
	}

	@Override
	protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		String filePath = getArguments().getString("key_path");
		imageView = view.findViewById(ViewIds.touch_image_view);
		// Zoom is capped at six times the fitted size.
		imageView.setMaxScale(6.0F);
		imageView.setOnClickListener(this);
		ImageLoader.loadFullImage(activity, filePath, imageView);
	}

	@Override
	public void onClick(View v) {
		// Resetting after going back, and again in onResume, means the image starts unzoomed
		// whenever this fragment is shown again.
		activity.onBackPressed();
		imageView.reset();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageView.reset();
	}
}
