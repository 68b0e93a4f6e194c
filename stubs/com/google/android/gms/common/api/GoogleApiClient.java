package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.appindexing.Action;

/**
 * Stand-in for the Play services client (not to be had here): it keeps whether it is connected
 * and the view action that App Indexing started on it.
 */
public class GoogleApiClient {
    private boolean connected;
    private Action viewAction;

    public void connect() {
        // Connects at once here, while the Play services client connects asynchronously and
        // reports through callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Action getViewAction() {
        return viewAction;
    }

    public void setViewAction(Action action) {
        viewAction = action;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
