/*
 * Holds one new TRUBaseCommand and sets its text only for a non-null argument, so the no-argument
 * constructor leaves the text null and getCommand on it returns "null".
 */
package com.galdavik.screenlink.bluetooth.command;

/**
 * Base class for command builders, builds the base command
 */
public class TRUCommandBuilder {

    private TRUBaseCommand command;

    public TRUCommandBuilder() {
        this(null);
    }

    public TRUCommandBuilder(String commandText) {
        this.command = new TRUBaseCommand();

        if (commandText != null) {
            this.command.setCommand(commandText);
        }
    }

    public final TRUCommand getCommand() {
        return this.command;
    }

}
