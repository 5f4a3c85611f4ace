package com.builttoroam.devicecalendar;

import messaging.Result;

/** Answers a device-calendar call with the value it was given. */
public final class b_2 {
    private final Result result;

    public b_2(Result result) {
        this.result = result;
    }

    public Void e(Object value) {
        result.success(value);
        return null;
    }
}
