/*
 * Loads every battle clip from internal assets at construction and hands each one out through get.
 * get swaps in a silent NoSound when Klooni.soundsEnabled() is false. The sounds list holds all
 * eleven clips, so stopAll and dispose act on the real clips whatever that setting is.
 * Construction needs libGDX audio and files to be ready, and this object holds the clips until
 * dispose.
 */
package com.ph.planes.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.google.common.collect.ImmutableList;
import com.ph.planes.Klooni;

import java.util.List;

public class BattleSounds implements Disposable {

  private final Sound gameOverSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/game_over.mp3"));
  private final Sound planeHitBodySound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/hit-body.mp3"));
  private final Sound planeHitCockpitSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/hit-cockpit.mp3"));
  private final Sound allCockpitsHitSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/hit-all-planes-cockpit.mp3"));
  private final Sound planeMissSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/plane-miss.mp3"));
  private final Sound radarStartSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/radar.mp3"));
  private final Sound antiAircraftStartSpinningSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/antiaircraft_launch.wav"));
  private final Sound antiAircraftMissileDroppingSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/antiaircraft_missile_dropping.mp3"));
  private final Sound antiAircraftMissileExplodingSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/antiaircraft_missile_exploding.mp3"));
  private final Sound submarineSpinningSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/submarine.wav"));
  private final Sound submarineTorpedoLaunchSound = Gdx.audio.newSound(
      Gdx.files.internal("sound/planes/arsenal/submarine_torpedo_launch.mp3"));

  /**
   * This list is declared after the sound fields because field initializers run in order. Placed
   * earlier, it would see null fields and ImmutableList.of would throw NullPointerException.
   */
  private List<Sound> sounds = ImmutableList.of(
      gameOverSound,
      planeHitBodySound,
      planeHitCockpitSound,
      allCockpitsHitSound,
      planeMissSound,
      radarStartSound,
      antiAircraftStartSpinningSound,
      antiAircraftMissileDroppingSound,
      antiAircraftMissileExplodingSound,
      submarineSpinningSound,
      submarineTorpedoLaunchSound);

  public Sound getRadarSound() {
    return get(radarStartSound);
  }

  public Sound getAntiAircraftLaunchSound() {
    return get(antiAircraftStartSpinningSound);
  }

  public Sound getSubmarineSound() {
    return get(submarineSpinningSound);
  }

  /**
   * Returns the game_over clip, used here as the battle start sound.
   */
  public Sound getBattleBeginningSound() {
    return get(gameOverSound);
  }

  public Sound getHitBodySound() {
    return get(planeHitBodySound);
  }

  public Sound getHitCockpitSound() {
    return get(planeHitCockpitSound);
  }

  public Sound getAllPlanesDestroyedSound() {
    return get(allCockpitsHitSound);
  }

  public Sound getMissSound() {
    return get(planeMissSound);
  }

  public Sound getAntiAircraftMissileDroppingSound() {
    return get(antiAircraftMissileDroppingSound);
  }

  public Sound getAntiAircraftMissileExplodingSound() {
    return get(antiAircraftMissileExplodingSound);
  }

  public Sound getSubmarineTorpedoLaunchSound() {
    return get(submarineTorpedoLaunchSound);
  }

  /**
   * The setting is read on every call, so a change takes effect at the next getter call without
   * rebuilding this object. Callers can call play on the result without checking the setting.
   */
  public Sound get(Sound sound) {
    if (Klooni.soundsEnabled()) {
      return sound;
    }
    return NoSound.NO_SOUND;
  }

  /**
   * Stops the real clips even when sound is off, so clips started before sound was disabled still
   * stop.
   */
  public void stopAll() {
    for (Sound sound : sounds) {
      sound.stop();
    }
  }

  @Override
  public void dispose() {
    for (Sound sound : sounds) {
      sound.dispose();
    }
  }
}
