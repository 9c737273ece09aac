package net.gartavex.objectmodel.billing;

/**
 * A bill's title with the name of its utility.
 */
public class BillTitleAndType {

    private final String title;
    private final String name;

    public BillTitleAndType(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
