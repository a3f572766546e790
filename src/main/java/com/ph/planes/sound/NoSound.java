/*
 * A silent Sound that stands in for real clips when sound is disabled. Each play and loop method
 * returns id 0, and every other method does nothing.
 */
package com.ph.planes.sound;

import com.badlogic.gdx.audio.Sound;

public class NoSound implements Sound {

  /**
   * A single shared instance with no state, so BattleSounds.get can return it without creating
   * objects.
   */
  public static Sound NO_SOUND = new NoSound();

  @Override
  public void dispose() {
  }

  @Override
  public long play() {
    return 0;
  }

  @Override
  public long play(float volume) {
    return 0;
  }

  @Override
  public long play(float volume, float pitch, float pan) {
    return 0;
  }

  @Override
  public long loop() {
    return 0;
  }

  @Override
  public long loop(float volume) {
    return 0;
  }

  @Override
  public long loop(float volume, float pitch, float pan) {
    return 0;
  }

  @Override
  public void stop() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void stop(long soundId) {
  }

  @Override
  public void pause(long soundId) {
  }

  @Override
  public void resume(long soundId) {
  }

  @Override
  public void setLooping(long soundId, boolean looping) {
  }

  @Override
  public void setPitch(long soundId, float pitch) {
  }

  @Override
  public void setVolume(long soundId, float volume) {
  }

  @Override
  public void setPan(long soundId, float pan, float volume) {
  }
}
