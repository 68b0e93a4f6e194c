package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' App Indexing (not to be had here): start and end record the view
 * action on the client.
 */
public final class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static final class AppIndexApi {
        /**
         * Returns nothing here, unlike Play services, whose start returns a PendingResult.
         */
        public void start(GoogleApiClient client, Action action) {
            client.setViewAction(action);
        }

        public void end(GoogleApiClient client, Action action) {
            client.setViewAction(null);
        }
    }
}
