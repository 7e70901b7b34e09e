package com.dorlebex.ble.message;

/**
 * EventBus event posted when a home page resumes, so subscribers can refresh band state.
 */
public class ResumeMessage {
}
