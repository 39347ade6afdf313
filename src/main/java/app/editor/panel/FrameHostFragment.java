/*
 * initView loads the frame data with FrameLoader and gives the pager one PhotoEditorFrameFragment
 * per frame type. Each tab is named with TypeNameResolver, and the tabs are linked to the pages.
 * selectFrame keeps the picked frame, redraws the preview from a fresh copy of the edit bitmap and
 * posts FrameChangedEvent. Both buttons close the fragment; done with a frame picked first hands
 * the activity a newly drawn framed bitmap.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;

import app.photoeditor.frame.PhotoEditorFrameFragment;
import event.EventBus;
import event.FrameChangedEvent;
import g9.FrameDrawables;
import helper.FrameLoader;
import helper.TypeNameResolver;
import ui.EventFragment;

/**
 * The photo editor's frames: a tab per frame type of frame.json, its frames on the page below
 * (PhotoEditorFrameFragment), over them the picture in the frame picked. Done draws the frame
 * into the picture.
 */
public class FrameHostFragment extends EventFragment implements View.OnClickListener {

    /**
     * Set in onAttach; the cast requires the host to be a PhotoEditorActivity, or attaching throws
     * ClassCastException.
     */
    private PhotoEditorActivity editorActivity;
    /**
     * Null until a frame is picked, or after null is picked; done then leaves the edit bitmap as
     * it was.
     */
    private FrameBean.Frame selectedFrame;
    private ImageView preview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame_host;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.back_image).setOnClickListener(this);
        view.findViewById(R.id.ok_image).setOnClickListener(this);
        preview = view.findViewById(R.id.preview_image);
        // The preview starts with the unframed picture.
        preview.setImageBitmap(editorActivity.getEditBitmap());
        FrameBean frames = FrameLoader.load(editorActivity);
        ViewPager2 pager = view.findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return frames.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Page position indexes the same types list as the tabs, so tab n and page n
                // always name the same type.
                return PhotoEditorFrameFragment.newInstance(FrameLoader.getFrames(frames, frames.getTypes().get(position).getType()));
            }
        });
        new TabLayoutMediator(view.findViewById(R.id.tab_layout), pager, (TabLayout.Tab tab, int position) ->
                tab.setText(TypeNameResolver.resolve(editorActivity, frames.getTypes().get(position).getType()))).attach();
    }

    public FrameBean.Frame getSelectedFrame() {
        return selectedFrame;
    }

    /** Shows the picture in the frame (none for null); the pages mark it. */
    public void selectFrame(FrameBean.Frame frame) {
        selectedFrame = frame;
        // preview is assigned in initView, so this must not run before the view is built.
        preview.setImageBitmap(framed());
        EventBus.getInstance().post(new FrameChangedEvent());
    }

    /** The picture with the frame drawn over it, stretched to its size. */
    private Bitmap framed() {
        // A mutable ARGB_8888 copy lets the frame be drawn without touching the activity's bitmap;
        // each call starts from a fresh copy, so switching frames never stacks one frame on
        // another.
        Bitmap picture = editorActivity.getEditBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Drawable drawable = selectedFrame == null ? null : FrameDrawables.getDrawable(editorActivity, selectedFrame);
        if (drawable != null) {
            // The bounds are the picture's own size, so a 1000x800 picture gets bounds from 0,0 to
            // 1000,800, whatever the drawable's size.
            drawable.setBounds(0, 0, picture.getWidth(), picture.getHeight());
            drawable.draw(new Canvas(picture));
        }
        return picture;
    }

    @Override
    public void onClick(View view) {
        // framed() is drawn again here rather than read back from the preview, and the result
        // replaces the edit bitmap only on done with a frame picked.
        if (view.getId() == R.id.ok_image && selectedFrame != null) {
            editorActivity.setEditedBitmap(framed());
        }
        closeFragment();
    }
}
