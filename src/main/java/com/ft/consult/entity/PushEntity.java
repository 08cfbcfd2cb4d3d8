/*
 * Holds one pushed message's text, exposed read-only through getContent.
 */
package com.ft.consult.entity;

/**
 * 推送消息
 */
public class PushEntity extends BaseDBEntity {
    private String content;

    public PushEntity() {}

    public String getContent() { return content; }
}
