/*
 * Holds identifiers of three XML resources as static int fields, in a class that cannot be
 * instantiated.
 */
package com.dorlebex.hitfitpro;

public final class R$xml {
    public static int file_paths = 2131951616;
    public static int network_security_config = 2131951617;
    public static int provider_paths = 2131951618;

    private R$xml() {
    }
}
