/*
 * Lets the player sign in before playing. initialize may first refresh the UI language; doInit
 * then either resumes a Facebook sign-in remembered in preferences or shows buttons to sign in
 * with Facebook or to play as a guest. A stored guest id swaps these for continue, bind to
 * Facebook and delete guest. A Facebook sign-in while a guest id is stored leads to
 * migrateGuestToFacebookIfNecessary, which moves the guest pilot to the Facebook account on a
 * worker thread. Facebook callbacks and worker threads post all UI work to the render thread, and
 * each new button set replaces the last through createUiTable.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.google.common.base.Optional;
import com.ph.planes.ClientPreferencesManager;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Lang;

import de.tomgrill.gdxfacebook.core.GDXFacebookCallback;
import de.tomgrill.gdxfacebook.core.GDXFacebookError;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;
import de.tomgrill.gdxfacebook.core.SignInMode;
import de.tomgrill.gdxfacebook.core.SignInResult;

public class LoginScreen extends BaseScreenWithBackground {

    /**
     * False for a screen built after a non-English language was set, so it skips the refresh
     * instead of switching screens again.
     */
    private final boolean loadLanguage;
    private final GuestAuth guestAuth;
    private Dialog loadingDialog;
    /**
     * Root table of the current button set; createUiTable removes it before adding a new one.
     */
    private Table stageUiTable;

    public LoginScreen(final PogPreferences prefs, final Skin skin) {
        this(prefs, skin, true);
    }

    /**
     * The background name is taken from the language current at construction, e.g.
     * "login_en_bg.png", which is why a language change builds a new screen instead of reusing
     * this one.
     */
    private LoginScreen(final PogPreferences prefs, final Skin skin, boolean loadLanguage) {
        super(prefs, skin, null, "login_" + Klooni.getLang() + "_bg.png");
        this.guestAuth = new GuestAuth(prefs);
        this.loadLanguage = loadLanguage;
    }

    @Override
    public void initialize() {
        super.initialize();

        // On the doInit path this loading dialog is later hidden or replaced; when a non-English
        // language is set, a new screen takes over instead.
        if (this.loadLanguage && shouldRefreshLanguage()) {
            showLoadingDialog(Klooni.language("Loading"));
            loadLanguage();
        } else {
            doInit();
        }
    }

    // True once the current time is past a fixed epoch second
    private boolean shouldRefreshLanguage() {
        return System.currentTimeMillis() / 1000 > 1542923468;
    }

    /**
     * A cached language is applied at once; otherwise it is fetched on a worker thread and applied
     * on the render thread. Any language other than "en" (case ignored) restarts the screen with
     * loadLanguage false, while English continues here with doInit.
     */
    private void loadLanguage() {
        Optional<Lang> optionalLang = Retrievers.langRetriever.getCachedLang(prefs);
        if (optionalLang.isPresent()) {
            Klooni.setLang(optionalLang.get());
            if (!"en".equalsIgnoreCase(Klooni.getLang())) {
                Klooni.transitionTo(new LoginScreen(prefs, skin, false));
            } else {
                doInit();
            }
            return;
        }

        new Thread() {
            @Override
            public void run() {
                final Lang lang = Retrievers.langRetriever.getLang(prefs);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Klooni.setLang(lang);
                        if (!"en".equalsIgnoreCase(Klooni.getLang())) {
                            Klooni.transitionTo(new LoginScreen(prefs, skin, false));
                        } else {
                            doInit();
                        }
                    }
                });
            }
        }.start();
    }

    private void doInit() {
        // This flag is set by a successful sign-in and cleared on sign-out or failed migration, so
        // it decides whether sign-in is tried without a tap.
        if (prefs.getBoolean("performedFacebookLoginInThePast", false)) {
            showLoadingDialog(Klooni.language("Loading"));
            performFacebookLogin();
        } else {
            showLoginButton();
            // Hides the dialog shown while the language loaded.
            hideLoadingDialog();
        }
    }

    /**
     * Clears any error dialog, then shows either the guest set or the Facebook and Guest buttons.
     */
    private void showLoginButton() {
        hideErrorDialog();

        if (guestAuth.hasGuestToken()) {
            showPlayButtonAsGuest();
            return;
        }

        TextButton loginButton = new TextButton(Klooni.language("LoginWithFacebook"), skin);
        loginButton.setChecked(true);
        loginButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                performFacebookLogin();
            }
        });

        TextButton guestButton = new TextButton(Klooni.language("Guest"), skin);
        guestButton.setChecked(true);
        guestButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // createGuestProfile does nothing if a guest id already exists, so the id is kept
                // across taps.
                guestAuth.createGuestProfile();
                Klooni.transitionToHomeScreen();
            }
        });

        Table uiTable = createUiTable();

        Table eastSouthTable = new Table();
        eastSouthTable.row();
        eastSouthTable.add(loginButton);
        eastSouthTable.row();
        eastSouthTable.add(guestButton);

        uiTable.row();
        // Bottom padding scales with multiplier, e.g. 220 px at 1 and 330 px at 1.5.
        uiTable.add(eastSouthTable).expand().align(Align.center).padBottom(220 * multiplier);
    }

    /**
     * Only one button set is on the stage at a time: the previous root table is removed before the
     * new one, which fills the stage, is added.
     */
    private Table createUiTable() {
        if (stageUiTable != null) {
            stageUiTable.remove();
        }
        stageUiTable = new Table();
        stageUiTable.setFillParent(true);
        uiStage.addActor(stageUiTable);
        return stageUiTable;
    }

    /**
     * Binding to Facebook runs the normal sign-in; on success the stored guest id makes
     * migrateGuestToFacebookIfNecessary move the guest pilot.
     */
    private void showPlayButtonAsGuest() {
        TextButton playButton = new TextButton(Klooni.language("ContinueAsGuest"), skin);
        playButton.setChecked(true);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionTo(new BattleTypeSelectionScreen(prefs, skin, null));
            }
        });

        TextButton loginWithFbButton = new TextButton(Klooni.language("BindWithFacebook"), skin);
        loginWithFbButton.setChecked(true);
        loginWithFbButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                performFacebookLogin();
            }
        });

        TextButton logoutButton = new TextButton(Klooni.language("Logout"), skin);
        logoutButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showLogoutGuestDialog();
            }
        });

        Table uiTable = createUiTable();

        Table eastSouthTable = new Table();
        eastSouthTable.row();
        eastSouthTable.add(playButton);
        eastSouthTable.row();
        eastSouthTable.add(loginWithFbButton);
        eastSouthTable.row();
        eastSouthTable.add(logoutButton);

        uiTable.row();
        uiTable.add(eastSouthTable).expand().align(Align.center).padBottom(300 * multiplier);
    }

    /**
     * Delete guest resets client preferences and the guest id, then rebuilds the buttons; Cancel
     * only closes the dialog. If GUEST_ID is set in the environment the id is still read, so the
     * guest buttons come back.
     */
    private void showLogoutGuestDialog() {
        Dialog dialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if ("logout-guest".equals(obj.toString())) {
                    new ClientPreferencesManager(prefs).reset();
                    guestAuth.deleteGuestProfile();
                    showLoginButton();
                }
            }
        };

        Label label = ColoredLabel.of(Klooni.language("LogoutGuestWarning"), skin);
        label.setWrap(true);
        dialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        dialog.getContentTable().add(label).left().fillX().expandX();
        dialog.setModal(false);
        dialog.button(Klooni.language("Cancel"), "cancel");
        dialog.button(Klooni.language("DeleteGuest"), "logout-guest");
        dialog.show(this.uiStage);
    }

    /**
     * Buttons for a signed-in Facebook player; Logout signs out and clears the remembered flag, so
     * the next start shows the sign-in buttons instead of signing in.
     */
    private void showPlayButton() {
        TextButton playButton = new TextButton(Klooni.language("Play"), skin);
        playButton.setChecked(true);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Klooni.transitionTo(new BattleTypeSelectionScreen(prefs, skin, null));
            }
        });

        TextButton logoutButton = new TextButton(Klooni.language("Logout"), skin);
        logoutButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GDXFacebookSystem.getFacebook().signOut(false);
                prefs.putBoolean("performedFacebookLoginInThePast", false);
                showLoginButton();
            }
        });

        Table uiTable = createUiTable();

        Table eastSouthTable = new Table();
        eastSouthTable.row();
        eastSouthTable.add(playButton);
        eastSouthTable.row();
        eastSouthTable.add(logoutButton);

        uiTable.row();
        uiTable.add(eastSouthTable).expand().align(Align.center).padBottom(300 * multiplier);
    }

    /**
     * Asks for read access to email and public profile. Every callback is posted to the render
     * thread and hides the loading dialog; error and failure also show their message after the
     * buttons are rebuilt.
     */
    private void performFacebookLogin() {
        Array<String> permissions = new Array<String>();
        permissions.add("email");
        permissions.add("public_profile");
        GDXFacebookSystem.getFacebook().signIn(SignInMode.READ, permissions, new GDXFacebookCallback<SignInResult>() {
            @Override
            public void onSuccess(SignInResult loginResult) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden first, so the migration dialog shown below stays.
                        hideLoadingDialog();
                        prefs.putBoolean("performedFacebookLoginInThePast", true);
                        // Without an auth token after sign-in, the sign-in is undone and the flag
                        // cleared, as on logout.
                        if (AuthToken.hasToken(prefs)) {
                            migrateGuestToFacebookIfNecessary();
                        } else {
                            GDXFacebookSystem.getFacebook().signOut(false);
                            prefs.putBoolean("performedFacebookLoginInThePast", false);
                            showLoginButton();
                        }
                    }
                });
            }

            @Override
            public void onError(final GDXFacebookError facebookError) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showLoginButton();
                        showErrorDialog(Klooni.language("FailedToLoginWithFacebook") + ":\n" + facebookError.getErrorMessage());
                    }
                });
            }

            @Override
            public void onCancel() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showLoginButton();
                    }
                });
            }

            @Override
            public void onFail(final Throwable throwable) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showLoginButton();
                        showErrorDialog(Klooni.language("FailedToLoginWithFacebook") + ":\n" + throwable.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Skips straight to the Play buttons when either the guest id or the Facebook token is null or
     * empty. Otherwise both are prefixed for the server, e.g. guest id "1134000" becomes
     * "guest:1134000", and the request runs on a worker thread.
     */
    private void migrateGuestToFacebookIfNecessary() {
        final String guestId = guestAuth.getGuestToken();
        final String fbId = AuthToken.getFacebookToken();
        if (guestId == null || guestId.length() == 0 || fbId == null || fbId.length() == 0) {
            showPlayButton();
            return;
        }
        final String guestTokenFinal = "guest:" + guestAuth.getGuestToken();
        final String authTokenFinal = "fb:" + AuthToken.getFacebookToken();

        showLoadingDialog(Klooni.language("MigratingGuestProfile"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The migrating dialog stays up at least three seconds before the request
                    // starts.
                    Thread.sleep(3000L);

                    Retrievers.pilotRetriever.migratePilot(guestTokenFinal, authTokenFinal);

                    // Reached only if migratePilot returned without an exception, so a failed
                    // migration keeps the guest id and the guest buttons.
                    guestAuth.deleteGuestProfile();

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showPlayButton();
                        }
                    });
                } catch (Exception e) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the Facebook sign-in is undone and the remembered flag
                            // cleared, so the next start does not resume it.
                            GDXFacebookSystem.getFacebook().signOut(false);
                            prefs.putBoolean("performedFacebookLoginInThePast", false);
                            showLoginButton();
                            showErrorDialog(e.getMessage());
                        }
                    });
                } finally {
                    // Posted after the success or failure runnable, so the loading dialog is
                    // hidden last; the error dialog is a separate dialog and stays.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the render thread, as hideLoadingDialog does; hiding first keeps one dialog at most.
     */
    private synchronized void showLoadingDialog(String message) {
        hideLoadingDialog();

        Label label = ColoredLabel.of(message, skin);
        label.setWrap(true);
        this.loadingDialog = new Dialog("", skin, "default");
        loadingDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        loadingDialog.getButtonTable().row().expandX();
        loadingDialog.getContentTable().add(label).left().fillX().expandX();
        loadingDialog.setModal(false);
        loadingDialog.show(this.uiStage);
    }

    /**
     * Clears the reference, so a second call does nothing.
     */
    private synchronized void hideLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.hide();
            this.loadingDialog = null;
        }
    }
}
