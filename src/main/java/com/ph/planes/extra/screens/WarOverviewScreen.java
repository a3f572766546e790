/*
 * Shows the result of one war between the player and another pilot, read entirely from the
 * PilotWar passed in. afterDataLoad adds the intro label, then a scrolling list of opponent,
 * outcome, honor, both scores and credits, then a bottom bar. The actions tied to the opponent,
 * the name click and the View button, open that pilot's screen with this one as parent, and they
 * exist only when the opponent's id is positive.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Winner;

public class WarOverviewScreen extends PogBaseScreen {

    private final PilotWar war;

    public WarOverviewScreen(PogPreferences prefs, Skin skin, Screen parent, PilotWar war) {
        super(prefs, skin, parent, "battle_overview_bg.png");
        this.war = war;
    }

    @Override
    public void afterDataLoad() {
        addTopLabel(getIntro());
        showOverview();
        addBottomBar();
    }

    @Override
    public void update(float deltaTime) {
    }

    private void showOverview() {
        // Each statistic is added and then followed by a padded row(), so the next one starts on
        // its own line below.
        final Table overviewTable = new Table();
        ScrollPane overviewScrollPane = new ScrollPane(overviewTable, skin);
        overviewScrollPane.setVariableSizeKnobs(false);
        overviewScrollPane.setScrollbarsOnTop(true);
        overviewScrollPane.setFadeScrollBars(true);
        // The bracketed color names make the caption dark gray and the value a different color
        // within a single label.
        Label opponentLabel = ColoredLabel
                .withMarkdown("[DARK_GRAY]" + Klooni.language("Opponent") + ": [BLACK]" + PilotUtils.getPilotName(war.getOther()), skin);
        opponentLabel.setWrap(true);
        // Clicking the opponent's name opens their profile, the same action as the View button,
        // which is there only for an opponent with a positive id.
        if (war.getOther().getId() > 0) {
            opponentLabel.addCaptureListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Klooni.transitionNoDispose(new OtherPilotScreen(prefs, skin, WarOverviewScreen.this, war.getOther().getId()));
                }
            });
        }
        Label outcome = ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("Outcome") + ": [BLACK]" + getResult(), skin);
        Label yourScoreLabel = ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("YourScore") + ": [BLACK]" + war.getYourVictoryCount(), skin);
        Label opponentScoreLabel = ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("OpponentScore") + ": [BLACK]" + war.getOtherVictoryCount(), skin);
        overviewTable
                .add(opponentLabel).fillX().expandX().left();
        overviewTable
                .row().padTop(multiplier * 15);
        overviewTable
                .add(outcome).fillX().left();
        overviewTable
                .row().padTop(multiplier * 15);
        // Honor exchanged is shown only for a finished war: a win by the player shows it as won in
        // dark green, and any other winner shows it as lost in dark red.
        if (war.getFinished()) {
            Label honorLabel = war.getWinner() == Winner.YOU
                    ? ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("HonorWon") + ": [DARK_GREEN]" + war.getHonorExchanged(), skin)
                    : ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("HonorLost") + ": [DARK_RED]" + war.getHonorExchanged(), skin);
            honorLabel.setWrap(true);
            overviewTable
                    .add(honorLabel).fillX().left();
            overviewTable
                    .row().padTop(multiplier * 15);
        }
        overviewTable
                .add(yourScoreLabel).fillX().left();
        overviewTable
                .row().padTop(multiplier * 15);
        overviewTable
                .add(opponentScoreLabel).fillX().left();
        overviewTable
                .row().padTop(multiplier * 15);
        Label creditsGrantedLabel = ColoredLabel.withMarkdown("[DARK_GRAY]" + Klooni.language("CreditsGranted") + ": [BLACK]" + war.getCreditsReceived(), skin);
        overviewTable
                .add(creditsGrantedLabel).fillX().left();
        overviewTable
                .row().padTop(multiplier * 15);
        uiTable
                .add(overviewScrollPane).expand().fill().pad(multiplier * 15);
    }

    private String getResult() {
        // Picks the outcome text from the status string and the winner. "Undecided" has its own
        // text, both time-expired statuses name a missed turn, and any other status gives a plain
        // win or defeat. For example, "DefenderWonTimeExpired" with winner YOU gives
        // YouWonOpponentMissedHisTurn, and with any other winner it gives
        // YouLostYouMissedYourTurn.
        switch (war.getStatus()) {
            case "Undecided":
                return Klooni.language("Undecided");
            case "AttackerWonTimeExpired":
            case "DefenderWonTimeExpired":
                return Klooni.language(war.getWinner() == Winner.YOU ? "YouWonOpponentMissedHisTurn" : "YouLostYouMissedYourTurn");
            default:
                return Klooni.language(war.getWinner() == Winner.YOU ? "YouWon" : "YouveBeenDefeated");
        }
    }

    private void addBottomBar() {
        TextButton viewOpponentButton = new TextButton(Klooni.language("View"), skin);
        viewOpponentButton.setChecked(true);
        viewOpponentButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Opens the opponent's screen by id without disposing this screen, which is passed
                // as parent.
                Klooni.transitionNoDispose(new OtherPilotScreen(prefs, skin, WarOverviewScreen.this, war.getOther().getId()));
            }
        });
        TextButton backButton = new TextButton(Klooni.language("Back"), skin);
        backButton.setChecked(true);
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                goToPreviousScreen();
            }
        });
        final HorizontalGroup bottomBar = new HorizontalGroup();
        bottomBar
                .space(multiplier * 10)
                .padBottom(multiplier * 10);
        // View is added before Back, so when present it sits to the left of it; a non-positive
        // opponent id leaves only Back in the bar.
        if (war.getOther().getId() > 0) {
            bottomBar.addActor(viewOpponentButton);
        }
        bottomBar.addActor(backButton);
        uiTable
                .row().padTop(multiplier * 10);
        uiTable
                .add(bottomBar);
    }

    /**
     * Text for the label shown above the overview.
     */
    private String getIntro() {
        return Klooni.language("BattleInfo");
    }
}
