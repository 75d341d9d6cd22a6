/*
 * Covers two helper entry points. A rewarded-video request answers the game with "0" and the
 * placement name. showElva opens a bot-support conversation, recorded in
 * AIHelpSupport.conversations, whose user config is built from the player fields and the tag
 * string.
 */
package com.cocos.helper;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAndSupportTest {

    @Test
    public void rewardedVideoAnswersNotWatchedWithThePlacement() {
        GameRun.start();
        RGAndroidCocosHelper.rg_seeAdVideoWithAdType("reward_gold");
        assertEquals(Arrays.asList("window.AppNativeJSCallback.js_FreeVidewResultCallback(\"android\" ,\"0\",\"reward_gold\");"),
                GameRun.scripts());
    }

    /**
     * Counts the recorded conversations first, so exactly one new entry must appear. It checks the
     * bot-support intent and a welcome message containing the player name, then returns the entry
     * so callers can inspect its user.
     */
    private static AIHelpSupport.Conversation elva(String tags) {
        int opened = AIHelpSupport.conversations.size();
        RGAndroidCocosHelper.showElva("Ann", "p7", "s3", "u9", tags);
        assertEquals(opened + 1, AIHelpSupport.conversations.size());
        AIHelpSupport.Conversation c = AIHelpSupport.conversations.get(opened);
        assertEquals(ConversationIntent.BOT_SUPPORT, c.config.conversationIntent);
        assertEquals("How can we help you, Ann?", c.config.welcomeMessage);
        return c;
    }

    @Test
    public void showElvaHandsThePlayerToSupportAndOpensTheConversation() {
        GameRun.start();
        UserConfig user = elva("12,5").user;
        assertEquals("p7 Ann s3 12,5 true", user.userId + " " + user.userName + " " + user.serverId + " " + user.userTags + " " + user.syncCrmInfo);
        // The tag "12,5" splits into Server Id 12 and Vip Lv 5; a single tag fills only Server Id,
        // and an empty or null tag string gives {}.
        assertEquals("{\"Server Id\":\"12\",\"Vip Lv\":\"5\"}", user.customData);
        assertEquals("{\"Server Id\":\"12\"}", elva("12").user.customData);
        assertEquals("{}", elva("").user.customData);
        assertEquals("{}", elva(null).user.customData);
    }
}
