/*
 * Raw reply frames are fed to the singleton KCTBluetoothCommand's d2a_command_Parse, and each test
 * collects the values array that every listener callback delivers.
 */
package com.valbelia.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The KCT band's replies as d2a_command_Parse reads them; a frame cut short reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class KCTBluetoothCommandTest {

    // group 0x01 key 19 (version): major, minor, patch, device type, device code(3)
    private static final byte[] VERSION = {(byte) 0xBA, 0, 0, 12, 0, 0, 0, 1, 0x01, 0, 19, 0, 7, 1, 2, 3, 5, 0, 0, 9};

    @Test
    public void versionReplyIsReadAndCutFrameIsDropped() {
        // The list gathers the values from every callback, so one frame producing no callback
        // leaves it empty.
        List<Object[]> got = new ArrayList<>();
        IReceiveListener listener = (type, success, values) -> got.add(values);
        KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), VERSION, listener);
        // Only the first callback's values are compared, in order and by type: a String then two
        // Integers.
        assertArrayEquals(new Object[]{"v1.2.3", 5, 9}, got.get(0));

        // The list is emptied so that the shortened frame is judged on its own callbacks.
        got.clear();
        KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(),
                Arrays.copyOf(VERSION, VERSION.length - 2), listener);
        // The frame two bytes short must produce no callback at all, not a partial values array.
        assertTrue(got.isEmpty());
    }

    @Test
    public void key25ReplyGivesMessageChunkAndPackageSize() {
        // group 0x01 key 25: message 1, chunk size 244, package size 8
        byte[] reply = {(byte) 0xBA, 0, 0, 11, 0, 0, 0, 2, 0x01, 0, 25, 0, 6, 0, 1, 0, (byte) 0xF4, 0, 8};
        List<Object[]> got = new ArrayList<>();
        KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), reply,
                (type, success, values) -> got.add(values));
        // All three values come back as Integers.
        assertArrayEquals(new Object[]{1, 244, 8}, got.get(0));
    }
}
