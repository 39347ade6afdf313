package app.config;

/** The poster templates' version on the server, and how long (milliseconds) before it is asked again. */
public class TemplateVersionInfo {

    private int version;
    private int updateInterval;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
