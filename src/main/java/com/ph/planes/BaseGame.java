/*
 * Keeps a static reference to the one game instance, so any code can switch screens through the
 * static methods. Every switch wraps the outgoing and incoming screens in a TransitionScreen. The
 * home screen (MyPilotScreen) is built only by transitionToHomeScreen. That method first tells a
 * current BaseScreen to dispose its parent.
 */
package com.ph.planes;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.extra.screens.MyPilotScreen;
import com.ph.planes.screens.TransitionScreen;

public abstract class BaseGame extends Game {

    /**
     * Assigned by the constructor. The static methods dereference it, so they throw
     * NullPointerException if called before a BaseGame exists.
     */
    private static BaseGame game;

    public BaseGame() {
        game = this;
    }

    @Override
    public void create() {
        // An empty multiplexer becomes the input processor. Processors can later be added to it
        // through Gdx.input.
        InputMultiplexer multiplexer = new InputMultiplexer();
        Gdx.input.setInputProcessor(multiplexer);
    }

    public static void transitionToHomeScreen(String notificationMessage) {
        Screen currentScreen = game.getScreen();
        if (currentScreen instanceof BaseScreen) {
            ((BaseScreen) currentScreen).setShouldDisposeParent();
        }

        transitionTo(new MyPilotScreen(Klooni.prefs, Klooni.skin, notificationMessage), true);
    }

    public static void transitionToHomeScreen() {
        transitionToHomeScreen(null);
    }

    public static void transitionTo(Screen screenNew) {
        if (screenNew == null) {
            Gdx.app.log("Game", "Tried to transition to null screen");
            return;
        }

        // the home screen must go through transitionToHomeScreen
        if (screenNew instanceof MyPilotScreen) {
            // A MyPilotScreen passed here is not shown at all; only a console message is printed.
            System.out.println("SHOULD use #transitionToHomeScreen instead!");
        } else {
            transitionTo(screenNew, true);
        }
    }

    public static void transitionNoDispose(Screen screenNew) {
        transitionTo(screenNew, false);
    }

    public static void transitionTo(Screen screenNew, boolean autoDispose) {
        // The outgoing screen is whatever is current at call time. autoDispose tells
        // TransitionScreen whether to dispose it.
        game.setScreen(new TransitionScreen(game, game.getScreen(), screenNew, autoDispose));
    }
}
