/*
 * Client event carrying only the numeric id of a chosen chat option, with a chaining setter.
 */
package com.ph.planes.model.http.pojo.multiplayer.client;

public class ChatClientEvent extends ClientGameEvent {
    public int chatOptionId;

    public int getChatOptionId() {
        return chatOptionId;
    }

    public ChatClientEvent setChatOptionId(int chatOptionId) {
        this.chatOptionId = chatOptionId;
        return this;
    }
}
