/*
 * Pairs a ready-built OkHttp request with the parser for its JSON reply; ConsultApi creates these
 * and ConsultHttpClient sends them and runs the parser.
 */
package com.ft.consult.api;

import com.squareup.okhttp.Request;
import com.ft.consult.api.parser.ResultParser;

public class ApiRequest {
    private Request request;
    private ResultParser<?> parser;
    public ApiRequest(Request request, ResultParser<?> parser) {
        this.request = request;
        this.parser = parser;
    }

    public Request getRequest() {
        return request;
    }

    public ResultParser<?> getParser() {
        return parser;
    }
}
