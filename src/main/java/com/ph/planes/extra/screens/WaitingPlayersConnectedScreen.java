/*
 * Shows the player and the opponent facing each other while waiting for both to connect to a
 * challenge, and gives up after a timeout. afterDataLoad builds a column of name, avatar, a
 * pulsing "vs" label, avatar and name, then sets initialized so that update starts animating and
 * counting time. Once the time left reaches zero, update disconnects and clears the shared game
 * manager and shows a connection error a single time.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;

public class WaitingPlayersConnectedScreen extends PogBaseScreen<Pilot> {

    private static final long MAX_PLAYERS_CONNECTED_TIME_SECONDS = 55;

    private final Pilot opponentPilot;

    private final boolean isFriendly;

    /**
     * Seconds counted since afterDataLoad, because update adds nothing before initialized is set.
     */
    private float elapsedTimeSeconds;

    private boolean initialized;

    private boolean displayedError;

    private Label vsLabel;

    public WaitingPlayersConnectedScreen(PogPreferences prefs, Skin skin, Screen parent, Pilot opponentPilot,
                                         boolean isFriendly) {
        super(prefs, skin, parent, "find_target_bg.png", Klooni.language("LoadingFriendlyChallengeWelcome"), false);
        this.opponentPilot = opponentPilot;
        this.isFriendly = isFriendly;
    }

    @Override
    public void afterDataLoad() {
        Label myNameLabel = ColoredLabel.of(PilotUtils.getPilotName(myPilot), skin);
        Image myAvatarImage = new Image(skin.getDrawable("avatar_me_texture"));
        vsLabel = ColoredLabel.of("vs", skin, Color.DARK_GRAY);
        // A friendly challenge shows the opponent with the same avatar texture as the player.
        String avatarImageFile = isFriendly ? "avatar_me_texture" : "avatar_opponent_texture";
        Image opponentAvatarImage = new Image(skin.getDrawable(avatarImageFile));
        Label opponentNameLabel = ColoredLabel.of(PilotUtils.getPilotName(opponentPilot), skin);
        final Table table = new Table();
        table
                .row();
        table
                .add(myNameLabel);
        table
                .row().padTop(1);
        table
                .add(myAvatarImage);
        table
                .row().padTop(20);
        table
                .add(vsLabel);
        table
                .row().padTop(20);
        table
                .add(opponentAvatarImage);
        table
                .row().padTop(1);
        table
                .add(opponentNameLabel);
        uiTable
                .row();
        uiTable
                .add(table).expand().fill().align(Align.center);
        initialized = true;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // vsLabel is null until afterDataLoad runs, so nothing is animated or timed before then.
        if (!initialized) {
            return;
        }
        elapsedTimeSeconds += deltaTime;
        // Only the alpha changes: in the first half of each second it rises with t % 0.5, and in
        // the second half it is 1 minus that. At 0.25 s alpha is 0.25; at 0.75 s it is 1 - 0.25 =
        // 0.75.
        float alpha = elapsedTimeSeconds % 1f <= .5f ? (elapsedTimeSeconds % .5f) : 1 - (elapsedTimeSeconds % .5f);
        vsLabel.setColor(1, 1, 1, alpha);
        long timeRemainingSeconds = CreateFriendlyChallengeScreen.getTimeRemaining(MAX_PLAYERS_CONNECTED_TIME_SECONDS,
                elapsedTimeSeconds);
        // displayedError limits the disconnect and the dialog to one time, even though update
        // keeps running with no time left.
        if (timeRemainingSeconds <= 0 && !displayedError) {
            displayedError = true;
            disconnect();
            showErrorDialog(Klooni.language("FailedToConnectWithPlayer"), true);
        }
    }

    private void disconnect() {
        // The game manager is shared static state; setting it to null after disconnecting makes
        // any later call skip it.
        if (ChallengeScreenFactory.gameManager != null) {
            ChallengeScreenFactory.gameManager.disconnect();
            ChallengeScreenFactory.gameManager = null;
        }
    }
}
