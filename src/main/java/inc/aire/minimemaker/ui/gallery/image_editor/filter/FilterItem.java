/*
 * Holds a filter's display name, its FilterFactory type and an intensity value, all fixed at
 * construction; only the name and type are exposed.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.filter;

public class FilterItem {
    private FilterFactory.FilterType type;
    private int intensity;
    private String name;

    public FilterItem(String name, FilterFactory.FilterType type, int intensity) {
        this.type = type;
        this.intensity = intensity;
        this.name = name;
    }

    public FilterFactory.FilterType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
