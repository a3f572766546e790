/*
 * Shows one image button in the top-left corner of its own scene2d Stage during a battle and runs
 * the caller's Runnable when the button fires a change event. The caller has to route input to
 * getInputProcessor, call draw every frame and call dispose when done. setShown fades the button
 * in or out over 0.15 seconds.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ph.planes.Klooni;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class InBattleMenu {

    private final boolean enabled;
    private Table uiTable;
    private boolean shown;
    private ImageButton menuButton;
    private Stage uiStage = new Stage();
    private Skin skin;

    public InBattleMenu(Skin skin, float buttonHeight, FightMode mode, final Runnable onMenuClick){
        // The menu exists only in adventure mode or on iOS. Otherwise uiTable, skin and menuButton
        // stay null, but uiStage is still created, so draw and dispose work on an empty stage.
        enabled = mode == FightMode.ADVENTURE || Klooni.isIos();
        if (!enabled) {
            return;
        }
        this.skin = skin;
        uiTable = new Table();
        uiTable.setFillParent(true);

        addMenuButton(buttonHeight, mode, onMenuClick);

        uiStage.addActor(uiTable);
    }

    private void addMenuButton(float buttonHeight, FightMode gameMode, final Runnable onMenuClick) {
        menuButton = new ImageButton(skin);
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        // Classic mode gets the menu texture and other modes get the arsenal texture. The drawable
        // comes from Klooni.skin; the skin passed in is used only to construct the button.
        buttonStyle.imageUp = Klooni.skin.getDrawable(gameMode == FightMode.CLASSIC ? "menu_texture" : "in_battle_arsenal_texture");
        menuButton.setStyle(buttonStyle);

        menuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onMenuClick.run();
            }
        });

        float width = Gdx.graphics.getWidth();
        // add to table
        Cell<ImageButton> buttonCell = uiTable.add(menuButton).width(buttonHeight).height(buttonHeight).top().left().expand();
        // Padding of 1% of the screen width on both the left and the top.
        float margin = width * 0.01f;
        buttonCell.padLeft(margin).padTop(margin);
    }


    public void draw(float delta) {
        uiStage.act(delta);
        uiStage.draw();
    }

    public InputProcessor getInputProcessor() {
        return uiStage;
    }


    public void setShown(boolean shown) {
        // Repeating the current value returns early so a running fade is not restarted. shown
        // starts false while the button starts opaque, so a first setShown(false) changes nothing.
        if (shown == this.shown) {
            return;
        }

        setFadeAction(shown);

        this.shown = shown;
    }

    private void setFadeAction(boolean shown) {
        // fade
        if (menuButton != null) {
            Color color = menuButton.getColor();
            // Alpha is reset to the fade's start value first, so every fade spans the full 0→1 or
            // 1→0 range even if an earlier fade was cut off midway.
            float fadeFrom = shown ? 0f : 1f;
            menuButton.setColor(color.r, color.g, color.b, fadeFrom);
            if (shown) {
                AlphaAction actionIn = Actions.fadeIn(0.15f);
                menuButton.addAction(actionIn);
            } else {
                AlphaAction actionOut = Actions.fadeOut(0.15f);
                menuButton.addAction(actionOut);
            }
        }
    }

    public void dispose() {
        if (uiStage != null) {
            uiStage.dispose();
        }
    }

    public Stage getStage(){
        return uiStage;
    }

}
