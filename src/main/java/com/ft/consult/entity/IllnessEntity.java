/*
 * Pairs an int id with a display name; unset values read as 0 and null.
 */
package com.ft.consult.entity;

/**
 * 擅长领域（配置 typeList）
 */
public class IllnessEntity {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
