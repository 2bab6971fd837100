/*
 * Event that carries only a list position; its field is public and starts at zero.
 */
package com.baidu.dutube.event;

public class CategoryRefreshEvent {

    public int position;
}
