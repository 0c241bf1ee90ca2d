/*
 * A unit of work that LoadQueue's worker thread runs by calling execute.
 */
package com.d.a.imageloader;

public interface LoadTask {
	void execute();
}
