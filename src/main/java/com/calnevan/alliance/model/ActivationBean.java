package com.calnevan.alliance.model;

/**
 * Request activating a card with the SMS code.
 */
public class ActivationBean extends CardResquetBean {

    private String ActiveCode;

    public void setActiveCode(String ActiveCode) {
        this.ActiveCode = ActiveCode;
    }
}
