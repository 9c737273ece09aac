package net.gartavex;

/**
 * An item shown by its title and standing for its value.
 */
public class TitleValue {

    private final String title;
    private final String value;

    public TitleValue(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return title;
    }
}
