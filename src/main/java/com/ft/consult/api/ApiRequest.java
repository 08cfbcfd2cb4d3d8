package com.ft.consult.api;

import com.c.a.v;
import com.ft.consult.api.parser.ResultParser;

public class ApiRequest {
    private v request;
    private ResultParser<?> parser;
    public ApiRequest(v request, ResultParser<?> parser) {
        this.request = request;
        this.parser = parser;
    }

    public v getRequest() {
        return request;
    }

    public ResultParser<?> getParser() {
        return parser;
    }
}
