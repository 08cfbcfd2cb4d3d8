/*
 * Subclass of BaseDBEntity that adds no fields or methods.
 */
package com.ft.consult.entity;

public class OfflineEntity  extends BaseDBEntity {
}
