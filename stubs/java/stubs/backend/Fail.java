/* Stand-in backend: an error reply {errcode != 0, errmsg, data}. */
package stubs.backend;

public final class Fail extends RuntimeException {
    public final int errcode;
    public final Object data;

    public Fail(int errcode, String errmsg) {
        this(errcode, errmsg, null);
    }

    public Fail(int errcode, String errmsg, Object data) {
        super(errmsg);
        this.errcode = errcode;
        this.data = data;
    }
}
