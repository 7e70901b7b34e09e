/*
 * Holds a key name, value and message as public fields, with a toString that puts each field on
 * its own line.
 */
package info;

public class PolicyMapInfo {
    public String keyName;
    public String keyValue;
    public String keyMessage;

    @Override
    public String toString() {
        return "PolicyMapInfo{" +
                "\nkey_name='" + keyName + '\'' +
                "\n, key_value='" + keyValue + '\'' +
                "\n, key_message='" + keyMessage + '\'' +
                "\n}";
    }
}
