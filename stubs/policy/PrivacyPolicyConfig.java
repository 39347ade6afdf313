/*
 * Holds the privacy page's settings through chained setters that each return the same config;
 * getUrl gives the Chinese address only when asked for it and one was set, else the main one.
 */
package policy;

import android.graphics.drawable.Drawable;

/** Stand-in for the maker's privacy-policy library's settings: what its page shows, and in which colours. */
public class PrivacyPolicyConfig {

    private String url;
    private String chineseUrl;
    private Drawable background;
    private int titleColor;
    private int textColor;
    private int buttonColor;
    private int linkColor;
    private String title;

    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyConfig setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PrivacyPolicyConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyConfig setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyConfig setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public PrivacyPolicyConfig setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The policy's address, the Chinese one for a Chinese locale when there is one. */
    public String getUrl(boolean chinese) {
        return chinese && chineseUrl != null ? chineseUrl : url;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public String getTitle() {
        return title;
    }
}
