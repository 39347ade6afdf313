package helper;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.TemplateBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.config.CacheExpiryPolicy;
import app.config.TemplateVersionLoader;
import cache.CacheHandler;
import download.FrameConstants;
import utils.PathUtils;

/**
 * The poster templates of the resource server, kept in the app's cache beside the version file:
 * the list is fetched again when TemplateVersionLoader keeps a newer version, or when there is
 * none yet. Runs in the background.
 */
public final class TemplateLoader {

    /** The list on the server, beside the version file. */
    public static final String LIST_PATH = "config/template_list_editor_lib.json";

    private TemplateLoader() {
    }

    /** The templates with their download, save and unzip paths set; empty when there is no list. */
    public static ArrayList<TemplateBean.Template> load() {
        TemplateVersionLoader versionLoader = new TemplateVersionLoader();
        versionLoader.load(new CacheExpiryPolicy());
        File list = new File(PathUtils.getCacheDir() + LIST_PATH);
        if (versionLoader.isUpdated() || !list.exists()) {
            CacheHandler.fetch(FrameConstants.BASE_URL + LIST_PATH, list);
        }
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8)) {
            templates.addAll(new Gson().fromJson(reader, TemplateBean.class).getTemplates());
        } catch (Exception e) {
            return templates;
        }
        for (TemplateBean.Template template : templates) {
            template.setDownloadPath(FrameConstants.BASE_URL + template.getTemplate());
            template.setSavePath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(template.getDownloadPath(), true));
            template.setUnzipPath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(template.getDownloadPath(), false));
        }
        return templates;
    }
}
