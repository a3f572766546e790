/*
 * Puts a ChatBubbles widget on the UI stage during initialize and sets one message for each side:
 * id 0 for the player and id 1 for the opponent.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.chat.ChatBubbles;
import com.ph.planes.extra.login.PogPreferences;

public class TestScreen2 extends PogBaseScreen {

    public TestScreen2(PogPreferences prefs, Skin skin, Screen parent) {
        super(prefs, skin, parent, "all_bg.png");
    }

    @Override
    public void initialize() {
        ChatBubbles chatBubbles = new ChatBubbles(skin);
        chatBubbles.addTo(uiStage);
        chatBubbles.setMyMessage(0L);
        chatBubbles.setOpponentMessage(1L);
    }
}
