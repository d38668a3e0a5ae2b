package com.belmelia.universe.entity;

/**
 * Bus event: a screen hides (hide true) or shows the quick play control.
 */
public class RxFragmentHide {
    /**
     * true hides the quick play control, false shows it.
     */
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public RxFragmentHide(boolean hide) {
        this.hide = hide;
    }

}
