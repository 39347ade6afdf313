package com.lb.country;

import java.util.Locale;

/**
 * Stand-in for the maker's country and language library, on no registry: a language by its ISO
 * 639 code, named in itself and in the device's language; two are equal when their codes are.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The language's name in itself, such as "français". */
    public String getLanguageName() {
        Locale locale = new Locale(code);
        return locale.getDisplayName(locale);
    }

    /** The language's name in the device's language, such as "French". */
    public String getDisplayName() {
        return new Locale(code).getDisplayName();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Language && code.equals(((Language) obj).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
