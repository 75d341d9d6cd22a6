/*
 * Stand-in for the customer-support SDK's conversation config (no support service here): how a
 * conversation opens and the welcome message it opens with.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    public final ConversationIntent conversationIntent;
    public final String welcomeMessage;

    private ConversationConfig(Builder builder) {
        conversationIntent = builder.conversationIntent;
        welcomeMessage = builder.welcomeMessage;
    }

    public static class Builder {
        private ConversationIntent conversationIntent;
        private String welcomeMessage;

        public Builder setConversationIntent(ConversationIntent conversationIntent) {
            this.conversationIntent = conversationIntent;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
