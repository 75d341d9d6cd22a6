/*
 * Stand-in for the customer-support SDK's user config (no support service here): the player's
 * details as the game hands them over.
 */
package net.aihelp.config;

public class UserConfig {
    public final String userId;
    public final String userName;
    public final String serverId;
    public final String userTags;
    public final String customData;
    public final boolean syncCrmInfo;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
        syncCrmInfo = builder.syncCrmInfo;
    }

    @Override
    public String toString() {
        return "userId=" + userId + " userName=" + userName + " serverId=" + serverId + " userTags=" + userTags
                + " customData=" + customData + " syncCrmInfo=" + syncCrmInfo;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;
        private boolean syncCrmInfo;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setSyncCrmInfo(boolean syncCrmInfo) {
            this.syncCrmInfo = syncCrmInfo;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
