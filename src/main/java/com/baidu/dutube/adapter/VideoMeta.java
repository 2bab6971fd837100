/*
 * Four public, mutable strings grouped together, with no behavior.
 */
package com.baidu.dutube.adapter;

public class VideoMeta {

	public String primary;
	public String secondary;
	public String tertiary;

	public String quaternary;

}
