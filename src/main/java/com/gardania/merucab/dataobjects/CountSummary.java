/*
 * Three public integer counters for completed, pending and total, each starting at 0.
 */
package com.gardania.merucab.dataobjects;

public class CountSummary {
	public int completed;
	public int pending;
	public int total;
}
