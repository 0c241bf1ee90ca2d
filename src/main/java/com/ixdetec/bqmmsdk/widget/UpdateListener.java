package com.ixdetec.bqmmsdk.widget;

/** Told when an animated emoji moves to its next frame. */
public interface UpdateListener {
    void update();
}
