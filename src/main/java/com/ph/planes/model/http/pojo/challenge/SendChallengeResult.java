/*
 * Adds one Challenge to the shared server result fields; its setter returns this subclass for
 * chaining.
 */
package com.ph.planes.model.http.pojo.challenge;

import com.ph.planes.model.http.pojo.AbstractServerResult;

public class SendChallengeResult extends AbstractServerResult {
    public Challenge challenge;

    public Challenge getChallenge() {
        return challenge;
    }

    public SendChallengeResult setChallenge(Challenge challenge) {
        this.challenge = challenge;
        return this;
    }
}
