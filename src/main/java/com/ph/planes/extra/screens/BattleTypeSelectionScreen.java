/*
 * Menu for picking how to battle, built once data has loaded. Online and Vs AI open a dialog for
 * choosing the fight mode; beginners skip the dialog and get CLASSIC. The chosen mode leads to the
 * online target search or the AI countdown screen, opened with this screen as parent and without
 * disposing it. Friend hands off to ChallengeScreenFactory, which opens the friendly challenge
 * flow.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ph.planes.BaseGame;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.FeatureRequestUpdater;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class BattleTypeSelectionScreen extends PogBaseScreen {

	/**
	 * Created in afterDataLoad(); the Friend button's listener relies on it existing.
	 */
	private ChallengeScreenFactory challengeScreenFactory;
	private Table contentsTable = new Table();
	private Dialog chooseFightModeDialog;

	public BattleTypeSelectionScreen(PogPreferences prefs, Skin skin, Screen parent) {
		super(prefs, skin, parent, "find_target_bg.png");
	}

	@Override
	public void afterDataLoad() {
		challengeScreenFactory = new ChallengeScreenFactory(prefs, skin);
		addTopLabel(Klooni.language("ChooseAttackType"));
		showMenu();
		uiTable.row();
		// contentsTable sits on its own row below the top label and takes the remaining space.
		uiTable.add(contentsTable).expand().fill().align(Align.center);
	}


	private void showMenu() {
		TextButton online = new TextButton(Klooni.language("Online"), skin);
		online.setChecked(true);
		online.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showChooseFightModeDialog(DuelType.ONLINE);
			}
		});
		TextButton friend = new TextButton(Klooni.language("Friend"), skin);
		friend.setChecked(false);
		friend.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				challengeScreenFactory.transitionToCreateChallengeScreen();
			}
		});
		TextButton ai = new TextButton(Klooni.language("VsAi"), skin);
		ai.setChecked(true);
		ai.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showChooseFightModeDialog(DuelType.COMPUTER);
			}
		});
		TextButton tournament = new TextButton(Klooni.language("Tournament"), skin);
		tournament.setChecked(false);
		tournament.setColor(Color.GRAY);
		// Tapping shows a not-available toast and records a feature request instead of starting a
		// battle.
		tournament.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Klooni.longToast(Klooni.language("TournamentNotAvailable"));
				FeatureRequestUpdater.sendFeatureRequest("TournamentBattle");
			}
		});
		Table menuTable = new Table();
		menuTable.row();
		menuTable.add(online);
		menuTable.row();
		menuTable.add(friend);
		menuTable.row();
		menuTable.add(ai);
		// Cleared first so that calling showMenu again replaces the menu rather than stacking a
		// second one.
		contentsTable.clearChildren();
		contentsTable.add(menuTable);
	}

	private void showChooseFightModeDialog(final DuelType duelType) {
		// A previous dialog is closed before a new one opens, so two fight-mode dialogs never
		// stack.
		if (chooseFightModeDialog != null) {
			chooseFightModeDialog.hide();
			chooseFightModeDialog = null;
		}
		if (myPilot.getIsBeginner()) {
			transitionToBattleScreen(duelType, FightMode.CLASSIC);
			return;
		}

		chooseFightModeDialog = new Dialog("", skin, "default") {
			@Override
			public void result(Object obj) {
				// The Back button passes null, which closes the dialog without a transition.
				if (obj == null) {
					return;
				}
				FightMode fightMode = (FightMode) obj;
				transitionToBattleScreen(duelType, fightMode);
			}
		};
		Label label = ColoredLabel.of(Klooni.language("ChooseFightingMode"), skin);
		label.setWrap(true);
		chooseFightModeDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
		chooseFightModeDialog.getContentTable().add(label).left().fillX().expandX();
		chooseFightModeDialog.setModal(false);

		// Each fight mode gets a row with a text button and an info button. The info button's
		// language key is the mode's camel name plus DuelInfo.
		for (FightMode fightMode : FightMode.values()) {
			chooseFightModeDialog.getButtonTable().row();
			chooseFightModeDialog.button(Klooni.language(fightMode.camel()), fightMode);
			String duelInfo = Klooni.language(fightMode.camel() + "DuelInfo");
			Actor infoButton = getInfoButton(duelInfo);
			// The info button matches the height of the first cell's button. That cell exists
			// because a mode button was added just before.
			chooseFightModeDialog.getButtonTable().add(infoButton).height(getButtonHeight(chooseFightModeDialog));
		}
		chooseFightModeDialog.getButtonTable().row();
		// Sizes are measured after every button is added, so the widest label sets the shared
		// width.
		chooseFightModeDialog.button(Klooni.language("Back"), null);
		setButtonWidths(chooseFightModeDialog);
		chooseFightModeDialog.show(uiStage);
	}

	private void transitionToBattleScreen(DuelType duelType, FightMode fightMode) {
		switch (duelType) {
			case ONLINE:
				BaseGame.transitionNoDispose(new FindTargetScreen(prefs, skin, this, fightMode));
				break;
			case COMPUTER:
				BaseGame.transitionNoDispose(new BeginAiAttackScreen(prefs, skin, this, fightMode));
				break;
		}
	}

	private float getButtonHeight(Dialog dialog) {
		// Reads the first cell of the button table, which here holds the first fight mode's text
		// button.
		return dialog.getButtonTable().getCells().get(0).getActor().getHeight();
	}

	/**
	 * Finds the widest TextButton and sets every TextButton cell to 110% of it; for example, a
	 * widest button of 200 gives 220 for all. Info buttons are left at their own size.
	 */
	private void setButtonWidths(Dialog dialog) {
		float width = 0;
		Array<Cell> buttonCells = dialog.getButtonTable().getCells();
		for (Cell cell : buttonCells) {
			Actor actor = cell.getActor();
			if (actor instanceof TextButton) {
				width = Math.max(width, actor.getWidth());
			}
		}
		if (width > 0) {
			for (Cell cell : buttonCells) {
				if (!(cell.getActor() instanceof TextButton)) {
					continue;
				}
				cell.width(width * 1.1f);
			}
		}
	}

	private Actor getInfoButton(final String message) {
		ImageButton button = new ImageButton(skin);
		button.setStyle(getInfoButtonStyle());
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Klooni.longToast(message);
			}
		});
		return button;
	}

	/**
	 * Uses the plain button background for up and pressed states, with the info texture as the
	 * icon.
	 */
	private ImageButton.ImageButtonStyle getInfoButtonStyle() {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = skin.getDrawable("btn");
		style.down = skin.getDrawable("btn-pressed");
		style.imageUp = skin.getDrawable("info_texture");
		return style;
	}

	private enum DuelType {
		ONLINE,
		FRIEND,
		COMPUTER,
	}

}
