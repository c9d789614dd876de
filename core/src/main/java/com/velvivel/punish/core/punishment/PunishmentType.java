/*
 * Lists punishment kinds; copyValues returns a fresh array, and byName throws
 * IllegalArgumentException for unknown names.
 */
package com.velvivel.punish.core.punishment;

public enum PunishmentType {
    WARN, KICK, MUTE, BAN, JAIL;

    public static PunishmentType[] copyValues() {
        return values().clone();
    }

    public static PunishmentType byName(String name) {
        return Enum.valueOf(PunishmentType.class, name);
    }
}
