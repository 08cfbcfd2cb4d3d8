/*
 * Serializable base of every response type here, holding a numeric code and message.
 */
package com.ft.consult.response;

import java.io.Serializable;

public abstract class ConsultResult implements Serializable {

	public int code = -10000;
	public String msg;

}
