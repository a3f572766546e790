/*
 * Builds the player's own pilot screen. After data loads it adds a rotating welcome label and a
 * scrollable table of the pilot's name, squadron, rank and battle stats, read from the shared
 * myPilot. It also adds buttons that move to the battle-type and squadron screens. On entry it may
 * show a passed-in notification, play a star particle effect when the pilot's rank index has risen
 * to 2 or more since it was last stored, and ask for a name when none is set. A name typed in the
 * dialog is validated on the render thread, sent from a background thread, and the result is
 * posted back to update myPilot and the name label.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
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
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.retriever.RetrieverUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;

import java.util.concurrent.Callable;

public class MyPilotScreen extends PogBaseScreen {

    private SpriteBatch batch;
    private ParticleEffect particleEffect;
    private Label pilotNameLabel;
    /**
     * Created once and reused by every name dialog, so each opening refills it with the current
     * name.
     */
    private final TextField pilotNameTextField;

    /**
     * Stays null when the two-argument constructor is used, so afterDataLoad then sees no message.
     */
    private String notificationMessage;

    public MyPilotScreen(final PogPreferences prefs,
                         final Skin skin,
                         final String notificationMessage) {
        this(prefs, skin);

        this.notificationMessage = notificationMessage;
    }

    public MyPilotScreen(final PogPreferences prefs,
                         final Skin skin) {
        super(prefs, skin, null, "home_bg.png");

        pilotNameTextField = new TextField("", skin);
    }

    @Override
    public void afterDataLoad() {
        // The count of whole half hours since the epoch, modulo 13, picks one of 13 welcome keys,
        // so the greeting changes every 30 minutes; e.g. 100 half hours gives 100 % 13 = 9,
        // PilotWelcome9.
        String welcome = "PilotWelcome" + (System.currentTimeMillis() / 1000 / 60 / 30) % 13;
        addTopLabel(Klooni.language(welcome), Align.left);

        addPilotTable();

        addBottomBar();

        // The promotion runnable is handed to showNotification together with the message rather
        // than run here.
        Runnable promotionRunnable = getPromotionRunnable();
        showNotification(notificationMessage, promotionRunnable);
        // The name prompt opens only when nothing else is shown on entry: no message, no promotion
        // and no usable name.
        if (notificationMessage == null && promotionRunnable == null && !hasPilotName()) {
            showChangePilotNameDialog();
        }
    }

    private boolean hasPilotName() {
        // A null name, an empty name and the literal "No name" all count as unnamed.
        return myPilot.getName() != null && !myPilot.getName().isEmpty() && !"No name".equals(myPilot.getName());
    }

    private Runnable getPromotionRunnable() {
        // A promotion is pending only while the stored last rank index lags the current one;
        // render stores the new index once the effect finishes, so the effect plays once per rise.
        // Rises that end at rank index 0 or 1 yield null and leave the stored index unchanged
        // here.
        if (clientPreferencesManager.getLastRankIndex() < myPilot.getRankIndex()) {
            if (myPilot.getRankIndex() >= 2) {
                return new Runnable() {
                    @Override
                    public void run() {
                        startPromotionEffect();
                    }
                };
            }
        }
        return null;
    }

    /**
     * Creates the batch and effect that render checks each frame; render draws only while
     * particleEffect is non-null.
     */
    private void startPromotionEffect() {
        OrthographicCamera camera = new OrthographicCamera();
        batch = new SpriteBatch();
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particles/star.p"), Gdx.files.internal("particles/images"));
        particleEffect.getEmitters().first().setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        // Emitter scale grows with multiplier: the high range is 32 * 0.70 = 22.4 and the low
        // range 16 * 0.70 = 11.2, each times multiplier.
        particleEffect.getEmitters().first().getXScale().setHighMax(32 * multiplier * 0.70f);
        particleEffect.getEmitters().first().getXScale().setHighMin(32 * multiplier * 0.70f);
        particleEffect.getEmitters().first().getXScale().setLowMax(16 * multiplier * 0.70f);
        particleEffect.getEmitters().first().getXScale().setLowMin(16 * multiplier * 0.70f);

        // The camera works in screen pixels divided by multiplier; e.g. 1080x1920 with multiplier
        // 2 gives a 540x960 viewport, centred at 270,480.
        float viewportWidth = Gdx.graphics.getWidth() / multiplier;
        float viewportHeight = Gdx.graphics.getHeight() / multiplier;

        camera.setToOrtho(false, viewportWidth, viewportHeight);
        camera.zoom = 1f;
        camera.update();
        // Placing the whole effect at the viewport centre overrides the pixel-based emitter
        // position set above, so the star sits mid-screen in camera units.
        particleEffect.setPosition(camera.viewportWidth / 2, camera.viewportHeight / 2);

        batch.setProjectionMatrix(camera.combined);

        particleEffect.start();
    }

    @Override
    public void render(final float delta) {
        // Drawn after super.render so the particles go on top of whatever it draws.
        super.render(delta);

        if (particleEffect != null) {
            // Uses the global frame delta rather than the delta argument.
            particleEffect.update(Gdx.graphics.getDeltaTime());

            batch.begin();
            particleEffect.draw(batch);
            batch.end();

            // When the effect ends it is freed and nulled so this block stops running; only then
            // is the new rank index stored and the promotion message shown. The batch is kept
            // until dispose.
            if (particleEffect.isComplete()) {
                particleEffect.dispose();
                particleEffect = null;

                clientPreferencesManager.setLastRankIndex(myPilot.getRankIndex());

                showNotification(Klooni.language("YouveBeenPromoted", myPilot.getRank()));
            }
        }
    }

    /**
     * The name, squadron and rank rows put a title above a value spanning both columns; the stat
     * rows put the title left and the value right. The table sits in a scroll pane that fills the
     * remaining uiTable space.
     */
    private void addPilotTable() {
        Table pilotTable = new Table();
        ScrollPane pilotDetailsScrollPane = new ScrollPane(pilotTable, skin);
        pilotDetailsScrollPane.setVariableSizeKnobs(false);
        pilotDetailsScrollPane.setScrollbarsOnTop(true);
        pilotDetailsScrollPane.setFadeScrollBars(true);

        Label pilotNameLabelTitle = ColoredLabel.of(Klooni.language("YourName"), skin, Color.DARK_GRAY);

        String pilotName = PilotUtils.getPilotName(myPilot);
        // Shows a tap-to-set hint instead of the name while hasPilotName is false; tapping the
        // label opens the name dialog either way.
        pilotNameLabel = ColoredLabel.withMarkdown("[DARK_BLUE]" + (!hasPilotName() ? Klooni.language("PressHereToSetName") : pilotName), skin);
        pilotNameLabel.setWrap(true);
        pilotNameLabel.addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showChangePilotNameDialog();
            }
        });

        pilotTable.add(pilotNameLabelTitle).left().colspan(2).expandX();
        pilotTable.row();
        pilotTable.add(pilotNameLabel).left().colspan(2).fillX();


        pilotTable.row().padTop(15 * multiplier);

        Label squadLabelTitle = ColoredLabel.of(Klooni.language("Squadron") + ":", skin, Color.DARK_GRAY);
        Label squadNameLabel = ColoredLabel.withMarkdown("[DARK_BLUE]" + myPilot.getSquadronName(), skin);
        squadNameLabel.addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes this screen and the pilot's squadron location to SquadronScreen, the same
                // as the bottom-bar button does.
                Klooni.transitionNoDispose(new SquadronScreen(prefs, skin, MyPilotScreen.this, PogBaseScreen.myPilot.getSquadronLocation()));
            }
        });
        pilotTable.add(squadLabelTitle).left().colspan(2);
        pilotTable.row();
        pilotTable.add(squadNameLabel).left().colspan(2).fillX();

        pilotTable.row().padTop(15 * multiplier);

        Label rankLabelTitle = ColoredLabel.of(Klooni.language("Rank"), skin, Color.DARK_GRAY);
        Label rankValue = ColoredLabel.of(getRankValue(), skin);
        pilotTable.add(rankLabelTitle).left().colspan(2);
        pilotTable.row();
        pilotTable.add(rankValue).left().colspan(2).fillX();

        pilotTable.row().padTop(15 * multiplier);

        Label honorLabelTitle = ColoredLabel.of(Klooni.language("Honor") + ":", skin, Color.DARK_GRAY);
        Label honorLabelValue = ColoredLabel.of(myPilot.getHonor() + "", skin);
        pilotTable.add(honorLabelTitle).left();
        pilotTable.add(honorLabelValue).right();
        pilotTable.row().padBottom(1 * multiplier);

        Label rankTitleLabelTitle = ColoredLabel.of(Klooni.language("Title") + ":", skin, Color.DARK_GRAY);
        Label rankTitleLabelValue = ColoredLabel.withMarkdown("[DARK_BLUE]" + myPilot.getRank(), skin);
        rankTitleLabelValue.addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tapping the title value shows how much honor the next rank needs.
                Klooni.longToast(Klooni.language("RequiredHonorUntilNextRank", myPilot.getHonorUntilNextRank()));
            }
        });
        pilotTable.add(rankTitleLabelTitle).left();
        pilotTable.add(rankTitleLabelValue).right();
        pilotTable.row().padBottom(1 * multiplier);

        Label creditsTitleLabel = ColoredLabel.of(Klooni.language("Credits") + ":", skin, Color.DARK_GRAY);
        Label creditsLabelValue = ColoredLabel.of(myPilot.getCredits() + "", skin);
        pilotTable.add(creditsTitleLabel).left();
        pilotTable.add(creditsLabelValue).right();
        pilotTable.row().padBottom(1 * multiplier);

        Label onlineWinsTitleLabel = ColoredLabel.of(Klooni.language("OnlineBattlesWon"), skin, Color.DARK_GRAY);
        // The won percentage comes straight from myPilot and also feeds the lost percentage below.
        float onlineBattlesWonPercent = myPilot.getOnlineBattlesWonPercent();
        Label onlineWinsLabelValue = ColoredLabel.withMarkdown("[DARK_GREEN]" + myPilot.getOnlineBattlesWon() + " (" + HttpUtils.oneDecimal(onlineBattlesWonPercent) + "%)", skin);
        pilotTable.add(onlineWinsTitleLabel).left();
        pilotTable.add(onlineWinsLabelValue).right();
        pilotTable.row().padBottom(1 * multiplier);

        Label onlineLossesTitleLabel = ColoredLabel.of(Klooni.language("OnlineBattlesLost"), skin, Color.DARK_GRAY);
        // With no battle lost, the lost percentage shows 0. Otherwise it is the complement: 62.5
        // won gives 37.5 lost.
        String onlineLostPercent = HttpUtils.oneDecimal(myPilot.getOnlineBattlesLost() <= 0 ? 0.0 : (100.0f - onlineBattlesWonPercent));
        Label onlineLossesLabelValue = ColoredLabel.withMarkdown("[DARK_RED]" +
                myPilot.getOnlineBattlesLost() +
                " (" + onlineLostPercent + "%)", skin);
        pilotTable.add(onlineLossesTitleLabel).left();
        pilotTable.add(onlineLossesLabelValue).right();
        pilotTable.row().padBottom(1 * multiplier);

        uiTable.add(pilotDetailsScrollPane).expand().fill().pad(15 * multiplier).padLeft(10 * multiplier).padRight(10 * multiplier);
    }

    /**
     * Turns rankPercent, a fraction of 1, into a displayed percent. Values at or below 0 show
     * NoRankValue; the others are clamped to 0.01..0.99, so the display stays within 1 to 99.
     */
    private String getRankValue() {
        double rankPercent = myPilot.getRankPercent();
        if (rankPercent <= 0.0) {
            return Klooni.language("NoRankValue");
        } else {
            if (rankPercent < 0.01) {
                rankPercent = 0.01;
            }
            if (rankPercent > 0.99) {
                rankPercent = 0.99;
            }
            double percentage = (rankPercent * 100);
            // From 5 up the percent is truncated to a whole number; below 5 it is rounded to two
            // decimals. So 0.0678 gives 6, 0.03417 gives 3.42, and 0.995 clamps to 99.
            double rankValue = percentage >= 5 ? ((int) percentage) : ((double) Math.round(percentage * 100) / 100);
            return Klooni.language("RankValue", rankValue);
        }
    }

    /**
     * Both buttons move to another screen with transitionNoDispose and pass this screen along.
     */
    private void addBottomBar() {
        TextButton startOnlineBattleButton = new TextButton(Klooni.language("StartBattle"), skin);
        startOnlineBattleButton.setChecked(true);
        startOnlineBattleButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionNoDispose(new BattleTypeSelectionScreen(prefs, skin, MyPilotScreen.this));
            }
        });

        TextButton squadButton = new TextButton(Klooni.language("Squadron"), skin);
        squadButton.setChecked(true);
        squadButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionNoDispose(new SquadronScreen(prefs, skin, MyPilotScreen.this, PogBaseScreen.myPilot.getSquadronLocation()));
            }
        });

        HorizontalGroup optionsHorizontalGroup = new HorizontalGroup();
        optionsHorizontalGroup.space(10 * multiplier).padBottom(10 * multiplier);
        optionsHorizontalGroup.addActor(startOnlineBattleButton);
        optionsHorizontalGroup.addActor(squadButton);

        uiTable.row().padTop(10 * multiplier);
        uiTable.add(optionsHorizontalGroup);
    }

    private void showChangePilotNameDialog() {
        // Only the PickPilotName prompt gets a trailing colon, since the concatenation binds to
        // the second branch of the conditional.
        Label messageLabel = ColoredLabel.of(hasPilotName() ? Klooni.language("ChangePilotName") : Klooni.language("PickPilotName") + ":", skin);
        messageLabel.setWrap(true);
        // Unnamed pilots get an empty field, so submitting it still empty matches here and closes
        // without any request or error.
        final String existingPilotName = hasPilotName() ? myPilot.getName() : "";
        pilotNameTextField.setText(existingPilotName);
        pilotNameTextField.setCursorPosition(existingPilotName.length());

        final Dialog pilotNameDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if ("change".equals(obj.toString())) {
                    // Runs of whitespace collapse to their first character and the ends are
                    // trimmed: "  Ace   Pilot " becomes "Ace Pilot".
                    String pilotName = pilotNameTextField.getText().replaceAll("(\\s)+", "$1").trim();

                    if (pilotName.equals(existingPilotName)) {
                        //Same name. No need to verify anything
                        hideKeyboard();
                        return;
                    }

                    if (isValidPilotName(pilotName)) {
                        changePilotName(pilotName.trim());

                        hideKeyboard();
                    } else {
                        // cancel() keeps the dialog open so the user can correct the name after
                        // the error dialog.
                        cancel();
                    }
                }
                if ("close".equals(obj.toString())) {
                    hideKeyboard();
                }
            }
        };
        pilotNameDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        pilotNameDialog.getContentTable().add(messageLabel).left().fillX().expandX();
        pilotNameDialog.getContentTable().row();
        pilotNameDialog.getContentTable().add(pilotNameTextField).left().fillX().expandX();

        pilotNameDialog.setModal(false);
        pilotNameDialog.button(Klooni.language("Change"), "change");
        pilotNameDialog.button(Klooni.language("Cancel"), "close");
        pilotNameDialog.show(uiStage);

        // Focus and the on-screen keyboard go to the field right after the dialog is shown, so
        // typing can start at once.
        uiStage.setKeyboardFocus(pilotNameTextField);
        pilotNameTextField.getOnscreenKeyboard().show(true);
    }

    private void hideKeyboard() {
        uiStage.unfocusAll();
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own error: length 5 to
     * 20, more than 70% letters or digits, then only ASCII letters, digits and spaces. E.g. "A B
     * C" fails with 3/5 = 0.6, while "Ace Pilot" passes with 8/9.
     */
    private boolean isValidPilotName(String pilotName) {
        if (pilotName.length() < 5) {
            showErrorDialog(Klooni.language("NameTooShort", 5, pilotName.length()));
            return false;
        }
        if (pilotName.length() > 20) {
            showErrorDialog(Klooni.language("NameTooBig", 20, pilotName.length()));
            return false;
        }
        if (getAlphaNumericPercentage(pilotName) <= 0.7f) {
            showErrorDialog(Klooni.language("NameTooManyWhitespaces"));
            return false;
        }

        // Tabs or other whitespace kept by the collapsing step fail here, as do accented letters.
        if (!pilotName.matches("[0-9a-zA-Z ]{0,20}")) {
            showErrorDialog(Klooni.language("NameStrangeCharacters"));
            return false;
        }

        return true;
    }

    /**
     * Deleting every alphanumeric run leaves only the other characters, so the length minus that
     * remainder is the alphanumeric count. An empty name would give 0/0, which the length check
     * before the only call rules out.
     */
    private float getAlphaNumericPercentage(String name) {
        String nonAlphanumeric = name.replaceAll("[a-zA-Z0-9]*", "");
        return (float) (name.length() - nonAlphanumeric.length()) / name.length();
    }

    private void changePilotName(final String newName) {
        // The request runs off the render thread, and every UI change is posted back with
        // postRunnable so scene2d actors are touched only on the render thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog();
                        }
                    });

                    final String token = AuthToken.getToken(prefs);
                    // The rename request for the current pilot id goes through
                    // RetrieverUtils.retryHttp; any exception it lets out lands in the catch
                    // below.
                    final Pilot pilot = RetrieverUtils.retryHttp(new Callable<Pilot>() {
                        @Override
                        public Pilot call() throws Exception {
                            return Retrievers.pilotRetriever.changePilotName(PogBaseScreen.myPilot.getId(), token, newName);
                        }
                    });

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The returned pilot replaces the shared one before the squadron is
                            // refreshed with the same token.
                            PogBaseScreen.setMyPilot(prefs, pilot);
                            PogBaseScreen.mySquadronWasUpdated(token);

                            hideLoadingDialog();

                            // The label shows the name from the returned pilot, not the typed
                            // text.
                            if (pilotNameLabel != null) {
                                pilotNameLabel.setText("[DARK_BLUE]" + PilotUtils.getPilotName(pilot));
                            }
                        }
                    });
                } catch (final Exception e) {
                    // On failure the loading dialog is still closed, and the exception message is
                    // shown as the error.
                    Gdx.app.log("Planes", e.getMessage());

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();

                            showErrorDialog(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void dispose() {
        if (particleEffect != null) {
            particleEffect.dispose();
        }
        if (batch != null) {
            batch.dispose();
        }

        super.dispose();
    }
}
