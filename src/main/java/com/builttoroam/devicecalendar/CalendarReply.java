package com.builttoroam.devicecalendar;

import messaging.Result;

/** Answers a device-calendar call with the value it was given. */
public final class CalendarReply {
    private final Result result;

    public CalendarReply(Result result) {
        this.result = result;
    }

    public Void answer(Object value) {
        result.success(value);
        return null;
    }
}
