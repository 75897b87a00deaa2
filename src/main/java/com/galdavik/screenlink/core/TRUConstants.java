/*
 * Shared constants: the standard Bluetooth Serial Port Profile UUID and a dialog id used for
 * connection errors.
 */
package com.galdavik.screenlink.core;

import java.util.UUID;

/**
 * Application wide constants class.
 */
public class TRUConstants {

	public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static int connectionErrorDialogId = 101;

}
