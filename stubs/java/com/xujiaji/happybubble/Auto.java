/*
 * Stand-in for HappyBubble's com.xujiaji.happybubble.Auto (not on Maven Central): where a
 * BubbleDialog may move when its side of the clicked view has no room.
 */
package com.xujiaji.happybubble;

public enum Auto {
    AROUND, UP_AND_DOWN, LEFT_AND_RIGHT
}
