/*
 * Builds the photo editor's poster panel. Opening the panel asks the base class to load, and
 * requestData supplies TemplateLoader's templates. onDataLoaded then puts a TemplateFragment with
 * that list into the poster_list container. When a template is chosen through applyTemplate, the
 * panel records it as current, starts the template activity with the editor's picture path and
 * posts a PosterSetEvent.
 */
package app.editor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplateBean;

import java.util.ArrayList;

import app.photoeditor.frame.TemplateFragment;
import event.EventBus;
import event.PosterSetEvent;
import helper.TemplateLoader;
import ui.EventFragment;

/**
 * The photo editor's posters: the resource server's poster templates (TemplateFragment), read in
 * the background; a template picked opens the poster editor on it with the editor's picture.
 */
public class PosterFragment extends EventFragment implements EditorHost, View.OnClickListener {

    private PhotoEditorActivity editorActivity;
    private TemplateBean.Template currentTemplate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_poster;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, because applyTemplate needs its getPath; any
        // other host fails this cast with a ClassCastException.
        editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.poster_back).setOnClickListener(this);
        // The load runs only after the back button is wired, so the panel can be closed while the
        // templates are still loading.
        loadData();
    }

    @Override
    protected Object requestData(Object param) {
        return TemplateLoader.load();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // replace rather than add, so a second load swaps the list fragment instead of stacking
        // another one. The raw ArrayList cast relies on requestData returning TemplateLoader's
        // list.
        getChildFragmentManager().beginTransaction().replace(R.id.poster_list, TemplateFragment.newInstance((ArrayList) result)).commit();
    }

    @Override
    public void applyTemplate(TemplateBean.Template template) {
        // Recorded before the activity starts, so getCurrentTemplate already reports the chosen
        // template to anyone reacting to the event below.
        currentTemplate = template;
        TemplateActivity.start(editorActivity, template, editorActivity.getPath());
        EventBus.getInstance().post(new PosterSetEvent());
    }

    @Override
    public TemplateBean.Template getCurrentTemplate() {
        return currentTemplate;
    }

    @Override
    public void onClick(View view) {
        // poster_back is the only view wired to this listener, so every click closes the panel.
        closeFragment();
    }
}
