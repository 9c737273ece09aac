package net.gartavex.exchange;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A callback of a Call that Session.runGet made; it is running from its enqueue until an answer.
 */
public abstract class HttpCallback implements Callback {

    private volatile boolean running;

    public boolean isRunning() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onFailure(Call call, IOException ex) {
        running = false;
    }

    @Override
    public void onResponse(Call call, Response res) throws IOException {
        running = false;
    }
}
