/*
 * Stand-in for the customer-support SDK's conversation kinds (no support service here).
 */
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT
}
