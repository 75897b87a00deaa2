/*
 * Static factories that each build a fresh TRUCommand with a fixed text; the weight job sends the
 * first, and the stats job sends the other four. TRUDeviceRequestJob.sendCommand wraps the text in
 * braces, so getWeightCommand goes out as "{RW}".
 */
package com.galdavik.screenlink.bluetooth.command;

/**
 * Contains the commands sent to the device
 */
public class TRUCommandDefinitions {

    public static TRUCommand getWeightCommand() {
        // A new builder and command is made on every call, so callers never share a command
        // instance.
        return new TRUCommandBuilder("RW")
                .getCommand();
    }

    public static TRUCommand getCountCommand() {
        return new TRUCommandBuilder("FSCT")
                .getCommand();
    }

    public static TRUCommand getAverageCommand() {
        return new TRUCommandBuilder("FSAV")
                .getCommand();
    }

    public static TRUCommand getMinCommand() {
        return new TRUCommandBuilder("FSMN")
                .getCommand();
    }

    public static TRUCommand getMaxCommand() {
        return new TRUCommandBuilder("FSMX")
                .getCommand();
    }
}
