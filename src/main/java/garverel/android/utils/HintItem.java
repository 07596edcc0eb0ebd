package garverel.android.utils;

/**
 * One choice offered by a picker: a server id (null for free text) and the text shown.
 */
public class HintItem {

    private String id;
    private String name;

    public HintItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The shown text, so String.valueOf(item) gives the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
