/*
 * Holds a parsed server reply. data keeps the generic value the JSON became (map, list, string or
 * number). parseStringByData turns that value back into JSON text through DATA_GSON, so subclasses
 * can parse it again as a concrete type.
 */
package entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"code":0,"msg":"...","data":...}. code 0 means success.
 * data keeps the raw JSON value; subclasses read it typed through parseStringByData.
 */
public class ResponseResult implements Serializable {

    /**
     * Gson turns JSON numbers held in an Object into Double; written back, whole numbers keep
     * their integer form ("5", not "5.0").
     */
    static final Gson DATA_GSON = new GsonBuilder()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, type, ctx) -> {
                // Example: 5.0 becomes 5 and -3.0 becomes -3, while 2.5, NaN and 1e16 stay
                // doubles. The 9e15 bound keeps the long conversion within the range where a
                // double still holds every whole number exactly.
                if (!src.isNaN() && !src.isInfinite() && src == Math.rint(src) && Math.abs(src) < 9.0E15) {
                    return new JsonPrimitive(src.longValue());
                }
                return new JsonPrimitive(src);
            })
            .serializeNulls()
            .create();

    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data as text: a JSON string comes back as its content, anything else as its JSON.
     */
    public String getData() {
        return parseStringByData(data);
    }

    /**
     * Turns a data value into the JSON text the typed getters parse. A string is taken as it is
     * (the server may send nested JSON as a string), null stays null.
     */
    public String parseStringByData(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        // Maps and lists are written back as JSON: a data value parsed from {"count":5} holds 5.0,
        // and the adapter writes it out as {"count":5} again. Nulls inside are kept, because of
        // serializeNulls.
        return DATA_GSON.toJson(data);
    }

    @Override
    public String toString() {
        return "ResponseResult{code=" + code + ", msg='" + msg + "', data=" + parseStringByData(data) + "}";
    }
}
