/*
 * Empty base class with no fields; OfflineEntity extends it.
 */
package com.ft.consult.entity;

public class BaseDBEntity {
}
