package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * User cancels challenge after selecting from autocomplete search
 */
public class CancelChallengeEvent extends ClientGameEvent {
}
