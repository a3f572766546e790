/*
 * Countdown screen shown before a battle against the computer. After data loads it shows an info
 * label plus attack and cancel buttons. update() counts down from 6 on the attack button and
 * presses it automatically after 6.5 seconds. Pressing it builds a PilotWar against a generated
 * computer pilot, with a difficulty based on battles played, and moves to the battle preparation
 * screen.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.SquadronLocation;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.screens.PrepareBattleScreen;

import java.util.Random;

public class BeginAiAttackScreen extends PogBaseScreen<PilotWar> {

	private final String deploymentText;
	private final FightMode fightMode;
	private float elapsedTimeSeconds;
	/**
	 * Set by Cancel or by the automatic press, so the countdown fires at most once and never after
	 * cancelling.
	 */
	private boolean clicked;
	private TextButton attackButton;

	public BeginAiAttackScreen(PogPreferences prefs, Skin skin, Screen parent, FightMode fightMode) {
		super(prefs, skin, parent, "all_bg.png", Klooni.language("Loading"), false);
		this.fightMode = fightMode;
		this.deploymentText = Klooni.language("DeploymentStartsIn");
	}

	@Override
	public void afterDataLoad() {
		addTopLabel(Klooni.language("BeginAiAttackInfo"), Align.left);
		addStartButton();
	}

	private void addStartButton() {
		attackButton = new TextButton(deploymentText, skin);
		attackButton.setChecked(true);
		attackButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startBattleScreen();
			}
		});

		TextButton cancel = new TextButton(Klooni.language("Cancel"), skin);
		cancel.setChecked(true);
		cancel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clicked = true;
				goToPreviousScreen();
			}
		});
		Table menuTable = new Table();
		menuTable.row().space(multiplier * 10).padBottom(multiplier * 10);
		menuTable.add(attackButton);
		menuTable.row().space(multiplier * 10).padBottom(multiplier * 10);
		menuTable.add(cancel);
		uiTable.row().padTop(multiplier * 10).expand();
		uiTable.add(menuTable).center();
		elapsedTimeSeconds = 0;
	}

	@Override
	public void update(float delta) {
		// update() can run before afterDataLoad() creates the button, so nothing counts down until
		// it exists.
		if (attackButton == null) {
			return;
		}
		elapsedTimeSeconds += delta;
		// Each whole second lowers the number; for example, 2.4 s shows 4. From 6.0 to 6.5 s it
		// shows 0.
		if (elapsedTimeSeconds < 1.0f) {
			attackButton.setText(deploymentText + " 6");
		} else if (elapsedTimeSeconds < 2.0f) {
			attackButton.setText(deploymentText + " 5");
		} else if (elapsedTimeSeconds < 3.0f) {
			attackButton.setText(deploymentText + " 4");
		} else if (elapsedTimeSeconds < 4.0f) {
			attackButton.setText(deploymentText + " 3");
		} else if (elapsedTimeSeconds < 5.0f) {
			attackButton.setText(deploymentText + " 2");
		} else if (elapsedTimeSeconds < 6.0f) {
			attackButton.setText(deploymentText + " 1");
		} else if (elapsedTimeSeconds < 6.5f) {
			attackButton.setText(deploymentText + " 0");
		} else if (!clicked) {
			clicked = true;
			// Invokes the button's click listener directly with a null event, which triggers the
			// same change listener as a real tap.
			attackButton.getClickListener().clicked(null, 0, 0);
		}
	}

	private void startBattleScreen() {
		// The battle id and the computer pilot id are both -1. Difficulty uses the sum of AI
		// battles won and lost.
		PilotWar pilotWar = new PilotWar()
			.setPlaneSize(10)
			.setId(-1L)
			.setMaxBattleCount(3)
			.setStartTimestamp(System.currentTimeMillis())
			.setYou(myPilot)
			.setOther(aiPilot())
			.setAiDifficulty(getAiDifficulty(myPilot.getAiBattlesWon() + myPilot.getAiBattlesLost()));
		Klooni.transitionTo(new PrepareBattleScreen(prefs, skin, pilotWar, 0, myPilot, fightMode));
	}

	private static Pilot aiPilot() {
		return new Pilot()
			.setId(-1L)
			.setName(Klooni.language("Computer"))
			.setSquadronLocation(new SquadronLocation().setIslandY(0).setIslandX(0))
			.setRank("None");
	}

	/**
	 * Two independent rolls can each lower the difficulty index by one. nextInt(100) <= 30
	 * succeeds in 31 of 100 cases, and <= 10 in 11 of 100. For example, 50 battles gives HARD, and
	 * if both rolls succeed the index drops by two.
	 */
	private static AiDifficulty getAiDifficulty(int battlesPlayed) {
		AiDifficulty base = getInitialDifficulty(battlesPlayed);
		Random random = new Random();
		if (random.nextInt(100) <= 30) {
			base = AiDifficulty.of(base.getIndex() - 1);
		}
		if (random.nextInt(100) <= 10) {
			base = AiDifficulty.of(base.getIndex() - 1);
		}
		return base;
	}

	/**
	 * 0 to 20 battles gives EASY, 21 to 40 MEDIUM, 41 to 70 HARD, and anything above 70 INSANE.
	 */
	private static AiDifficulty getInitialDifficulty(int battlesPlayed) {
		if (battlesPlayed <= 20) {
			return AiDifficulty.EASY;
		}
		if (battlesPlayed <= 40) {
			return AiDifficulty.MEDIUM;
		}
		if (battlesPlayed <= 70) {
			return AiDifficulty.HARD;
		}
		return AiDifficulty.INSANE;
	}
}
