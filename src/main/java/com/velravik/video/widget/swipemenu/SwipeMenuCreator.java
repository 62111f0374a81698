package com.velravik.video.widget.swipemenu;

/**
 * Fills the menu of a row with its buttons; called for each row the list shows.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
