/*
 * Shows a centred, fading-in label after each battle of a multi-battle war. draw does nothing
 * until battleFinished stores the result and resets the clock. After that, each frame adds its
 * delta to the elapsed time and chooses the text. For the first five seconds the label names the
 * winner and the victory tally. After that it counts down toward
 * COUNTDOWN_SECONDS_TIME_NEXT_BATTLE and names the end of the war, the decisive battle or the next
 * battle number.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.ui.ColoredLabel;

public class NextBattleCountdown {

	public static final int COUNTDOWN_SECONDS_TIME_NEXT_BATTLE= 15;
	
	private final Label centerLabel;
	private float timeElapsed = 0.0f;
	private boolean battleFinished;
	private boolean youWon;
	private boolean warFinished;
	private int yourVictoryCount;
	private int otherVictoryCount;
	private int maxBattleCount;
	
	@SuppressWarnings("unused")
	public NextBattleCountdown(PogPreferences prefs, Skin skin, BattleLayout battleLayout) {
		centerLabel = ColoredLabel.withMarkdown("A", skin);
		// The label must exist before this call, because the layout receives this object while it
		// is still being constructed, and getLabelHeight and setCenterLabelBounds both read the
		// label.
		battleLayout.update(this);
	}

	public void battleFinished(final boolean youWon, final boolean warFinished,
			final int yourVictoryCount, final int otherVictoryCount, final int maxBattleCount) {

		this.warFinished = warFinished;
		this.yourVictoryCount = yourVictoryCount;
		this.otherVictoryCount = otherVictoryCount;
		this.maxBattleCount = maxBattleCount;
		
		this.battleFinished = true;
		this.youWon = youWon;
		
		// Resetting the clock replays the fade-in and the five-second result phase for every new
		// result.
		this.timeElapsed = 0.0f;
	}
	
	public void battleFinishedTimeIsUp() {
	}

	public void draw(SpriteBatch spriteBatch, float delta) {

		if (!battleFinished) {
			return;
		}

		timeElapsed += delta;
		
		final float alpha = getAlpha();

		centerLabel.setText(getLabelText());     
		centerLabel.draw(spriteBatch, alpha);
	}
	
	private String getLabelText() {

		if (warFinished) {
			return getWarFinishedText();
			
		} else {
			return getBattleFinishedText();
		}
	}
	
	private String getWarFinishedText() {

		if (timeElapsed <= 5.0f) {
	
			if (youWon) {
				return "[BLACK]" + Klooni.language("YouWonDuel", yourVictoryCount, otherVictoryCount);
			} else {
				return "[BLACK]" + Klooni.language("YouLostDuel", yourVictoryCount, otherVictoryCount);
			}
		
		} else {

			// Whole seconds left, truncated and clamped. At 7.3 s elapsed, 15 - 7.3 = 7.7 gives 7.
			// Past 15 s it stays at 0 instead of going negative.
			final int timeLeft = Math.max(0, (int) (COUNTDOWN_SECONDS_TIME_NEXT_BATTLE - timeElapsed));
			return "[BLACK]" + Klooni.language("ClosingWarIn", timeLeft);
		}
	}

	private String getBattleFinishedText() {
		
		if (timeElapsed <= 5.0f) {
	
			if (youWon) {
				return "[BLACK]" + Klooni.language("YouWonBattle", yourVictoryCount, otherVictoryCount);
			} else {
				return "[BLACK]" + Klooni.language("YouLostBattle", yourVictoryCount, otherVictoryCount);
			}
		
		} else {

			final int timeLeft = Math.max(0, (int) (COUNTDOWN_SECONDS_TIME_NEXT_BATTLE - timeElapsed));
			// Battles played so far plus one. With a 1-1 tally and maxBattleCount 3 this is 3,
			// which selects the decisive-battle text instead of the numbered one.
			final int battleNumber = yourVictoryCount + otherVictoryCount + 1;
			
			if (battleNumber == maxBattleCount) {
				return "[BLACK]" + Klooni.language("DecisiveBattleStartsIn", timeLeft);
				
			} else {
				return "[BLACK]" + Klooni.language("NextBattleStartsIn", battleNumber, maxBattleCount, timeLeft);
			}
		}
	}

	private float getAlpha() {

		// 0.25 second long fading animation:
		if (timeElapsed <= 0.25f) {
			// Linear fade-in: 0.1 s gives alpha 0.4, and alpha reaches 1 at 0.25 s.
			return timeElapsed * 4.0f;

		} else {
			return 1.0f;
		}
	}

	public float getLabelHeight() {
		return centerLabel.getHeight();
	}

	public void setCenterLabelBounds(final float x, final float y, final float width, final float height) {
		centerLabel.setBounds(x, y, width, height);
	}
}
