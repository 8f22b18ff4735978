/*
 * Stand-in for the Baidu ad SDK (com.baidu.b): a builds the report address for a Baidu ad slot
 * with its show, click, install and download counts.
 */
package com.baidu;

public class b {

	public static String a(String slot, int shows, int clicks, int installs, int downloads) {
		return "http://report.baidu.example/r?slot=" + slot + "&show=" + shows + "&click=" + clicks
				+ "&install=" + installs + "&download=" + downloads;
	}
}
