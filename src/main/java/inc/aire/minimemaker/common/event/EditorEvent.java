package inc.aire.minimemaker.common.event;

/**
 * Posted on the bus when an item of a layer type (the editor's item type) is added to the canvas
 * or removed from it.
 */
public class EditorEvent {

    public enum EditAction {
        ADD, REMOVE
    }

    private final int layer;
    private final EditAction action;

    public EditorEvent(int layer, EditAction action) {
        this.layer = layer;
        this.action = action;
    }

    public int getLayer() {
        return layer;
    }

    public EditAction getAction() {
        return action;
    }
}
