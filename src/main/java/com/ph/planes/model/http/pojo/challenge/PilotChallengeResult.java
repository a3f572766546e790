/*
 * Wraps a single public message string with no other fields or logic.
 */
package com.ph.planes.model.http.pojo.challenge;

public class PilotChallengeResult {
    public String message;
}
