/*
 * Describes one presence packet: its type is fixed when built and the sender is set afterwards,
 * staying null until then; PresenceType lists the seven type values the packet can carry.
 */
package com.quadevo.xmpp.xmpp.packect;

/**
 * 出席(presence)包：类型与来源
 */
public class Presence {

    /**
     * presence 的 type 属性
     */
    public enum PresenceType {
        available, error, subscribe, subscribed, unavailable, unsubscribe, unsubscribed
    }

    private PresenceType type;
    private String from;

    public Presence(PresenceType type) {
        this.type = type;
    }

    public PresenceType getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
