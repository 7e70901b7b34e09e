package com.dorlebex.ble.message;

/**
 * EventBus event asking MainService to check (and if needed restart) its periodic timer.
 */
public class TimerCheckMessage {
}
