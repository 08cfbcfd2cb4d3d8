/*
 * Base class for the per-endpoint parsers, each of which maps a reply's JSON object to a
 * ConsultResult subtype.
 */
package com.ft.consult.api.parser;

import com.alibaba.fastjson.JSONObject;
import com.ft.consult.response.ConsultResult;

public abstract class ResultParser<T extends ConsultResult> {

    public abstract T parse(JSONObject json);
}
