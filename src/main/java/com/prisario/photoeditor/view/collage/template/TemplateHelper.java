/*
 * Reads the collage layouts from a JSON asset with Gson the first time get() is called, sorts them
 * by how many photos they take, and keeps that one instance for every later call. The lookups
 * filter this sorted list by an exact photo count.
 */
package com.prisario.photoeditor.view.collage.template;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import util.ApplicationHelper;

/** The collage layouts of the asset template/templates.json, for 1 to 18 photos. */
public final class TemplateHelper {

    private static TemplateHelper instance;

    private final List<Template> templates;

    private TemplateHelper(List<Template> templates) {
        this.templates = templates;
    }

    public static synchronized TemplateHelper get() {
        // Built lazily under the class lock, so only the first caller parses the asset.
        if (instance == null) {
            try (Reader reader = new InputStreamReader(ApplicationHelper.getInstance().getApplication().getAssets()
                    .open("template/templates.json"), StandardCharsets.UTF_8)) {
                List<Template> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, Template[].class)));
                // List.sort is stable, so layouts with the same count keep their order in the
                // file, and the first of each count becomes its default.
                list.sort(Comparator.comparingInt(Template::getAmount));
                instance = new TemplateHelper(list);
            } catch (IOException e) {
                throw new IllegalStateException("the layouts are an asset of the app", e);
            }
        }
        return instance;
    }

    /** Every layout, by the number of photos it takes. */
    public List<Template> getAllTemplates() {
        // The shared list itself, not a copy.
        return templates;
    }

    /** The layouts for amount photos. */
    public List<Template> getTemplates(int amount) {
        List<Template> list = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                list.add(template);
            }
        }
        return list;
    }

    /** The first layout for amount photos: at least 1, at most 18. */
    public Template getDefaultTemplate(int amount) {
        // For example 0 becomes 1 and 25 becomes 18; if the asset has no layout for the clamped
        // count, get(0) throws IndexOutOfBoundsException.
        return getTemplates(Math.max(1, Math.min(18, amount))).get(0);
    }
}
