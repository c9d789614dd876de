/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.velvivel.punish.core.exceptions;

public class PunishException extends Exception {

    public PunishException(String message){
        super(message);


    }

}
