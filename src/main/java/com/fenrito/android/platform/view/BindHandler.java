package com.fenrito.android.platform.view;

/**
 * The binding of a form view: its JSON key and, when it must not be left empty, the message
 * shown then (null: optional).
 */
public class BindHandler {

    private final String mBindKey;
    private String mNotEmptyMsg;

    public BindHandler(String bindKey, String notEmptyMsg) {
        mBindKey = bindKey;
        mNotEmptyMsg = notEmptyMsg;
    }

    public String getBindKey() {
        return mBindKey;
    }

    public String getNotEmptyMsg() {
        return mNotEmptyMsg;
    }

    public void setNotEmptyMsg(String notEmptyMsg) {
        mNotEmptyMsg = notEmptyMsg;
    }
}
