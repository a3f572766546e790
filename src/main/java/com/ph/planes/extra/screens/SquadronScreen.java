/*
 * Shows the pilots of one squadron, picked by island coordinates, and lets the user jump to
 * another squadron. loadCustomData either reuses the player's own cached squadron or returns a
 * task that fetches it with the stored auth token. afterDataLoad then sets the squadron field and
 * adds three rows to uiTable in order: the location editor, a scrolling pilot list sorted by
 * honor, and a back bar. Entering new coordinates opens a fresh SquadronScreen with this one as
 * parent. Clicking a pilot opens either the home screen or that pilot's screen.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Ordering;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.model.SquadronUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.extra.ui.Colors;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.Squadron;
import com.ph.planes.model.http.pojo.SquadronLocation;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public class SquadronScreen extends PogBaseScreen<Squadron> {

    /**
     * Column part of a location: one or two ASCII letters of either case and nothing else, since
     * matches() tests the whole text; "B" and "ab" pass, while "A1", "" and "ABC" fail.
     */
    private static final Pattern ISLAND_X_PATTERN = Pattern.compile("[a-zA-Z]{1,2}");

    /**
     * Row part: one or two decimal digits, so "7" and "07" pass while "" and "123" fail;
     * Integer.parseInt in changeSquadron only ever runs on text that passed this check.
     */
    private static final Pattern ISLAND_Y_PATTERN = Pattern.compile("\\d{1,2}");

    private final SquadronLocation squadronLocation;

    private final TextField islandXTextField;

    private final TextField islandYTextField;

    /**
     * Squadron being shown, set either in loadCustomData's shortcut or in afterDataLoad; every UI
     * builder reads it, so it must be set before the rows are built.
     */
    private Squadron squadron;

    public SquadronScreen(PogPreferences prefs, Skin skin, Screen parent, SquadronLocation squadronLocation) {
        super(prefs, skin, parent, "kingdom_bg.png");
        this.squadronLocation = squadronLocation;
        // Both fields start empty and get the current location's text in addSwitchSquadron.
        islandXTextField = new TextField("", skin);
        islandYTextField = new TextField("", skin);
    }

    @Override
    public Callable<Squadron> loadCustomData() {
        // Viewing the player's own squadron while it is already cached needs no request: the field
        // is set directly and a null task is returned instead of a fetch.
        if (squadronLocation.equals(myPilot.getSquadronLocation()) && mySquadron != null) {
            squadron = mySquadron;
            return null;
        }
        return new Callable<Squadron>() {
            @Override public Squadron call() {
                return Retrievers.squadronRetriever.fetchSquadron(squadronLocation, AuthToken.getToken(prefs));
            }
        };
    }

    @Override
    public void afterDataLoad(Squadron squadron) {
        // A null argument, as after the cached shortcut, keeps the squadron already set rather
        // than overwriting it.
        if (squadron != null) {
            this.squadron = squadron;
        }
        // The call order fixes the row order on uiTable: location editor, pilot list, then bottom
        // bar.
        addSwitchSquadron();
        addPilotsTable();
        addBottomBar();
    }

    @Override
    public void update(float delta) {
    }

    private void addSwitchSquadron() {
        Label squadronLabel = ColoredLabel.of(Klooni.language("SquadronLocation"), skin);
        squadronLabel.setAlignment(Align.center);
        // The stored column is numeric, so it is shown as letters through numToAlpha;
        // changeSquadron reads the text back with alphaToNum.
        islandXTextField.setText(SquadronUtils.numToAlpha(squadron.getLocation().getIslandX()));
        islandYTextField.setText(String.valueOf(squadron.getLocation().getIslandY()));
        TextButton changeButton = new TextButton(Klooni.language("Change"), skin);
        changeButton.setChecked(true);
        changeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                changeSquadron();
            }
        });
        // Pressing Enter, seen as either '\r' or '\n', in either field acts like the Change
        // button.
        islandXTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (c == '\r' || c == '\n') {
                    changeSquadron();
                }
            }
        });
        islandYTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (c == '\r' || c == '\n') {
                    changeSquadron();
                }
            }
        });
        final Table squadronTable = new Table();
        squadronTable
                .add(islandXTextField).width(multiplier * 80);
        squadronTable
                .add(islandYTextField).width(multiplier * 80).padLeft(multiplier * 20);
        squadronTable
                .add(changeButton).padLeft(multiplier * 20);
        final Table squadronCompleteTable = new Table();
        squadronCompleteTable
                .add(squadronLabel).center().expandX();
        squadronCompleteTable.row();
        squadronCompleteTable
                .add(squadronTable).expandX();
        uiTable
                .row().padTop(multiplier * 10);
        uiTable
                .add(squadronCompleteTable);
    }

    private void changeSquadron() {
        String islandX = islandXTextField.getText();
        String islandY = islandYTextField.getText();
        // The column is checked before the row, so when both are bad only the column error is
        // shown; either failure leaves the screen unchanged.
        if (!isValidIslandX(islandX)) {
            showErrorDialog(Klooni.language("WrongIslandX", islandX));
            return;
        }
        if (!isValidIslandY(islandY)) {
            showErrorDialog(Klooni.language("WrongIslandY", islandY));
            return;
        }
        // The new screen gets this one as parent, and this screen is kept rather than disposed.
        Klooni.transitionNoDispose(new SquadronScreen(prefs, skin, this, new SquadronLocation()
                .setIslandX(SquadronUtils.alphaToNum(islandX))
                .setIslandY(Integer.parseInt(islandY))));
    }

    private void addPilotsTable() {
        final Table pilotsTable = new Table();
        ScrollPane pilotsScrollPane = new ScrollPane(pilotsTable, skin);
        pilotsScrollPane.setVariableSizeKnobs(false);
        pilotsScrollPane.setScrollbarsOnTop(true);
        pilotsScrollPane.setFadeScrollBars(true);
        // The header row goes in first, so the pilot rows appended by addPilot come below it.
        addPilotColumns(pilotsTable);
        // Sorts a copy by honor, highest first: for honors 40 and 120, compare(40, 120) returns
        // 120 - 40 = 80, which is greater than 0, so 120 is placed ahead.
        Iterable<Pilot> pilots = Ordering.from(new Comparator<Pilot>() {
                    @Override
                    public int compare(Pilot p1, Pilot p2) {
                        return p2.getHonor() - p1.getHonor();
                    }
                })
                .immutableSortedCopy(squadron.getPilots());
        for (final Pilot pilot : pilots) {
            addPilot(pilot, pilotsTable);
        }
        uiTable.row().padTop(multiplier * 30);
        uiTable.add(pilotsScrollPane).expand().fill();
    }

    private void addBottomBar() {
        TextButton backButton = new TextButton(Klooni.language("Back"), skin);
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
        bottomBar.addActor(backButton);
        uiTable
                .row().padTop(multiplier * 10);
        uiTable
                .add(bottomBar);
    }

    private void addPilotColumns(Table pilotsTable) {
        // Header labels use the shared Klooni skin in dark gray, and each column gets the same
        // right padding as the pilot rows below.
        Skin skin = Klooni.skin;
        Label pilotLabel = ColoredLabel.of(Klooni.language("Pilot"), skin, Color.DARK_GRAY);
        Label honorLabel = ColoredLabel.of(Klooni.language("Honor"), skin, Color.DARK_GRAY);
        Label titleLabel = ColoredLabel.of(Klooni.language("Title"), skin, Color.DARK_GRAY);
        pilotsTable
                .add(pilotLabel).left().padRight(multiplier * 15);
        pilotsTable
                .add(honorLabel).left().padRight(multiplier * 15);
        pilotsTable
                .add(titleLabel).left().padRight(multiplier * 15);
        pilotsTable
                .row().padBottom(multiplier * 10);
    }

    private void addPilot(final Pilot pilot, Table squadronTable) {
        final Skin skin = Klooni.skin;
        // The player's own row is dark green and every other row is black.
        Color color = isMyPilot(pilot) ? Colors.DARK_GREEN.get() : Color.BLACK;
        Label pilotLabel = ColoredLabel.of(PilotUtils.getPilotName(pilot), skin, color);
        pilotLabel.setWrap(true);
        Label honorLabel = ColoredLabel.of("" + pilot.getHonor(), skin, color);
        Label titleLabel = ColoredLabel.of(pilot.getRank(), skin, color);
        // One listener is shared by the three labels and attached as a capture listener, so a
        // click on any cell of the row has the same effect: the home screen for the player's own
        // pilot, otherwise that pilot's screen with this one as parent.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isMyPilot(pilot)) {
                    Klooni.transitionToHomeScreen();
                } else {
                    Klooni.transitionNoDispose(new OtherPilotScreen(prefs, skin, SquadronScreen.this, pilot.getId()));
                }
            }
        };
        pilotLabel.addCaptureListener(clickListener);
        honorLabel.addCaptureListener(clickListener);
        titleLabel.addCaptureListener(clickListener);
        squadronTable
                .row().padTop(multiplier * 20);
        // Only the name column expands and wraps, so long names break onto extra lines while honor
        // and title stay top-aligned beside them.
        squadronTable
                .add(pilotLabel).left().expandX().fillX().padRight(multiplier * 15);
        squadronTable
                .add(honorLabel).left().top().padRight(multiplier * 15);
        squadronTable
                .add(titleLabel).left().top().padRight(multiplier * 15);
    }

    /**
     * Compares against MyPilotScreen's static pilot by id, and returns false while that pilot is
     * null.
     */
    private boolean isMyPilot(Pilot pilot) {
        Pilot myPilot = MyPilotScreen.myPilot;
        return myPilot != null && pilot.getId() == myPilot.getId();
    }

    private boolean isValidIslandX(String islandX) {
        return ISLAND_X_PATTERN.matcher(islandX).matches();
    }

    private boolean isValidIslandY(String islandY) {
        return ISLAND_Y_PATTERN.matcher(islandY).matches();
    }
}
