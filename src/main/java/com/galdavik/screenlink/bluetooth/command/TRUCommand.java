package com.galdavik.screenlink.bluetooth.command;

/**
 * Interface implemented by all command classes so that the {@link TRUCommandBuilder} has a consistent
 * interface.
 */
public interface TRUCommand {

    /**
     * Returns the bare command text; framing braces are added by the sender, not here.
     */
    public String getCommand();

}
