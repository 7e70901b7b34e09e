/*
 * Holds an immutable integer code and message, built by the constructor or the of factory, with
 * getters for both fields.
 */
package auth;

public class StatusMessage {
    public final int code;
    public final String message;
    public StatusMessage(int code,String message){
        this.code = code;
        this.message = message;
    }
    public static StatusMessage of(int code,String mess){
        return new StatusMessage(code,mess);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
