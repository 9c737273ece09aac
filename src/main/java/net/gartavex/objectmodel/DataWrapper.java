package net.gartavex.objectmodel;

/**
 * Data that arrived, or the error that came instead.
 */
public class DataWrapper<T> {

    private T data;
    private Exception error;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
