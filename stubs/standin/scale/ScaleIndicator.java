/*
 * Stand-in for a Bluetooth weigh-scale indicator, the device that ScreenLink talks to: it answers
 * the commands that the app writes to its serial (RFCOMM) link. It is no part of the app; the
 * launcher joins it to the app's Bluetooth socket.
 *   {RW}    the current reading, in brackets: "[U12.5]" while unstable, "[12.5]" when stable
 *   {FSCT}  the number of recorded weights
 *   {FSAV}  their average, {FSMN} their minimum, {FSMX} their maximum (one decimal place)
 * Any other command gets "[]".
 */
package standin.scale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScaleIndicator implements Runnable {

    private final InputStream commands;
    private final OutputStream replies;
    private final List<Double> weights = new ArrayList<>();
    private volatile String reading = "";
    private volatile boolean stopped;

    /**
     * @param commands what the app writes to the scale
     * @param replies  what the app reads from the scale
     */
    public ScaleIndicator(InputStream commands, OutputStream replies) {
        this.commands = commands;
        this.replies = replies;
    }

    /** The reading that {RW} returns, as the scale writes it between the brackets. */
    public void setReading(String reading) {
        this.reading = reading;
    }

    /** The recorded weights that the statistics commands are computed from. */
    public synchronized void setWeights(List<Double> weights) {
        this.weights.clear();
        this.weights.addAll(weights);
    }

    public Thread start() {
        Thread thread = new Thread(this, "ScaleIndicator");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        String command;
        while (!stopped && (command = readCommand()) != null) {
            write("[" + answer(command) + "]");
        }
    }

    /** The answer to one command, without its brackets. */
    public synchronized String answer(String command) {
        switch (command) {
            case "RW":
                return reading;
            case "FSCT":
                return Integer.toString(weights.size());
            case "FSAV":
                double sum = 0;
                for (double weight : weights) {
                    sum += weight;
                }
                return format(weights.isEmpty() ? 0 : sum / weights.size());
            case "FSMN":
                double min = weights.isEmpty() ? 0 : Double.MAX_VALUE;
                for (double weight : weights) {
                    min = Math.min(min, weight);
                }
                return format(min);
            case "FSMX":
                double max = weights.isEmpty() ? 0 : -Double.MAX_VALUE;
                for (double weight : weights) {
                    max = Math.max(max, weight);
                }
                return format(max);
            default:
                return "";
        }
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** The next command's text between "{" and "}"; null once the link is closed. */
    private String readCommand() {
        ByteArrayOutputStream command = null;
        while (!stopped) {
            int read;
            try {
                read = commands.read();
            } catch (IOException e) {
                if ("Pipe closed".equals(e.getMessage())) {
                    return null;
                }
                // a piped link reports the app's writing thread as gone until another one writes
                pause();
                continue;
            }
            if (read == -1) {
                return null;
            } else if (read == '{') {
                command = new ByteArrayOutputStream();
            } else if (read == '}' && command != null) {
                return new String(command.toByteArray(), StandardCharsets.US_ASCII);
            } else if (command != null) {
                command.write(read);
            }
        }
        return null;
    }

    private void write(String reply) {
        byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
        for (int attempt = 0; attempt < 100 && !stopped; attempt++) {
            try {
                replies.write(bytes);
                replies.flush();
                return;
            } catch (IOException e) {
                // a piped link reports the app's reading thread as gone until it reads again
                pause();
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
