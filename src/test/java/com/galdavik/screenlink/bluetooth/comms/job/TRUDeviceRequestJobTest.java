/*
 * Tests the request jobs against a scripted scale over a Robolectric Bluetooth socket. Before each
 * test a socket is connected and wrapped in a ConnectedThread. A ScaleIndicator thread then reads
 * commands from the socket, records them and answers with the next queued reply. Tests queue their
 * replies before calling sendCommand or a job, because the scale answers with an empty string once
 * the queue is empty. The fetch jobs reach the socket through the app model, so the connected
 * thread is set there first.
 */
package com.galdavik.screenlink.bluetooth.comms.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import com.galdavik.screenlink.ScreenLinkHost;
import com.galdavik.screenlink.bluetooth.command.TRUCommandDefinitions;
import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.core.TRUConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.scale.ScaleIndicator;

/** The replies of the scale as the request jobs read them; the scale's replies are scripted here. */
@RunWith(RobolectricTestRunner.class)
public class TRUDeviceRequestJobTest {

    /**
     * Shared between the test thread and the scale's thread, hence concurrent collections: the
     * test adds replies, the scale polls them and records commands.
     */
    private final Deque<String> replies = new ConcurrentLinkedDeque<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private BluetoothSocket socket;
    private TRUBluetoothUtil.ConnectedThread connection;

    @Before
    public void connect() throws IOException {
        // Built only to set up the application; the instance is not kept.
        new ScreenLinkHost();
        socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(TRUConstants.sppUuid);
        socket.connect();
        connection = new TRUBluetoothUtil.ConnectedThread(socket);
        // a scale that gives the scripted replies in turn, each in brackets
        new ScaleIndicator(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()) {
            @Override
            public String answer(String command) {
                commands.add(command);
                // An empty queue gives an empty reply, not null, so extra commands still get an
                // answer.
                return replies.isEmpty() ? "" : replies.poll();
            }
        }.start();
    }

    /**
     * Installs the connection in the app model before queueing the reply, since the weight job
     * gets the link only from the model.
     */
    private TRUFetchWeightJob.WeightResult weight(String reply) throws Exception {
        TRUApplication.getAppModel().setConnectedThread(connection);
        replies.add(reply);
        return (TRUFetchWeightJob.WeightResult) new TRUFetchWeightJob().execute(RuntimeEnvironment.getApplication(), null, null);
    }

    /**
     * The replies answer the stats job's four commands in the order it sends them, as
     * theStatsJobParsesTheFourReplies checks.
     */
    private Object stats(String... fourReplies) throws Exception {
        replies.addAll(Arrays.asList(fourReplies));
        return new TRUFetchStatsJob().execute(RuntimeEnvironment.getApplication(), null, null);
    }

    @Test
    public void sendCommandFramesTheCommandAndKeepsTheBracketedReply() throws Exception {
        // The scale sends this inside brackets, and sendCommand returns only the text between
        // them.
        replies.add("U12.5");
        assertEquals("U12.5", TRUDeviceRequestJob.sendCommand(connection, TRUCommandDefinitions.getWeightCommand()));

        // a checksum (a backquote and four characters) before the closing bracket is dropped
        replies.add("12.5`ABCD");
        assertEquals("12.5", TRUDeviceRequestJob.sendCommand(connection, TRUCommandDefinitions.getMinCommand()));
        // The weight and minimum commands reached the scale in order, as RW then FSMN.
        assertEquals(Arrays.asList("RW", "FSMN"), commands);
    }

    @Test
    public void sendCommandGivesNullWhenTheLinkClosesBeforeAReply() throws Exception {
        // Closing the input feeder ends the stream, so no reply can arrive and sendCommand gives
        // null.
        shadowOf(socket).getInputStreamFeeder().close();
        assertNull(TRUDeviceRequestJob.sendCommand(connection, TRUCommandDefinitions.getWeightCommand()));
    }

    @Test
    public void theWeightJobReadsUnstableStableAndEmptyReplies() throws Exception {
        // A leading U marks an unstable reading, and the job strips it from the weight.
        TRUFetchWeightJob.WeightResult unstable = weight("[U12.5]");
        assertEquals("12.5", unstable.weight);
        assertFalse(unstable.stable);

        TRUFetchWeightJob.WeightResult stable = weight("[12.5]");
        assertEquals("12.5", stable.weight);
        assertTrue(stable.stable);

        // An empty bracket pair gives an empty weight that is neither stable nor valid.
        TRUFetchWeightJob.WeightResult empty = weight("[]");
        assertEquals("", empty.weight);
        assertFalse(empty.stable);
        assertFalse(empty.valid);
    }

    @Test
    public void theWeightJobGivesNoResultWithoutAConnection() throws Exception {
        TRUApplication.getAppModel().setConnectedThread(null);
        assertNull(new TRUFetchWeightJob().execute(RuntimeEnvironment.getApplication(), null, null));
    }

    @Test
    public void theStatsJobParsesTheFourReplies() throws Exception {
        TRUApplication.getAppModel().setConnectedThread(connection);
        // The result's text orders the values as count, min, max and average: replies 3, 13.3,
        // 12.5, 14.5 to FSCT, FSAV, FSMN and FSMX come out as 3,12.5,14.5,13.3.
        assertEquals("3,12.5,14.5,13.3", stats("3", "13.3", "12.5", "14.5").toString());
        assertEquals(Arrays.asList("FSCT", "FSAV", "FSMN", "FSMX"), commands);
    }

    @Test
    public void theStatsJobGivesNoResultForAnUnreadableReplyOrWithoutAConnection() throws Exception {
        TRUApplication.getAppModel().setConnectedThread(connection);
        // An empty average reply makes the whole result null rather than a partial one.
        assertNull(stats("3", "", "12.5", "14.5"));

        // Without a connection the job gives null even though readable replies are queued.
        TRUApplication.getAppModel().setConnectedThread(null);
        assertNull(stats("3", "13.3", "12.5", "14.5"));
    }
}
