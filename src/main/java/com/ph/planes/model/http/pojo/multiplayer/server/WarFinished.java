/*
 * Carries the end-of-war result sent to one pilot in a challenge: honor won and lost, credits
 * received, and up to three texts. Most setters return this so they can be chained. Setting the
 * overlay text also sets the inherited message, and setOverlayAndScreenMessage writes one text to
 * both the overlay and the first screen message. Whether the overlay appears at once depends only
 * on the second screen message.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

public class WarFinished extends ServerGameEvent {
    public int honorWon;
    public int honorLost;
    public int creditsReceived;
    public String overlayMessage;
    public String screenMessage1;
    public String screenMessage2;

    public WarFinished() { }

    public WarFinished(long challengeId, long receiverPilotId) {
        setChallengeId(challengeId);
        setReceiverPilotId(receiverPilotId);
    }

    public int getHonorWon() {
        return honorWon;
    }

    public WarFinished setHonorWon(int honorWon) {
        this.honorWon = honorWon;
        return this;
    }

    public int getHonorLost() {
        return honorLost;
    }

    public WarFinished setHonorLost(int honorLost) {
        this.honorLost = honorLost;
        return this;
    }

    public String getOverlayMessage() {
        return overlayMessage;
    }

    public WarFinished setOverlayAndScreenMessage(String message) {
        setOverlayMessage(message);
        setScreenMessage1(message);
        return this;
    }

    public WarFinished setOverlayMessage(String overlayMessage) {
        // Also stored as the inherited event message, so the base event and the overlay field
        // always hold the same text.
        super.setMessage(overlayMessage);
        this.overlayMessage = overlayMessage;
        return this;
    }

    public String getScreenMessage1() {
        return screenMessage1;
    }

    public WarFinished setScreenMessage1(String screenMessage1) {
        this.screenMessage1 = screenMessage1;
        return this;
    }

    public String getScreenMessage2() {
        return screenMessage2;
    }

    public WarFinished setScreenMessage2(String screenMessage2) {
        this.screenMessage2 = screenMessage2;
        return this;
    }

    /**
     * True until a second screen message is set, as after only setOverlayAndScreenMessage; any
     * non-null value makes it false.
     */
    public boolean displayOverlayImmediately() {
        return screenMessage2 == null;
    }

    public int getCreditsReceived() {
        return creditsReceived;
    }

    /**
     * Returns void, so unlike the other setters this one cannot be chained.
     */
    public void setCreditsReceived(int creditsReceived) {
        this.creditsReceived = creditsReceived;
    }
}
