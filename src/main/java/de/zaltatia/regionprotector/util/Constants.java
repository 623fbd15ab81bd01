package de.zaltatia.regionprotector.util;

import java.awt.Color;

/**
 * Constants used throughout the mod.
 */
public class Constants {
    // Colors for rendering
    
    /**
     * Color for the current selection area (cyan with transparency).
     */
    public static final Color SELECTION_FILL_COLOR = new Color(0, 255, 255, 64);
    
    /**
     * Color for the selection area outline (solid cyan).
     */
    public static final Color SELECTION_LINE_COLOR = new Color(0, 255, 255);
    
    /**
     * Color for existing regions (semi-transparent green).
     */
    public static final Color EXISTING_REGION_FILL_COLOR = new Color(0, 255, 0, 32);
    
    /**
     * Color for existing region outlines (half-transparent green).
     */
    public static final Color EXISTING_REGION_LINE_COLOR = new Color(0, 255, 0, 128);
}
