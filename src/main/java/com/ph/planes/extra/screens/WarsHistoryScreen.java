/*
 * Builds a screen that lists the player's finished wars in a scrolling table under day headings,
 * with a bottom bar holding a start-battle button and a back button. The inherited afterDataLoad
 * hook builds everything once, adding rows to the inherited uiTable and reading the inherited
 * myWars, skin, prefs and multiplier fields. Clicking a war opens WarOverviewScreen and the start
 * button opens BattleTypeSelectionScreen. Both pass this screen as the previous one and switch
 * with transitionNoDispose, so this screen stays alive to come back to.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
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
import com.ph.planes.extra.model.WarUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.extra.ui.Colors;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Winner;

import java.util.Date;
import java.util.List;

public class WarsHistoryScreen extends PogBaseScreen {

    public WarsHistoryScreen(PogPreferences prefs, Skin skin, Screen previousScreen) {
        super(prefs, skin, previousScreen,
                "battle_history_bg.png");
    }

    /**
     * Nothing changes per frame, because all widgets are built once when the data has loaded.
     */
    @Override
    public void update(float delta) {

    }

    @Override
    public void afterDataLoad() {
        // The history pane is added to uiTable first, so the bottom bar's later row sits below it.
        showHistory();
        addBottomBar();
    }

    private void showHistory() {
        Table table = new Table();
        // The table goes inside a ScrollPane so that a long history scrolls rather than growing
        // the screen.
        final ScrollPane pane = new ScrollPane(table, skin);
        pane.setVariableSizeKnobs(false);
        pane.setScrollbarsOnTop(true);
        pane.setFadeScrollBars(true);
        addPilotColumns(table);
        // expand and fill let the pane take all the space left in uiTable, with padding scaled by
        // multiplier.
        uiTable.add(pane).expand().fill().pad(15 * multiplier);
    }

    private void addPilotColumns(Table table) {
        // This local shadows the inherited skin, so the header uses Klooni.skin while addBattles
        // uses the inherited field.
        Skin skin = Klooni.skin;
        table.add(ColoredLabel.of(Klooni.language("FinishedBattles"), skin)).left().expandX();
        addBattleHistory(table);
        // Ends with a padded empty row after the list.
        table.row().padTop(15 * multiplier);
    }


    private void addWarsInProgress(Table table) {
        addBattles(table, WarUtils.getActiveWars(myWars));
    }

    private void addBattleHistory(Table table) {
        addBattles(table, WarUtils.getFinishedBattles(myWars));
    }

    private void addBattles(Table table, List<PilotWar> wars) {
        // An empty list gets one grey NoneFound row, and the loop below then adds nothing.
        if (wars.isEmpty()) {
            Label noneFound = ColoredLabel.of(Klooni.language("NoneFound"), skin, Color.DARK_GRAY);
            table.row().padTop(5 * multiplier);
            table.add(noneFound).left();
        }
        // -1 never matches a real calendar day, so the first war always gets a heading.
        long day = -1;
        for (final PilotWar war : wars) {

            // Date reads getStartTimestamp as epoch milliseconds, and the getYear, getMonth and
            // getDate calls below use the default time zone.
            Date warTime = new Date(war.getStartTimestamp());
            // The calendar day, year, month and day of month. A heading is added whenever it
            // differs from the previous war's, so only adjacent wars share one heading and the
            // list order decides the grouping.
            long calendarDay = warTime.getYear() * 10000L + warTime.getMonth() * 100L + warTime.getDate();
            if (calendarDay != day) {

                day = calendarDay;
                Label warDay = ColoredLabel.of(Klooni.language("WarTime", warTime), skin, Color.GRAY);
                table.row().padTop(15 * multiplier);
                table.add(warDay).left();
            }
            Label battleLabel = ColoredLabel.of(WarUtils.getWarText(war), skin, getBattleTextColor(war));
            battleLabel.setWrap(true);
            table.row().padTop(5 * multiplier);
            table.add(battleLabel).left().expandX().fillX();
            // war is final so the anonymous listener can capture it, and each row opens the
            // overview for its own war.
            battleLabel.addCaptureListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Klooni.transitionNoDispose(new WarOverviewScreen(prefs, skin,
                            WarsHistoryScreen.this, war));
                }
            });
        }
    }

    private Color getBattleTextColor(PilotWar war) {
        // Only a finished war that the server marks as won by YOU is green, and every unfinished
        // or lost war is dark red.
        if (war.getFinished() && war.getWinner() == Winner.YOU) {
            return Colors.DARK_GREEN.get();
        } else {
            return Colors.DARK_RED.get();
        }
    }

    private void addBottomBar() {
        TextButton challenge = new TextButton(Klooni.language("StartBattle"), skin);
        // Both buttons start checked, so they draw in the skin's checked style.
        challenge.setChecked(true);
        challenge.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionNoDispose(new BattleTypeSelectionScreen(prefs, skin, WarsHistoryScreen.this));
            }
        });
        TextButton goBack = new TextButton(Klooni.language("Back"), skin);
        goBack.setChecked(true);
        goBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                goToPreviousScreen();
            }
        });
        HorizontalGroup bottomBar = new HorizontalGroup();
        // Spacing and bottom padding scale with multiplier, like the other paddings on this
        // screen.
        bottomBar.space(multiplier * 10).padBottom(multiplier * 10);
        bottomBar.addActor(challenge);
        bottomBar.addActor(goBack);
        uiTable.row().padTop(multiplier * 10);
        uiTable.add(bottomBar);
    }
}
