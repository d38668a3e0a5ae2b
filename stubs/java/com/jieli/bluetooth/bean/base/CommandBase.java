/* Stand-in for the speaker SDK (JL): a command to (or from) the speaker; status 0 is success. */
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    public static final int STATUS_NONE = -1;
    private final int id;
    private final String name;
    private int type;
    private int status = STATUS_NONE;
    private byte[] param;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getParamData() {
        return param;
    }

    public CommandBase setParamData(byte[] param) {
        this.param = param;
        return this;
    }

    @Override
    public String toString() {
        return name + "{id=" + id + ", type=" + type + ", status=" + status + "}";
    }
}
