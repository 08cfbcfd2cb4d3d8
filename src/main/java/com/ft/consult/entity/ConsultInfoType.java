/*
 * Holds a single int id of a selected field; an unset id reads as 0.
 */
package com.ft.consult.entity;

/**
 * 咨询师已选的擅长领域（getConsultData 的 consultType）
 */
public class ConsultInfoType {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
