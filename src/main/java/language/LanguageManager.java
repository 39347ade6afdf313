package language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.ApplicationHelper;
import util.ListUtil;

/** The languages subtitles are searched in: those the user chose, kept in the settings; at first the device's. */
public final class LanguageManager {

    private LanguageManager() {
    }

    private static SharedPreferences prefs() {
        return ApplicationHelper.getInstance().getApplication().getSharedPreferences("subtitle", Context.MODE_PRIVATE);
    }

    /** The chosen languages, in a new list: a change to it is kept only by saveSelectedLanguages. */
    public static List getSelectedLanguages() {
        return languages(prefs().getString("languages", Locale.getDefault().getLanguage()).split(","));
    }

    /** Every language, by its code. */
    public static List getAllLanguages() {
        return languages(Locale.getISOLanguages());
    }

    private static List<Language> languages(String[] codes) {
        List<Language> languages = new ArrayList<>();
        for (String code : codes) {
            languages.add(new Language(code));
        }
        return languages;
    }

    public static void saveSelectedLanguages(List list) {
        prefs().edit().putString("languages", TextUtils.join(",", ListUtil.convert((List<Language>) list, Language::getCode))).apply();
    }
}
