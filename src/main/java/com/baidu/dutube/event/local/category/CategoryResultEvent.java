/*
 * Outcome event: a success flag plus the CategoryResultData it answers.
 */
package com.baidu.dutube.event.local.category;

public class CategoryResultEvent {

    public boolean success;
    public CategoryResultData request;
}
