/*
 * Stand-in for the customer-support SDK (no support service here): it keeps the user's config it
 * is handed, and opening a conversation logs it and keeps it, with the user it is for, for a run
 * to read.
 */
package net.aihelp.init;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static volatile UserConfig userConfig = null;
    /** Each conversation opened, oldest first. */
    public static final List<Conversation> conversations = new CopyOnWriteArrayList<>();

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        Log.i(TAG, "user: " + config);
    }

    public static void showConversation(ConversationConfig config) {
        // Opens no support screen, unlike the SDK; the conversation is only recorded with the user
        // from the latest updateUserInfo, null before any.
        Conversation conversation = new Conversation(userConfig, config);
        conversations.add(conversation);
        Log.i(TAG, "conversation " + config.conversationIntent + " \"" + config.welcomeMessage + "\" for " + userConfig);
    }

    public static final class Conversation {
        public final UserConfig user;
        public final ConversationConfig config;

        Conversation(UserConfig user, ConversationConfig config) {
            this.user = user;
            this.config = config;
        }
    }
}
