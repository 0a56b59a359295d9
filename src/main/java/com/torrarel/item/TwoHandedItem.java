package com.torrarel.item;

/**
 * Marker for items held with both hands.
 */
public interface TwoHandedItem {
}
