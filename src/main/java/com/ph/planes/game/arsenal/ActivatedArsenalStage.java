/*
 * Runs activated arsenal items on a Stage of their own. Each incoming pojo is converted into an
 * item, kept in a list and started at once against the given board. Every frame, draw first sweeps
 * the list, notifying the listener about and disposing the finished items, and drawing those still
 * running. It then acts and draws the stage. The stage is also returned as the input processor.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.avatar.WeaponActivationListener;
import com.ph.planes.extra.service.http.ArsenalUtils;
import com.ph.planes.game.Board;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Owns one Stage and the items playing on it. Each item is disposed and removed once it reports
 * completion.
 */
public class ActivatedArsenalStage {

    private final List<ArsenalItem> activatedItems = new ArrayList<>();
    private Skin skin;
    private WeaponActivationListener listener;
    private final Stage stage;

    public ActivatedArsenalStage(Skin skin, WeaponActivationListener listener) {
        this.skin = skin;
        this.listener = listener;
        stage = new Stage();
    }

    /**
     * The board is handed only to play and is not kept here.
     */
    public void addActivatedItem(ActivatedArsenalItemPojo activatedArsenalItemPojo, Board board) {
        ArsenalItem item = ArsenalUtils.convert(skin, activatedArsenalItemPojo);
        activatedItems.add(item);
        item.play(stage, board);
    }

    private Stage getStage() {
        return stage;
    }

    public void draw(float delta) {
        // A ListIterator lets finished items be removed mid-loop without a
        // ConcurrentModificationException; each finished item is reported, disposed and removed in
        // the first frame it is found complete.
        for (ListIterator<ArsenalItem> it = activatedItems.listIterator(); it.hasNext();) {
            ArsenalItem activatedItem = it.next();
            if (activatedItem.isComplete()) {
                listener.onComplete(activatedItem.getPojo());
                activatedItem.dispose();
                it.remove();
            } else {
                activatedItem.draw(delta);
            }
        }
        // Stage actions run after the sweep, so an item marked complete by an action in this frame
        // is removed only on the next draw.
        stage.act(delta);
        stage.draw();
    }

    public InputProcessor getInputProcessor() {
        return stage;
    }

    /**
     * Only items still in the list are disposed here; completed ones were already disposed and
     * removed in draw.
     */
    public void dispose() {
        for (ArsenalItem activatedItem : activatedItems) {
            activatedItem.dispose();
        }
        stage.dispose();
    }
}
