/*
 * Base for screens that need the signed-in pilot's data. On initialize it checks for a stored
 * token, fires a background version check, reads the pilot, wars and squadron from the retriever
 * caches into shared static fields, and either finishes at once or starts a LoadingThread that
 * fetches what is missing plus the subclass's custom data. When loading finishes, dataLoaded
 * builds the top bar and runs the subclass hooks. On some screens a timer then polls for friendly
 * challenges and shows one dialog per poll, with per-pilot ignore periods and a mute option.
 * pause, hide and dispose stop the timer and the loading thread.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.ph.planes.ClientPreferencesManager;
import com.ph.planes.Klooni;
import com.ph.planes.actors.SoftButton;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.retriever.RetrieveException;
import com.ph.planes.extra.retriever.RetrieverUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpRequestProcessor;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.ChallengeListTrigger;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWars;
import com.ph.planes.model.http.pojo.Squadron;
import com.ph.planes.model.http.pojo.Version;
import com.ph.planes.model.http.pojo.challenge.Challenge;
import com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges;
import com.ph.planes.model.http.pojo.multiplayer.server.ServerGameEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ServerGameEvents;
import com.ph.planes.websocket.HttpGameUtils;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the type of the extra data a subclass loads through loadCustomData and receives in
 * afterDataLoad(T).
 */
public abstract class PogBaseScreen<T> extends BaseScreenWithBackground {

    /**
     * Assigned only by LoadingThread, so it stays null until some screen has run the full load
     * path at least once.
     */
    public static ClientPreferencesManager clientPreferencesManager;

    /**
     * These static fields are shared by every screen. ensureDataLoaded refills them from the
     * retriever caches, and LoadingThread fills them from the server.
     */
    public static Pilot myPilot;
    public static PilotWars myWars;
    public static Squadron mySquadron;

    /**
     * Also expires the cached pilot for the current token, so the retriever cache does not hold a
     * copy older than the one set here.
     */
    public static void setMyPilot(PogPreferences prefs, Pilot pilot) {
        myPilot = pilot;
        Retrievers.pilotRetriever.expireCachedPilot(AuthToken.getToken(prefs));
    }

    /**
     * Non-null only while challenge polling is scheduled; loadRemoteChallenges uses it as the
     * guard against starting a second timer.
     */
    private Timer loadChallengesTimer;
    private boolean withTopBar = true;
    private final Dialog loadingDialog;
    private Label topLabel;
    private final NotificationDialogs notifications;

    public void showNotification(String message) {
        notifications.showDialog(message, null);
    }
    public void showNotification(String message, Runnable onClose) {
        notifications.showDialog(message, onClose);
    }

    private Dialog sendChallengeDialog;

    private final ChallengeScreenFactory challengeScreenFactory;

    /**
     * Static and never reset, so it counts challenge dialogs across all screens;
     * showReceivedChallengeDialog uses it to decide when to offer the Mute button.
     */
    public static AtomicInteger challengeDialogShowCount = new AtomicInteger();

    /**
     * Set when the mute dialog is first shown and never cleared in this class; from then on
     * loadChallenges returns before doing any work.
     */
    private Dialog muteChallengeNotificationsDialog;

    /**
     * Order matters here: loadingMessage and loadingDialog must be set before createLoadingDialog
     * reads them, and feedbackDialog must exist before createFeedbackDialog fills it.
     */
    PogBaseScreen(PogPreferences prefs, Skin skin, Screen parent, String title, String loadingMessage, boolean withTopBar) {
        super(prefs, skin, parent, title);
        this.loadingMessage = loadingMessage;
        this.loadingDialog = new Dialog("", skin, "default");
        this.withTopBar = withTopBar;
        this.challengeScreenFactory = new ChallengeScreenFactory(prefs, skin);
        createLoadingDialog();

        // Dialog.result receives the object given to button(); only "writeus" opens the review
        // link, and "close" simply lets the dialog hide itself.
        this.feedbackDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if ("writeus".equals(obj.toString())) {
                    Gdx.net.openURI(Klooni.reviewUrl);
                }
            }
        };

        createFeedbackDialog();
        this.notifications = new NotificationDialogs(skin, uiStage);
    }

    PogBaseScreen(PogPreferences prefs, Skin skin, Screen parent, String title, String loadingMessage) {
        this(prefs, skin, parent, title, loadingMessage, true);
    }

    PogBaseScreen(PogPreferences prefs, Skin skin, Screen parent, String title) {
        // Uses the localized "CommunicatingWithServer" text as the default loading message.
        this(prefs, skin, parent, title, Klooni.language("CommunicatingWithServer"));
    }

    @Override
    public void initialize() {
        // Without a token nothing else runs; the login screen replaces this one and
        // super.initialize is skipped.
        if (!AuthToken.hasToken(prefs)) {
            Klooni.transitionTo(new LoginScreen(prefs, skin));
            return;
        }

        super.initialize();
        checkVersion();
        turnOnSoundOnFirstGameLoad();
        disconnectGameManagerIfNecessary();
        // loadCustomData() is called once here. A non-null Callable forces the loading-thread path
        // even when every cache is warm.
        ensureDataLoaded(loadCustomData());
    }

    private void disconnectGameManagerIfNecessary() {
        if (screenWithNoGameManager()) {
            // Disconnects only a manager that exists and is connected, so calling this on a screen
            // that never had one does nothing.
            if (ChallengeScreenFactory.gameManager != null && ChallengeScreenFactory.gameManager.isConnected()) {
                ChallengeScreenFactory.gameManager.disconnect();
            }

        }
    }

    /**
     * The six screen types listed here are treated as having no live game; loadRemoteChallenges
     * polls for challenges only on these.
     */
    public boolean screenWithNoGameManager() {
        return this instanceof MyPilotScreen || this instanceof SquadronScreen
                || this instanceof OtherPilotScreen || this instanceof WarsHistoryScreen
                || this instanceof WarOverviewScreen || this instanceof BattleTypeSelectionScreen;
    }

    private void turnOnSoundOnFirstGameLoad() {
        // The flag is written before sound is toggled, so sound is switched on at most once per
        // install, and only if it was off.
        boolean hadPreviousGameLoad = prefs.getBoolean("had-previous-game-load", false);
        if (!hadPreviousGameLoad) {
            prefs.putBoolean("had-previous-game-load", true);
            if (!Klooni.soundsEnabled()){
                Klooni.toggleSound();
            }
        }
    }

    public void afterDataLoad() {

    }

    public void afterDataLoad(T data) {

    }

    /**
     * The top bar is added before the hooks, so it sits above any rows the subclass adds to
     * uiTable. The no-argument hook runs before the typed one, then pending transactions are sent.
     */
    void dataLoaded(T data) {
        addTopBar();
        afterDataLoad();
        afterDataLoad(data);
        Klooni.sendPendingTransactions();
    }

    /**
     * Synchronized on the screen instance. The squadron cache is read only when a pilot is cached,
     * because its key is the pilot's squadron location.
     */
    private synchronized void ensureDataLoaded(Callable<T> loadCustomData) {
        String token = AuthToken.getToken(prefs);
        myPilot = Retrievers.pilotRetriever.getCachedPilot(token);
        myWars = Retrievers.pilotWarsRetriever.getCachedWars(token);

        if (myPilot != null) {
            mySquadron = Retrievers.squadronRetriever.getCachedSquadron(myPilot.getSquadronLocation(), token);
        }

        // Any missing piece or custom work starts a background load. Otherwise polling is queued
        // and the hooks run at once with null data, which is consistent because loadCustomData is
        // null on that path.
        if (myPilot == null || myWars == null || mySquadron == null || loadCustomData != null) {
            loadingRemoteDataThread = new LoadingThread(token, loadCustomData);
            loadingRemoteDataThread.start();
        } else {
            loadRemoteChallengesSafe();
            dataLoaded(null);
        }
    }

    public Callable<T> loadCustomData() {
        return null;
    }

    /**
     * Clears only the wars and pilot caches for this token; the squadron is cleared separately
     * through mySquadronWasUpdated.
     */
    public static void expireCaches(PogPreferences prefs) {
        String token = AuthToken.getToken(prefs);
        Retrievers.pilotWarsRetriever.expireCachedWar(token);
        Retrievers.pilotRetriever.expireCachedPilot(token);
    }

    void showLoadingDialog() {
        loadingDialog.show(uiStage);
    }

    void hideLoadingDialog() {
        loadingDialog.hide();
    }

    /**
     * Assigned in the constructor before createLoadingDialog reads it.
     */
    final String loadingMessage;

    private void createLoadingDialog() {
        Label loadingLabel = ColoredLabel.of(loadingMessage, this.skin);
        loadingLabel.setWrap(true);

        // The minimum width is 90% of the screen width, so the wrapped label has room to lay out.
        loadingDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * .9f);
        // separate button table
        loadingDialog.getButtonTable().row().expandX();
        loadingDialog.getContentTable().add(loadingLabel).left().fillX().expandX();
        loadingDialog.setModal(false);
    }

    private final Dialog feedbackDialog;

    private void createFeedbackDialog() {
        Label loadingLabel = ColoredLabel.of(Klooni.language("ReviewText"), this.skin);
        loadingLabel.setWrap(true);

        feedbackDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * .9f);
        feedbackDialog.getContentTable().add(loadingLabel).left().fillX().expandX();
        feedbackDialog.setModal(false); // to allow user to navigate via dialogs
        feedbackDialog.button(Klooni.language("WriteUs"), "writeus");
        feedbackDialog.button(Klooni.language("NotNow"), "close");
    }

    private void showFeedbackDialog() {
        feedbackDialog.show(uiStage);
    }

    /**
     * Called from LoadingThread on the render thread; it passes the loaded result into dataLoaded.
     */
    private void hideLoadingDialog(T data) {
        loadingDialog.hide();
        dataLoaded(data);
    }

    /**
     * Nothing in this class reads or writes this flag.
     */
    private AtomicBoolean transitionedToFriendlyChallenge = new AtomicBoolean();

    /**
     * Builds a row of five buttons. Each button takes a theme style by index from 0 to 4, and each
     * one navigates, toggles sound or opens a dialog.
     */
    private void addTopBar() {
        if (!withTopBar) {
            return;
        }

        ImageButton home = new ImageButton(skin);
        home.setStyle(Klooni.theme.getStyle(0));
        home.getStyle().imageUp = Klooni.skin.getDrawable("home_texture");
        home.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionToHomeScreen();
            }
        });

        ImageButton attack = new ImageButton(skin);
        attack.setStyle(Klooni.theme.getStyle(1));
        attack.getStyle().imageUp = Klooni.skin.getDrawable("attack_texture");
        attack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // When this is already a history screen, the new one goes back to this screen's
                // parent, so history screens do not pile up on each other in the back chain.
                if (PogBaseScreen.this instanceof WarsHistoryScreen) {
                    Klooni.transitionNoDispose(new WarsHistoryScreen(prefs, skin, PogBaseScreen.this.parent));
                } else {
                    Klooni.transitionNoDispose(new WarsHistoryScreen(prefs, skin, PogBaseScreen.this));
                }
            }
        });

        final SoftButton sound = new SoftButton(2, Klooni.soundsEnabled() ? "sound_on_texture" : "sound_off_texture");
        sound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // toggleSound returns the new state, which picks the icon, so the icon always
                // shows the state after the click.
                final boolean soundNowEnabled = Klooni.toggleSound();
                sound.image = Klooni.skin.getDrawable(soundNowEnabled ? "sound_on_texture" : "sound_off_texture");
            }
        });

        SoftButton arsenal = new SoftButton(3, "arsenal_texture");
        arsenal.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Arsenal goes back to this screen's parent, not to this screen.
                Klooni.transitionNoDispose(new MyArsenalScreen(prefs, skin, PogBaseScreen.this.parent));
            }
        });

        SoftButton review = new SoftButton(4, "star_texture");
        review.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showFeedbackDialog();
            }
        });

        HorizontalGroup horizontalGroup = new HorizontalGroup();

        horizontalGroup.addActor(home);
        // space() returns the group, so each call sets a spacing of 5 × multiplier and then adds
        // the next button.
        horizontalGroup.space(5 * multiplier).addActor(attack);
        horizontalGroup.space(5 * multiplier).addActor(sound);
        horizontalGroup.space(5 * multiplier).addActor(arsenal);
        horizontalGroup.space(5 * multiplier).addActor(review);

        uiTable.add(horizontalGroup).top().center().expandX();
        // Starts the next row with top padding of 10 × multiplier, so the content a subclass adds
        // next sits below the bar.
        uiTable.row().padTop(multiplier * 10);
    }

    void addTopLabel(String text) {
        addTopLabel(text, Align.center);
    }

    /**
     * Only the first call creates and places the label, so the alignment applies only then; later
     * calls change just the text in the same cell.
     */
    void addTopLabel(String text, int alignment) {
        if (topLabel == null) {
            topLabel = ColoredLabel.of(text, this.skin);
            topLabel.setAlignment(alignment);
            topLabel.setWrap(true);
            uiTable.add(topLabel).left().fillX().pad(10 * multiplier);
            uiTable.row();
        } else {
            topLabel.setText(text);
        }
    }

    /**
     * Static, so the ten-minute throttle in checkVersion applies across all screens. It is set
     * only after a successful fetch, so after a failure the next initialize tries again.
     */
    private static long versionLastFetchTimestamp = 0;

    private void checkVersion() {
        // 600000 ms is ten minutes; a check within that time of the last success is skipped.
        if (System.currentTimeMillis() - versionLastFetchTimestamp < 600000) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // retryHttp gets a RetrieveException in place of an HttpException, and both
                    // are handled here.
                    final Version version = RetrieverUtils.retryHttp(new Callable<Version>() {
                        @Override
                        public Version call() {
                            try {
                                return Retrievers.versionService.getServerVersion(Klooni.CLIENT_VERSION);
                            } catch (HttpException e) {
                                throw new RetrieveException(e.getMessage());
                            }
                        }
                    });

                    versionLastFetchTimestamp = System.currentTimeMillis();

                    // The screen change is posted to the render thread, because this code runs on
                    // a worker thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (version.getMandatoryUpgrade()) {
                                Klooni.transitionTo(new UpgradeGameScreen(prefs, skin));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including retries running out, is only logged, and the current
                    // screen stays in place.
                    Gdx.app.log("Planes", e.getMessage());
                }

            }
        }).start();
    }

    /**
     * Clearing the static field makes the next ensureDataLoaded miss the squadron and take the
     * loading-thread path, which fetches it again.
     */
    public static void mySquadronWasUpdated(String token) {
        if (mySquadron != null) {
            Retrievers.squadronRetriever.expireCachedSquadron(mySquadron.getLocation(), token);
            mySquadron = null;
        }
    }

    private PogBaseScreen<T>.LoadingThread loadingRemoteDataThread;

    public AtomicInteger challengeListFetchCount = new AtomicInteger();

    /**
     * Posts to the render thread, so the guards in loadRemoteChallenges run on that thread
     * whichever thread made the call.
     */
    private void loadRemoteChallengesSafe() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadRemoteChallenges();
            }
        });
    }

    /**
     * Three guards prevent polling: a screen outside screenWithNoGameManager, a timer already
     * running, or challenge notifications turned off. Otherwise the first poll runs after 3 s and
     * then one runs every 20 s.
     */
    private synchronized void loadRemoteChallenges() {
        if (!screenWithNoGameManager()) {
            return;
        }

        if (loadChallengesTimer != null) {
            return;
        }

        if (!clientPreferencesManager.challengeNotificationsEnabled()) {
            return;
        }

        loadChallengesTimer = new Timer("LoadChallengesTimer");

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // The count belongs to this screen and is never reset. Ticks with counts 0 to 14
                // fetch, and the 16th tick cancels, so a screen fetches at most 15 times even
                // across pause and resume.
                if (challengeListFetchCount.getAndIncrement() >= 15) {
                    Gdx.app.log("Planes", "Stopping challenge list fetch timer.");
                    cancelLoadChallengesTimer();
                    return;
                }

                loadChallenges();
            }
        };
        loadChallengesTimer.scheduleAtFixedRate(timerTask, 3000, 20000);
    }

    private void hideChallengeDialog() {
        if (sendChallengeDialog != null) {
            sendChallengeDialog.hide();
            sendChallengeDialog = null;
        }
    }

    /**
     * Runs on the timer thread. It posts the removal of any open challenge dialog, then sends a
     * friend-challenge list request whose reply is handled asynchronously.
     */
    private void loadChallenges() {
        if (muteChallengeNotificationsDialog != null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hideChallengeDialog();
            }
        });

        String token = AuthToken.getToken(prefs);

        Net.HttpRequest listChallengesRequest =
                HttpGameUtils.getListChallengesRequest(token, 0, PilotWar.Type.FRIEND, ChallengeListTrigger.FROM_MAIN_PAGE);

        HttpRequestProcessor.customNetJava.sendHttpRequest(listChallengesRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                try {
                    // Any status other than 200, a null parse, or an exception thrown while
                    // parsing is dropped without a message, and the next tick tries again.
                    if (httpResponse.getStatus().getStatusCode() != 200) {
                        return;
                    }

                    ServerGameEvents serverGameEvents = Retrievers.json().fromJson(ServerGameEvents.class, httpResponse.getResultAsString());

                    if (serverGameEvents == null) {
                        return;
                    }

                    // Events are taken in TreeSet order. Only received friendly challenges count,
                    // and the first one not ignored is shown.
                    for (final ServerGameEvent gameEvent : getSortedEvents(serverGameEvents)) {
                        if (gameEvent instanceof PilotFriendlyChallenges) {
                            final PilotFriendlyChallenges pilotFriendlyChallenges = (PilotFriendlyChallenges) gameEvent;

                            for (Challenge challenge : pilotFriendlyChallenges.getReceivedChallenges()) {
                                if (shouldIgnore(challenge)) {
                                    continue;
                                }

                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        showReceivedChallengeDialog(challenge);
                                    }
                                });

                                // Returning here ends the whole handler, so a single poll shows at
                                // most one dialog.
                                return;
                            }

                        }
                    }

                } catch (Exception ignore) {
                }
            }

            @Override
            public void failed(Throwable t) {

            }

            @Override
            public void cancelled() {

            }
        });
    }


    /**
     * A TreeSet with no comparator sorts by ServerGameEvent's own compareTo, and events that
     * compare equal keep only the first one. Each map key must parse as a long, and a
     * NumberFormatException reaches the catch in loadChallenges.
     */
    private SortedSet<ServerGameEvent> getSortedEvents(ServerGameEvents serverGameEvents) {
        SortedSet<ServerGameEvent> serverGameEventSet = new TreeSet<>();
        long serverTimeNow = serverGameEvents.getServerTimeNow();

        Json json = Retrievers.json();

        for (Map.Entry<String, String> entry : serverGameEvents.getEvents().entrySet()) {
            long id = Long.parseLong(entry.getKey());
            ServerGameEvent event = json.fromJson(ServerGameEvent.class, entry.getValue());
            event.setId(id);
            event.setServerTimeNow(serverTimeNow);
            serverGameEventSet.add(event);
        }

        return serverGameEventSet;
    }

    /**
     * Static and concurrent, because the timer and the network callbacks read it while the render
     * thread adds to it. Expired entries are not removed; they just stop matching.
     */
    private static Set<IgnoredPilot> ignoredPilots = Sets.newConcurrentHashSet();

    /**
     * A challenge is ignored when an unexpired entry exists for its opponent's id. For example,
     * after Close at 12:00 the same pilot is skipped until 12:15.
     */
    public static boolean shouldIgnore(Challenge challenge) {
        IgnoredPilot pilot = IgnoredPilot.fromChallenge(challenge);
        for (IgnoredPilot ignoredPilot : ignoredPilots) {
            if (ignoredPilot.equals(pilot) && !ignoredPilot.isExpired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * equals and hashCode use only pilotId, so the set holds at most one entry per pilot,
     * whatever its timestamp.
     */
    private static class IgnoredPilot {
        long pilotId;
        long ignoreTimestamp;

        private IgnoredPilot(long pilotId) {
            this.pilotId = pilotId;
            this.ignoreTimestamp = System.currentTimeMillis();
        }

        public static IgnoredPilot fromChallenge(Challenge challenge) {
            // The timestamp is the creation time, so an instance built only for lookup in
            // shouldIgnore is never expired itself.
            return new IgnoredPilot(challenge.getOpponent().getId());
        }

        public boolean isExpired() {
            // An entry expires 15 × 60 × 1000 = 900000 ms (fifteen minutes) after it was created.
            return System.currentTimeMillis() - this.ignoreTimestamp >= 15 * 60 * 1000;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            IgnoredPilot that = (IgnoredPilot) o;
            return pilotId == that.pilotId;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(pilotId);
        }
    }

    /**
     * Only one challenge dialog is kept: any earlier one is hidden and the field then points to
     * the new dialog.
     */
    private void showReceivedChallengeDialog(final Challenge challenge) {
        hideChallengeDialog();

        sendChallengeDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                String choice = obj.toString();
                if ("view".equals(choice)) {
                    // View opens the challenge screen for this opponent through the factory, and
                    // the dialog hides itself after result returns.
                    challengeScreenFactory.transitionToCreateChallengeScreen(challenge.getOpponent().getId());
                } else if ("close".equalsIgnoreCase(choice)) {
                    // The equality check uses only pilotId, so add() alone would keep the old
                    // entry and its old timestamp.
                    IgnoredPilot ignoredPilot = IgnoredPilot.fromChallenge(challenge);
                    // replace an older entry so the ignore period restarts
                    ignoredPilots.remove(ignoredPilot);
                    ignoredPilots.add(ignoredPilot);
                } else if ("mute".equalsIgnoreCase(choice)) {
                    showMuteChallengeNotificationsDialog();
                    // cancel() keeps this dialog on screen after result returns, so it stays
                    // behind the mute dialog.
                    cancel();
                }
            }
        };

        Label label = ColoredLabel.withMarkdown(Klooni.language("YouveBeenChallenged", PilotUtils.getPilotName(challenge.getOpponent())), this.skin);
        label.setWrap(true);

        sendChallengeDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * .9f);
        sendChallengeDialog.getContentTable().add(label).left().fillX().expandX();
        sendChallengeDialog.setModal(false); // to allow user to navigate via dialogs
        sendChallengeDialog.button(Klooni.language("View"), "view");
        sendChallengeDialog.button(Klooni.language("Close"), "close");

        // getAndIncrement returns the count before this dialog, so the first two dialogs shown
        // anywhere (counts 0 and 1) have no Mute button, and every dialog from the third on has
        // one.
        if (challengeDialogShowCount.getAndIncrement() >= 2) {
            sendChallengeDialog.button(Klooni.language("Mute"), "mute");
        }

        sendChallengeDialog.show(uiStage);
    }

    /**
     * Each button carries a minute count as its result, and 0 means Cancel. The dialog is stored
     * in muteChallengeNotificationsDialog when it is shown.
     */
    private void showMuteChallengeNotificationsDialog() {
        Dialog muteDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if (obj instanceof Integer) {
                    int minutes = (Integer) obj;
                    // The value is saved even when it is 0 from Cancel; only a positive value
                    // closes the challenge dialog and shows the toast.
                    clientPreferencesManager.setMuteChallengeNotificationsMinutes(minutes);
                    if (minutes > 0) {
                        hideChallengeDialog();
                        Klooni.longToast(Klooni.language("DisabledChallengeNotificationsFor", timeConvert(minutes)));
                    }
                }
            }
        };

        Label label = ColoredLabel.of("Mute notifications for received challenges:", this.skin);
        label.setWrap(true);

        muteDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * .9f);
        muteDialog.getContentTable().add(label).left().fillX().expandX();
        muteDialog.setModal(false); // to allow user to navigate via dialogs
        muteDialog.button("Cancel", 0);
        muteDialog.getButtonTable().row();
        muteDialog.button("For 15 minutes", 15);
        muteDialog.getButtonTable().row();
        muteDialog.button("For 1 Hour", 60);
        muteDialog.getButtonTable().row();
        muteDialog.button("For 8 Hours", 8 * 60);
        muteDialog.getButtonTable().row();
        muteDialog.button("For 24 Hours", 24 * 60);
        muteDialog.getButtonTable().row();
        muteDialog.button("For 7 Days", 7 * 24 * 60);

        muteDialog.show(uiStage);
        muteChallengeNotificationsDialog = muteDialog;
    }

    /**
     * Splits minutes into days, hours within the day and minutes within the hour, skips zero parts
     * and joins them with ", ". For example, 1500 gives 1d, 1h; 90 gives 1h, 30m; 0 gives an empty
     * string.
     */
    public String timeConvert(int minutes) {

        int day = minutes / 24 / 60;
        int hours = (minutes / 60) % 24;
        int minute = minutes % 60;

        StringBuilder s = new StringBuilder();

        if (day > 0) {
            s.append(day).append("d");
        }

        if (hours > 0) {
            if (s.length() > 0) {
                s.append(", ");
            }
            s.append(hours).append("h");
        }

        if (minute > 0) {
            if (s.length() > 0) {
                s.append(", ");
            }
            s.append(minute).append("m");
        }

        return s.toString();
    }

    @Override
    public void pause() {
        // On desktop polling keeps running while the app is paused; elsewhere it stops, and
        // loadRemoteChallenges can start a new timer later.
        if (!Klooni.isDesktop()) {
            cancelLoadChallengesTimer();
        }
        super.pause();
    }

    @Override
    public void hide() {
        cancelLoadChallengesTimer();
        super.hide();
    }

    @Override
    public void dispose() {
        cancelLoadChallengesTimer();
        // Also stops the loading thread, so a late result is not posted to a disposed screen.
        cancelLoadRemoteDataThread();
        super.dispose();
    }

    /**
     * Left empty on purpose, so screens built on this class do no per-frame work here.
     */
    @Override
    public void update(float deltaTime) {

    }

    private void cancelLoadChallengesTimer() {
        if (loadChallengesTimer != null) {
            loadChallengesTimer.cancel();
            loadChallengesTimer = null;
        }
    }

    /**
     * The flag is set before interrupt(), so the thread returns early without posting, whether the
     * interrupt makes a blocking call fail or the call finishes normally.
     */
    void cancelLoadRemoteDataThread() {
        if (loadingRemoteDataThread != null) {
            loadingRemoteDataThread.cancel();
            loadingRemoteDataThread.interrupt();
            loadingRemoteDataThread = null;
        }
    }

    /**
     * Runs off the render thread and sends every UI change back through postRunnable. Results are
     * dropped once cancel() has been called.
     */
    private class LoadingThread extends Thread {

        private final String userToken;
        private final Callable<T> loadCustomData;
        private volatile boolean shouldFinish;

        private LoadingThread(String userToken, Callable<T> loadCustomData) {
            this.userToken = userToken;
            this.loadCustomData = loadCustomData;
        }

        @Override
        public void run() {
            try {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });

                // The pilot and wars are fetched only when the caches missed. The squadron is
                // always fetched, using the pilot's squadron location, so a pilot must be present
                // by this point.
                myPilot = myPilot == null ? Retrievers.pilotRetriever.fetchPilot(userToken) : myPilot;
                myWars = myWars == null ? Retrievers.pilotWarsRetriever.fetchWars(userToken) : myWars;
                mySquadron = Retrievers.squadronRetriever.fetchSquadron(myPilot.getSquadronLocation(), userToken);
                clientPreferencesManager = new ClientPreferencesManager(prefs);
                // The subclass's Callable runs on this worker thread; any exception it throws goes
                // to the error branch below.
                final T result = loadCustomData == null ? null : loadCustomData.call();

                // Checked after all blocking calls, so a cancel that comes during a fetch stops
                // the success path from running.
                if (shouldFinish) {
                    return;
                }

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the dialog and runs dataLoaded with the result, and only then
                        // queues challenge polling.
                        hideLoadingDialog(result);
                        loadRemoteChallengesSafe();
                    }
                });

            } catch (final Exception e) {
                // A cancel interrupts the thread and can make a fetch throw; this check stops that
                // error from being shown as a dialog.
                if (shouldFinish) {
                    return;
                }

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // The error message is shown on the render thread after the loading dialog
                        // is hidden. The plain hideLoadingDialog is used, so dataLoaded is not
                        // called.
                        showErrorDialog(e.getMessage(), true);
                    }
                });
            }
        }

        public void cancel() {
            // Volatile, so the worker thread sees a cancel made on the render thread.
            shouldFinish = true;
        }
    }
}
