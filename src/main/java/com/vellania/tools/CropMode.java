/*
 * Interaction states for the crop frame; only Grow makes draw add resize handles.
 */
package com.vellania.tools;

enum CropMode {
    None,
    Move,
    Grow
}
