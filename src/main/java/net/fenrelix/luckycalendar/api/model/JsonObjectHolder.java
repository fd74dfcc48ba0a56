package net.fenrelix.luckycalendar.api.model;

/**
 * The API's envelope: {"code":..,"msg":..,"data":..,"ext":{..}}.
 */
public class JsonObjectHolder<T> {
    private int code;
    private String msg;
    private T data;
    private ExtInfo ext;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public ExtInfo getExt() {
        return ext;
    }
}
