package app.editor.panel;

import com.prisario.photoeditor.entity.TemplateBean;

/** The photo editor's poster screen, which the poster list hands a picked template. */
public interface EditorHost {

    void applyTemplate(TemplateBean.Template template);

    TemplateBean.Template getCurrentTemplate();
}
