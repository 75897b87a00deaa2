/*
 * Shared base for device jobs: sendCommand frames a command in braces, writes it as US-ASCII over
 * the connected thread and reduces the reply to the text inside its final bracket pair.
 */
package com.galdavik.screenlink.bluetooth.comms.job;

import com.galdavik.screenlink.bluetooth.command.TRUCommand;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.meldavia.android.background.JSABackgroundJob;

/**
 * JSA background job
 */
public abstract class TRUDeviceRequestJob<T> extends JSABackgroundJob.SimpleBackgroundJob<T> {

    /**
     * Returns null or "" unchanged when the thread reads nothing, and null when the reply holds no
     * closing bracket.
     */
    public static String sendCommand(TRUBluetoothUtil.ConnectedThread connectedThread, TRUCommand data) throws UnsupportedEncodingException {
        String command = "{" + data.getCommand() + "}";
        String rawResult = connectedThread.writeAndRead(command.getBytes("US-ASCII"));

        String result = rawResult;
        if (rawResult != null && !rawResult.equals("")){
            // Only the last ']' in the reply can match, since the lookahead forbids any later ']';
            // the group is the bracket content minus an optional backtick and four characters, so
            // "xx[12.5]" gives "12.5" and "[7`ABCD]" gives "7".
            Pattern pattern = Pattern.compile(".*?\\[([^\\[]*?)(`.{4})?\\](?=[^\\]]*$)");
            Matcher matcher = pattern.matcher(rawResult);

            // Keep the content of the last bracketed reply
            result = null;
            while (matcher.find()) {
                result = matcher.group(1);
            }
        }

        return result;
    }
}
