/*
 * Drives a screen for challenging another pilot to a friendly fight. It swaps one content table
 * between three views: a pilot search, a list of received challenges, and a waiting view for a
 * challenge already sent. Each server poll arrives through processOpenChallenges, which picks the
 * view in order: unrejected received challenges first, then a sent challenge not cancelled here,
 * otherwise a one-shot challenge to desiredOpponentPilotId and the search view. Search and
 * challenge creation go out as HTTP requests, and their responses reach widgets only after
 * Gdx.app.postRunnable moves them to the render thread. screenShown records the current view so
 * repeated polls don't rebuild it, and update runs the countdown shown while waiting.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.ph.planes.Klooni;
import com.ph.planes.extra.avatar.SearchPilotAvatar;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.MaxLong;
import com.ph.planes.extra.service.http.HttpRequestProcessor;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotFindStrategy;
import com.ph.planes.model.http.pojo.challenge.Challenge;
import com.ph.planes.model.http.pojo.challenge.PilotSearchResult;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges;
import com.ph.planes.websocket.HttpGameUtils;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateFriendlyChallengeScreen extends PogBaseScreen<Pilot> implements InputProcessor {

	/**
	 * Which view contentTable currently holds; it stays NONE until afterDataLoad builds the search
	 * view.
	 */
	public enum ScreenShown {
		NONE, SEARCH, SENT, RECEIVED
	}

	private ScreenShown screenShown = ScreenShown.NONE;

	private final PlanesGameClient client;

	private final Table pilotsTable;
	private final Table challengesTable;
	private Table searchTable;
	private Table contentTable;
	private final TextField searchTextField;
	/**
	 * The received set last drawn; each poll is compared with it so the received list is rebuilt
	 * only when the server's set changes.
	 */
	private Set<Challenge> lastReceivedChallenges = Sets.newHashSet();
	/**
	 * Challenges rejected on this screen; they are subtracted from every received set, so a
	 * rejected challenge stays hidden even while the server still reports it.
	 */
	private final Set<Challenge> rejectChallenges = Sets.newHashSet();

	private Label sentChallengeLabel;
	private Pilot sentChallengePilot;
	private float elapsedTimeSeconds;
	/**
	 * Countdown length for the sent view: 90 for recommendation or profile challenges, -1
	 * otherwise, which turns off the countdown in update.
	 */
	private int maxRecommendedTimeSeconds;

	private final AtomicBoolean initialized = new AtomicBoolean();
	private final AtomicBoolean keyboardDisplayed = new AtomicBoolean();

	/**
	 * Incremented for each search and sent with the request; the server echoes it back as
	 * clientRequestId.
	 */
	private final AtomicLong searchRequestId = new AtomicLong();
	/**
	 * Highest clientRequestId applied so far; a response with a lower or equal id is dropped, so a
	 * slow reply to an older term can't overwrite newer results.
	 */
	private final MaxLong maxReceivedRequestId = new MaxLong();

	/**
	 * Ids of challenges cancelled here, so a sent challenge the server still lists does not reopen
	 * the waiting view.
	 */
	private final Set<Long> cancelledChallenges = Sets.newHashSet();

	/**
	 * Pilot to challenge automatically on the first poll with no open challenges; it is reset to 0
	 * afterwards, and sendChallenge ignores ids of 0 or less.
	 */
	private long desiredOpponentPilotId;

	private boolean screenLocked;
	private List<Pilot> receivedActivePilots = Collections.emptyList();
	/**
	 * True only when the latest poll brought an active-pilot list that differs from the stored
	 * one; showPilotRecommendations rebuilds only then.
	 */
	private boolean containsUpdatedActivePilots;
	private Dialog createChallengeDialog;

	public CreateFriendlyChallengeScreen(PogPreferences prefs, Skin skin, Screen previousScreen, PlanesGameClient client, long desiredOpponentPilotId) {
		super(prefs, skin, previousScreen, "find_target_bg.png");
		this.client = client;
		this.desiredOpponentPilotId = desiredOpponentPilotId;

		this.pilotsTable = new Table();
		this.challengesTable = new Table();
		this.searchTextField = new TextField("", skin);
		// Every typed key starts a new search request; older responses are filtered out later by
		// request id.
		this.searchTextField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				doSearchPilots();
			}
		});
	}

	/**
	 * Once locked, sendChallenge and the cancel button do nothing, and nothing in this class
	 * unlocks it.
	 */
	public void lockScreen() {
		this.screenLocked = true;
	}

	@Override
	public void afterDataLoad() {
		addTopLabel(Klooni.language("ChallengeFriendWelcome"), Align.center);
		this.contentTable = new Table();
		uiTable.add(this.contentTable).expand().fill().padLeft(5).padRight(5);

		showSearchTable();

		// Set last, so isInitialized reports true only after contentTable exists, which every show
		// method relies on.
		initialized.set(true);
	}

	/**
	 * Rebuilds only while the search field is empty and the last poll changed the active-pilot
	 * list; otherwise the table keeps its content, such as search results. Clearing comes before
	 * the empty check, so an update with no pilots removes old recommendations.
	 */
	public synchronized void showPilotRecommendations() {
		if (!searchFieldEmpty()) {
			return;
		}

		if (!containsUpdatedActivePilots) {
			return;
		}

		pilotsTable.clearChildren();

		if (receivedActivePilots.isEmpty()) {
			return;
		}

		final Label label = ColoredLabel.of(Klooni.language("ActivePilotRecommendations"), skin, Color.DARK_GRAY);
		label.setWrap(true);

		pilotsTable.padTop(30f * multiplier).row();
		pilotsTable.add(label).expandX().fillX().align(Align.left);

		// at most 7 recommendations are shown
		int shown = 0;
		// Guava's arbitrary ordering gives an unspecified but stable order. With 10 pilots, shown
		// is 0 to 6 for the first seven, reaches 7 on the eighth and breaks.
		for (final Pilot pilot : Ordering.arbitrary().sortedCopy(receivedActivePilots)) {
			if (shown++ >= 7) {
				break;
			}

			final SearchPilotAvatar searchPilotAvatar = SearchPilotAvatar.getSearchPilotAvatar(prefs, skin, pilot, new Runnable() {
				@Override
				public void run() {
					sendChallenge(pilot.getId(), PilotFindStrategy.RECOMMENDATION);
				}
			});

			pilotsTable.row();
			// Each avatar is the full screen width, with height 0.5952 of it; a 1080-pixel-wide
			// screen gives about 643 pixels.
			pilotsTable.add(searchPilotAvatar).expandX().fillX().left().width(Gdx.graphics.getWidth()).height(Gdx.graphics.getWidth() * 0.5952f);
		}
	}

	public void showSearchTable() {
		// Already on the search view, so only the recommendations refresh; the typed text and
		// results survive repeated polls.
		if (screenShown == ScreenShown.SEARCH) {
			this.showPilotRecommendations();
			return;
		}

		screenShown = ScreenShown.SEARCH;

		contentTable.clearChildren();

		final Label label = ColoredLabel.of(Klooni.language("PilotName"), skin);

		TextButton searchButton = new TextButton(Klooni.language("Search"), skin);
		searchButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				doSearchPilots();

			}
		});

		searchTable = new Table();
		searchTable.row().expandX();
		searchTable.add(label).align(Align.left);
		searchTable.add(searchTextField).expandX().fillX();
		searchTable.add(searchButton);

		contentTable.row();
		contentTable.add(searchTable).expandX().fillX().align(Align.left);

		// pilotsTable is a long-lived field, so whatever it holds appears again when this view is
		// rebuilt.
		final ScrollPane pilotsScrollPane = new ScrollPane(pilotsTable, skin);
		pilotsScrollPane.setVariableSizeKnobs(false);
		pilotsScrollPane.setScrollbarsOnTop(true);
		pilotsScrollPane.setFadeScrollBars(true);

		contentTable.row();
		contentTable.add(pilotsScrollPane).expand().fillX().align(Align.topLeft);

		setKeyboardDisplayed(true);
		showPilotRecommendations();
	}

	/**
	 * Rebuilds the whole view from the given set; populateReceivedChallengesTable still skips
	 * rejected entries, because reject handlers call this again with the full set.
	 */
	private void showReceivedChallenges(final Set<Challenge> receivedChallenges) {
		screenShown = ScreenShown.RECEIVED;

		contentTable.clearChildren();
		challengesTable.clearChildren();

		final Label label = ColoredLabel.of(Klooni.language("YouHaveBeenChallenged"), skin);
		label.setWrap(true);
		contentTable.row().expandX();
		contentTable.add(label).align(Align.topLeft);

		final ScrollPane challengesScrollPane = new ScrollPane(challengesTable, skin);
		challengesScrollPane.setVariableSizeKnobs(false);
		challengesScrollPane.setScrollbarsOnTop(true);
		challengesScrollPane.setFadeScrollBars(true);

		populateReceivedChallengesTable(receivedChallenges);

		contentTable.row();
		contentTable.add(challengesScrollPane).expand().fillX().align(Align.topLeft);

		setKeyboardDisplayed(false);
	}

	private void populateReceivedChallengesTable(final Set<Challenge> receivedChallenges) {
		for (final Challenge challenge : receivedChallenges) {
			if (rejectChallenges.contains(challenge)) {
				continue;
			}

			final String fightName = Klooni.language(challenge.getFightMode().camel());
			final Label challengeLabel = ColoredLabel.withMarkdown("[BLACK]- [DARK_GREEN]" + PilotUtils.getPilotName(challenge.getOpponent()) + "[BLACK] - " + fightName, skin);
			challengeLabel.setWrap(true);

			final TextButton reject = new TextButton(Klooni.language("Reject"), skin);
			reject.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					rejectChallenges.add(challenge);

					sendRejectChallenge(challenge);

					// After a reject, the screen falls back to the search view once every
					// challenge in the set is rejected; otherwise the list is redrawn without it.
					if (Sets.difference(receivedChallenges, rejectChallenges).isEmpty()) {
						showSearchTable();
					} else {
						showReceivedChallenges(receivedChallenges);
					}

				}
			});

			final TextButton accept = new TextButton(Klooni.language("Accept"), skin);
			accept.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Accepting sends the acceptance through the game client, records the id as
					// current, and moves to the waiting screen right away without waiting for a
					// reply.
					accept.setText("Accepting...");
					acceptChallenge(challenge);
					Klooni.transitionTo(new WaitingPlayersConnectedScreen(prefs, skin, null, challenge.getOpponent(), true));
				}
			});

			challengesTable.row();
			challengesTable.add(challengeLabel).expandX().align(Align.left).colspan(2);

			challengesTable.row();
			challengesTable.add(reject);
			challengesTable.add(accept);
		}

	}

	private void sendRejectChallenge(final Challenge challenge) {
		// Rejection ignores the response, failure and cancel callbacks; the challenge is already
		// hidden locally through rejectChallenges.
		HttpRequestProcessor.customNetJava.sendHttpRequest(HttpGameUtils.rejectChallengeRequest(challenge.getId(), AuthToken.getToken(prefs)), new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
			}

			@Override
			public void failed(Throwable t) {
			}

			@Override
			public void cancelled() {
			}
		});
	}

	private void acceptChallenge(final Challenge challenge) {
		if (screenLocked) {
			Gdx.app.log("Planes", "Ignoring Cancel action, since screen is locked.");
		}
		client.acceptChallengeAsync(challenge.getId());
		ChallengeScreenFactory.gameManager.setChallengeId(challenge.getId());
	}

	/**
	 * Records the challenge id as current before building the waiting view with its cancel button.
	 */
	private void showSentChallenge(final Challenge challenge, PilotFindStrategy pilotFindStrategy) {
		ChallengeScreenFactory.gameManager.setChallengeId(challenge.getId());
		screenShown = ScreenShown.SENT;

		contentTable.clearChildren();
		challengesTable.clearChildren();

		String text;
		// Only recommendation and profile challenges get the 90-second countdown, restarted from
		// zero here; search challenges and challenges restored from a poll (UNKNOWN) show a fixed
		// waiting message.
		if (pilotFindStrategy == PilotFindStrategy.RECOMMENDATION || pilotFindStrategy == PilotFindStrategy.OPPONENT_PROFILE) {
			elapsedTimeSeconds = 0f;
			maxRecommendedTimeSeconds = 90;
			sentChallengePilot = challenge.getOpponent();
			text = getRecommMessage(sentChallengePilot);
		} else {
			maxRecommendedTimeSeconds = -1;
			text = Klooni.language("WaitingForSearchedPlayer", PilotUtils.getPilotName(challenge.getOpponent()));
		}

		sentChallengeLabel = ColoredLabel.withMarkdown(text, skin);
		sentChallengeLabel.setWrap(true);

		contentTable.row().expandX().fillX();
		contentTable.add(sentChallengeLabel).padLeft(10f).padRight(10f).align(Align.topLeft);

		final TextButton cancel = new TextButton(Klooni.language("Cancel"), skin);
		cancel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isScreenLocked()) {
					return;
				}
				// The id is remembered before cancelling so a later poll still listing it won't
				// reopen this view. Clearing receivedActivePilots makes the next non-empty list
				// count as changed, so recommendations rebuild.
				cancelledChallenges.add(challenge.getId());
				client.cancelChallengeAsync(challenge.getId());
				pilotsTable.clearChildren();
				receivedActivePilots = Collections.emptyList();
				ChallengeScreenFactory.gameManager.setChallengeId(0L);
				showSearchTable();
				Klooni.shortToast(Klooni.language("CancelledChallenge"));
			}
		});

		contentTable.row().expandX().fillX();
		contentTable.add(cancel).align(Align.center);

		setKeyboardDisplayed(false);
	}

	private String getRecommMessage(Pilot sentChallengePilot) {
		return Klooni.language("WaitingForRecommendedPlayer", PilotUtils.getPilotName(sentChallengePilot), getTimeRemaining(maxRecommendedTimeSeconds, elapsedTimeSeconds));
	}

	@Override
	public void show() {
		// Coming back to the search view brings the keyboard back; hide always dismisses it.
		if (screenShown == ScreenShown.SEARCH) {
			setKeyboardDisplayed(true);
		}

		super.show();
	}

	@Override
	public void hide() {
		setKeyboardDisplayed(false);
		super.hide();
	}

	/**
	 * Rebuilds pilotsTable with one row per pilot; each row's button starts a challenge with the
	 * SEARCH strategy.
	 */
	private synchronized void populatePilotTable(final List<Pilot> pilots, String term) {
		pilotsTable.clearChildren();

		// String.valueOf turns a null term into the text "null" instead of failing.
		final String searchedTerm = String.valueOf(term);
		for (final Pilot pilot : pilots) {

			final String pilotName = PilotUtils.getPilotName(pilot);
			// Matching ignores case, and quoting makes regex characters literal. Each match
			// becomes the searched term wrapped in GRAY markup, so name "MaxPilot" with term "max"
			// yields [BLACK][GRAY]max[BLACK]Pilot, in the term's own casing.
			final String grayTerm = pilotName.replaceAll("(?i)" + Pattern.quote(searchedTerm), Matcher.quoteReplacement("[GRAY]" + searchedTerm + "[BLACK]"));
			final Label pilotLabel = ColoredLabel.withMarkdown("[BLACK]" + grayTerm, skin);

			final TextButton challenge = new TextButton(Klooni.language("Challenge"), skin);
			challenge.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					sendChallenge(pilot.getId(), PilotFindStrategy.SEARCH);
				}
			});

			pilotsTable.row();
			pilotsTable.add(pilotLabel).expandX().align(Align.left);
			pilotsTable.add(challenge);
		}
	}

	/**
	 * Handles one poll result; synchronized with the other table-building methods.
	 */
	public synchronized void processOpenChallenges(final PilotFriendlyChallenges pilotFriendlyChallenges) {
		final List<Pilot> lastActivePilots = pilotFriendlyChallenges.getLastActivePilots();
		// An unchanged list clears the flag even if the server marks it updated, which avoids
		// rebuilding the same recommendations.
		if (receivedActivePilots.equals(lastActivePilots)) {
			containsUpdatedActivePilots = false;
		} else {
			containsUpdatedActivePilots = pilotFriendlyChallenges.getContainsUpdatedActivePilots();
		}

		// The stored list is replaced whenever the server marks it updated, equal or not.
		if (pilotFriendlyChallenges.getContainsUpdatedActivePilots()) {
			this.receivedActivePilots = lastActivePilots;
		}

		final Set<Challenge> receivedChallenges = new HashSet<>(pilotFriendlyChallenges.getReceivedChallenges());
		boolean changedChallenges = !receivedChallenges.equals(lastReceivedChallenges);

		// Live view of received minus rejected. If any remain, the received view wins over
		// everything else, and it is redrawn only when first entered or when the set changed.
		final Sets.SetView<Challenge> nonProcessedReceivedChallenges = Sets.difference(receivedChallenges, rejectChallenges);
		if (!nonProcessedReceivedChallenges.isEmpty()) {
			if (screenShown != ScreenShown.RECEIVED || changedChallenges) {
				lastReceivedChallenges = receivedChallenges;
				showReceivedChallenges(nonProcessedReceivedChallenges);
			}
			return;
		}

		final List<Challenge> sentChallenges = pilotFriendlyChallenges.getSentChallenges();
		if (!sentChallenges.isEmpty()) {
			// Already waiting on a sent challenge, so the view and its countdown are left alone.
			if (screenShown == ScreenShown.SENT) {
				return;
			}

			// Shows only the first sent challenge not cancelled here; if all were cancelled,
			// nothing changes, and the method still returns before the search path.
			for (Challenge challenge : sentChallenges) {
				if (!cancelledChallenges.contains(challenge.getId())) {
					showSentChallenge(challenge, PilotFindStrategy.UNKNOWN);
					break;
				}
			}
			return;
		}

		// No open challenges: fire the one-shot profile challenge, a no-op once the id is 0, then
		// make sure the search view is up.
		sendChallenge(desiredOpponentPilotId, PilotFindStrategy.OPPONENT_PROFILE);
		desiredOpponentPilotId = 0L;

		showSearchTable();
	}

	/**
	 * Logs each time a locked screen refuses an action.
	 */
	private boolean isScreenLocked() {
		if (screenLocked) {
			Gdx.app.log("Planes", "Ignoring Cancel action, since screen is locked.");
		}
		return screenLocked;
	}

	private synchronized void sendChallenge(final long opponentPilotId, final PilotFindStrategy findStrategy) {
		if (isScreenLocked()) {
			return;
		}

		if (opponentPilotId <= 0L) {
			return;
		}

		// Only one mode dialog is kept; an earlier one is hidden before the new one replaces it.
		if (createChallengeDialog != null) {
			createChallengeDialog.hide();
		}

		// Each button's object reaches result; Close passes null, which ends without a request.
		createChallengeDialog = new Dialog("", skin, "default") {
			public void result(Object obj) {
				FightMode fightMode = (FightMode) obj;
				if (fightMode == null) {
					return;
				}
				doSendChallengeToServer(opponentPilotId, findStrategy, fightMode);
			}
		};

		final Label label = ColoredLabel.of(Klooni.language("ChooseFightingMode"), skin, Color.BLACK);
		label.setWrap(true);

		createChallengeDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
		createChallengeDialog.getContentTable().add(label).left().fillX().expandX();

		// Non-modal, so the rest of the screen stays usable while a mode is chosen.
		createChallengeDialog.setModal(false);

		for (FightMode fightMode : FightMode.values()) {
			// One button per FightMode value, labelled through its camel-case language key.
			createChallengeDialog.button(Klooni.language(fightMode.camel()), fightMode);
		}

		createChallengeDialog.button(Klooni.language("Close"), null);
		createChallengeDialog.show(uiStage);
	}

	private void doSendChallengeToServer(final long opponentPilotId, final PilotFindStrategy findStrategy, final FightMode desiredFightMode) {
		showLoadingDialog();
		HttpRequestProcessor.customNetJava.sendHttpRequest(HttpGameUtils.createChallengeRequest(opponentPilotId, AuthToken.getToken(prefs), desiredFightMode, findStrategy), new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Status and body are read on the network thread; widgets change only inside the
				// posted runnable.
				final int statusCode = httpResponse.getStatus().getStatusCode();
				final String body = httpResponse.getResultAsString();

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (statusCode == 200) {
							final SendChallengeResult sendChallengeResult = Retrievers.json().fromJson(SendChallengeResult.class, body);

							if (sendChallengeResult.hasError()) {
								Klooni.longToast(sendChallengeResult.getServerError().getMessage());
							} else {
								showSentChallenge(sendChallengeResult.getChallenge(), findStrategy);
							}
						} else {
							Klooni.shortToast("Failed to send challenge due to unexpected server response.");
						}
						// The loading dialog closes after success, server error or a non-200
						// status alike.
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Klooni.shortToast("Failed to send challenge: " + t.getMessage());
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void cancelled() {
				// Cancellation hides the loading dialog directly, without posting to the render
				// thread.
				hideLoadingDialog();
			}
		});
	}

	/**
	 * Recommendations come back only if the last poll flagged an updated pilot list.
	 */
	private void clearPilotsTable() {
		pilotsTable.clearChildren();
		showPilotRecommendations();
	}

	private void doSearchPilots() {
		// Check if connection is still available.
		if (!ChallengeScreenFactory.gameManager.isConnected()) {
			ChallengeScreenFactory.gameManager.connect();
		}

		if (searchFieldEmpty()) {
			clearPilotsTable();
			return;
		}

		// The term is URL-encoded into the path, and a fresh request id travels with it for
		// stale-response filtering.
		HttpRequestProcessor.customNetJava.sendHttpRequest(HttpGameUtils.get(Retrievers.urlBase(), "/pilot/search/" + HttpUtils.urlEncode(searchTextField.getText()), AuthToken.getToken(prefs), searchRequestId.incrementAndGet()), new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				final int statusCode = httpResponse.getStatus().getStatusCode();
				final String body = httpResponse.getResultAsString();


				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// The field may have been emptied while the request ran; the result is
						// dropped in that case.
						if (searchFieldEmpty()) {
							clearPilotsTable();
							return;
						}

						if (statusCode == 200) {
							final PilotSearchResult pilotSearchResult = Retrievers.json().fromJson(PilotSearchResult.class, body);

							if (pilotSearchResult.hasError()) {
								Klooni.longToast(pilotSearchResult.getServerError().getMessage());
							} else {
								final long clientRequestId = pilotSearchResult.getClientRequestId();
								// With searches 5 and 6 in flight, if 6 answers first the maximum
								// becomes 6, and the later reply for 5 is ignored.
								if (maxReceivedRequestId.get() < clientRequestId) {
									maxReceivedRequestId.track(clientRequestId);
									populatePilotTable(pilotSearchResult.getPilots(), pilotSearchResult.getSearchedTerm());
								}
							}
						} else {
							Klooni.shortToast("Search failure");
						}

					}
				});
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Klooni.shortToast("Search failure: " + t.getMessage());
					}
				});
			}

			@Override
			public void cancelled() { }
		});
	}

	/**
	 * Also true before the field exists or when its text is null.
	 */
	public boolean searchFieldEmpty() {
		if (searchTextField == null) {
			return true;
		}

		final String text = searchTextField.getText();
		return text == null || text.length() <= 0;
	}

	public boolean isInitialized() {
		return initialized.get();
	}

	private synchronized void setKeyboardDisplayed(boolean displayed) {
		// keyboardDisplayed mirrors the last request, so touchUp hides the keyboard only when it
		// is shown; stage focus follows the keyboard.
		keyboardDisplayed.set(displayed);
		searchTextField.getOnscreenKeyboard().show(displayed);
		if (displayed) {
			uiStage.setKeyboardFocus(searchTextField);
		} else {
			uiStage.setKeyboardFocus(null);
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (searchTextField == null || searchTable == null) {
			return false;
		}

		// check coordinates of searchTextField
		final Vector2 touched = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());

		// Horizontal bounds come from the text field and vertical bounds from the whole search
		// row. A touch inside shows the keyboard on the search view; anywhere else hides it.
		// Returning false lets the touch pass on.
		if (touched.x >= searchTextField.getX() && touched.x <= searchTextField.getX() + searchTextField.getWidth() && touched.y >= searchTable.getY() && touched.y <= searchTable.getY() + searchTable.getHeight()) {
			if (screenShown == ScreenShown.SEARCH) {
				setKeyboardDisplayed(true);
			}
		} else {
			if (keyboardDisplayed.get()) {
				setKeyboardDisplayed(false);
			}
		}
		return false;
	}

	@Override
	public void pause() {
		// Off desktop, the connection drops on pause and is restored on resume.
		if (!Klooni.isDesktop()) {
			ChallengeScreenFactory.gameManager.disconnect();
		}
		super.pause();
	}

	@Override
	public void resume() {
		if (!Klooni.isDesktop()) {
			ChallengeScreenFactory.gameManager.connect();
		}
		super.resume();
	}

	@Override
	public void update(final float deltaSeconds) {
		// Counts down only on the sent view with a positive limit; the label text is rebuilt every
		// frame.
		if (screenShown == ScreenShown.SENT && maxRecommendedTimeSeconds > 0 && sentChallengeLabel != null) {
			elapsedTimeSeconds += deltaSeconds;
			sentChallengeLabel.setText(getRecommMessage(sentChallengePilot));
		}
	}

	/**
	 * Whole seconds from the current clock until an epoch-millisecond timestamp.
	 */
	public static int getTimeRemainingSecondsUntil(long timestamp) {
		return getTimeRemainingSecondsBetweenTimestamps(timestamp, System.currentTimeMillis());
	}

	public static int getTimeRemainingSecondsBetweenTimestamps(long timestamp, long now) {
		// Rounds the millisecond gap to seconds and clamps at 0: a 2500 ms gap gives 3, since
		// Math.round rounds .5 up, and past timestamps give 0.
		return Math.max(0, Math.round((timestamp - now) / 1000F));
	}

	public static int getTimeRemaining(final float maxRecommendedTimeSeconds, final float elapsedTimeSeconds) {
		// With a 90-second limit and 12.4 seconds elapsed, 77.6 rounds to 78; after 90 seconds the
		// result stays 0.
		return Math.max(0, Math.round(getTimeRemainingFloat(maxRecommendedTimeSeconds, elapsedTimeSeconds)));
	}

	private static float getTimeRemainingFloat(float maxRecommendedTimeSeconds, float elapsedTimeSeconds) {
		return maxRecommendedTimeSeconds - elapsedTimeSeconds;
	}
}
