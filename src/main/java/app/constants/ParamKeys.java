/*
 * Holds request parameter names. Each name is built once, when the class loads, from a public byte
 * array of ASCII letters, so both the key string and its bytes are available.
 */
package app.constants;

/**
 * 参数键名常量
 */
public abstract class ParamKeys {

    /**
     * new String copies the bytes at class load, so later writes into any of these public arrays
     * leave the key strings unchanged.
     */
    public static final byte[] midBytes = {'m', 'i', 'd'};
    public static final String midKey = new String(midBytes);

    public static final byte[] versionBytes = {'v', 'e', 'r', 's', 'i', 'o', 'n'};
    public static final String versionKey = new String(versionBytes);

    public static final byte[] oemBytes = {'o', 'e', 'm'};
    public static final String oemKey = new String(oemBytes);

    public static final byte[] modelsBytes = {'m', 'o', 'd', 'e', 'l', 's'};
    public static final String modelsKey = new String(modelsBytes);

    public static final byte[] tokenBytes = {'t', 'o', 'k', 'e', 'n'};
    public static final String tokenKey = new String(tokenBytes);

    public static final byte[] platformBytes = {'p', 'l', 'a', 't', 'f', 'o', 'r', 'm'};
    public static final String platformKey = new String(platformBytes);

    public static final byte[] deviceTypeBytes = {'d', 'e', 'v', 'i', 'c', 'e', 'T', 'y', 'p', 'e'};
    public static final String deviceTypeKey = new String(deviceTypeBytes);
}
