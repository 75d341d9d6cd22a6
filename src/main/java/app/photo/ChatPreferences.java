/*
 * Writes a single boolean flag into the app-private "chat_service_share_preferences" store, doing
 * nothing when no Context is given; commit() writes synchronously on the calling thread.
 */
package app.photo;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatPreferences {

    public static void saveBoolean(Context ctx, final String key, final boolean groupNotification) {
        if (ctx == null) {
            return;
        }
        SharedPreferences settings = ctx.getSharedPreferences("chat_service_share_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, groupNotification).commit();
    }

}
