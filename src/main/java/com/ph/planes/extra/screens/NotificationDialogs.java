/*
 * Shows a queue of text notifications on a stage, one dialog at a time. showDialog enqueues a
 * message with an optional close callback. When the open dialog's button is pressed, the callback
 * runs and the next queued entry is shown. Entries with a null message show nothing: their
 * callback runs at once and the queue moves on.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.ui.ColoredLabel;

import java.util.LinkedList;
import java.util.Queue;

public class NotificationDialogs {
    /**
     * Non-null exactly while a notification dialog is open; it holds back the rest of the queue.
     */
    private Dialog notificationDialog;
    private Queue<Notification> notifications = new LinkedList<Notification>();
    private final Skin skin;
    private final Stage stage;

    public NotificationDialogs(final Skin skin,
                               final Stage stage) {
        this.skin = skin;
        this.stage = stage;
    }

    public synchronized void showDialog(final String text, Runnable onCloseRunnable) {
        notifications.add(new Notification(text, onCloseRunnable));
        showNextNotification();
    }

    private void showNextNotification() {
        // Keep queued notifications until the open dialog is closed
        if (notificationDialog != null) {
            return;
        }
        // poll returns null on an empty queue, which showDialog ignores.
        showDialog(notifications.poll());
    }

    private void showDialog(final Notification notification) {
        if (notificationDialog != null) {
            return;
        }
        if (notification == null) {
            return;
        }
        // A null message lets a callback ride the queue, running in order after earlier dialogs
        // close.
        if (notification.message != null) {
            createDialog(notification);
            notificationDialog.show(stage);
        } else {
            runPostHook(notification);
            showNextNotification();
        }
    }

    private void runPostHook(Notification notification) {
        Runnable onCloseRunnable = notification.onCloseRunnable;
        if (onCloseRunnable != null) {
            onCloseRunnable.run();
        }
    }

    private void createDialog(final Notification notification) {
        notificationDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                // Cleared before the callback, so a notification the callback adds can open right
                // away; showNextNotification then returns early.
                notificationDialog = null;
                runPostHook(notification);
                showNextNotification();
            }
        };

        Label messageLabel = ColoredLabel.withMarkdown("[BLACK]" + notification.message, skin);
        messageLabel.setWrap(true);
        notificationDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        notificationDialog.getContentTable().add(messageLabel).left().fillX().expandX();
        notificationDialog.setModal(false);

        // The single button's result reaches result above, so closing always advances the queue.
        notificationDialog.button(Klooni.language("Close"), "close");
    }

    /**
     * Pairs a message, which may be null, with the callback to run once it is dismissed or
     * skipped.
     */
    static class Notification {
        private final String message;
        private final Runnable onCloseRunnable;

        public Notification(final String message,
                            final Runnable onCloseRunnable) {
            this.message = message;
            this.onCloseRunnable = onCloseRunnable;
        }
    }
}
