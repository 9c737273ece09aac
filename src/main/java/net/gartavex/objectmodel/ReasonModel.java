/*
 * Keeps a code with its description as an immutable pair, set once by the constructor and only
 * read back afterwards.
 */
package net.gartavex.objectmodel;

/**
 * A transfer reason: its code and description.
 */
public class ReasonModel {

    private final String code;
    private final String description;

    public ReasonModel(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
