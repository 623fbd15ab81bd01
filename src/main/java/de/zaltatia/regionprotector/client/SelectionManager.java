package de.zaltatia.regionprotector.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * Manages region selection state on the client side
 */
public class SelectionManager {
    /**
     * Created on the first getInstance call and then shared. Selection state persists until
     * clearSelection.
     */
    private static SelectionManager instance;

    private BlockPos firstCorner = null;
    private BlockPos secondCorner = null;
    private boolean selectionInProgress = false;

    private SelectionManager() {
        // Private constructor for singleton
    }

    /**
     * Get the singleton instance
     * @return The selection manager
     */
    public static SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /**
     * Start a new region selection
     * @param pos The position of the first corner
     */
    public void startSelection(BlockPos pos) {
        // Calling this while a selection is already in progress replaces the first corner.
        firstCorner = pos.m_7949_();
        selectionInProgress = true;
    }

    /**
     * Complete the selection with the second corner
     * @param pos The position of the second corner
     * @return True if a complete selection was made
     */
    public boolean completeSelection(BlockPos pos) {
        // Fails only when no selection was started. The second corner is stored, but
        // selectionInProgress stays true until clearSelection.
        if (isSelectionInProgress() && firstCorner != null) {
            secondCorner = pos.m_7949_();
            return true;
        }
        return false;
    }

    /**
     * Clear the current selection
     */
    public void clearSelection() {
        // Resets all three fields, so the next click starts a fresh selection.
        firstCorner = null;
        secondCorner = null;
        selectionInProgress = false;
    }

    /**
     * Check if a selection is currently in progress
     * @return True if a selection is in progress
     */
    public boolean isSelectionInProgress() {
        return selectionInProgress;
    }

    /**
     * Get the first corner of the selection
     * @return The position of the first corner, or null if not selected
     */
    public BlockPos getFirstCorner() {
        return firstCorner;
    }

    /**
     * Get the second corner of the selection
     * @return The position of the second corner, or null if not selected
     */
    public BlockPos getSecondCorner() {
        return secondCorner;
    }

    /**
     * Get the current selection box
     * @param currentPos The position being looked at (for in-progress selections)
     * @return The selection box, or null if not in a valid selection state
     */
    public AABB getSelectionBox(BlockPos currentPos) {
        // currentPos must be non-null while a selection is in progress. Example: first corner
        // (0,70,0) and current (3,68,-2) give a box from (0,68,-2) to (4,71,1).
        if (isSelectionInProgress() && firstCorner != null) {
            // A completed selection ends at its stored second corner, wherever the player looks
            if (secondCorner != null) {
                currentPos = secondCorner;
            }
            // Create AABB from firstCorner to current position
            return new AABB(
                    Math.min(firstCorner.m_123341_(), currentPos.m_123341_()),
                    Math.min(firstCorner.m_123342_(), currentPos.m_123342_()),
                    Math.min(firstCorner.m_123343_(), currentPos.m_123343_()),
                    Math.max(firstCorner.m_123341_(), currentPos.m_123341_()) + 1,
                    Math.max(firstCorner.m_123342_(), currentPos.m_123342_()) + 1,
                    Math.max(firstCorner.m_123343_(), currentPos.m_123343_()) + 1
            );
        } else {
            return null;
        }
    }
}
