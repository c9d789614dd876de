/*
 * Lists the five punishment kinds; copyValues returns a fresh array each call and fromName matches
 * exact constant names.
 */
package com.velvivel.punish.core.action;

public enum PunishType {
    WARN,
    KICK,
    MUTE,
    BAN,
    JAIL;

    public static PunishType[] copyValues() {
        return PunishType.values().clone();
    }

    public static PunishType fromName(String name) {
        return Enum.valueOf(PunishType.class, name);
    }
}
