/*
 * A slide-in stage where a pilot sees their arsenal and can move on from it to buying items or
 * sending chat messages. Every view (weapons grid, buy list, chat list) clears containerTable and
 * refills it. The surrounding table keeps a tinted background and a move-time label. The pilot
 * shown comes from arsenalRefresher, so show and the go-back button rebuild from its latest pilot.
 * show and hide slide the stage root in and out from below the screen and switch input between
 * this stage and originalInputProcessor.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.SkinLoader;
import com.ph.planes.extra.avatar.ArsenalItemAvatar;
import com.ph.planes.extra.avatar.WeaponSelectionListener;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.extra.screens.CreateFriendlyChallengeScreen;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.extra.ui.Colors;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.purchase.PlanesOffers;
import com.ph.planes.purchase.ui.BuyItemAvatars;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class PickArsenalStage extends Stage {

	private final PilotWar.Type type;
	private final Table containerTable;
	private final ArsenalRefresher arsenalRefresher;
	private final Texture background;
	private final float multiplier;
	private final PogPreferences prefs;
	/**
	 * Value reported by isShown. It drops to false as soon as hide starts, while shown stays true
	 * until the slide-out finishes so that draw keeps rendering.
	 */
	private boolean forcedShown;
	private final CreditsOwned creditsOwned;
	private final BuyItemAvatars buyItemAvatars;
	private final WeaponSelectionListener listener;
	private final Skin skin;
	private final BaseScreen mainScreen;
	private final Runnable onMenuButtonClicked;
	private final InputMultiplexer originalInputProcessor;
	private final Label timeLeft;
	private PlanesGameClient client;
	private long challengeId;
	private ImageButton chatButton;
	/**
	 * End of the current move in epoch milliseconds; 0 or less keeps the time label hidden.
	 */
	private long moveTimestampEnd;


	public PickArsenalStage(final Skin skin, final PogPreferences prefs, final Pilot pilot, final Runnable onMenuButtonClicked,
			final WeaponSelectionListener listener, final InputMultiplexer originalInputProcessor, final BaseScreen mainScreen, final PilotWar.Type type,
			final PlanesGameClient client, final long challengeId) {

		this.skin = skin;
		this.listener = listener;
		this.mainScreen = mainScreen;
		this.type = type;
		this.client = client;
		this.challengeId = challengeId;
		multiplier = SkinLoader.getBestMultiplier();

		this.prefs = prefs;

		// This holder is passed to BuyItemAvatars together with the purchase service, so both
		// share one credits value.
		creditsOwned = new CreditsOwned(pilot.getCredits());
		buyItemAvatars = new BuyItemAvatars(skin, creditsOwned, prefs, Retrievers.purchaseService);
		timeLeft = ColoredLabel.of("", skin, Colors.DARK_GREEN.get());
		
		this.onMenuButtonClicked = onMenuButtonClicked;
		this.originalInputProcessor = originalInputProcessor;

		containerTable = new Table();
		refreshWeaponsTable(pilot);

		final Table table = new Table();

		final Table maintable = new Table();
		maintable.setFillParent(true);
		maintable.add(containerTable).width(Gdx.graphics.getWidth());
		maintable.row();
		maintable.add(table).expand().fill();
		
		maintable.row();
		maintable.add(timeLeft).right().pad(multiplier * 10f);

		// cpy() leaves the theme colour untouched while only the copy's alpha is lowered to 0.9.
		Color cpy = Klooni.theme.bandColor.cpy();
		cpy.a = 0.9f;
		background = setBackgroundColor(maintable, cpy);

		addActor(maintable);
		
		this.arsenalRefresher = new ArsenalRefresher(this, pilot);
	}

	public void showLastWeaponsTable() {
		final Pilot pilot = arsenalRefresher.getMyPilot();
		
		refreshWeaponsTable(pilot);
	}
	

	public void refreshWeaponsTable(final Pilot pilot) {
		
		// The holder is overwritten from the pilot on every rebuild, which replaces any value it
		// held before.
		creditsOwned.set(pilot.getCredits());

		Table table = new Table();
			
		Label label = ColoredLabel.of(Klooni.language("ArsenalStageInfo"), skin);
		label.setAlignment(Align.center);
		label.setWrap(true);
		
		table.row().padTop(multiplier * 10f);	
		table.add(getAvatarsTable(pilot.getArsenalItems())).fillX().align(Align.center);
		table.row().padTop(multiplier * 10f);	
		table.add(getBottomMenuBar(skin, onMenuButtonClicked)).left();
		
		Table toAdd = new Table();
		toAdd.add(label).expandX().fillX();
		toAdd.row();
		toAdd.add(table);

		// Clearing first makes each refresh replace the previous view instead of stacking below
		// it.
		containerTable.clear();
		containerTable.add(toAdd).expandX().fillX();
		
		
	}

	private Table getAvatarsTable(Collection<ArsenalItemPojo> pojos) {

		// Each cell is square and a third of the screen width. On a 1080-pixel-wide screen the 2x2
		// grid is 720 by 720.
		int itemSize = Gdx.graphics.getWidth() / 3;

		Table table = new Table();
		table.clearChildren();

		// Each avatar receives the first owned item of its type (null when none is owned) plus the
		// number owned.
		table.add(itemActor(pojos, ArsenalItemType.Radar, listener)).width(itemSize).height(itemSize);
		table.add(itemActor(pojos, ArsenalItemType.Submarine, listener)).width(itemSize).height(itemSize);

		table.row();
		table.add(itemActor(pojos, ArsenalItemType.AntiAircraft, listener)).width(itemSize).height(itemSize);
		table.add(itemActor(pojos, ArsenalItemType.YourIdea, listener)).width(itemSize).height(itemSize);

		return table;
	}

	public void showBuyItemTable(final ArsenalItemType buyType) {

		// Offers come from the refresher's latest pilot, not from the pilot passed at
		// construction.
		final PlanesOffers planesOffers = arsenalRefresher.getMyPilot().getPlanesOffers();
		showBuyItemTable(planesOffers, buyType);
	}

	private void showBuyItemTable(final PlanesOffers planesOffers, final ArsenalItemType buyType) {

		final Table buyItemTable = buyItemAvatars.getBuyTable(planesOffers, buyType);

		final ScrollPane scrollPane = new ScrollPane(buyItemTable, skin);
		scrollPane.setVariableSizeKnobs(false);
		scrollPane.setScrollbarsOnTop(true);
		scrollPane.setFadeScrollBars(true);

		Table t = new Table();

		// Assigning creditsLabel here lets CreditsOwned update the visible total after each add or
		// remove.
		creditsLabel = ColoredLabel.of(Klooni.language("PurchaseArsenal", creditsOwned.getCredits()), skin);
		t.add(creditsLabel).align(Align.center);
		t.row();
		t.add(scrollPane).fillX().expandX();
		t.row().padTop(multiplier * 10f);	
		t.add(getGoBackTable()).left();

		containerTable.clear();
		containerTable.add(t);
	}

	/**
	 * Reassigned by both the buy view and the chat view, so CreditsOwned rewrites whichever label
	 * was built last. It is null until one of those views is shown.
	 */
	private Label creditsLabel;

	private Table getGoBackTable() {
		final Table table = new Table();

		ImageButton goBack = new ImageButton(skin);
		goBack.setStyle(Klooni.theme.getStyle(5));
		goBack.getStyle().imageUp = Klooni.skin.getDrawable("back_texture");
		goBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Returns to the weapons grid, rebuilt from the refresher's latest pilot.
				showLastWeaponsTable();
			}
		});

		table.add(goBack);
		
		return table;
	}

	private Actor itemActor(Collection<ArsenalItemPojo> pojos, ArsenalItemType itemType, WeaponSelectionListener listener) {

		return ArsenalItemAvatar.getArsenalItemAvatar(skin, itemType, getFirst(pojos, itemType), getCount(pojos, itemType), listener);

	}

	/**
	 * Counts every item of the given type; returns 0 for an empty collection or when no item
	 * matches.
	 */
	private int getCount(Collection<ArsenalItemPojo> pojos, ArsenalItemType itemType) {
		int i = 0;

		for (ArsenalItemPojo a : pojos) {
			if (a.getType() == itemType) {
				i++;
			}
		}

		return i;
	}

	/**
	 * Returns null when the pilot owns no item of the type, and itemActor passes that null
	 * straight to the avatar.
	 */
	private ArsenalItemPojo getFirst(Collection<ArsenalItemPojo> pojos, ArsenalItemType arsenalItemType) {

		for (ArsenalItemPojo a : pojos) {
			if (a.getType() == arsenalItemType) {
				return a;
			}
		}

		return null;
	}

	private boolean shown;

	public synchronized void show() {

		// Rebuilding first makes the grid reflect any change to the refresher's pilot since the
		// last showing.
		showLastWeaponsTable();
		
		Gdx.input.setInputProcessor(this);
		
		shown = true;
		forcedShown = true;
		
		// Cancels a pending hide sequence, whose final step would otherwise set shown to false
		// after this show.
		getRoot().clearActions();
		// Starts one screen height below and swings up to 0 over 0.75 s.
		addAction(Actions.moveTo(0, -Gdx.graphics.getHeight()));
		addAction(Actions.moveTo(0, 0, 0.75f, Interpolation.swingOut));
	}

	public synchronized void hide() {

		Gdx.input.setInputProcessor(originalInputProcessor);
		
		forcedShown = false;
		getRoot().clearActions();
		// Slides down off screen in 0.5 s. Only then does shown become false, so draw keeps
		// rendering during the slide.
		addAction(Actions.sequence(Actions.moveTo(0, -Gdx.graphics.getHeight(), 0.5f, Interpolation.swingIn), Actions.run(new Runnable() {
			@Override
			public void run() {
				shown = false;

			}
		})));

	}

	
	public boolean isShown() {
		return forcedShown;
	}

	
	public void setMoveTimestampEnd(long timeStampEnd) {
		this.moveTimestampEnd = timeStampEnd;
		
		
	}
	
	@Override
	public void draw() {
		if (!shown) {
			return;
		}

		// Shows the label while an end time is set and now is less than 1.5 s past it, which
		// includes all time before it. For example, an end 4 s ahead gives -4000 ms, which is
		// below 1500.
		if (moveTimestampEnd > 0 && System.currentTimeMillis() - moveTimestampEnd < 1500) {
			int secondsLeft = CreateFriendlyChallengeScreen.getTimeRemainingSecondsUntil(moveTimestampEnd);
			timeLeft.setText(secondsLeft + "s");
			timeLeft.setVisible(true);
		} else {
			timeLeft.setVisible(false);
		}
		
		
		// Polls the cooldown every frame, so a button that was disabled when the bar was built
		// turns back on once 12 s have passed since the last chat.
		if (chatButton != null && chatButton.isDisabled()) {
			if (canSendChatMessage()) {
				chatButton.setDisabled(false);
				chatButton.setColor(Color.WHITE);
				chatButton.invalidate();
			}
		}

		super.draw();
	}

	// Sets a solid background color on the table; the caller disposes the returned texture.
	public static Texture setBackgroundColor(Table table, Color color) {
		// create texture.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fill();
		Texture texture = new Texture(pixmap);
		// Texture(Pixmap) uploads the pixels when it is created, so the pixmap can be released
		// right away.
		pixmap.dispose();

		// convert pixmap to texturedrawable, and set as background.
		table.setBackground(new TextureRegionDrawable(new TextureRegion(texture)));
		return texture;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The background texture is owned here and is not freed by Stage.dispose.
		background.dispose();
		arsenalRefresher.dispose();
	}

	private Actor getBottomMenuBar(final Skin skin, final Runnable onMenuButtonClicked) {

		final ImageButton backButton = new ImageButton(skin);
		
		backButton.setStyle(Klooni.theme.getStyle(5));
		backButton.getStyle().imageUp = Klooni.skin.getDrawable("back_texture");
		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// With a main screen, the back button navigates there; without one it only slides
				// this stage away.
				if (mainScreen != null) {
					mainScreen.goToPreviousScreen();

				} else {

					hide();
				}

			}
		});

		final ImageButton menuButton = new ImageButton(skin);
		
		menuButton.setStyle(Klooni.theme.getStyle(6));
		menuButton.getStyle().imageUp = Klooni.skin.getDrawable("menu_white_texture");
		menuButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// hide runs before the callback, so the menu action starts with input already
				// returned to originalInputProcessor.
				hide();

				onMenuButtonClicked.run();
			}
		});

		// Each rebuild creates a new chat button and replaces the field, so draw polls the latest
		// one.
		chatButton = new ImageButton(skin);
		
		chatButton.setStyle(Klooni.theme.getStyle(8));
		
		chatButton.getStyle().imageUp = Klooni.skin.getDrawable("chat_texture");
		chatButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showChatOptions();
			}
		});

		final Table table = new Table();
		table.add(backButton);

		// The menu and chat buttons appear only when there is no main screen, and the chat button
		// also needs a client and a positive challenge id.
		if (mainScreen == null) {
			table.add(menuButton).padLeft(multiplier * 5f);	
		
			if (client != null && challengeId > 0) {
				
				// The button is built disabled and orange while the cooldown is still running.
				if (!canSendChatMessage()) {
					chatButton.setDisabled(true);
					chatButton.setColor(Color.ORANGE);
				}
				
				table.add(chatButton).pad(multiplier * 5f);	
			}
		}

		return table;
	}

	private long sentLastChatTimestamp;
	
	private boolean canSendChatMessage() {
		final long now = System.currentTimeMillis();
		
		// 12-second cooldown. sentLastChatTimestamp starts at 0, so the first check passes. A chat
		// sent at time t blocks further chats until t + 12000 ms.
		return now - sentLastChatTimestamp >= 12000;
	}

	private void showChatOptions() {

		final Table chatOptionsTable = getChatOptionsTable();

		final ScrollPane scrollPane = new ScrollPane(chatOptionsTable, skin);
		scrollPane.setVariableSizeKnobs(false);
		scrollPane.setScrollbarsOnTop(true);
		scrollPane.setFadeScrollBars(true);

		Table t = new Table();

		creditsLabel = ColoredLabel.of("Chat with the other pilot:", skin);
		t.add(creditsLabel).align(Align.center);
		t.row();
		t.add(scrollPane).fillX().expandX();
		t.row().padTop(multiplier * 10f);	
		t.add(getGoBackTable()).left();

		containerTable.clear();
		containerTable.add(t);
	}

	private Table getChatOptionsTable() {

		Table t = new Table();

		// Offers up to ten options, ChatOption0 through ChatOption9. An index whose lookup or
		// button creation throws is left out, and its row is skipped.
		for (int i = 0; i < 10; i++) {

			try {
				t.add(getChatOption(Klooni.language("ChatOption" + i), i));
				t.row();
			} catch (Exception e) {
				// NO OP
			}
		}

		return t;
	}

	private Actor getChatOption(String chatMessage, final int chatOptionId) {

		TextButton textButton = new TextButton(chatMessage, skin);
		textButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (client != null) {
					// Sends the option index rather than its text, together with the challenge id.
					// The cooldown timestamp is recorded only when a client exists.
					client.sendChatAsync(chatOptionId, challengeId);
					sentLastChatTimestamp = System.currentTimeMillis();
				}

				// The stage slides away after any choice, even when there is no client.
				hide();
			}
		});

		return textButton;
	}

	public class CreditsOwned {

		private final AtomicInteger creditsOwned;

		CreditsOwned(final int creditsOwned) {
			this.creditsOwned = new AtomicInteger(creditsOwned);

			// creditsLabel is still null during construction, so this call changes nothing. The
			// label gets its text when the buy view creates it.
			updateLabel();
		}

		public void addCredits(final int credits) {
			this.creditsOwned.addAndGet(credits);

			updateLabel();
		}

		public void removeCredits(final int credits) {
			// Removal is done as an addition of the negated amount.
			this.creditsOwned.addAndGet(-credits);

			updateLabel();
		}

		private void updateLabel() {

			if (creditsLabel != null) {
				creditsLabel.setText(Klooni.language("PurchaseArsenal", creditsOwned.get()));
			}
		}

		public int getCredits() {
			return creditsOwned.get();
		}

		public void set(int credits) {
			creditsOwned.set(credits);
		}
	}

	public Pilot getMyPilot() {

		return arsenalRefresher.getMyPilot();
	}

	public PogPreferences getPrefs() {
		return this.prefs;
	}
}
