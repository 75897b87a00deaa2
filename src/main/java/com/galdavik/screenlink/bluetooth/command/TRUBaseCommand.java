package com.galdavik.screenlink.bluetooth.command;

/**
 * Base command class to be sent to remote devices.
 */
public class TRUBaseCommand implements TRUCommand {

	private String command;

	@Override
	public final String getCommand() {
		// Appending an empty string turns an unset command into the text "null" instead of
		// returning null.
		return this.command + "";
	}

	public final void setCommand(String command) {
		this.command = command;
	}
}
