// Stand-in for the Bukkit API's InvalidDescriptionException (see README).
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) { super(message); }
}
