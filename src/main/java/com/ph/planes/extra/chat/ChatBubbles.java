/*
 * Shows short chat messages in two bubbles laid over a stage. Each Bubble wraps a wrapping label
 * in a container that starts hidden, and addTo puts both containers on the stage. Each set call
 * looks up the option's text, sizes and places the bubble from the current screen size, and starts
 * a timed fade.
 */
package com.ph.planes.extra.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.ui.ColoredLabel;

/**
 * The two speech bubbles of the battle chat: mine low on the left, the opponent's high on the
 * right. Each shows the chosen chat option for a few seconds, then fades out.
 */
public class ChatBubbles {

    /**
     * A bubble stays fully visible for this long and then takes another half second to fade, so it
     * is gone 4.5 seconds after show.
     */
    private static final float SHOW_SECONDS = 4f;

    private final Bubble mine;
    private final Bubble opponent;

    public ChatBubbles(Skin skin) {
        mine = new Bubble(skin, "chat-me", 0.05f, 0.30f);
        opponent = new Bubble(skin, "chat-opponent", 0.45f, 0.80f);
    }

    public ChatBubbles addTo(Stage stage) {
        stage.addActor(mine.container);
        stage.addActor(opponent.container);
        return this;
    }

    public void setMyMessage(long chatOptionId) {
        mine.show(chatOptionId);
    }

    public void setOpponentMessage(long chatOptionId) {
        opponent.show(chatOptionId);
    }

    private static class Bubble {
        private final Container<Label> container;
        private final float relativeX;
        private final float relativeY;

        Bubble(Skin skin, String background, float relativeX, float relativeY) {
            this.relativeX = relativeX;
            this.relativeY = relativeY;
            Label label = ColoredLabel.of("", skin, Color.BLACK);
            label.setWrap(true);
            container = new Container<>(label);
            container.setBackground(skin.getDrawable(background));
            container.pad(15f * Gdx.graphics.getDensity());
            container.setVisible(false);
        }

        void show(long chatOptionId) {
            float width = Gdx.graphics.getWidth() * 0.5f;
            // The text key is "ChatOption" plus the id, so id 3 reads the key "ChatOption3".
            container.getActor().setText(Klooni.language("ChatOption" + chatOptionId));
            container.width(width);
            // The wrapped label measures its height at its final width.
            container.getActor().setWidth(width);
            container.pack();
            // Positions are fractions of the screen. On a 1080 by 1920 screen, my 540-wide bubble
            // sits at (54, 576) and the opponent's at (486, 1536).
            container.setPosition(Gdx.graphics.getWidth() * relativeX, Gdx.graphics.getHeight() * relativeY);
            // Clearing the old sequence and restoring the alpha lets a new message replace one
            // that is still fading, instead of being hidden by the pending fade.
            container.clearActions();
            container.getColor().a = 1f;
            container.setVisible(true);
            container.addAction(Actions.sequence(Actions.delay(SHOW_SECONDS), Actions.fadeOut(0.5f), Actions.visible(false)));
        }
    }
}
