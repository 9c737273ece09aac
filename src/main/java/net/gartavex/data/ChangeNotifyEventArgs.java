package net.gartavex.data;

/**
 * What an observer is told of a change: the changed thing as its tag.
 */
public class ChangeNotifyEventArgs {

    private final Object tag;

    public ChangeNotifyEventArgs(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
