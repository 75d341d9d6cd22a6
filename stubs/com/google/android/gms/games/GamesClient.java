/*
 * Stand-in for the Play Games client of one account (no Play services here): it keeps the view
 * its pop-ups (sign-in greeting, achievements) would show over.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    View popupView;

    GamesClient() {
    }

    /**
     * Only keeps the view; no greeting or achievement pop-up is ever shown over it.
     */
    public void setViewForPopups(View view) {
        popupView = view;
    }
}
