/*
 * Single-method callback: implementations receive a SwipeMenu through create and return nothing.
 */
package com.ff.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
