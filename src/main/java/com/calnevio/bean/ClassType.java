package com.calnevio.bean;

/**
 * A comment category (GetCommentType); nothing reads its fields.
 */
public class ClassType {
}
