/*
 * Shows another pilot's profile. A loading task fetches the pilot by id. When a pilot arrives, the
 * screen fills a scrollable two-column table with name, squadron, relationship, honor, title and
 * online battle counts, then adds a bar of buttons below it. A null result shows an error dialog
 * and builds nothing. Tapping the squadron name opens a squadron screen, Back returns to the
 * parent, and the duel button passes the pilot's id to a challenge screen factory. The fetched
 * pilot sits in a field that every builder and click handler reads.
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
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;

import java.util.concurrent.Callable;

public class OtherPilotScreen extends PogBaseScreen<Pilot>{

    /**
     * Id of the pilot to show. It is fixed at construction and read only by the fetch task.
     */
    private final long pilotId;
    /**
     * Set only when a non-null pilot arrives. No widget that reads it is built before then.
     */
    private Pilot otherPilot;
    private final ChallengeScreenFactory challengeScreenFactory;

    public OtherPilotScreen(PogPreferences prefs, Skin skin, Screen parent, long pilotId) {
        super(prefs, skin, parent, "all_bg.png");
        this.pilotId = pilotId;
        // One factory is built per screen from the same prefs and skin, and only the duel button
        // uses it.
        this.challengeScreenFactory = new ChallengeScreenFactory(prefs, skin);
    }

    @Override
    public Callable<Pilot> loadCustomData() {
        // The task does nothing until called. It reads the token from prefs at call time, not at
        // construction.
        return new Callable<Pilot>() {
            @Override
            public Pilot call() {
                return Retrievers.pilotRetriever.fetchPilot(pilotId, AuthToken.getToken(prefs));
            }
        };
    }

    @Override
    public void afterDataLoad(Pilot otherPilot) {
        
        // On null the method returns early, so this field is never set and no table or bar is
        // added.
        if(otherPilot == null){
            showErrorDialog(Klooni.language("PilotFetchedError"), true);
            return;
        }
        
        // The field must be set before the builders run, since they and their click handlers read
        // the field rather than this parameter.
        this.otherPilot = otherPilot;
        
        addTopLabel(Klooni.language("OtherPilotWelcome", PilotUtils.getPilotTitle(otherPilot)));
        
        // Both builders append to uiTable, so this order puts the table above the buttons.
        addPilotTable();
        addBottomBar();

    }

    private void addPilotTable() {
        
        // Two columns: name and squadron span both and wrap long text, while each stat row puts
        // its caption on the left and its value on the right.
        Table contentTable = new Table();
        ScrollPane scrollPane = new ScrollPane(contentTable, skin);
        scrollPane.setVariableSizeKnobs(false);
        scrollPane.setScrollbarsOnTop(true);
        scrollPane.setFadeScrollBars(true);
        
        Label nameTitleLabel = ColoredLabel.of(Klooni.language("Name") + ":", skin, Color.DARK_GRAY);
        Label nameLabel = ColoredLabel.of(PilotUtils.getPilotName(otherPilot), skin);
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.left);
        contentTable.add(nameTitleLabel).left().colspan(2);
        contentTable.row();
        contentTable.add(nameLabel).left().colspan(2).fillX();
        contentTable.row().padTop(5 *  multiplier);
        
        Label squadronTitleLabel = ColoredLabel.of(Klooni.language("Squadron") + ":", skin, Color.DARK_GRAY);
        Label squadronLabel = ColoredLabel.withMarkdown("[DARK_BLUE]" + otherPilot.getSquadronName(), skin);
        squadronLabel.setWrap(true);
        squadronLabel.setAlignment(Align.left);
        // Tapping the squadron name opens the squadron screen for this pilot's squadron location,
        // with this screen passed as its parent.
        squadronLabel.addCaptureListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Klooni.transitionNoDispose(new SquadronScreen(prefs, skin, OtherPilotScreen.this, 
                        otherPilot.getSquadronLocation()));
            }
        });
        contentTable.add(squadronTitleLabel).left().colspan(2).expandX();
        contentTable.row();
        contentTable.add(squadronLabel).left().colspan(2).fillX();    
        contentTable.row().padTop(5 *  multiplier);

        Label relationLabel = ColoredLabel.of(Klooni.language("Relationship") + ":", skin, Color.DARK_GRAY);
        Label relationValueLabel = ColoredLabel.of(getRelationship(), skin);
        contentTable.add(relationLabel).left();
        contentTable.add(relationValueLabel).right().expandX();
        contentTable.row().padTop(5 *  multiplier);
        
        Label honorLabel = ColoredLabel.of(Klooni.language("Honor") + ":", skin, Color.DARK_GRAY);
        Label honorValueLabel = ColoredLabel.of("" + otherPilot.getHonor(), skin);
        contentTable.add(honorLabel).left();
        contentTable.add(honorValueLabel).right().expandX();
        contentTable.row().padTop(5 *  multiplier);

        Label titleLabel = ColoredLabel.of(Klooni.language("Title") + ":", skin, Color.DARK_GRAY);
        Label titleValueLabel = ColoredLabel.of(otherPilot.getRank(), skin);
        contentTable.add(titleLabel).left();
        contentTable.add(titleValueLabel).right().expandX();
        contentTable.row().padTop(5 *  multiplier);
        
        Label wonBattlesLabel = ColoredLabel.of(Klooni.language("OnlineBattlesWon"), skin, Color.DARK_GRAY);
        // Kept in a variable because the lost row below derives its share from this same value.
        float percentWon = otherPilot.getOnlineBattlesWonPercent();
        Label wonBattlesValueLabel = ColoredLabel.withMarkdown(
                "[DARK_GREEN]" + otherPilot.getOnlineBattlesWon() + " (" + HttpUtils.oneDecimal(percentWon) + "%)", skin);
        contentTable.add(wonBattlesLabel).left();
        contentTable.add(wonBattlesValueLabel).right().expandX();
        contentTable.row().padTop(5 *  multiplier);

        Label lostBattlesLabel = ColoredLabel.of(Klooni.language("OnlineBattlesLost"), skin, Color.DARK_GRAY);
        // The lost share is the remainder of the won share, so 62.5 won shows 37.5 lost. With no
        // battle lost it shows 0.0.
        double percentLost = otherPilot.getOnlineBattlesLost() <= 0 ? 0.0 : 100 - percentWon;
        String percentLostStr = HttpUtils.oneDecimal(percentLost);
        Label lostBattlesValueLabel = ColoredLabel.withMarkdown( "[DARK_RED]" + otherPilot.getOnlineBattlesLost()
                + " (" + percentLostStr + "%)", skin);
        contentTable.add(lostBattlesLabel).left();
        contentTable.add(lostBattlesValueLabel).right().expandX();
        contentTable.row().padTop(5 *  multiplier);
        
        // The scroll pane expands to fill its cell in uiTable, and its padding scales by
        // multiplier.
        uiTable.add(scrollPane).expand().fill().pad(15 * multiplier).padLeft(10 * multiplier).padRight(10 * multiplier);
    }

    private String getRelationship() {
        // Pilots whose squadron locations are equal by equals read as Allies; any other pair reads
        // as Neutral.
        return Klooni.language(otherPilot.getSquadronLocation().equals(myPilot.getSquadronLocation()) ? "Allies" : "Neutral");
    }

    private void addBottomBar() {
        HorizontalGroup bottomGroup = new HorizontalGroup();
        bottomGroup.space(10).padBottom(10 * multiplier);
        
        // Back appears only when a parent screen exists, while the duel button is added in every
        // case.
        if(parent != null){
            TextButton previousButton = new TextButton(Klooni.language("Back"), skin);
            previousButton.addListener(new ChangeListener(){
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    goToPreviousScreen();
                }
            });
            bottomGroup.addActor(previousButton);
        }
        
        TextButton challengeButton = new TextButton(Klooni.language("FriendlyDuel"), skin);
        challengeButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Reads the field at click time, which is safe here because this bar is only built
                // after the field has been set.
                challengeScreenFactory.transitionToCreateChallengeScreen(otherPilot.getId());
            }
        });
        bottomGroup.addActor(challengeButton);
        
        // Starting a new row puts the bar under the scroll pane rather than in a second column
        // beside it.
        uiTable.row().padTop(10);
        uiTable.add(bottomGroup);
    }
}
