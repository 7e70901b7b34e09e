/*
 * LDNetDiagnoService calls OnNetDiagnoUpdated once per log line, newline included, and
 * OnNetDiagnoFinished once with the full log.
 */
package com.dorlebex.http.check.netease.LDNetDiagnoService;

/**
 * Receives the diagnosis log: each new part while it runs, then the whole text at the end.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
