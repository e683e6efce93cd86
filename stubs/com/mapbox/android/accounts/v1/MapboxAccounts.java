// Stand-in for Mapbox Accounts (com.mapbox.mapboxsdk:mapbox-android-accounts, not served here):
// v1.MapboxAccounts, which the served Mapbox Maps SDK v9 calls from Mapbox.getInstance for the user
// id and the per-user token it bills map loads to. There is no Mapbox billing here: the id is a
// random UUID and the token only names that user and the time it was made.
package com.mapbox.android.accounts.v1;

import java.util.UUID;

public class MapboxAccounts {

    public static String obtainEndUserId() {
        return UUID.randomUUID().toString();
    }

    public static String obtainMapsSkuUserToken(String userId) {
        return userId + "-" + System.currentTimeMillis();
    }
}
