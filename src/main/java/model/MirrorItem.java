package model;

/**
 * A mirror: its type (0 none; 1 left to right, 2 right to left, 3 top to bottom, 4 bottom to top,
 * 5 the top-left quarter four ways), its name, the overlay a 3D mirror lays over (path, a URI
 * Glide reads; null for a flat one) and its thumbnail (a drawable resource or a URI).
 */
public class MirrorItem {

    private int type;
    private String name;
    private String path;
    private Object thumbnail;

    public MirrorItem() {
    }

    public MirrorItem(int type, String name, String path, Object thumbnail) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public Object getThumbnail() {
        return thumbnail;
    }
}
