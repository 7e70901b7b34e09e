// Stand-in for the KCT (valbelia) SDK's com.valbelia.command.IReceiveListener: receives what KCTBluetoothCommand parsed from the band.
package com.valbelia.command;

public interface IReceiveListener {
    /**
     * @param type    the reply key, or an id built as 0x01 group key sub (see KCTBluetoothCommand)
     * @param success true for a parsed reply
     * @param values  the parsed values (maps, lists, numbers or text), in the order the parser gives them
     */
    void onReceive(int type, boolean success, Object... values);
}
