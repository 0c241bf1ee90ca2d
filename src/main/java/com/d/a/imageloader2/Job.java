/*
 * A unit of work that the queue workers run, through execute, on their own thread.
 */
package com.d.a.imageloader2;

public interface Job {
	public void execute();
}
