/*
 * Lays out a pilot card as a one-column Table. Each text line goes on its own row through addLine,
 * and a final row holds the challenge button, which runs the given callback. The text comes from
 * PilotUtils and the pilot's fields, with the fixed words passed through Klooni.language.
 */
package com.ph.planes.extra.avatar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;

/**
 * A recommended pilot's card: name with island, title and rank, honor, squadron, and a button that
 * challenges the pilot.
 */
public class SearchPilotAvatar extends Table {

    private SearchPilotAvatar(Skin skin, Pilot pilot, final Runnable onChallenge) {
        setBackground(skin.getDrawable("search_pilot_profile_texture"));
        pad(20f);
        addLine(ColoredLabel.of(PilotUtils.getPilotName(pilot), skin, Color.BLACK));
        addLine(ColoredLabel.of(PilotUtils.getPilotTitle(pilot), skin, Color.DARK_GRAY));
        addLine(ColoredLabel.of(Klooni.language("Honor") + ": " + pilot.getHonor(), skin, Color.DARK_GRAY));
        // A pilot with no squadron gets no squadron row at all, rather than an empty one.
        if (pilot.getSquadronName() != null) {
            addLine(ColoredLabel.of(Klooni.language("Squadron") + ": " + pilot.getSquadronName(), skin, Color.DARK_GRAY));
        }
        TextButton challengeButton = new TextButton(Klooni.language("Challenge"), skin);
        // The checked state is set before the listener is attached, so any change event this call
        // fires does not run onChallenge.
        challengeButton.setChecked(true);
        challengeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each click toggles the button and fires a change, so every tap runs the callback
                // again.
                onChallenge.run();
            }
        });
        row();
        add(challengeButton).align(Align.right);
    }

    private void addLine(Label label) {
        row();
        // expandX with left alignment keeps every line flush with the card's left padding,
        // whatever its length.
        add(label).expandX().align(Align.left);
    }

    public static SearchPilotAvatar getSearchPilotAvatar(PogPreferences prefs, Skin skin, Pilot pilot, Runnable onChallenge) {
        return new SearchPilotAvatar(skin, pilot, onChallenge);
    }
}
