/*
 * Turns data received from a Bluetooth wearable into callbacks on an IReceiveListener.
 * d2a_MTK_command takes text frames, splits them on spaces and commas, and routes the GET, SET,
 * SEND and RET verbs to their handlers. d2a_command_Parse takes binary frames: it unwraps them
 * with SdkLogger.unpackL2, then switches on the group byte (byte 0) and the key byte (byte 2) and
 * decodes fixed byte offsets into numbers, maps and lists. Results go out as
 * listener.onReceive(id, true, values...), where id is either the raw key byte or a composed
 * 0x01GGKKxx value. The single instance keeps state between calls: a scratch list, text buffers
 * for multi-packet replies, GPS-track and swim counters, and a SportDataAssembler. The packets of
 * one transfer therefore have to be fed to it in arrival order.
 */
package com.valbelia.command;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @description 硬件数据解析类
 */
public class KCTBluetoothCommand {

    /**
     * These three key codes are the values Android's KeyEvent uses for media play/pause (85), next
     * (87) and previous (88); the group 0x0D handler passes them to sendMediaKey.
     */
    public static final int KEY_PLAY_PAUSE = 85;
    public static final int KEY_NEXT = 87;
    public static final int KEY_PREVIOUS = 88;
    /**
     * Single shared instance, created lazily by getInstance; all parsing state below lives on it.
     */
    private static KCTBluetoothCommand d2a_command;
    /**
     * Collects the packets of one sport session for key 0xba; handleSportPacket replaces it when a
     * packet carries a different session id.
     */
    private SportDataAssembler assembler;
    /**
     * Scratch list reused by many replies: it is filled, handed to the listener, then cleared
     * right after onReceive returns, so a listener that keeps the list must copy it during the
     * callback.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Gathers the comma-joined records of a multi-packet GET,11 reply until the packet index
     * equals the packet total; it is emptied only after a complete reply has produced at least one
     * record.
     */
    private StringBuffer pack_sum_index = new StringBuffer();
    /**
     * Same accumulation for GET,13 replies, emptied under the same condition.
     */
    private StringBuffer pack_sum_index13 = new StringBuffer();
    /**
     * Same accumulation for GET,18 sport replies; it is emptied as soon as the final packet has
     * been parsed.
     */
    private StringBuffer pack_sum_index18 = new StringBuffer();
    /**
     * True between a 0xa5 main-data packet that announces GPS points and the packet that brings
     * the last of them; while true, 0xa5 payloads whose length is a multiple of 16 are read as
     * track points.
     */
    private boolean isGPSTrack_Sport;
    /**
     * Number of GPS points announced by the main-data packet at bytes 43 onward; 0 when no track
     * is pending.
     */
    private int gpsTrackNum;
    /**
     * Points received so far for the pending track; when it reaches gpsTrackNum the record is
     * emitted and both counters go back to 0.
     */
    private int matchedGpsTrackNum;
    /**
     * Set when a 0xb6 swim packet ends before all announced entries were read, so the next 0xb6
     * packet is read as a continuation rather than a new record.
     */
    private boolean isSwim_SportData;
    /**
     * Posture entries read so far for the current swim record.
     */
    private int matchedSwimPaddleNum;
    /**
     * Posture entries announced by byte 34 of the first swim packet.
     */
    private int matchedSwimPaddleNumerNum;
    /**
     * Per-length numbers read so far for the current swim record.
     */
    private int paddleNum;
    /**
     * Per-length numbers announced by bytes 22-23 of the first swim packet.
     */
    private int paddle_number;
    /**
     * Swim record built up across packets; it is cleared when a new first packet arrives and
     * handed to the listener once both counters match.
     */
    private HashMap<String, Object> swimMap = new HashMap<>();
    /**
     * GPS points of the pending 0xa5 record, each as
     * "year|month|day|hour|minute|second|value|latitude|longitude".
     */
    private ArrayList<String> trajectory_list = new ArrayList<>();
    /**
     * Main 0xa5 record kept until its GPS points are complete, then sent with the points under
     * "gpsList".
     */
    HashMap<String, Object> sportMainMap = null;

    /**
     * Emulates one full button press: a down event (action 0 is ACTION_DOWN) stamped with the
     * current uptime, then the same event turned into ACTION_UP.
     */
    private void sendMediaKey(Context context, int keyCode) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, 0, keyCode, 0);
        dispatchMediaKey(context, keyEvent);
        dispatchMediaKey(context, KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP));
    }

    /**
     * Needs more than 10 bytes because it reads the session id at bytes 6-7 and the id parts at
     * bytes 8 and 10; shorter input is only logged.
     */
    private void handleSportPacket(byte[] l2_value, IReceiveListener listener) {
        if (l2_value.length <= 10) {
            Log.d("KCTBluetoothCommand", "handleSportPacket: wrong data: " + ByteStrings
                    .bytesToHex(l2_value));
            return;
        }
        // Session id of this packet; it decides whether the current assembler keeps collecting or
        // is thrown away.
        int sportSession = ByteReader.readUInt16(l2_value, 6);
        // A packet from another session drops every packet collected so far, so interleaved
        // sessions cannot be mixed into one record.
        if (assembler != null && SportDataAssembler.getSessionId(assembler) != sportSession) {
            assembler = null;
        }

        if (assembler == null) {
            assembler = new SportDataAssembler(sportSession);
        }

        // addPacket returns null while bit 0x40 of byte 1 says more packets follow; on the last
        // packet it returns either the list of parsed record maps or "".
        Object sportData = assembler.addPacket(l2_value);
        if (sportData != null) {
            // The callback id is composed as 0x01 in the top byte, byte 8 in bits 16-23, byte 10
            // in bits 8-15 and 0 in the low byte; for example, byte 8 = 0x0A and byte 10 = 0xBA
            // give 0x010ABA00.
            int commandId = (l2_value[8] << 16) & 0xFF0000;
            commandId |= 0x01000000;
            commandId |= (l2_value[10] << 8) & 0xFF00;
            listener.onReceive(commandId, true, sportData);
        }
    }

    /**
     * Decodes group 0x16 (custom dial) replies. Key 2 answers queries, where byte 6 selects dial
     * status (0), dial list (1) or compatibility info (2); key 4 returns operation result codes.
     * Any other key, any other sub-command, or a payload of 6 bytes or fewer produces no callback.
     */
    private void handleDialPacket(byte[] l2_value, IReceiveListener listener) {
        // parse data
        int type = 0x01000000;
        // Shifting and masking each byte keeps sign extension out of the id: for group 0x16 and
        // key 0x02 this gives 0x01160200, before the sub-command fills the low byte.
        type |= (l2_value[0] << 16) & 0xff0000;
        type |= (l2_value[2] << 8) & 0xff00;

        switch (l2_value[2]) {
            case (byte) 2: {
                if (l2_value.length > 6) {
                    // The sub-command goes into the low byte, so a dial-list reply arrives as
                    // 0x01160201.
                    type |= l2_value[6] & 0xff;

                    switch (l2_value[6]) {
                        case 0x00: {
                            if (l2_value.length > 13) {
                                // Status layout: bytes 7-9 are flags (nonzero means true) and
                                // bytes 10-13 hold a big-endian 32-bit size built by
                                // shift-and-add; for example 00 01 00 00 gives 65536. The length
                                // test guarantees that byte 13 exists.
                                boolean bAnimFinished = (l2_value[7] != 0);
                                boolean bVibrateEnable = (l2_value[8] != 0);
                                boolean bBTConnectStatus = (l2_value[9] != 0);
                                int dialSize = l2_value[10] & 0xFF;
                                dialSize = dialSize << 8;
                                dialSize += l2_value[11] & 0xFF;
                                dialSize = dialSize << 8;
                                dialSize += l2_value[12] & 0xFF;
                                dialSize = dialSize << 8;
                                dialSize += l2_value[13] & 0xFF;

                                listener.onReceive(type, true, bAnimFinished, bVibrateEnable,
                                        bBTConnectStatus, dialSize);
                            } else {
                                Log.e("KCTBluetoothCommand",
                                        "custom clock dial 表盘状态信息 invalid");
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                        case 0x01: {
                            if (l2_value.length > 9) {
                                // List layout: byte 7 is the count of current dial ids, byte 8 the
                                // total dial count, byte 9 a style, then dialCount 4-byte ids from
                                // byte 10, followed by the current ids.
                                int dialCount = l2_value[8] & 0xFF;
                                int style = l2_value[9] & 0xFF;
                                int curIndex = l2_value[7] & 0xFF;
                                // The last id byte sits at index 9 + 4·(dialCount + curIndex); for
                                // example, 2 dials and 1 current id need indices up to 21, so the
                                // length must be at least 22.
                                if (l2_value.length >
                                        9 + dialCount * 4 + curIndex * 4) {
                                    int[] dialArr = new int[dialCount];
                                    int[] curDialArr = new int[curIndex];

                                    for (int i = 0; i < dialCount; i++) {
                                        int dialId = l2_value[10 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[11 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[12 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[13 + i * 4] & 0xFF;

                                        dialArr[i] = dialId;
                                    }

                                    for (int i = 0; i < curIndex; i++) {
                                        // Current ids start right after the dialCount block: with
                                        // 2 dials, the first current id occupies bytes 18-21.
                                        int dialId = l2_value[10 + dialCount * 4 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[10 + dialCount * 4 + 1 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[10 + dialCount * 4 + 2 + i * 4] & 0xFF;
                                        dialId = dialId << 8;
                                        dialId += l2_value[10 + dialCount * 4 + 3 + i * 4] & 0xFF;

                                        curDialArr[i] = dialId;
                                    }

                                    listener
                                            .onReceive(type, true, curIndex, dialCount, style, dialArr, curDialArr);
                                } else {
                                    // If the ids do not fit, the counts and style are still
                                    // reported, with empty arrays in place of the ids.
                                    listener
                                            .onReceive(type, true, curIndex, dialCount, style, new int[0], new int[0]);
                                }
                            } else {
                                Log.e("KCTBluetoothCommand", "custom clock dial 当前表盘列表 invalid");
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                        case 0x02: {
                            // Compatibility layout: resVersion is 4 bytes (7-10), binVersion and
                            // binSubVersion are 2 bytes each (11-14), styleId covers 15-16,
                            // fixedLayerId is byte 17 and layerSupportList covers 18-21, so the
                            // payload must reach index 21.
                            if (l2_value.length > 21) {
                                int resVersion = l2_value[7] & 0xFF;
                                resVersion = resVersion << 8;
                                resVersion += l2_value[8] & 0xFF;
                                resVersion = resVersion << 8;
                                resVersion += l2_value[9] & 0xFF;
                                resVersion = resVersion << 8;
                                resVersion += l2_value[10] & 0xFF;

                                int binVersion = l2_value[11] & 0xFF;
                                binVersion = binVersion << 8;
                                binVersion += l2_value[12] & 0xFF;

                                int binSubVersion = l2_value[13] & 0xFF;
                                binSubVersion = binSubVersion << 8;
                                binSubVersion += l2_value[14] & 0xFF;

                                int styleId = l2_value[15] & 0xFF;
                                styleId = styleId << 8;
                                styleId += l2_value[16] & 0xFF;

                                int fixedLayerId = l2_value[17] & 0xFF;

                                int layerSupportList = l2_value[18] & 0xFF;
                                layerSupportList = layerSupportList << 8;
                                layerSupportList += l2_value[19] & 0xFF;
                                layerSupportList = layerSupportList << 8;
                                layerSupportList += l2_value[20] & 0xFF;
                                layerSupportList = layerSupportList << 8;
                                layerSupportList += l2_value[21] & 0xFF;

                                listener.onReceive(type, true, resVersion, binVersion, binSubVersion, styleId,
                                        fixedLayerId, (long) layerSupportList);
                            } else {
                                Log.e("KCTBluetoothCommand", "custom clock dial 表盘兼容信息 invalid");
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                    }
                }
                break;
            }
            // Key 4 carries the result of a dial operation in byte 7. By the log texts,
            // sub-command 0 sets the active dial, 1 deletes one, 2 sets the background and 3
            // answers a dial push.
            case (byte) 4: {
                if (l2_value.length > 6) {
                    type |= l2_value[6] & 0xff;
                    int srtcID = l2_value[5] & 0xff;

                    switch (l2_value[6]) {
                        case 0x00: {
                            if (l2_value.length > 7) {
                                // Codes 0-3 only choose a log line; the callback below runs for
                                // every code value.
                                switch (l2_value[7]) {
                                    case 0x00:
                                        Log.v("KCTBluetoothCommand", "设置使用表盘: 失败");
                                        break;
                                    case 0x01:
                                        Log.v("KCTBluetoothCommand", "设置使用表盘: 成功");
                                        break;
                                    case 0x02:
                                        Log.v("KCTBluetoothCommand", "设置使用表盘: 表盘已使用");
                                        break;
                                    case 0x03:
                                        Log.v("KCTBluetoothCommand", "设置使用表盘: 空间不足");
                                        break;
                                }

                                // The result code is passed unsigned, so 0xFF arrives as 255.
                                listener.onReceive(type, true, l2_value[7] & 0xff);
                            } else {
                                Log.e("KCTBluetoothCommand", "custom clock dial 设置使用表盘 invalid");
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                        case 0x01: {
                            if (l2_value.length > 7) {
                                switch (l2_value[7]) {
                                    case 0x00:
                                        Log.v("KCTBluetoothCommand", "删除表盘: 失败");
                                        break;
                                    case 0x01:
                                        Log.v("KCTBluetoothCommand", "删除表盘: 成功");
                                        break;
                                    case 0x02:
                                        Log.v("KCTBluetoothCommand", "删除表盘: 表盘已使用");
                                        break;
                                    case 0x03:
                                        Log.v("KCTBluetoothCommand", "删除表盘: 空间不足");
                                        break;
                                }

                                listener.onReceive(type, true, l2_value[7] & 0xff);
                            } else {
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                        case 0x02: {
                            if (l2_value.length > 7) {
                                switch (l2_value[7]) {
                                    case 0x00:
                                        Log.v("KCTBluetoothCommand", "设置背景图: 失败");
                                        break;
                                    case 0x01:
                                        Log.v("KCTBluetoothCommand", "设置背景图: 成功");
                                        break;
                                    case 0x02:
                                        Log.v("KCTBluetoothCommand", "设置背景图: 表盘已使用");
                                        break;
                                    case 0x03:
                                        Log.v("KCTBluetoothCommand", "设置背景图: 空间不足");
                                        break;
                                }

                                listener.onReceive(type, true, l2_value[7] & 0xff);
                            } else {
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                        case 0x03: {
                            if (l2_value.length > 7) {
                                switch (l2_value[7]) {
                                    case 0x00:
                                        Log.v("KCTBluetoothCommand", "推送新表盘返回: 失败");
                                        break;
                                    case 0x01:
                                        Log.v("KCTBluetoothCommand", "推送新表盘返回: 成功");
                                        break;
                                    case 0x02:
                                        Log.v("KCTBluetoothCommand", "推送新表盘返回: 表盘已使用");
                                        break;
                                    case 0x03:
                                        Log.v("KCTBluetoothCommand", "推送新表盘返回: 空间不足");
                                        break;
                                }

                                listener.onReceive(type, true, l2_value[7] & 0xff);
                            } else {
                                listener.onReceive(type, true, "");
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Decodes group 0x19. Key 1 needs at least 17 bytes and yields a 16-bit exported count (bytes
     * 13-14), a to-be-exported count (byte 15) and a current count (byte 16). Key 4 yields the
     * count plus a flag that is true when byte 15 is 0. Shorter payloads get a callback that
     * carries only the id; other keys get none.
     */
    private void handleStatusPacket(byte[] l2_value, IReceiveListener listener) {
        int type = 0x01000000;
        type |= (l2_value[0] << 16) & 0xff0000;
        type |= (l2_value[2] << 8) & 0xff00;

        switch (l2_value[2]) {
            case 0x01: {
                if (l2_value.length >= 17) {
                    int exportedCount = ByteReader.readUInt16(l2_value, 13);
                    int toBeExportedCount = l2_value[15] & 0xff;
                    int currentExportedCount = l2_value[16] & 0xff;
                    listener
                            .onReceive(type, true, exportedCount, toBeExportedCount, currentExportedCount);
                } else {
                    listener.onReceive(type, true);
                }
                break;
            }
            case 0x04: {
                if (l2_value.length >= 16) {
                    int exportedCount = ByteReader.readUInt16(l2_value, 13);
                    boolean bGPSpowerOffFailed = l2_value[15] == 0;
                    listener.onReceive(type, true, exportedCount, bGPSpowerOffFailed);
                } else {
                    listener.onReceive(type, true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the event through AudioManager so that it reaches the active media player; nothing is
     * sent if the service lookup returns null.
     */
    private void dispatchMediaKey(Context context, KeyEvent keyEvent) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.dispatchMediaKeyEvent(keyEvent);
        }
    }

    /**
     * data is the comma-split text command, with data[0] = "SET", data[1] the code and the values
     * after it. Codes 10, 14, 35, 40 and 43 map to listener ids 21, 22, 35, 40 and 43; any other
     * code, or an array of fewer than 2 elements, is ignored.
     */
    private void handleSetCommand(String[] data, IReceiveListener listener) {
        if (data.length >= 2) {
            if ("10".equals(data[1])) {
                if (data.length < 3) {
                    listener.onReceive(21, true, "");
                    return;
                }

                // The value has the form "goal|sex|height|weight", and missing trailing parts
                // become "". Java's split drops trailing empty strings, so "8000|1||" gives two
                // parts, leaving height and weight empty. A value without "|" produces no callback
                // at all.
                if (data[2].contains("|")) {
                    HashMap<String, Object> map = new HashMap<>();
                    String v[] = data[2].split("\\|");
                    String goal = v.length >= 1 ? v[0] : "";
                    String sex = v.length >= 2 ? v[1] : "";
                    String height = v.length >= 3 ? v[2] : "";
                    String weight = v.length >= 4 ? v[3] : "";
                    map.put("goal", goal);
                    map.put("sex", sex);
                    map.put("height", height);
                    map.put("weight", weight);
                    listener.onReceive(21, true, map);
                }
            } else if ("14".equals(data[1])) {
                if (data.length >= 3) {
                    // "REQ" marks a request that the device started; handleRetCommand reports the
                    // replies under the same ids with "RSP".
                    listener.onReceive(22, true, "REQ", data[2]);
                } else {
                    listener.onReceive(22, true, "REQ", "");
                }
            } else if ("35".equals(data[1])) {
                // Code 35 needs both data[2] and data[3]; with fewer fields only "" is sent.
                if (data.length >= 4) {
                    listener.onReceive(35, true, data[2], data[3]);
                } else {
                    listener.onReceive(35, true, "");
                }
            } else if ("40".equals(data[1])) {
                if (data.length >= 3) {
                    listener.onReceive(40, true, "REQ", data[2]);
                } else {
                    listener.onReceive(40, true, "REQ");
                }
            } else if ("43".equals(data[1])) {
                if (data.length >= 3) {
                    listener.onReceive(43, true, data[2]);
                } else {
                    listener.onReceive(43, true, "");
                }
            }
        }
    }

    /**
     * Handles SEND codes: 10 becomes id 23 (date|step|calorie|distance|time), 12 becomes 24
     * (status|text), 51 becomes 25 (date|high|low blood pressure) and 52 becomes 26 (date|value).
     * A missing field gives a "" callback, and a field without "|" gives no callback.
     */
    private void handleSendCommand(String[] data, IReceiveListener listener) {
        if (data.length >= 2) {
            if ("10".equals(data[1])) {
                if (data.length < 3) {
                    listener.onReceive(23, true, "");
                    return;
                }

                if (data[2].contains("|")) {
                    HashMap<String, Object> map = new HashMap<>();
                    String v[] = data[2].split("\\|");
                    String date = v.length >= 1 ? v[0] : "";
                    String step = v.length >= 2 ? v[1] : "";
                    String calorie = v.length >= 3 ? v[2] : "";
                    String distance = v.length >= 4 ? v[3] : "";
                    String time = v.length >= 5 ? v[4] : "";
                    map.put("date", date);
                    map.put("step", step);
                    map.put("calorie", calorie);
                    map.put("distance", distance);
                    map.put("time", time);
                    listener.onReceive(23, true, map);
                }
            } else if ("12".equals(data[1])) {
                if (data.length < 3) {
                    listener.onReceive(24, true, "");
                    return;
                }

                if (data[2].contains("|")) {
                    String v[] = data[2].split("\\|");
                    String status = v.length >= 1 ? v[0] : "";
                    String str = v.length >= 2 ? v[1] : "";
                    listener.onReceive(24, true, status, str);
                }
            } else if ("51".equals(data[1])) {
                if (data.length < 3) {
                    listener.onReceive(25, true, "");
                    return;
                }

                if (data[2].contains("|")) {
                    String v[] = data[2].split("\\|");
                    String date = v.length >= 1 ? v[0] : "";
                    String highBP = v.length >= 2 ? v[1] : "";
                    String lowBP = v.length >= 3 ? v[2] : "";
                    listener.onReceive(25, true, date, highBP, lowBP);
                }
            } else if ("52".equals(data[1])) {
                if (data.length >= 3) {
                    if (data[2].contains("|")) {
                        String v[] = data[2].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String str = v.length >= 2 ? v[1] : "";
                        listener.onReceive(26, true, date, str);
                    }
                } else {
                    listener.onReceive(26, true, "");
                }
            }
        }
    }

    /**
     * data[1] echoes the verb being answered and data[2] its code, so at least 3 elements are
     * needed. Codes 10, 35 and 23 map to ids 21, 35 and 46 whatever the verb; codes 40 and 14 are
     * reported only when the verb is SET, tagged "RSP" and with data[3] if present.
     */
    private void handleRetCommand(String[] data, IReceiveListener listener) {
        if (data.length > 2) {
            if (data[2].equals("10")) {
                listener.onReceive(21, true, "");
            } else if (data[2].equals("40")) {
                if ("SET".equals(data[1])) {
                    if (data.length > 3) {
                        listener.onReceive(40, true, "RSP", data[3]);
                    } else {
                        listener.onReceive(40, true, "RSP");
                    }
                }
            } else if (data[2].equals("14")) {
                if ("SET".equals(data[1])) {
                    if (data.length > 3) {
                        listener.onReceive(22, true, "RSP", data[3]);
                    } else {
                        listener.onReceive(22, true, "RSP", "");
                    }
                }
            } else if (data[2].equals("35")) {
                listener.onReceive(35, true, "");
            } else if (data[2].equals("23")) {
                listener.onReceive(46, true, "");
            }
        }
    }

    /**
     * Every binary reply goes through here. Byte 0 of the unwrapped payload is the group, byte 2
     * the key, and many keys read a 16-bit length from bytes 3-4 with the content starting at byte
     * 5; the minimum of 5 bytes guarantees that this header can be read.
     */
    private void parseBinaryCommand(Context context, byte[] data, IReceiveListener listener) {
        int type;
        // A null result means the frame could not be unwrapped; it is logged and dropped.
        byte[] l2_value = SdkLogger.unpackL2(data);
        if (l2_value == null) {
            Log.d("KCTBluetoothCommand", "d2a_command_Parse: wrong data: " + ByteStrings
                    .bytesToHex(data));
            return;
        }

        if (l2_value.length < 5) {
            Log.d("KCTBluetoothCommand", "d2a_command_Parse: wrong l2 data: " + ByteStrings
                    .bytesToHex(l2_value));
            return;
        }

        switch (l2_value[0]) {
            // In group 0xfe, key 0xf1 is reported with 0xf2 in the key slot, so ((0xfe << 16) &
            // 0xff0000) | 0x0100f200 = 0x01fef200. That is the same id that key 0xf2 produces, and
            // 0xf1 always carries TRUE.
            case (byte) 0xfe: {
                type = 0x01000000;
                type |= (l2_value[0] << 16) & 0xff0000;
                type |= (l2_value[2] << 8) & 0xff00;

                switch (l2_value[2]) {
                    case (byte) 0xf1: {
                        listener.onReceive(((l2_value[0] << 16) & 0xff0000) | 0x0100f200, true, Boolean.TRUE);
                        break;
                    }

                    case (byte) 0xf2: {
                        // Key 0xf2 reports true only when byte 5 exists and equals 0.
                        listener.onReceive(type, true, l2_value.length > 5 && l2_value[5] == 0);
                        break;
                    }
                }
            }
            break;

            case 0x01: {
                // Group 1 holds device-information replies, decoded by handleDeviceInfoPacket.
                handleDeviceInfoPacket(l2_value, listener);
            }

            break;

            case 0x02: {
                type = 0x01000000;
                type |= (l2_value[0] << 16) & 0xff0000;
                type |= (l2_value[2] << 8) & 0xff00;

                // Only key 0x2f with at least 79 bytes is decoded as the settings block; anything
                // else is reported with the composed id and "".
                if (l2_value[2] != 0x2f || l2_value.length < 79) {
                    listener.onReceive(type, true, "");
                    break;
                }

                // 设备设置信息
                byte[] alarmBytes = new byte[25];
                byte[] reminderBytes = new byte[8];
                byte[] userBytes = new byte[8];
                byte[] flagBytes = new byte[1];
                byte[] periodBytes = new byte[5];
                byte[] intervalBytes = new byte[6];
                byte[] systemBytes = new byte[4];
                byte[] scheduleBytes = new byte[8];
                byte[] extraBytes = new byte[2];
                byte[] targetBytes = new byte[4];
                byte[] gestureBytes = new byte[3];
                System.arraycopy(l2_value, 5, alarmBytes, 0, 25);
                System.arraycopy(l2_value, 30, reminderBytes, 0, 8);
                System.arraycopy(l2_value, 38, userBytes, 0, 8);
                System.arraycopy(l2_value, 46, flagBytes, 0, 1);
                System.arraycopy(l2_value, 47, periodBytes, 0, 5);
                System.arraycopy(l2_value, 52, intervalBytes, 0, 6);
                System.arraycopy(l2_value, 58, systemBytes, 0, 4);
                System.arraycopy(l2_value, 62, scheduleBytes, 0, 8);
                System.arraycopy(l2_value, 70, extraBytes, 0, 2);
                System.arraycopy(l2_value, 72, targetBytes, 0, 4);
                System.arraycopy(l2_value, 76, gestureBytes, 0, 3);

                // Newer firmware appends sections that are decoded only when present, and each map
                // stays null otherwise: a minute value at byte 79 (80 bytes or more), a sport
                // period at 80-85 (86 or more) and an optional period at 86-90 (91 or more).
                HashMap<String, Object> minsObj = null;
                if (l2_value.length >= 80) {
                    minsObj = new HashMap<>();
                    minsObj.put("mins", l2_value[79] & 0xff);
                }

                HashMap<String, Object> sportPeriodObj = null;
                if (l2_value.length >= 86) {
                    sportPeriodObj = new HashMap<>();
                    sportPeriodObj.put("spStartHour", l2_value[80] & 0xff);
                    sportPeriodObj.put("spStartMin", l2_value[81] & 0xff);
                    sportPeriodObj.put("spStartSec", l2_value[82] & 0xff);
                    sportPeriodObj.put("spEndHour", l2_value[83] & 0xff);
                    sportPeriodObj.put("spEndMin", l2_value[84] & 0xff);
                    sportPeriodObj.put("spEndSec", l2_value[85] & 0xff);
                }

                HashMap<String, Object> optionalPeriodObj = null;
                if (l2_value.length >= 91) {
                    optionalPeriodObj = new HashMap<>();
                    optionalPeriodObj.put("enable", l2_value[86] != 0);
                    optionalPeriodObj.put("startHour", l2_value[87] & 0xff);
                    optionalPeriodObj.put("startMin", l2_value[88] & 0xff);
                    optionalPeriodObj.put("endHour", l2_value[89] & 0xff);
                    optionalPeriodObj.put("endMin", l2_value[90] & 0xff);
                }

                for (int no = 0; no < 5; no++) {
                    HashMap<String, Object> alarmMap = new HashMap<>();
                    // Alarm n starts at 5·n in alarmBytes, which is 5 + 5·n in the payload; for
                    // example, alarm 3 occupies bytes 20-24. Its five bytes are hour, minute,
                    // repeat mask, type and enable.
                    int offset = no * 5;
                    alarmMap.put("hour", alarmBytes[offset] & 0xff);
                    alarmMap.put("minute", alarmBytes[offset + 1] & 0xff);
                    // The repeat byte is turned into its reported form by ByteStrings.parseRepeat,
                    // as it is for the reminder and the schedule.
                    alarmMap.put("repeat", ByteStrings.parseRepeat(alarmBytes[offset + 2]));
                    alarmMap.put("type", alarmBytes[offset + 3] & 0xff);
                    alarmMap.put("enable", alarmBytes[offset + 4] != 0);
                    list.add(alarmMap);
                }

                HashMap<String, Object> reminderObj = new HashMap<>();
                reminderObj.put("enable", reminderBytes[0] != 0);
                reminderObj.put("start", reminderBytes[1] & 0xff);
                reminderObj.put("end", reminderBytes[2] & 0xff);
                reminderObj.put("repeat", ByteStrings.parseRepeat(reminderBytes[3]));
                // Shifts bind tighter than &, and & tighter than |, so this reads as (b4 << 8 &
                // 0xff00) | (b5 & 0xff), a big-endian 16-bit value; for example 0x01 0x2C gives
                // 300.
                reminderObj.put("time", reminderBytes[4] << 8 & 0xff00 | reminderBytes[5] & 0xff);
                reminderObj.put("threshold", reminderBytes[6] << 8 & 0xff00 | reminderBytes[7] & 0xff);

                HashMap<String, Object> userObj = new HashMap<>();
                userObj.put("sex", userBytes[0] & 0xff);
                userObj.put("age", userBytes[1] & 0xff);
                userObj.put("height", userBytes[2] & 0xff);
                userObj.put("weight", userBytes[3] & 0xff);
                // The goal is 24-bit big-endian from user bytes 4-6, so 00 1F 40 gives 8000; user
                // byte 7 is not read.
                userObj.put("goal", userBytes[4] << 16 & 0xff0000 | userBytes[5] << 8 & 0xff00 | userBytes[6] & 0xff);

                // The raw flag byte is passed signed after the (int) cast, so 0x80 arrives as
                // -128.
                byte flagValue = flagBytes[0];

                HashMap<String, Object> periodObj = new HashMap<>();
                periodObj.put("enable", periodBytes[0] != 0);
                periodObj.put("startHour", periodBytes[1] & 0xff);
                periodObj.put("startMin", periodBytes[2] & 0xff);
                periodObj.put("endHour", periodBytes[3] & 0xff);
                periodObj.put("endMin", periodBytes[4] & 0xff);

                HashMap<String, Object> intervalObj = new HashMap<>();
                intervalObj.put("enable", intervalBytes[0] != 0);
                intervalObj.put("startHour", intervalBytes[1] & 0xff);
                intervalObj.put("startMin", intervalBytes[2] & 0xff);
                intervalObj.put("endHour", intervalBytes[3] & 0xff);
                intervalObj.put("endMin", intervalBytes[4] & 0xff);
                intervalObj.put("interval", intervalBytes[5] & 0xff);

                HashMap<String, Object> systemObj = new HashMap<>();
                systemObj.put("language", systemBytes[0] & 0xff);
                systemObj.put("hour", systemBytes[1] & 0xff);
                systemObj.put("screen", systemBytes[2] & 0xff);
                systemObj.put("pair", systemBytes[3] & 0xff);

                HashMap<String, Object> scheduleObj = new HashMap<>();
                scheduleObj.put("enable", scheduleBytes[0] != 0);
                scheduleObj.put("startHour", scheduleBytes[1] & 0xff);
                scheduleObj.put("startMin", scheduleBytes[2] & 0xff);
                scheduleObj.put("endHour", scheduleBytes[3] & 0xff);
                scheduleObj.put("endMin", scheduleBytes[4] & 0xff);
                scheduleObj.put("repeat", ByteStrings.parseRepeat(scheduleBytes[5]));
                scheduleObj.put("interval", scheduleBytes[6] << 8 & 0xff00 | scheduleBytes[7] & 0xff);

                // Only 3 of the 4 target bytes are used: 00 27 10 gives 10000.
                int targetValue = targetBytes[0] << 16 & 0xff0000 | targetBytes[1] << 8 & 0xff00 | targetBytes[2] & 0xff;

                HashMap<String, Object> gestureObj = new HashMap<>();
                gestureObj.put("hand", gestureBytes[0] & 0xff);
                gestureObj.put("raise", gestureBytes[1] != 0);
                gestureObj.put("wrist", gestureBytes[2] != 0);

                // The id here is the key byte (0x2f), not a composed id. The alarm list is the
                // shared list, emptied right after the call.
                listener.onReceive(l2_value[2], true, list, reminderObj, userObj, (int) flagValue, periodObj,
                        intervalObj, systemObj, scheduleObj, targetValue, gestureObj, minsObj, sportPeriodObj,
                        optionalPeriodObj);
                list.clear();
            }
            break;

            // Group 3 answers only key 0x30, with "".
            case 0x03: {
                if (l2_value[2] == 0x30) {
                    listener.onReceive(l2_value[2], true, "");
                }
            }
            break;

            // Group 4: key 0x41 reports byte 5 (supported) and byte 6 (on) as signed ints, keys
            // 0x43 and 0x45 report an unsigned battery level from byte 5, and every other key is
            // acknowledged with "".
            case 0x04: {
                switch (l2_value[2]) {
                    case (byte) 0x41: {
                        if (l2_value.length >= 7) {
                            int isSupport = l2_value[5];
                            int isOn = l2_value[6];
                            listener.onReceive(l2_value[2], true, isSupport, isOn);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    case 0x43: {
                        if (l2_value.length >= 6) {
                            int currentBatteryLevel = l2_value[5] & 0xFF;
                            listener.onReceive(l2_value[2], true, currentBatteryLevel);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    case 0x45: {
                        if (l2_value.length >= 6) {
                            int realBatteryLevel = l2_value[5] & 0xFF;
                            listener.onReceive(l2_value[2], true, realBatteryLevel);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    case 0x46: {
                        listener.onReceive(l2_value[2], true, "");
                        break;
                    }
                    case 0x47: {
                        listener.onReceive(l2_value[2], true, "");
                        break;
                    }
                    case 0x48: {
                        listener.onReceive(l2_value[2], true, "");
                        break;
                    }
                    default:
                        listener.onReceive(l2_value[2], true, "");
                        break;
                }
            }

            break;

            // Groups 5, 6 and 7 are plain acknowledgements that carry the key and "".
            case 0x05: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            case 0x06: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            case 0x07: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            // Group 8 decodes only key 0x81 and reports it under key 0xa2, the same id that group
            // 0x0A sleep data uses, so the listener gets both sleep formats through one id. Every
            // other key in this group is echoed with "".
            case 0x08: {
                if (l2_value[2] != (byte) 0x81) {
                    listener.onReceive(l2_value[2], true, "");
                    return;
                }

                if (l2_value.length > 8) {
                    // Declared content length from bytes 3-4; it covers 4 header bytes (date plus
                    // entry count) followed by 3-byte entries.
                    int dataLength = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;

                    // The year byte is an offset from 2000, so 24 gives 2024.
                    int year = 2000 + (l2_value[5] & 0xFF);
                    int month = l2_value[6] & 0xFF;
                    int day = l2_value[7] & 0xFF;
                    int stepNumber = l2_value[8] & 0xFF;

                    // A length that leaves a partial entry is rejected: 10 is accepted because (10
                    // - 4) / 3 = 2 entries, while 11 is not.
                    if ((dataLength - 4) % 3 != 0) {
                        listener.onReceive((byte) 0xa2, true, "");
                        return;
                    }

                    // Entry n uses bytes 9 + 3n to 11 + 3n; the loop stops at the count in byte 8
                    // or when the next entry's last byte would fall past the end of the payload.
                    for (int no = 0; no < stepNumber && 11 + no * 3 < l2_value.length; no++) {
                        HashMap<String, Object> map = new HashMap<>();
                        int sleepType = l2_value[9 + no * 3] & 0xFF;
                        int sleepHour = l2_value[9 + no * 3 + 1] & 0xFF;
                        int sleepMinute = l2_value[9 + no * 3 + 2] & 0xFF;

                        map.put("sleepMode", sleepType);
                        map.put("sleepHour", sleepHour);
                        map.put("sleepMinute", sleepMinute);
                        list.add(map);
                    }

                    listener.onReceive((byte) 0xa2, true, year, month, day, list);
                    list.clear();
                } else {
                    listener.onReceive((byte) 0xa2, true, "");
                }
            }

            break;

            // Group 9 is an acknowledgement only.
            case 0x09: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            case 0x0A: {
                switch (l2_value[2]) {
                    // Key 0xa2 holds sleep history: a date at bytes 5-7, then 3-byte entries
                    // (mode, hour, minute) from byte 8. More than 7 bytes are needed for the date
                    // to be readable.
                    case (byte) 0xa2: {
                        if (l2_value.length <= 7) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int dataLength = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;

                        if (dataLength == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // Formatting "20%02d" and parsing it back yields 2000 + byte for values
                        // below 100; for example, 5 becomes "2005" and then 2005.
                        int year = Integer.parseInt(String.format("20%02d", (l2_value[5] & 0xFF)));
                        int month = Integer.parseInt(String.format("%02d", (l2_value[6] & 0xFF)));
                        int day = Integer.parseInt(String.format("%02d", (l2_value[7] & 0xFF)));
                        // The 3 date bytes are excluded from the count: a length of 12 gives 3
                        // entries, and a length that is not 3 plus a multiple of 3 is rejected
                        // below.
                        int sleepNumber = (dataLength - 3) / 3;
                        if ((dataLength - 3) % 3 != 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // Entry n ends at byte 10 + 3n, which the loop keeps inside the payload.
                        for (int no = 0; no < sleepNumber && 10 + no * 3 < l2_value.length; no++) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("sleepMode", l2_value[8 + no * 3] & 0xFF);
                            map.put("sleepHour", l2_value[9 + no * 3] & 0xFF);
                            map.put("sleepMinute", l2_value[10 + no * 3] & 0xFF);
                            list.add(map);
                        }

                        listener.onReceive(l2_value[2], true, year, month, day, list);
                        list.clear();
                        return;
                    }
                    // Key 0xa3 holds hourly steps: a date at 5-7, then after the 4 bytes covered
                    // by the (length - 4) term, 4-byte step counts from byte 9. The entry index is
                    // reported as the hour.
                    case (byte) 0xa3: {
                        if (l2_value.length <= 5) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int dataLength2 = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;

                        if (dataLength2 == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        if ((dataLength2 - 4) % 4 != 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int stepNumber = (dataLength2 - 4) / 4;
                        // Entry n occupies bytes 9 + 4n to 12 + 4n; the loop stops at the declared
                        // count or at the end of the payload.
                        for (int no = 0; no < stepNumber && 12 + no * 4 < l2_value.length; no++) {
                            HashMap<String, Object> stepMap = new HashMap<>();
                            int step = ByteStrings.readInt(l2_value, 9 + no * 4);
                            // Without values stored under "height" and "weight" in ByteStrings,
                            // 170 and 60 are used for the calorie and distance estimates.
                            int height = 170;
                            int weight = 60;
                            if (ByteStrings.getStoredValue(context, "height") != null) {
                                height = (int) ByteStrings.getStoredValue(context, "height");
                            }

                            if (ByteStrings.getStoredValue(context, "weight") != null) {
                                weight = (int) ByteStrings.getStoredValue(context, "weight");
                            }

                            // With 1000 steps and weight 60 the calorie value is 1000 × (0.005895
                            // + 45 × 0.000693) = 37.08. The format rounds to 2 decimals, and
                            // Locale.ENGLISH keeps "." as the separator so that Double.parseDouble
                            // accepts the text in any device locale.
                            Double calorie = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.2f", ((float) step * (0.005895 + (float) (weight - 15) * 0.000693))));
                            // With 1000 steps and height 170 this gives 1000 × 70.55 / 100000 =
                            // 0.7055, rounded to 0.71.
                            Double distance = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", ((float) step * (0.415 * height) / 100000)));

                            stepMap.put("year", Integer.parseInt(String.format("20%02d",
                                    (l2_value[5] & 0xFF))));
                            stepMap.put("month", Integer.parseInt(String.format("%02d",
                                    (l2_value[6] & 0xFF))));
                            stepMap.put("day",
                                    Integer.parseInt(String.format("%02d", (l2_value[7] & 0xFF))));
                            stepMap.put("hour", no);
                            stepMap.put("step", step);
                            stepMap.put("calorie", calorie);
                            stepMap.put("distance", distance);
                            list.add(stepMap);
                        }

                        listener.onReceive(l2_value[2], true, list);
                        list.clear();
                        return;
                    }

                    // Key 0xa4 holds heart-rate history as 7-byte entries from byte 5 (year,
                    // month, day, hour, minute, second, rate). The length must be a multiple of 7,
                    // so 21 gives 3 entries.
                    case (byte) 0xa4: {
                        if (l2_value.length <= 5) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int dataLength2 = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;

                        if (dataLength2 == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        if (dataLength2 % 7 != 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int heartNumber = dataLength2 / 7;
                        // Entry n ends at byte 11 + 7n; the loop stops before an entry that would
                        // run past the payload.
                        for (int no = 0; no < heartNumber && 11 + no * 7 < l2_value.length; no++) {
                            HashMap<String, Object> stepMap = new HashMap<>();
                            stepMap.put("year", Integer.parseInt(String.format("20%02d",
                                    (l2_value[5 + no * 7] & 0xFF))));
                            stepMap.put("month", Integer.parseInt(String.format("%02d",
                                    (l2_value[6 + no * 7] & 0xFF))));
                            stepMap.put("day", Integer.parseInt(String.format("%02d",
                                    (l2_value[7 + no * 7] & 0xFF))));
                            stepMap.put("hour", Integer.parseInt(String.format("%02d",
                                    (l2_value[8 + no * 7] & 0xFF))));
                            stepMap.put("minute", Integer.parseInt(String.format("%02d",
                                    (l2_value[9 + no * 7] & 0xFF))));
                            stepMap.put("second", Integer.parseInt(String.format("%02d",
                                    (l2_value[10 + no * 7] & 0xFF))));
                            stepMap.put("heart", l2_value[11 + no * 7] & 0xff);
                            list.add(stepMap);
                        }

                        listener.onReceive(l2_value[2], true, list);
                        list.clear();
                        return;
                    }

                    // Key 0xa5 takes three paths depending on the declared length and the
                    // pending-track flag: plain sport summaries, further GPS points of a pending
                    // record, or a main record that may start a track. A main record is 49 + 16·n
                    // bytes, which leaves a remainder of 1 when divided by 16, so it never meets
                    // the multiple-of-16 test below.
                    case (byte) 0xa5: {
                        if (l2_value.length <= 5) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }
                        int dataLength5 = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;
                        if (dataLength5 == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }
                        // Without a pending track, a multiple-of-16 length means a list of 16-byte
                        // sport summaries.
                        if (dataLength5 % 16 == 0) {
                            if (!isGPSTrack_Sport) {
                                // 运动数据
                                int stepNumber = dataLength5 / 16;
                                for (int no = 0; no < stepNumber && 20 + no * 16 < l2_value.length; no++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("year", Integer.parseInt(String.format("20%02d",
                                            (l2_value[5 + no * 16] & 0xFF))));
                                    map.put("month", Integer.parseInt(String.format("%02d",
                                            (l2_value[6 + no * 16] & 0xFF))));
                                    map.put("day", Integer.parseInt(String.format("%02d",
                                            (l2_value[7 + no * 16] & 0xFF))));
                                    map.put("startHour", l2_value[8 + no * 16] & 0xff);
                                    map.put("startMin", l2_value[9 + no * 16] & 0xff);
                                    map.put("endHour", l2_value[10 + no * 16] & 0xff);
                                    map.put("endMin", l2_value[11 + no * 16] & 0xff);
                                    map.put("type", l2_value[12 + no * 16] & 0xff);
                                    map.put("step", ByteStrings.readInt(l2_value, 13 + no * 16));
                                    float calorie = ByteStrings.readFloat(l2_value, 17 + no * 16);
                                    // Rounds to 2 decimals through an int: 3.14159 × 100 =
                                    // 314.159, which rounds to 314 and gives 3.14.
                                    calorie = (float) (Math.round(calorie * 100.0F) / 100.0F);
                                    map.put("calorie", calorie);
                                    list.add(map);
                                }

                                listener.onReceive(l2_value[2], true, list);
                                list.clear();
                                return;
                            }

                            // 后续的轨迹数据包
                            byte[] byte1 = new byte[4];
                            int stepNumber = dataLength5 / 16;
                            if (stepNumber > 0) {
                                for (int no = 0; no < stepNumber && 20 + no * 16 < l2_value.length; no++) {
                                    System.arraycopy(l2_value, 13 + no * 16, byte1, 0, byte1.length);
                                    double gpsLatitude = ByteStrings.bytesToInt(byte1) / 1000000.0;

                                    System.arraycopy(l2_value, 17 + no * 16, byte1, 0, byte1.length);
                                    int temp = ByteStrings.bytesToInt(byte1);

                                    String trajectory = String.format("20%02d", l2_value[5 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[6 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[7 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[8 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[9 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[10 + no * 16]) + "|"
                                            + ((l2_value[11 + no * 16] << 8 & 0xff00) | l2_value[12 + no * 16] & 0xff) + "|"
                                            + gpsLatitude + "|"
                                            + temp / 1000000.0;
                                    trajectory_list.add(trajectory);
                                    matchedGpsTrackNum++;
                                    // When the point count reaches the announced total, the track
                                    // state is reset and the stored main record is sent with its
                                    // points.
                                    if (matchedGpsTrackNum == gpsTrackNum) {
                                        matchedGpsTrackNum = 0;
                                        gpsTrackNum = 0;
                                        isGPSTrack_Sport = false;
                                        if (sportMainMap != null) {
                                            // The map holds the same list object that is cleared
                                            // right after the callback, so the points have to be
                                            // copied during onReceive.
                                            sportMainMap.put("gpsList", trajectory_list);
                                            listener.onReceive(l2_value[2], true, sportMainMap);
                                        }
                                        trajectory_list.clear();
                                        sportMainMap = null;
                                    }
                                }
                            }
                            // If the track is still incomplete no callback is made; the pending
                            // state waits for the next 0xa5 packet.
                            break;
                        }

                        // 运动主数据及轨迹数据
                        if (dataLength5 >= 49 && l2_value.length > 46) {
                            sportMainMap = new HashMap<>();
                            int sportType = l2_value[5] & 0xff;
                            int year = Integer.parseInt(String.format("20%02d",
                                    (l2_value[6] & 0xFF)));
                            int month = Integer.parseInt(String.format("%02d",
                                    (l2_value[7] & 0xFF)));
                            int day = Integer.parseInt(String.format("%02d",
                                    (l2_value[8] & 0xFF)));
                            int hour = Integer.parseInt(String.format("%02d",
                                    (l2_value[9] & 0xFF)));
                            int minute = Integer.parseInt(String.format("%02d",
                                    (l2_value[10] & 0xFF)));
                            int second = Integer.parseInt(String.format("%02d",
                                    (l2_value[11] & 0xFF)));

                            int sportTime = ByteStrings.readInt(l2_value, 12);
                            int sportDistance = ByteStrings.readInt(l2_value, 16);
                            int sportCalorie = ByteStrings.readInt(l2_value, 20);
                            int sportStep = ByteStrings.readInt(l2_value, 24);
                            int maxHeart = l2_value[28] & 0xff;
                            int avgHeart = l2_value[29] & 0xff;
                            int minHeart = l2_value[30] & 0xff;
                            int maxFrequency = l2_value[31] & 0xff;
                            maxFrequency <<= 8;
                            maxFrequency += l2_value[32] & 0xff;

                            int avgFrequency = l2_value[33] & 0xff;
                            avgFrequency <<= 8;
                            avgFrequency += l2_value[34] & 0xff;

                            int minFrequency = l2_value[35] & 0xff;
                            minFrequency <<= 8;
                            minFrequency += l2_value[36] & 0xff;

                            int maxPace = l2_value[37] & 0xff;
                            maxPace <<= 8;
                            maxPace += l2_value[38] & 0xff;

                            int avgPace = l2_value[39] & 0xff;
                            avgPace <<= 8;
                            avgPace += l2_value[40] & 0xff;

                            int minPace = l2_value[41] & 0xff;
                            minPace <<= 8;
                            minPace += l2_value[42] & 0xff;

                            sportMainMap.put("type", sportType);
                            sportMainMap.put("year", year);
                            sportMainMap.put("month", month);
                            sportMainMap.put("day", day);
                            sportMainMap.put("hour", hour);
                            sportMainMap.put("minute", minute);
                            sportMainMap.put("second", second);
                            sportMainMap.put("sportTime", sportTime);
                            sportMainMap.put("sportDistance", sportDistance);
                            sportMainMap.put("sportCalorie", sportCalorie);
                            sportMainMap.put("sportStep", sportStep);
                            sportMainMap.put("maxHeart", maxHeart);
                            sportMainMap.put("avgHeart", avgHeart);
                            sportMainMap.put("minHeart", minHeart);
                            sportMainMap.put("maxFrequency", maxFrequency);
                            sportMainMap.put("avgFrequency", avgFrequency);
                            sportMainMap.put("minFrequency", minFrequency);
                            sportMainMap.put("maxPace", maxPace);
                            sportMainMap.put("avgPace", avgPace);
                            sportMainMap.put("minPace", minPace);
                            sportMainMap.put("gpsNumber", ByteStrings.readInt(l2_value, 43));

                            // A count of 0 or less means no track follows, so the record is sent
                            // at once and all track state is cleared.
                            gpsTrackNum = ByteStrings.readInt(l2_value, 43);
                            if (gpsTrackNum <= 0) {
                                listener.onReceive(l2_value[2], true, sportMainMap);
                                matchedGpsTrackNum = 0;
                                gpsTrackNum = 0;
                                isGPSTrack_Sport = false;
                                trajectory_list.clear();
                                sportMainMap = null;
                                return;
                            } else {
                                // From here on, multiple-of-16 0xa5 payloads are treated as points
                                // of this record.
                                isGPSTrack_Sport = true;
                            }

                            // The bytes after the 49-byte main part are whole 16-byte points: a
                            // length of 81 leaves 32, which is 2 points at bytes 54-69 and 70-85.
                            dataLength5 = dataLength5 - 49;
                            int stepNumber = dataLength5 / 16;

                            //解析轨迹数据
                            if (stepNumber > 0) {
                                byte[] byte1 = new byte[4];
                                for (int no = 0; no < stepNumber && 69 + no * 16 < l2_value.length; no++) {
                                    // In this packet a point keeps its date and time at 54-59 and
                                    // its 16-bit value at 60-61, with latitude at 62-65 and
                                    // longitude at 66-69, all shifted by 16·n.
                                    System.arraycopy(l2_value, 62 + no * 16, byte1, 0, byte1.length);
                                    int temp = ByteStrings.bytesToInt(byte1);
                                    double gpsLatitude = temp / 1000000.0;

                                    System.arraycopy(l2_value, 66 + no * 16, byte1, 0, byte1.length);
                                    temp = ByteStrings.bytesToInt(byte1);
                                    double gpsLongitude = temp / 1000000.0;

                                    String trajectory = String.format("20%02d", l2_value[54 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[55 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[56 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[57 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[58 + no * 16]) + "|"
                                            + String.format("%02d", l2_value[59 + no * 16]) + "|"
                                            + ((l2_value[60 + no * 16] << 8 & 0xff00) | l2_value[61 + no * 16] & 0xff) + "|"
                                            + gpsLatitude + "|"
                                            + gpsLongitude;
                                    trajectory_list.add(trajectory);
                                    matchedGpsTrackNum++;
                                    if (matchedGpsTrackNum == gpsTrackNum) {
                                        matchedGpsTrackNum = 0;
                                        gpsTrackNum = 0;
                                        isGPSTrack_Sport = false;
                                        if (sportMainMap != null) {
                                            sportMainMap.put("gpsList", trajectory_list);
                                            listener.onReceive(l2_value[2], true, sportMainMap);
                                        }
                                        trajectory_list.clear();
                                        sportMainMap = null;
                                        // Returning here ends the case once the track is complete;
                                        // otherwise the flag stays set for the following packets.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;

                    // Key 0xa7 reports one unsigned byte at 5, or "" when it is missing.
                    case (byte) 0xa7: {
                        if (l2_value.length >= 6) {
                            listener.onReceive(l2_value[2], true, l2_value[5] & 0xff);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }

                    // Key 0xab reports as many of its three fields as the length allows: byte 5,
                    // byte 6, and a value read by ByteStrings.readLong from offset 7 once at least
                    // 13 bytes exist. The 0 to 3 values are sent as an array, or "" when there are
                    // none.
                    case (byte) 0xab: {
                        List<Object> interestedResponses = new ArrayList<>();
                        if (l2_value.length >= 6) {
                            interestedResponses.add(l2_value[5] & 0xff);
                        }

                        if (l2_value.length >= 7) {
                            interestedResponses.add(l2_value[6] & 0xff);
                        }

                        if (l2_value.length >= 13) {
                            interestedResponses.add(ByteStrings.readLong(l2_value, 7));
                        }

                        if (interestedResponses.isEmpty()) {
                            listener.onReceive(l2_value[2], true, "");
                        } else {
                            listener.onReceive(l2_value[2], true, interestedResponses.toArray());
                        }
                        return;
                    }

                    // Key 0xac needs at least 17 bytes: a step count at 5, then calorie and
                    // distance floats from ByteStrings.readFloatValue at 9 and 13.
                    case (byte) 0xac: {
                        if (l2_value.length >= 17) {
                            int step = ByteStrings.readInt(l2_value, 5);
                            float calorie = ByteStrings.readFloatValue(l2_value, 9);
                            float distance = ByteStrings.readFloatValue(l2_value, 13);
                            listener.onReceive(l2_value[2], true, step, calorie, distance);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }

                    // Key 0xad holds blood-pressure history as 8-byte entries from byte 5 (year,
                    // month, day, hour, minute, second, high, low).
                    case (byte) 0xad: {
                        if (l2_value.length <= 5) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        int dataLength6 = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xff;

                        if (dataLength6 == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // Integer division drops a partial entry: a length of 17 gives 2 entries.
                        int bloodNumber = dataLength6 / 8;
                        if (bloodNumber > 0) {
                            // Entry i ends at byte 12 + 8i, which the loop keeps inside the
                            // payload.
                            for (int i = 0; i < bloodNumber && 12 + i * 8 < l2_value.length; i++) {
                                // 解析血压数据
                                HashMap<String, Object> map = new HashMap<>();
                                int year = Integer.parseInt(String.format("20%02d",
                                        (l2_value[5 + i * 8] & 0xff)));
                                int month = Integer.parseInt(String.format("%02d",
                                        (l2_value[6 + i * 8] & 0xff)));
                                int day = Integer.parseInt(String.format("%02d",
                                        (l2_value[7 + i * 8] & 0xff)));
                                int hour = Integer.parseInt(String.format("%02d",
                                        (l2_value[8 + i * 8] & 0xff)));
                                int minute = Integer.parseInt(String.format("%02d",
                                        (l2_value[9 + i * 8] & 0xff)));
                                int second = Integer.parseInt(String.format("%02d",
                                        (l2_value[10 + i * 8] & 0xff)));
                                // Concatenating and parsing again simply returns the unsigned byte
                                // value.
                                int heightBlood = Integer.parseInt("" + (l2_value[11 + i * 8] & 0xff));
                                int minBlood = Integer.parseInt("" + (l2_value[12 + i * 8] & 0xff));

                                map.put("year", year);
                                map.put("month", month);
                                map.put("day", day);
                                map.put("hour", hour);
                                map.put("minute", minute);
                                map.put("second", second);
                                map.put("heightBlood", heightBlood);
                                map.put("minBlood", minBlood);
                                list.add(map);
                            }

                            // If no entry fit inside the payload, "" is sent in place of an empty
                            // list.
                            if (list.size() > 0) {
                                listener.onReceive(l2_value[2], true, list);
                                list.clear();
                            } else {
                                listener.onReceive(l2_value[2], true, "");
                            }
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }

                    // Key 0xb1 reports two unsigned bytes (5 and 6) that the code names swimLength
                    // and swimIndex.
                    case (byte) 0xb1: {
                        if (l2_value.length >= 7) {
                            int swimLength = l2_value[5] & 0xff;
                            int swimIndex = l2_value[6] & 0xff;
                            listener.onReceive(l2_value[2], true, swimLength, swimIndex);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }
                    // Key 0xb2 reports one unsigned state byte at 5.
                    case (byte) 0xb2: {
                        if (l2_value.length >= 6) {
                            int state = l2_value[5] & 0xff;
                            listener.onReceive(l2_value[2], true, state);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }

                    case (byte) 0xb3: {
                        listener.onReceive(l2_value[2], true, "");
                        return;
                    }
                    // Key 0xb4 reports two unsigned bytes, preSpace and writeSpace.
                    case (byte) 0xb4: {
                        if (l2_value.length >= 7) {
                            int preSpace = l2_value[5] & 0xff;
                            int writeSpace = l2_value[6] & 0xff;
                            listener.onReceive(l2_value[2], true, preSpace, writeSpace);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        return;
                    }

                    // Key 0xb6 holds swim records that may span several packets. A first packet
                    // carries the header fields at 5-34, the posture entries from 39 and the
                    // per-length numbers after them. Any packet that ends early sets
                    // isSwim_SportData, and later 0xb6 packets continue from the counters.
                    case (byte) 0xb6: {
                        if (l2_value.length <= 5) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // A declared length of 0 means there is nothing to parse.
                        if (((l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xff) == 0) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // 泳姿及划水数据的后续包
                        if (isSwim_SportData) {
                            // In continuation mode, if both counters already equal their expected
                            // totals, the collected record is sent without reading this packet.
                            if (paddleNum == paddle_number && matchedSwimPaddleNum == matchedSwimPaddleNumerNum) {
                                listener.onReceive(l2_value[2], true, swimMap);
                                isSwim_SportData = false;
                                return;
                            }

                            int postureCount;
                            // Remaining posture entries are read from byte 5, 3 bytes each
                            // (posture, 16-bit stroke count); 2 remaining postures fill bytes
                            // 5-10.
                            if (matchedSwimPaddleNum < matchedSwimPaddleNumerNum) {
                                postureCount = matchedSwimPaddleNumerNum - matchedSwimPaddleNum;
                                List postureList = new ArrayList<>();
                                // Entries are appended to the list started by earlier packets, so
                                // the record keeps a single posture list.
                                if (swimMap.containsKey("swimPostureList")) {
                                    postureList = (List) swimMap.get("swimPostureList");
                                }
                                for (int no = 0; no < postureCount; no++) {
                                    int index = 5 + no * 3;
                                    if (index + 2 < l2_value.length) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        int posture = l2_value[index] & 0xff;
                                        int paddlingNumber = (l2_value[index + 1] << 8) & 0xff00 | l2_value[index + 2] & 0xff;
                                        map.put("posture", posture);
                                        map.put("paddlingNumber", paddlingNumber);
                                        postureList.add(map);
                                        swimMap.put("swimPostureList", postureList);
                                        matchedSwimPaddleNum++;
                                    } else {
                                        isSwim_SportData = true;
                                    }
                                }
                            } else {
                                postureCount = 0;
                            }

                            if (paddleNum < paddle_number) {
                                int numberCount = paddle_number - paddleNum;
                                List numberList = new ArrayList<>();
                                if (swimMap.containsKey("swimNumberList")) {
                                    numberList = (List) swimMap.get("swimNumberList");
                                }
                                for (int no = 0; no < numberCount; no++) {
                                    // Numbers follow the remaining posture entries: with 2
                                    // postures left, number n starts at 11 + 4n. The offset counts
                                    // every remaining posture as present in this packet.
                                    int index = postureCount * 3 + 5 + no * 4;
                                    if (index + 3 < l2_value.length) {
                                        numberList.add(ByteStrings.readInt(l2_value, index));
                                        swimMap.put("swimNumberList", numberList);
                                        paddleNum++;
                                    } else {
                                        isSwim_SportData = true;
                                    }
                                }
                            }

                            // When both totals are reached the record is sent and continuation
                            // mode ends; otherwise the state waits for the next packet.
                            if (paddleNum == paddle_number && matchedSwimPaddleNum == matchedSwimPaddleNumerNum) {
                                listener.onReceive(l2_value[2], true, swimMap);
                                isSwim_SportData = false;
                                return;
                            }
                            break;
                        }

                        // A first packet must reach byte 34, which holds the posture count.
                        if (l2_value.length <= 34) {
                            listener.onReceive(l2_value[2], true, "");
                            return;
                        }

                        // Each first packet starts a new record, so counts and entries from an
                        // earlier swim cannot leak into it.
                        swimMap.clear();
                        matchedSwimPaddleNumerNum = 0;
                        paddle_number = 0;
                        matchedSwimPaddleNum = 0;
                        paddleNum = 0;

                        // Header fields of the first packet are raw unsigned bytes and big-endian
                        // 16-bit values; unlike the other keys, the year is stored as the raw byte
                        // without a 2000 offset.
                        int swimType = l2_value[5] & 0xff;
                        swimMap.put("swimType", swimType);
                        int swimYear = l2_value[6] & 0xff;
                        swimMap.put("swimYear", swimYear);
                        int swimMonth = l2_value[7] & 0xff;
                        swimMap.put("swimMonth", swimMonth);
                        int swimDay = l2_value[8] & 0xff;
                        swimMap.put("swimDay", swimDay);
                        int swimHour = l2_value[9] & 0xff;
                        swimMap.put("swimHour", swimHour);
                        int swimMinute = l2_value[10] & 0xff;
                        swimMap.put("swimMinute", swimMinute);
                        int swimSecond = l2_value[11] & 0xff;
                        swimMap.put("swimSecond", swimSecond);
                        int swimTime = ByteStrings.readInt(l2_value, 12);
                        swimMap.put("swimTime", swimTime);
                        int swimCalorie = ByteStrings.readInt(l2_value, 16);
                        swimMap.put("swimCalorie", swimCalorie);
                        int swimLength = (l2_value[20] << 8) & 0xff00 | l2_value[21] & 0xff;
                        swimMap.put("swimLength", swimLength);
                        int swimNumber = (l2_value[22] << 8) & 0xff00 | l2_value[23] & 0xff;
                        swimMap.put("swimNumber", swimNumber);
                        // The 16-bit value at 22-23 is both reported and used as the number of
                        // 4-byte values to expect.
                        paddle_number = swimNumber;
                        int swimSwolf = ByteStrings.readInt(l2_value, 24);
                        swimMap.put("swimSwolf", swimSwolf);
                        int swimMaxPace = (l2_value[28] << 8) & 0xff00 | l2_value[29] & 0xff;
                        swimMap.put("swimMaxPace", swimMaxPace);
                        int swimAvgPace = (l2_value[30] << 8) & 0xff00 | l2_value[31] & 0xff;
                        swimMap.put("swimAvgPace", swimAvgPace);
                        int swimMinPace = (l2_value[32] << 8) & 0xff00 | l2_value[33] & 0xff;
                        swimMap.put("swimMinPace", swimMinPace);
                        int swimPosture = l2_value[34] & 0xff;
                        swimMap.put("swimPosture", swimPosture);
                        // Byte 34 is both reported and used as the number of posture entries to
                        // expect.
                        matchedSwimPaddleNumerNum = swimPosture;

                        List postureList = new ArrayList<>();
                        for (int no = 0; no < swimPosture; no++) {
                            HashMap<String, Object> map = new HashMap<>();
                            // Posture entries start at byte 39 in a first packet; entry n covers
                            // 39 + 3n to 41 + 3n.
                            int index = 39 + no * 3;
                            if (index + 2 < l2_value.length) {
                                byte posture = l2_value[index];
                                int paddlingNumber = (l2_value[index + 1] << 8) & 0xff00 | l2_value[index + 2] & 0xff;
                                map.put("posture", (int) posture);
                                map.put("paddlingNumber", paddlingNumber);
                                postureList.add(map);
                                swimMap.put("swimPostureList", postureList);
                                matchedSwimPaddleNum++;
                            } else {
                                isSwim_SportData = true;
                            }
                        }

                        List numberList = new ArrayList<>();
                        for (int no = 0; no < swimNumber; no++) {
                            // Numbers start after all announced postures: with 2 postures the
                            // first number is at 45.
                            int index = swimPosture * 3 + 39 + no * 4;
                            if (index + 3 < l2_value.length) {
                                numberList.add(ByteStrings.readInt(l2_value, index));
                                swimMap.put("swimNumberList", numberList);
                                paddleNum++;
                            } else {
                                isSwim_SportData = true;
                            }
                        }

                        // A record that fits in one packet is sent here; otherwise the break
                        // leaves swimMap and the counters for the continuation path.
                        if (paddleNum == paddle_number && matchedSwimPaddleNum == matchedSwimPaddleNumerNum) {
                            listener.onReceive(l2_value[2], true, swimMap);
                            isSwim_SportData = false;
                            return;
                        }
                    }
                    break;

                    // Key 0xb7 holds 18-byte sport summaries with seconds and reports them under
                    // key 0xa5, the same id as the 16-byte summaries, so the listener handles both
                    // through one id.
                    case (byte) 0xb7: {
                        if (l2_value.length <= 5) {
                            listener.onReceive((byte) 0xa5, true, "");
                            return;
                        }

                        int dataLength9 = (l2_value[3] << 8) & 0xff00 | l2_value[4] & 0xFF;

                        if (dataLength9 == 0) {
                            listener.onReceive((byte) 0xa5, true, "");
                            return;
                        }

                        int stepNumber = dataLength9 / 18;
                        // Entry n: date at 5-7, start time at 8-10, end time at 11-13, type at 14,
                        // steps at 15-18 and a float calorie value at 19-22, each shifted by 18·n;
                        // the loop keeps byte 22 + 18n inside the payload.
                        for (int no = 0; no < stepNumber && 22 + no * 18 < l2_value.length; no++) {
                            HashMap<String, Object> map = new HashMap<>();
                            int year = Integer.parseInt(String.format("20%02d",
                                    (l2_value[5 + no * 18] & 0xFF)));
                            int month = Integer.parseInt(String.format("%02d",
                                    (l2_value[6 + no * 18] & 0xFF)));
                            int day = Integer.parseInt(String.format("%02d",
                                    (l2_value[7 + no * 18] & 0xFF)));

                            map.put("year", year);
                            map.put("month", month);
                            map.put("day", day);

                            map.put("startHour", l2_value[8 + no * 18] & 0xff);
                            map.put("startMin", l2_value[9 + no * 18] & 0xff);
                            map.put("startSec", l2_value[10 + no * 18] & 0xff);

                            map.put("endHour", l2_value[11 + no * 18] & 0xff);
                            map.put("endMin", l2_value[12 + no * 18] & 0xff);
                            map.put("endSec", l2_value[13 + no * 18] & 0xff);

                            map.put("type", l2_value[14 + no * 18] & 0xff);
                            map.put("step", ByteStrings.readInt(l2_value, 15 + no * 18));
                            float calorie = ByteStrings.readFloat(l2_value, 19 + no * 18);
                            calorie = (float) (Math.round(calorie * 100.0F) / 100.0F);
                            map.put("calorie", calorie);

                            list.add(map);
                        }

                        // The list is sent even when empty, for example when the declared length
                        // is below 18.
                        listener.onReceive((byte) 0xa5, true, list);
                        list.clear();
                        return;
                    }

                    case (byte) 0xba: {
                        // Sport-session packets are reassembled across calls by handleSportPacket
                        // and its assembler.
                        handleSportPacket(data, listener);
                        return;
                    }

                    default:
                        break;
                }
            }

            break;

            // Group 0x0B reports keys 0xb1 and 0xb2 only when their bytes are present; short
            // packets get no callback, and other keys are echoed with "".
            case 0x0B: {
                switch (l2_value[2]) {
                    case (byte) 0xb1: {
                        if (l2_value.length >= 7) {
                            int preSpace = l2_value[5] & 0xff;
                            int writeSpace = l2_value[6] & 0xff;
                            listener.onReceive(l2_value[2], true, preSpace, writeSpace);
                        }
                        break;
                    }
                    case (byte) 0xb2: {
                        if (l2_value.length >= 6) {
                            int state = l2_value[5] & 0xff;
                            listener.onReceive(l2_value[2], true, state);
                        }
                        break;
                    }
                    default:
                        listener.onReceive(l2_value[2], true, "");
                        break;
                }
            }

            break;

            case 0x0C: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            // Group 0x0D is music control: keys 4 and 5 both press play/pause, 6 presses previous
            // and 7 presses next, and the key is sent before the listener is told. Keys 1-3 are
            // only acknowledged, and any other key gets no callback.
            case 0x0D: {
                type = 0x01000000;
                type |= (l2_value[0] << 16) & 0xff0000;
                type |= (l2_value[2] << 8) & 0xff00;

                switch (l2_value[2]) {
                    case 1:
                        listener.onReceive(type, true, "");
                        break;
                    case 2:
                        listener.onReceive(type, true, "");
                        break;
                    case 3:
                        listener.onReceive(type, true, "");
                        break;
                    case 4:
                        sendMediaKey(context, KEY_PLAY_PAUSE);
                        listener.onReceive(type, true, "");
                        break;
                    case 5:
                        sendMediaKey(context, KEY_PLAY_PAUSE);
                        listener.onReceive(type, true, "");
                        break;
                    case 6:
                        sendMediaKey(context, KEY_PREVIOUS);
                        listener.onReceive(type, true, "");
                        break;
                    case 7:
                        sendMediaKey(context, KEY_NEXT);
                        listener.onReceive(type, true, "");
                        break;
                    default:
                        break;
                }
            }

            break;

            case 0x0E: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            case 0x0F: {
                listener.onReceive(l2_value[2], true, "");
            }

            break;

            // Group 0x14: key 2 needs 11 bytes (signed mode byte, big-endian 32-bit value at 6-9,
            // flag true only when byte 10 is 1), key 4 needs 10 bytes (two 16-bit values and a
            // flag at 9), and key 6 needs 10 bytes (mode and 32-bit value). For example, 00 00 01
            // F4 gives 500.
            case 0x14: {
                switch (l2_value[2]) {
                    case 2: {
                        if (l2_value.length >= 11) {
                            // The mode is passed signed, so a byte of 0xFF becomes -1.
                            int mode = l2_value[5];
                            int value = (l2_value[6] << 24) & 0xff000000 | (l2_value[7] << 16) & 0xff0000
                                    | (l2_value[8] << 8) & 0xff00 | l2_value[9] & 0xff;
                            boolean flag = l2_value[10] == 1;
                            listener.onReceive(l2_value[2], true, mode, value, flag);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    case 4: {
                        if (l2_value.length >= 10) {
                            int first = (l2_value[5] << 8) & 0xff00 | l2_value[6] & 0xff;
                            int second = (l2_value[7] << 8) & 0xff00 | l2_value[8] & 0xff;
                            boolean flag = l2_value[9] == 1;
                            listener.onReceive(l2_value[2], true, first, second, flag);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    case 6: {
                        if (l2_value.length >= 10) {
                            int mode = l2_value[5];
                            int value = (l2_value[6] << 24) & 0xff000000 | (l2_value[7] << 16) & 0xff0000
                                    | (l2_value[8] << 8) & 0xff00 | l2_value[9] & 0xff;
                            listener.onReceive(l2_value[2], true, mode, value);
                        } else {
                            listener.onReceive(l2_value[2], true, "");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            break;

            // Group 0x15 answers only key 1.
            case 0x15: {
                if (l2_value[2] == 1) {
                    listener.onReceive(l2_value[2], true, "");
                }
            }

            break;

            case 0x16: {
                // Group 0x16 holds custom-dial replies, decoded by handleDialPacket.
                handleDialPacket(l2_value, listener);
            }

            break;

            case 0x19: {
                // Group 0x19 holds export-status replies, decoded by handleStatusPacket.
                handleStatusPacket(l2_value, listener);
            }

            break;

            // Any other group gets the bytes after the 5-byte header copied out; an 8-byte payload
            // yields a 3-byte array. A payload of exactly 5 bytes gets "".
            default:
                if (l2_value.length > 5) {
                    byte[] content = new byte[l2_value.length - 5];
                    System.arraycopy(l2_value, 5, content, 0, content.length);
                    listener.onReceive(l2_value[2], true, new Object[]{content});
                } else {
                    listener.onReceive(l2_value[2], true, "");
                }
                break;
        }
    }

    /**
     * 解析 GET 指令的文本数据
     */
    private void handleGetCommand(String data[], IReceiveListener listener) {
        // data is the comma-split text command with data[0] = "GET" and data[1] the code. Code 0
        // is device info (id 0), 10, 11, 13, 14 and 17 keep their numbers as ids, 18 is sport (id
        // 18), 51 is blood pressure (id 19) and 52 is oxygen (id 20). Unknown codes are ignored.
        if (data.length >= 2) {
            // Device-info fields are read by position from data[2] to data[21]; any field beyond
            // the array length keeps its default, which is "" for most and "0" for pedometer and
            // sleep.
            if ("0".equals(data[1])) {
                String name = "";
                String version = "";
                String display = "";
                String pedometer = "0";
                String sleep = "0";
                String heart = "0";
                String sit = "0";
                String goal = "";
                String sex = "";
                String height = "";
                String weight = "";
                String birth = "";
                String alarm = "";
                String alart_type = "";
                String battery = "";
                String bt_address = "";
                String software_version = "";
                String bloodPress = "";
                String oxygen = "";
                String adaptlist = "";
                String crc = "";
                String heart_set = "";
                String drink_set = "";
                String motion_set = "";

                if (data.length >= 3) {
                    name = data[2];
                }
                if (data.length >= 4) {
                    version = data[3];
                }
                if (data.length >= 5) {
                    display = data[4];
                }
                if (data.length >= 6) {
                    // Only the second "|" part is used: "1|1" sets pedometer to "1", and a field
                    // without "|" leaves "0".
                    if (data[5].contains("|")) {
                        String v[] = data[5].split("\\|");
                        if (v.length >= 2) {
                            pedometer = v[1];
                        }
                    }
                }
                if (data.length >= 7) {
                    if (data[6].contains("|")) {
                        String v[] = data[6].split("\\|");
                        if (v.length >= 2) {
                            sleep = v[1];
                        }
                    }
                }
                if (data.length >= 8) {
                    heart = data[7];
                }
                if (data.length >= 9) {
                    sit = data[8];
                }
                if (data.length >= 10) {
                    // The profile field reads goal|sex|height|weight from the first four parts and
                    // birth from the eighth; parts 5-7 are skipped.
                    if (data[9].contains("|")) {
                        String v[] = data[9].split("\\|");

                        goal = v.length >= 1 ? v[0] : "";
                        sex = v.length >= 2 ? v[1] : "";
                        height = v.length >= 3 ? v[2] : "";
                        weight = v.length >= 4 ? v[3] : "";
                        birth = v.length >= 8 ? v[7] : "";
                    }
                }

                if (data.length >= 11) {
                    alarm = data[10];
                }

                if (data.length >= 12) {
                    alart_type = data[11];
                }

                if (data.length >= 13) {
                    battery = data[12];
                }

                if (data.length >= 14) {
                    bt_address = data[13];
                }

                if (data.length >= 15) {
                    software_version = data[14];
                }

                if (data.length >= 16) {
                    bloodPress = data[15];
                }

                if (data.length >= 17) {
                    oxygen = data[16];
                }

                if (data.length >= 18) {
                    adaptlist = data[17];
                }

                if (data.length >= 19) {
                    crc = data[18];
                }

                if (data.length >= 20) {
                    heart_set = data[19];
                }

                if (data.length >= 21) {
                    drink_set = data[20];
                }

                if (data.length >= 22) {
                    motion_set = data[21];
                }


                HashMap<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("version", version);
                map.put("display", display);
                map.put("pedometer", pedometer);
                map.put("sleep", sleep);
                map.put("heart", heart);
                map.put("sit", sit);
                map.put("goal", goal);
                map.put("sex", sex);
                map.put("height", height);
                map.put("weight", weight);
                map.put("birth", birth);
                map.put("alarm", alarm);
                map.put("alart_type", alart_type);
                map.put("battery", battery);
                map.put("bt_address", bt_address);
                map.put("software_version", software_version);
                map.put("bloodpress", bloodPress);
                map.put("oxygen", oxygen);
                map.put("adaptlist", adaptlist);
                map.put("crc", crc);
                map.put("heart_set", heart_set);
                map.put("drink_set", drink_set);
                map.put("motion_set", motion_set);
                listener.onReceive(0, true, map);
            } else if ("10".equals(data[1])) {
                if (data.length < 3) {
                    listener.onReceive(10, true, "");
                    return;
                }

                // Every field from data[2] that contains "|" is a record of
                // date|step|calorie|distance|time.
                for (int i = 2; i < data.length; i++) {
                    if (data[i].contains("|")) {
                        try {
                            HashMap<String, Object> map = new HashMap<>();
                            String v[] = data[i].split("\\|");
                            String date = v.length >= 1 ? v[0] : "";
                            String step = "";
                            String calorie = "";
                            String distance = "";
                            String time = "";
                            if (v.length >= 2) {
                                step = v[1];
                                // The parse result is discarded; the call only checks the text. A
                                // step, calorie or distance that is not an integer throws
                                // NumberFormatException, which is caught below, so that record is
                                // dropped and the others are kept.
                                Integer.parseInt(step);
                            }
                            if (v.length >= 3) {
                                calorie = v[2];
                                Integer.parseInt(calorie);
                            }
                            if (v.length >= 4) {
                                distance = v[3];
                                Integer.parseInt(distance);
                            }
                            time = v.length >= 5 ? v[4] : "";

                            map.put("date", date);
                            map.put("step", step);
                            map.put("calorie", calorie);
                            map.put("distance", distance);
                            map.put("time", time);
                            list.add(map);
                        } catch (Exception e) {
                            Log.e("KCTBluetoothCommand", "数据格式错误，忽略该数据");
                        }

                    }
                }

                // If no record survives, no callback is made at all.
                if (list.size() > 0) {
                    listener.onReceive(10, true, list);
                    list.clear();
                }

            } else if ("11".equals(data[1])) {
                // A GET,11 reply arrives in packets: data[2] is the total, data[3] this packet's
                // index, and the fields from data[4] onward are appended to pack_sum_index.
                if (data.length < 5) {
                    listener.onReceive(11, true, "");
                    return;
                }

                String pack_sum = data[2];
                String pack_index = data[3];
                // A first field containing "-" starts a new record, so a comma separates it from
                // the buffered text. Otherwise the text is appended directly to the last buffered
                // piece, as in "2024-01-01|10:00|" followed by "3|120" giving
                // "2024-01-01|10:00|3|120".
                if (data[4].contains("-")) {
                    pack_sum_index.append(",");
                }

                for (int i = 4; i < data.length; i++) {
                    if (i == data.length - 1) {
                        pack_sum_index.append(data[i]);
                    } else {
                        pack_sum_index.append(data[i]).append(",");
                    }

                }
                // Until the index equals the total, the listener receives the total and the index
                // with no records.
                if (!pack_index.equals(pack_sum)) {
                    listener.onReceive(11, true, pack_sum, pack_index);
                    return;
                }

                // Pieces without "|" are skipped; this includes the empty first piece left when
                // the buffer starts with a comma.
                String heart_newData[] = pack_sum_index.toString().split(",");
                for (int i = 0; i < heart_newData.length; i++) {
                    if (heart_newData[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String v[] = heart_newData[i].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String time = v.length >= 2 ? v[1] : "";
                        String heart = v.length >= 3 ? v[2] : "";
                        String step = v.length >= 4 ? v[3] : "";
                        String distance = v.length >= 5 ? v[4] : "";
                        String calorie = v.length >= 6 ? v[5] : "";
                        String delta_time = v.length >= 7 ? v[6] : "";


                        map.put("packet_sum", pack_sum);
                        map.put("packet_index", pack_index);
                        map.put("date", date);
                        map.put("time", time);
                        // The third part (date|time|mode|step|distance|calorie|delta_time) is
                        // stored under "mode".
                        map.put("mode", heart);
                        map.put("step", step);
                        map.put("distance", distance);
                        map.put("calorie", calorie);
                        map.put("delta_time", delta_time);
                        list.add(map);
                    }

                }

                if (list.size() > 0) {
                    listener.onReceive(11, true, list);
                    list.clear();
                    // The buffer is cleared only after records were produced, so a final packet
                    // that yields none leaves its text in place for the next reply.
                    pack_sum_index.delete(0, pack_sum_index.length());
                }
            } else if ("13".equals(data[1])) {
                // GET,13 uses the same packet scheme with date|time|mode records, but adds no
                // extra separator before a new packet's fields.
                if (data.length < 5) {
                    listener.onReceive(13, true, "");
                    return;
                }

                String pack_sum = data[2];
                String pack_index = data[3];
                for (int i = 4; i < data.length; i++) {
                    if (i == data.length - 1) {
                        pack_sum_index13.append(data[i]);
                    } else {
                        pack_sum_index13.append(data[i]).append(",");
                    }

                }
                if (!pack_index.equals(pack_sum)) {
                    listener.onReceive(13, true, pack_sum, pack_index);
                    return;
                }

                String heart_newData[] = pack_sum_index13.toString().split(",");
                for (int i = 0; i < heart_newData.length; i++) {
                    if (heart_newData[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String v[] = heart_newData[i].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String time = v.length >= 2 ? v[1] : "";
                        String heart = v.length >= 3 ? v[2] : "";

                        map.put("date", date);
                        map.put("time", time);
                        map.put("mode", heart);

                        list.add(map);
                    }

                }

                if (list.size() > 0) {
                    listener.onReceive(13, true, list);
                    list.clear();
                    pack_sum_index13.delete(0, pack_sum_index13.length());
                }
            } else if ("14".equals(data[1])) {
                // GET,14 records are date|heart pairs taken from every field that contains "|".
                if (data.length < 3) {
                    listener.onReceive(14, true, "");
                    return;
                }

                for (int i = 2; i < data.length; i++) {
                    if (data[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String v[] = data[i].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String heart = v.length >= 2 ? v[1] : "";

                        map.put("date", date);
                        map.put("heart", heart);
                        list.add(map);
                    }

                }
                if (list.size() > 0) {
                    listener.onReceive(14, true, list);
                    list.clear();
                }
            } else if ("17".equals(data[1])) {
                // Rejoins the comma-split fields into the text that followed "GET,17"; for
                // example, fields "a" and "b" give "a,b".
                if (data.length >= 3) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 2; i < data.length; i++) {
                        if (i == data.length - 1) {
                            sb.append(data[i]);
                        } else {
                            sb.append(data[i]).append(",");
                        }

                    }
                    listener.onReceive(17, true, sb.toString());
                } else {
                    listener.onReceive(17, true, "");
                }
            } else if ("18".equals(data[1])) {
                // GET,18 needs the sport index, the packet total and the packet index before any
                // data; fields from data[5] onward are buffered until the index equals the total.
                if (data.length < 6) {
                    listener.onReceive(18, true, "");
                    return;
                }

                String sport_index = data[2];
                String pack_sum = data[3];
                String pack_index = data[4];

                for (int i = 5; i < data.length; i++) {
                    if (i == data.length - 1) {
                        pack_sum_index18.append(data[i]);
                    } else {
                        pack_sum_index18.append(data[i] + ",");
                    }

                }
                if (pack_index.equals(pack_sum)) {
                    HashMap<String, Object> map = new HashMap<>();
                    // The complete sport record is read by position: type, start time, time,
                    // distance, calorie, pace, speed, frequency, stride, altitude, heart, pause
                    // time, pause count, max and min stride, then six array fields. Positions past
                    // the end become "".
                    String sportData[] = pack_sum_index18.toString().split(",");
                    String sportType = sportData.length >= 1 ? sportData[0] : "";
                    String startTime = sportData.length >= 2 ? sportData[1] : "";
                    String time = sportData.length >= 3 ? sportData[2] : "";
                    String distance = sportData.length >= 4 ? sportData[3] : "";
                    String calorie = sportData.length >= 5 ? sportData[4] : "";
                    String pace = sportData.length >= 6 ? sportData[5] : "";
                    String speed = sportData.length >= 7 ? sportData[6] : "";
                    String frequency = "";
                    String steps = "";
                    if (sportData.length >= 8) {
                        frequency = sportData[7];
                        // The frequency field may have the form "frequency|steps"; the part after
                        // "|" supplies the step count.
                        if (frequency.contains("|")) {
                            String v[] = frequency.split("\\|");
                            frequency = v.length >= 1 ? v[0] : "";
                            steps = v.length >= 2 ? v[1] : "";
                        }
                    }
                    String stride = "";
                    if (sportData.length >= 9) {
                        stride = sportData[8];
                        if (TextUtils.isEmpty(steps)) {
                            try {
                                // Without an explicit step count, steps = distance × 1000 /
                                // stride: distance 1200 and stride 80 give 15000. Non-numeric text
                                // or a zero stride throws, the exception is printed, and steps
                                // stays "".
                                steps = String.valueOf(Long.parseLong(distance) * 1000 / Long.parseLong(stride));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String altitude = sportData.length >= 10 ? sportData[9] : "";
                    String heart = sportData.length >= 11 ? sportData[10] : "";
                    String pauseTime = sportData.length >= 12 ? sportData[11] : "";
                    String pauseNumber = sportData.length >= 13 ? sportData[12] : "";
                    String maxStride = sportData.length >= 14 ? sportData[13] : "";
                    String minStride = sportData.length >= 15 ? sportData[14] : "";

                    String heartArray = sportData.length >= 16 ? sportData[15] : "";
                    String frequencyArray = sportData.length >= 17 ? sportData[16] : "";
                    String speedArray = sportData.length >= 18 ? sportData[17] : "";
                    String paceArray = sportData.length >= 19 ? sportData[18] : "";
                    String altitudeArray = sportData.length >= 20 ? sportData[19] : "";
                    String trajectoryArray = sportData.length >= 21 ? sportData[20] : "";

                    map.put("pack_sum", pack_sum);
                    map.put("pack_index", pack_index);
                    map.put("sport_index", sport_index);
                    map.put("sportType", sportType);
                    map.put("startTime", startTime);
                    map.put("time", time);
                    map.put("distance", distance);
                    map.put("calorie", calorie);
                    map.put("pace", pace);
                    map.put("speed", speed);
                    map.put("frequency", frequency);
                    map.put("steps", steps);
                    map.put("stride", stride);
                    map.put("altitude", altitude);
                    map.put("heart", heart);
                    map.put("pauseTime", pauseTime);
                    map.put("pauseNumber", pauseNumber);
                    map.put("maxStride", maxStride);
                    map.put("minStride", minStride);

                    map.put("heartArray", heartArray);
                    map.put("frequencyArray", frequencyArray);
                    map.put("speedArray", speedArray);
                    map.put("paceArray", paceArray);
                    map.put("altitudeArray", altitudeArray);
                    map.put("trajectoryArray", trajectoryArray);

                    listener.onReceive(18, true, map);
                    pack_sum_index18.delete(0, pack_sum_index18.length());
                } else {
                    // Intermediate packets only report the sport index, the total and the index;
                    // the buffer keeps growing until the final one.
                    listener.onReceive(18, true, sport_index, pack_sum, pack_index);
                }
            } else if ("51".equals(data[1])) {
                // GET,51 blood-pressure records (date|high|low) are reported as id 19.
                if (data.length < 3) {
                    listener.onReceive(19, true, "");
                    return;
                }

                for (int i = 2; i < data.length; i++) {
                    if (data[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String v[] = data[i].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String highBP = v.length >= 2 ? v[1] : "";
                        String lowBP = v.length >= 3 ? v[2] : "";

                        map.put("date", date);
                        map.put("highBp", highBP);
                        map.put("lowBp", lowBP);
                        list.add(map);
                    }
                }

                if (list.size() > 0) {
                    listener.onReceive(19, true, list);
                    list.clear();
                }
            } else if ("52".equals(data[1])) {
                // GET,52 oxygen records (date|value) are reported as id 20.
                if (data.length < 3) {
                    listener.onReceive(20, true, "");
                    return;
                }

                for (int i = 2; i < data.length; i++) {
                    if (data[i].contains("|")) {
                        HashMap<String, Object> map = new HashMap<>();
                        String v[] = data[i].split("\\|");
                        String date = v.length >= 1 ? v[0] : "";
                        String oxy = v.length >= 2 ? v[1] : "";

                        map.put("date", date);
                        map.put("oxy", oxy);
                        list.add(map);
                    }
                }

                if (list.size() > 0) {
                    listener.onReceive(20, true, list);
                    list.clear();
                }
            }
        }
    }

    /**
     * The method is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized KCTBluetoothCommand getInstance() {
        if (d2a_command == null) {
            synchronized (KCTBluetoothCommand.class) {
                if (d2a_command == null) {
                    d2a_command = new KCTBluetoothCommand();
                }
            }
        }
        return d2a_command;
    }

    /**
     * 解析从设备传过来的文本指令数据
     */
    public void d2a_MTK_command(byte[] data, IReceiveListener listener) {
        // The bytes are decoded with the platform default charset. The frame must contain spaces
        // and have at least 5 tokens: the first four are skipped, and the rest are rejoined with
        // single spaces to form the command. For example, "a b c d GET,14,x|y" becomes
        // "GET,14,x|y".
        String dataString = new String(data);
        if (dataString.contains(" ")) {
            String dataArray[] = dataString.split(" ");
            if (dataArray.length < 5) {
                Log.d("KCTBluetoothCommand", "d2a_MTK_command: the command is error ("
                        + ByteStrings.bytesToHex(data) + ")");
                return;
            }

            String command = "";
            for (int i = 4; i < dataArray.length; i++) {
                if (i == dataArray.length - 1) {
                    command = command + dataArray[i];
                } else {
                    command = command + dataArray[i] + " ";
                }
            }
            String cmdArray[];
            // A command without a comma is only logged.
            if (command.contains(",")) {
                cmdArray = command.split(",");
                // The split can return an empty array: "," alone gives length 0 because trailing
                // empty strings are dropped. An unknown verb falls through with no callback.
                if (cmdArray.length >= 1) {
                    if ("GET".equals(cmdArray[0])) {
                        handleGetCommand(cmdArray, listener);
                    } else if ("SET".equals(cmdArray[0])) {
                        handleSetCommand(cmdArray, listener);
                    } else if ("SEND".equals(cmdArray[0])) {
                        handleSendCommand(cmdArray, listener);
                    } else if ("RET".equals(cmdArray[0])) {
                        handleRetCommand(cmdArray, listener);
                    }
                } else {
                    Log.d("KCTBluetoothCommand", "can not process data:"
                            + ByteStrings.bytesToHex(command.getBytes()));
                }
            } else {
                Log.d("KCTBluetoothCommand", "the command is error (" + ByteStrings
                        .bytesToHex(command.getBytes()) + ")");
            }
        } else {
            Log.d("KCTBluetoothCommand", "d2a_MTK_command: wrong data: " + ByteStrings
                    .bytesToHex(data));
        }
    }

    /**
     * 解析从设备传过来的二进制数据
     */
    public void d2a_command_Parse(Context context, byte[] data, IReceiveListener listener) {
        // The context is needed by the binary parser for media key dispatch and for the stored
        // height and weight used in step estimates.
        parseBinaryCommand(context, data, listener);
    }

    /**
     * Decodes group 1 device-information replies by key: 0x11 is a function property, 19 is
     * firmware version and device code, 25 is three transfer sizes, 33 and 35 are support flags,
     * and 20 and 21 reset or set the capability values kept in ByteStrings. Any other key gets no
     * callback.
     */
    private void handleDeviceInfoPacket(byte[] l2_value, IReceiveListener listener) {
        byte type;
        type = l2_value[2];
        int commandId;
        switch (type) {
            case (byte) 0x11: {
                if (l2_value.length >= 6) {
                    // The property byte is passed signed, so 0x80 arrives as -128.
                    int functionProperty = l2_value[5];
                    listener.onReceive(type, true, functionProperty);
                } else {
                    listener.onReceive(type, true, "");
                }
            }
            break;
            case 19: {
                if (l2_value.length >= 12) {
                    // Each version byte is printed as a signed int, so 1, 2, 3 give "v1.2.3"; the
                    // value saved alongside it packs the unsigned bytes as 0x010203 = 66051.
                    String version = "v" + (int) l2_value[5] + "." + (int) l2_value[6] + "." + (int) l2_value[7];
                    byte deviceType = l2_value[8];
                    // The device code is 24-bit big-endian from bytes 9-11.
                    int deviceCode = (l2_value[9] << 16) & 0xff0000 | (l2_value[10] << 8) & 0xff00
                            | l2_value[11] & 0xff;
                    ByteStrings.saveFirmwareInfo((l2_value[5] & 0xff) << 16 | (l2_value[6] & 0xff) << 8
                            | l2_value[7] & 0xff, deviceType, deviceCode);
                    if (l2_value.length >= 16) {
                        // There is no dot between the last two parts, so bytes 1, 0, 2, 5 give
                        // "v1.0.25"; the saved value packs bytes 12-15 big-endian into a long.
                        String extendedVersion = "v" + (int) l2_value[12] + "." + (int) l2_value[13] + "."
                                + (int) l2_value[14] + (int) l2_value[15];
                        ByteStrings.saveExtendedVersion((long) ((l2_value[12] & 0xff) << 24
                                | (l2_value[13] & 0xff) << 16 | (l2_value[14] & 0xff) << 8 | l2_value[15] & 0xff));
                        listener.onReceive(l2_value[2], true, version, (int) deviceType, deviceCode, extendedVersion);
                    } else {
                        // -1 is saved when the reply has no extended version, and also when the
                        // whole reply is short (below).
                        ByteStrings.saveExtendedVersion(-1L);
                        listener.onReceive(l2_value[2], true, version, (int) deviceType, deviceCode);
                    }
                } else {
                    ByteStrings.saveFirmwareInfo(-1, -1, -1);
                    listener.onReceive(l2_value[2], true, "");
                }
            }
            break;
            case 25: {
                int message = -1;
                short chunkSize = -1;
                short packageSize = -1;
                // Three 16-bit big-endian values follow each other from byte 5.
                if (l2_value.length >= 11) {
                    // These three values stay -1 when the payload has fewer than 11 bytes, but the
                    // callback is still sent.
                    message = ByteReader.readUInt16(l2_value, 5);
                    chunkSize = ByteReader.readShort(l2_value, 7);
                    packageSize = ByteReader.readShort(l2_value, 9);
                }

                // Group 1 with key 25 gives the id 0x01011900.
                commandId = l2_value[0] << 16 & 0xff0000;
                commandId |= 0x01000000;
                commandId |= l2_value[2] << 8 & 0xff00;
                listener.onReceive(commandId, true, message, (int) chunkSize, (int) packageSize);
            }
            break;
            case 33:
            case 35: {
                boolean isSupport = false;
                if (l2_value.length >= 6) {
                    // Support is true only when byte 5 equals exactly 1.
                    isSupport = (l2_value[5] == 0x01);
                }
                commandId = l2_value[0] << 16 & 0xff0000;
                commandId |= 0x01000000;
                commandId |= l2_value[2] << 8 & 0xff00;
                listener.onReceive(commandId, true, isSupport);
                break;
            }
            case 20: {
                // Key 20 clears all four capability values to -1 and sends no callback.
                ByteStrings.setDefaultMtu(-1);
                ByteStrings.setGpsType(-1);
                ByteStrings.setWeatherProtocol(-1);
                ByteStrings.setFlashTransmitMode(-1);
            }
            break;
            case 21: {
                int mtuSize = -1;
                int gpsType = -1;
                int weatherDataProtocolType = -1;
                int flashTransmitMode = -1;
                // Each value is read only if its byte exists and otherwise stays -1: MTU from
                // bytes 6-7 (00 F7 gives 247), GPS type at 8, weather protocol at 9 and flash mode
                // at 10. A 9-byte payload therefore sets only MTU and GPS type.
                if (l2_value.length > 7) {
                    mtuSize = (l2_value[6] & 0xff) << 8 | l2_value[7] & 0xff;
                }
                if (l2_value.length > 8) {
                    gpsType = l2_value[8] & 0xff;
                }
                if (l2_value.length > 9) {
                    weatherDataProtocolType = l2_value[9] & 0xff;
                }
                if (l2_value.length > 10) {
                    flashTransmitMode = l2_value[10] & 0xff;
                }
                ByteStrings.setDefaultMtu(mtuSize);
                ByteStrings.setGpsType(gpsType);
                ByteStrings.setWeatherProtocol(weatherDataProtocolType);
                ByteStrings.setFlashTransmitMode(flashTransmitMode);
                Log.v("KCT", "DeviceDefaultMtu=" + mtuSize + ", GPS Type=" + gpsType + ", WeatherProto=" + weatherDataProtocolType + ", FlashTransmitMode=" + flashTransmitMode);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reassembles the sport records of one session from many packets. The bytes of each packet
     * from offset 13 form a chunk whose first byte is a section type. A record opens on a 0xaa
     * chunk and keeps taking chunks until a packet of 13 bytes or fewer, or the last packet,
     * closes it. The last packet is the one whose byte 1 has bit 0x40 clear; it triggers parsing
     * of all closed records.
     */
    public static class SportDataAssembler {
        /**
         * The record being filled; null between records.
         */
        public SportRecord currentRecord;
        /**
         * Every packet received, kept so that collectRecords can choose between "" and an empty
         * list when nothing parsed.
         */
        public List rawPackets = new ArrayList();
        /**
         * Closed records waiting to be parsed on the last packet.
         */
        public List sportRecords = new ArrayList();
        public int sessionId;

        public SportDataAssembler(int sessionId) {
            this.sessionId = sessionId;
        }

        public static int getSessionId(SportDataAssembler assembler) {
            return assembler.sessionId;
        }

        /**
         * Synchronized so that packets added from different threads are appended one at a time.
         */
        public synchronized Object addPacket(byte[] packet) {
            rawPackets.add(packet);

            // A packet with no bytes past the header closes the open record.
            if (packet.length <= 13) {
                if (currentRecord != null) {
                    sportRecords.add(currentRecord);
                    currentRecord = null;
                }
            } else {
                // Byte 13 is the section type. A chunk of a type other than 0xaa that arrives
                // while no record is open is dropped.
                int type = packet[13] & 0xff;

                // current record
                if (currentRecord == null) {
                    // a record starts with the 0xaa section
                    if (type == 0xaa) {
                        currentRecord = new SportRecord();
                    }
                }

                if (currentRecord != null) {
                    // The chunk starts at byte 13, so it keeps its own type byte; parseRecord
                    // reads that byte as the section marker.
                    currentRecord.addChunk(new DataChunk(type, packet, 13));
                }
            }

            // not last packet
            if ((packet[1] & 0x40) != 0) {
                // null tells handleSportPacket that more packets of this session are expected.
                return null;
            }

            // The last packet closes whatever record is still open.
            if (currentRecord != null) {
                sportRecords.add(currentRecord);
                currentRecord = null;
            }

            return collectRecords();
        }

        /**
         * Parses every closed record and returns the maps that passed their count check. If none
         * passed, "" comes back when records existed, when more than one packet arrived, or when
         * the single packet carried data past byte 13. An empty list comes back only for no
         * packets or a single header-only packet.
         */
        public final Object collectRecords() {
            List allRecords = new ArrayList();

            for (int i = 0; i < sportRecords.size(); i++) {
                HashMap oneRecord = SportRecord.assembleOf((SportRecord) sportRecords.get(i));
                if (oneRecord != null) {
                    allRecords.add(oneRecord);
                }
            }

            if (allRecords.isEmpty()) {
                if (!sportRecords.isEmpty()) {
                    return "";
                } else if (rawPackets.size() > 1) {
                    return "";
                } else if (!rawPackets.isEmpty() && ((byte[]) rawPackets.get(0)).length > 13) {
                    return "";
                }
            }

            return allRecords;
        }

        public static class SportRecord {
            public final List chunks = new ArrayList();

            public SportRecord() {
            }

            /**
             * Empty chunks are skipped; a 14-byte packet still gives a 1-byte chunk made of just
             * the type.
             */
            public void addChunk(DataChunk chunk) {
                if (chunk.data.length > 0) {
                    chunks.add(chunk);
                }
            }

            /**
             * Concatenates the chunks in arrival order and parses the result; exceptions such as
             * an index past the end of a truncated section are logged and turn the record into
             * null.
             */
            public final HashMap assemble() {
                // calculate the length
                int length = 0;
                for (Object item : chunks) {
                    DataChunk chunk = (DataChunk) item;
                    length += chunk.data.length;
                }

                // 58 bytes is the size of the 0xaa main section, so shorter data cannot hold a
                // record.
                if (length < 58) {
                    return null;
                }

                // combine chunks
                byte[] rawData = new byte[length];
                length = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    DataChunk chunk = (DataChunk) chunks.get(index);
                    System.arraycopy(chunk.data, 0, rawData, length, chunk.data.length);
                    length += chunk.data.length;
                }

                // parse raw data
                try {
                    return parseRecord(rawData);
                } catch (Exception exception) {
                    Log.w("KCTBluetoothCommand", "parse Sport", exception);
                    return null;
                }
            }

            /**
             * Walks the sections one after another: byte 0 is the type, byte 1 an entry count, and
             * a detail section with entries has a 6-byte header before them. The record is
             * returned only if every detail list size equals the count announced in the main
             * section; otherwise it is logged and null is returned.
             */
            public final HashMap parseRecord(byte[] data) {
                HashMap record = new HashMap();
                long gpsNumber = 0;
                long kilometerSignNumber = 0;
                long stepsNumber = 0;
                long heartRateNumber = 0;
                long swimDetailNumer = 0;
                int offset = 0;
                ArrayList gpsList = null;
                ArrayList kilometerSignList = null;
                ArrayList stepsList = null;
                ArrayList hearRateList = null;
                ArrayList swimDetailList = null;
                do {
                    int sectionType = data[offset] & 0xff;
                    int next = offset + 1;

                    if (sectionType == 0xaa) {
                        byte headerByte = data[next];
                        // Main-section offsets are relative to the section start: type at +2, date
                        // and time at +3 to +8 (year as 2000 + byte), then 32-bit time, distance,
                        // calorie and steps at +9, +13, +17 and +21.
                        int type = data[offset + 2] & 0xff;
                        int year = 2000 + (data[offset + 3] & 0xff);
                        int month = data[offset + 4] & 0xff;
                        int day = data[offset + 5] & 0xff;
                        int hour = data[offset + 6] & 0xff;
                        int minute = data[offset + 7] & 0xff;
                        int second = data[offset + 8] & 0xff;

                        long sportTime = ByteReader.readUInt32(data, offset + 9);
                        long sportDistance = ByteReader.readUInt32(data, offset + 13);
                        long sportCalorie = ByteReader.readUInt32(data, offset + 17);
                        long sportStep = ByteReader.readUInt32(data, offset + 21);
                        int maxHeart = data[offset + 25] & 0xff;
                        int avgHeart = data[offset + 26] & 0xff;
                        int minHeart = data[offset + 27] & 0xff;
                        int maxFrequency = ByteReader.readUInt16(data, offset + 28);
                        int avgFrequency = ByteReader.readUInt16(data, offset + 30);
                        int minFrequency = ByteReader.readUInt16(data, offset + 32);
                        int maxPace = ByteReader.readUInt16(data, offset + 34);
                        int avgPace = ByteReader.readUInt16(data, offset + 36);
                        int minPace = ByteReader.readUInt16(data, offset + 38);
                        int startAltitude = ByteReader.readUInt16(data, offset + 40);
                        int endAltitude = ByteReader.readUInt16(data, offset + 42);
                        // The announced detail counts are GPS at +44 (32-bit), kilometer signs at
                        // +48, steps at +50, heart rate at +52 (32-bit) and swim details at +56;
                        // the section then ends at +58.
                        gpsNumber = ByteReader.readUInt32(data, offset + 44);
                        int kilometerSignCount = ByteReader.readUInt16(data, offset + 48);
                        int stepsCount = ByteReader.readUInt16(data, offset + 50);
                        kilometerSignNumber = kilometerSignCount;
                        heartRateNumber = ByteReader.readUInt32(data, offset + 52);
                        int swimDetailCount = ByteReader.readUInt16(data, offset + 56);
                        offset += 58;
                        stepsNumber = stepsCount;
                        swimDetailNumer = swimDetailCount;

                        record.put("type", type);
                        record.put("year", year);
                        record.put("month", month);
                        record.put("day", day);
                        record.put("hour", hour);
                        record.put("minute", minute);
                        record.put("second", second);
                        record.put("timestamp",
                                ByteStrings.toTimestamp(year, month, day, hour, minute, second));
                        record.put("sportTime", sportTime);
                        record.put("sportDistance", sportDistance);
                        record.put("sportCalorie", sportCalorie);
                        record.put("sportStep", sportStep);
                        record.put("maxHeart", maxHeart);
                        record.put("avgHeart", avgHeart);
                        record.put("minHeart", minHeart);
                        record.put("maxFrequency", maxFrequency);
                        record.put("avgFrequency", avgFrequency);
                        record.put("minFrequency", minFrequency);
                        record.put("maxPace", maxPace);
                        record.put("avgPace", avgPace);
                        record.put("minPace", minPace);
                        record.put("startAltitude", startAltitude);
                        record.put("endAltitude", endAltitude);
                        record.put("gpsNumber", gpsNumber);
                        record.put("kilometerSignNumber", kilometerSignCount);
                        record.put("stepsNumber", stepsCount);
                        record.put("heartRateNumber", heartRateNumber);
                        // Swim records reuse main fields under second names: paddling count is the
                        // step value, and length, swolf and posture are the three frequency
                        // values.
                        record.put("paddlingNumber", sportStep);
                        record.put("swimLength", maxFrequency);
                        record.put("swimSwolf", avgFrequency);
                        record.put("posture", minFrequency);
                        record.put("swimDetailNumber", swimDetailCount);
                    } else {
                        switch (sectionType) {
                            // GPS section: a base time at +2 to +5, then 11-byte entries of a
                            // second offset, signed latitude and longitude scaled by 1,000,000,
                            // and a 16-bit altitude. Offsets add up: with base T and offsets 0, 5,
                            // 5 the entries are stamped T, T+5 and T+10.
                            case 0xb0: {
                                int strides = data[next] & 0xff;
                                if (strides > 0) {
                                    long baseTime = ByteReader.readUInt32(data, offset + 2);
                                    offset += 6;
                                    Calendar calendar = ByteStrings.toCalendar(baseTime);
                                    for (int stride = 0; stride < strides; stride++) {
                                        int delta = data[offset] & 0xff;
                                        int latitude = ByteReader.readInt32(data, offset + 1);
                                        int longitude = ByteReader.readInt32(data, offset + 5);
                                        int altitude = ByteReader.readUInt16(data, offset + 9);
                                        offset += 11;

                                        calendar.add(Calendar.SECOND, delta);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("timestamp", calendar.getTimeInMillis() / 1000L);
                                        map.put("latitude", latitude / 1E06);
                                        map.put("longitude", longitude / 1E06);
                                        map.put("altitude", altitude);
                                        if (gpsList == null) {
                                            gpsList = new ArrayList();
                                        }
                                        gpsList.add(map);
                                    }
                                } else {
                                    // With a count of 0 the section is only its 2 header bytes; no
                                    // base time follows.
                                    offset += 2;
                                }
                                break;
                            }

                            // Kilometer-sign section: the 4 header time bytes are skipped, and
                            // each 16-byte entry carries its own absolute time, latitude,
                            // longitude and step count.
                            case 0xb1: {
                                int strides = data[next] & 0xff;
                                if (strides > 0) {
                                    offset += 6;
                                    for (int stride = 0; stride < strides; stride++) {
                                        long time = ByteReader.readUInt32(data, offset);
                                        int latitude = ByteReader.readInt32(data, offset + 4);
                                        double longitude = ByteReader.readInt32(data, offset + 8) / 1E06;
                                        long steps = ByteReader.readUInt32(data, offset + 12);
                                        offset += 16;

                                        Calendar calendar = ByteStrings.toCalendar(time);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("timestamp", calendar.getTimeInMillis() / 1000L);
                                        map.put("latitude", latitude / 1E06);
                                        map.put("longitude", longitude);
                                        map.put("steps", steps);
                                        if (kilometerSignList == null) {
                                            kilometerSignList = new ArrayList();
                                        }
                                        kilometerSignList.add(map);
                                    }
                                } else {
                                    offset += 2;
                                }
                                break;
                            }

                            // Steps section: 9-byte entries of a second offset, 32-bit steps and
                            // 32-bit distance, timed from the base time in the same cumulative
                            // way.
                            case 0xb2: {
                                int strides = data[next] & 0xff;
                                if (strides > 0) {
                                    long baseTime = ByteReader.readUInt32(data, offset + 2);
                                    offset += 6;
                                    Calendar calendar = ByteStrings.toCalendar(baseTime);
                                    for (int stride = 0; stride < strides; stride++) {
                                        int delta = data[offset] & 0xff;
                                        long steps = ByteReader.readUInt32(data, offset + 1);
                                        long distance = ByteReader.readUInt32(data, offset + 5);
                                        offset += 9;

                                        calendar.add(Calendar.SECOND, delta);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("timestamp", calendar.getTimeInMillis() / 1000L);
                                        map.put("steps", steps);
                                        map.put("distance", distance);
                                        if (stepsList == null) {
                                            stepsList = new ArrayList();
                                        }
                                        stepsList.add(map);
                                    }
                                } else {
                                    offset += 2;
                                }
                                break;
                            }

                            // Heart-rate section: 2-byte entries of a second offset and a rate,
                            // stored under the key "hearRate".
                            case 0xb3: {
                                int strides = data[next] & 0xff;
                                if (strides > 0) {
                                    long baseTime = ByteReader.readUInt32(data, offset + 2);
                                    offset += 6;
                                    Calendar calendar = ByteStrings.toCalendar(baseTime);
                                    for (int stride = 0; stride < strides; stride++) {
                                        int delta = data[offset] & 0xff;
                                        int heartRate = data[offset + 1] & 0xff;
                                        offset += 2;

                                        calendar.add(Calendar.SECOND, delta);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("timestamp", calendar.getTimeInMillis() / 1000L);
                                        map.put("hearRate", heartRate);
                                        if (hearRateList == null) {
                                            hearRateList = new ArrayList();
                                        }
                                        hearRateList.add(map);
                                    }
                                } else {
                                    offset += 2;
                                }
                                break;
                            }

                            // Swim-detail section: 14-byte entries of an absolute time and five
                            // 16-bit stroke counts.
                            case 0xb4: {
                                int strides = data[next] & 0xff;
                                if (strides > 0) {
                                    offset += 6;
                                    for (int stride = 0; stride < strides; stride++) {
                                        long time = ByteReader.readUInt32(data, offset);
                                        int backPaddle = ByteReader.readUInt16(data, offset + 4);
                                        int breastPaddle = ByteReader.readUInt16(data, offset + 6);
                                        int butterflyPaddle = ByteReader.readUInt16(data, offset + 8);
                                        int freestylePaddle = ByteReader.readUInt16(data, offset + 10);
                                        int medleyPaddle = ByteReader.readUInt16(data, offset + 12);
                                        offset += 14;

                                        Calendar calendar = ByteStrings.toCalendar(time);
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("timestamp", calendar.getTimeInMillis() / 1000L);
                                        map.put("backPaddleNumber", backPaddle);
                                        map.put("breastPaddleNumber", breastPaddle);
                                        map.put("butterflyPaddleNumber", butterflyPaddle);
                                        map.put("freestylePaddleNumber", freestylePaddle);
                                        map.put("medleyPaddleNumber", medleyPaddle);
                                        if (swimDetailList == null) {
                                            swimDetailList = new ArrayList();
                                        }
                                        swimDetailList.add(map);
                                    }
                                } else {
                                    offset += 2;
                                }
                                break;
                            }

                            default:
                                // An unknown byte is skipped alone, so parsing moves forward one
                                // byte at a time until it meets a known section type.
                                offset = next;
                                break;
                        }
                    }
                } while (offset < data.length);

                // Missing sections are stored as null in the map, while the comparison below uses
                // empty lists in their place, so an announced count of 0 matches a missing
                // section.
                record.put("gpsList", gpsList);
                record.put("kilometerSignList", kilometerSignList);
                record.put("stepsList", stepsList);
                record.put("hearRateList", hearRateList);
                record.put("swimDetailList", swimDetailList);

                if (gpsList == null) gpsList = new ArrayList();
                if (kilometerSignList == null) kilometerSignList = new ArrayList();
                if (stepsList == null) stepsList = new ArrayList();
                if (hearRateList == null) hearRateList = new ArrayList();
                if (swimDetailList == null) swimDetailList = new ArrayList();

                // Each int size is compared against a long count; for example, 2 GPS entries
                // against an announced 3 reject the whole record.
                if (gpsList.size() == gpsNumber && kilometerSignList.size() == kilometerSignNumber
                        && stepsList.size() == stepsNumber && hearRateList.size() == heartRateNumber
                        && swimDetailList.size() == swimDetailNumer) {
                    return record;
                }

                Log.w("KCTBluetoothCommand", "some detail data number not correct!");
                return null;
            }

            public static HashMap assembleOf(SportRecord record) {
                return record.assemble();
            }
        }

        /**
         * A section chunk: its type, plus the bytes from a start offset to the end of the packet.
         */
        public static class DataChunk {
            public final int type;
            public final byte[] data;

            public DataChunk(int type, byte[] data, int start) {
                this(type, data, start, data.length - start);
            }

            public DataChunk(int type, byte[] data, int start, int len) {
                this.type = type;
                // The whole array is shared only when start is 0 and the length covers it;
                // addPacket passes 13, so its chunks are always copies.
                if (start == 0 && len == data.length) {
                    this.data = data;
                    return;
                }
                byte[] copied = new byte[len];
                this.data = copied;
                System.arraycopy(data, start, copied, 0, copied.length);
            }
        }
    }
}
