/*
 * Declares Tag with no fields or methods, so it holds no state.
 */
package com.baidu.dutube.data.entity;

public class Tag {
}
