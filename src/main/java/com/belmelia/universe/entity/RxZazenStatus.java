package com.belmelia.universe.entity;

/**
 * Bus event from the counter: 0 idle, 1 start/resume, 2 pause, 3 stop of a meditation session.
 */
public class RxZazenStatus {
    /**
     * 0 idle, 1 start or resume, 2 pause, 3 stop. The value 1 does not tell a start from a resume.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RxZazenStatus(int status) {
        this.status = status;
    }

}
