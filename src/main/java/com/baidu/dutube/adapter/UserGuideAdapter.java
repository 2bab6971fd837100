/*
 * Declares UserGuideAdapter with no fields or methods, so it holds no state.
 */
package com.baidu.dutube.adapter;

public class UserGuideAdapter {
}
