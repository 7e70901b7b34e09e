/*
 * Callback that receives a command code and an untyped result message.
 */
package com.dorlebex.hitfitpro.ble;

public interface ResultListener {

	public void onResult(int command, Object msg);

}
