/*
 * Immutable pairing of a numeric id with a name, both set once in the constructor.
 */
package app.home.model.config;

public class TabIdInfo {
    private String name;
    private int id;

    public TabIdInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
