/*
 * Holds the descriptive fields of one filter (title, icon, preview, download and page URLs,
 * description and level), with equality and hashing based on the title alone.
 */
package app.model;

public class FilterInfo {

	private String title;
	private String icon;
	private String previewUrl;
	private String downloadUrl;
	private String url;
	private String description;
	private int level;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * Two infos are equal when their classes match and their titles are equal, whatever their
	 * other fields; a null title here throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FilterInfo that = (FilterInfo) o;

		return title.equals(that.title);

	}

	public String getDescription() {
		return description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Hashes only the title, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		return title.hashCode();
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
