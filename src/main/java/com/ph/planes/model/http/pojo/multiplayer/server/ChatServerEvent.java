/*
 * Server event relaying a chat option id and whether the message came from the opponent.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

public class ChatServerEvent extends ServerGameEvent {
    public int chatOptionId;
    public boolean isFromOpponent;

    /**
     * The accessors keep the field's "is" prefix, so the property name stays isFromOpponent.
     */
    public boolean getIsFromOpponent() {
        return isFromOpponent;
    }

    public ChatServerEvent setIsFromOpponent(boolean fromOpponent) {
        isFromOpponent = fromOpponent;
        return this;
    }

    public int getChatOptionId() {
        return chatOptionId;
    }

    public ChatServerEvent setChatOptionId(int chatOptionId) {
        this.chatOptionId = chatOptionId;
        return this;
    }
}
