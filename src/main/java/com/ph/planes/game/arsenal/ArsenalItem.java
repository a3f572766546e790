/*
 * Base for animated arsenal items. play stamps a start time and hands the stage and board to the
 * subclass's startAnimation, which adds the actors and actions. A subclass signals it is finished
 * by running markItemCompletionAction at the end of an action sequence, and the owner polls
 * isComplete every frame. draw and dispose are no-ops unless overridden.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.game.Board;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.sound.BattleSounds;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ArsenalItem extends Actor {

    private long animationStartTimestamp;
    /**
     * Starts false; nothing in this class sets it back once it becomes true.
     */
    private final AtomicBoolean complete = new AtomicBoolean();
    private final ActivatedArsenalItemPojo pojo;
    final BattleSounds sounds;

    protected ArsenalItem(Skin skin, ActivatedArsenalItemPojo pojo) {
        this.pojo = pojo;
        this.sounds = skin.get("battle_sounds", BattleSounds.class);
    }

    public final void play(Stage stage, Board board) {
        animationStartTimestamp = System.currentTimeMillis();
        startAnimation(stage, board);
    }

    abstract void startAnimation(Stage stage, Board board);

    public void draw(float delta){}

    public void dispose(){}

    public boolean isComplete() {
        return complete.get();
    }

    /**
     * Logs the milliseconds elapsed since play and then raises the completion flag.
     */
    protected void markArsenalItemCompletion() {
        long end = System.currentTimeMillis();
        System.out.println("Animation took: " + (end - animationStartTimestamp) + "ms");
        complete.set(true);
    }

    public ActivatedArsenalItemPojo getPojo() {
        return pojo;
    }

    public Action markItemCompletionAction() {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                markArsenalItemCompletion();
            }
        });
    }

    /**
     * Each call creates its own Timer thread. The task cancels that timer after its single run and
     * posts the runnable to the libGDX render thread, so the runnable may touch scene objects. The
     * delay is measured in wall-clock time, not frame deltas.
     */
    void scheduleAfter(int delayMillis, final Runnable runnable) {
        final Timer timer = new Timer("Timer");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Gdx.app.postRunnable(runnable);
            }
        }, delayMillis);
    }
}
