// Stand-in for the Bukkit API's InvalidConfigurationException (see README).
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg) { super(msg); }
    public InvalidConfigurationException(Throwable cause) { super(cause); }
}
