package de.zaltatia.regionprotector.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.zaltatia.regionprotector.SarosRegionProtector;
import de.zaltatia.regionprotector.client.gui.RegionFlagsScreen;
import de.zaltatia.regionprotector.client.gui.RegionManageScreen;
import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionManager;
import de.zaltatia.regionprotector.registry.ModItems;
import de.zaltatia.regionprotector.util.Constants;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side handlers for the protector item. Right-click opens region screens or sets selection
 * corners. While the item is held, each frame draws region outlines, names and the pending
 * selection.
 */
@Mod.EventBusSubscriber(modid = SarosRegionProtector.MODID, value = Dist.CLIENT)
public class ClientEventHandler {
    /**
     * Both maps are rebuilt every frame by renderExistingRegions and read by getRegionLookingAt.
     * Lookups therefore see only what the last frame drew in the current dimension, and find
     * nothing until a frame has rendered with the protector held. Keys are region names, so
     * regions sharing a name keep only the last one put.
     */
    private static final Map<String, Vec3> regionTextPositions = new HashMap<>();
    private static final Map<String, AABB> regionBoxes = new HashMap<>();
    private static final double MAX_CLICK_DISTANCE = 64.0;

    /**
     * A region takes priority: first the one around the player, then the one containing the
     * clicked block. Only when none matches does the click become a selection corner. Sneaking
     * opens the flags screen; otherwise the manage screen opens with the existing corners, flags
     * and trusted users.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack heldItem = player.m_21205_();

        // Check if the player is holding the Region Protector
        if (heldItem.m_41720_() == ModItems.PROTECTOR.get() && event.getLevel().m_5776_()) {
            // First, try to detect if a region is being looked at
            String lookingAtRegion = getRegionLookingAt(player);

            if (lookingAtRegion != null) {
                RegionManager regionManager = RegionManager.getInstance();
                Region region = regionManager.getRegion(lookingAtRegion);

                if (region != null) {
                    // Check if player is sneaking to decide between opening the flags screen or renaming
                    if (player.m_6144_()) {
                        // Player is in a region and sneaking, so open the flags screen
                        Minecraft.m_91087_().m_91152_(new RegionFlagsScreen(
                                lookingAtRegion,
                                region.getDimension(),
                                region.getFlags()
                        ));
                        player.m_5661_(Component.m_237115_("message.sarosregionprotector.edit_flags"), true);
                    } else {
                        // Player is in a region but not sneaking, so open the rename screen
                        Minecraft.m_91087_().m_91152_(new RegionManageScreen(
                                region.getFirstCorner(),
                                region.getSecondCorner(),
                                region.getDimension(),
                                lookingAtRegion, // Pass the region name for renaming
                                region.getFlags(), // Pass the existing flags
                                region.getTrustedUsers() // Pass the trusted users
                        ));
                        player.m_5661_(Component.m_237115_("message.sarosregionprotector.rename_region"), true);
                    }
                    // Cancel and return so a click on a region never also starts or completes a
                    // selection.
                    event.setCanceled(true);
                    return;
                }
            }

            // Get the block that was clicked (for creating new regions)
            BlockPos clickedPos = event.getPos();

            // Get the selection manager
            SelectionManager selectionManager = SelectionManager.getInstance();

            // If no selection is in progress, start a new selection
            if (!selectionManager.isSelectionInProgress()) {
                // The first click only records one corner. Until the second click, the drawn box
                // follows whatever block the crosshair is on.
                selectionManager.startSelection(clickedPos);
                player.m_5661_(Component.m_237115_("message.sarosregionprotector.selection_started"), true);
            } else {
                // A selection is in progress - complete it
                if (selectionManager.completeSelection(clickedPos)) {
                    // Open the region manage screen with the selected corners
                    Level level = player.m_9236_();
                    // The corners are read here, before clearSelection below. Clearing first would
                    // hand the screen null corners.
                    Minecraft.m_91087_().m_91152_(new RegionManageScreen(
                            selectionManager.getFirstCorner(),
                            selectionManager.getSecondCorner(),
                            level.m_46472_()
                    ));
                    player.m_5661_(Component.m_237115_("message.sarosregionprotector.selection_finished"), true);

                    selectionManager.clearSelection();
                }
            }

            // Every protector click that reaches here is cancelled, including the one that starts
            // a selection.
            event.setCanceled(true);
        }
    }

    /**
     * Same region lookup as the block case, but with no block there is no selection step. A click
     * away from any region does nothing.
     */
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        ItemStack heldItem = player.m_21205_();

        // Check if the player is holding the Region Protector and there's no block being looked at
        if (heldItem.m_41720_() == ModItems.PROTECTOR.get() && event.getLevel().m_5776_()) {
            // Try to detect if a region is being looked at (using ray tracing)
            String lookingAtRegion = getRegionLookingAt(player);

            if (lookingAtRegion != null) {
                RegionManager regionManager = RegionManager.getInstance();
                Region region = regionManager.getRegion(lookingAtRegion);

                if (region != null) {
                    // Check if player is sneaking to decide between opening the flags screen or renaming
                    if (player.m_6144_()) {
                        // Player is in a region and sneaking, so open the flags screen
                        Minecraft.m_91087_().m_91152_(new RegionFlagsScreen(
                                lookingAtRegion,
                                region.getDimension(),
                                region.getFlags()
                        ));
                        player.m_5661_(Component.m_237115_("message.sarosregionprotector.edit_flags"), true);
                    } else {
                        // Player is in a region but not sneaking, so open the rename screen
                        Minecraft.m_91087_().m_91152_(new RegionManageScreen(
                                region.getFirstCorner(),
                                region.getSecondCorner(),
                                region.getDimension(),
                                lookingAtRegion, // Pass the region name for renaming
                                region.getFlags(), // Pass the existing flags
                                region.getTrustedUsers() // Pass the trusted users
                        ));
                        player.m_5661_(Component.m_237115_("message.sarosregionprotector.rename_region"), true);
                    }
                }
            }
        }
    }

    /**
     * Called at several stages each frame. The stage check keeps the drawing to one pass, after
     * translucent blocks.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only render on the after translucent blocks stage to ensure proper transparency
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        // Don't render if no player is found
        if (player == null) {
            return;
        }

        // Check if the player is holding the Region Protector tool - only render when held
        ItemStack heldItem = player.m_21205_();
        if (heldItem.m_41720_() != ModItems.PROTECTOR.get()) {
            return;
        }

        // Get necessary resources
        PoseStack poseStack = event.getPoseStack();

        // Save the current pose stack state
        poseStack.m_85836_();

        // Translate to the camera position for world rendering
        double cameraX = minecraft.f_91063_.m_109153_().m_90583_().f_82479_;
        double cameraY = minecraft.f_91063_.m_109153_().m_90583_().f_82480_;
        double cameraZ = minecraft.f_91063_.m_109153_().m_90583_().f_82481_;
        // Box and label coordinates are absolute world positions. Shifting by the negative camera
        // position makes them camera-relative.
        poseStack.m_85837_(-cameraX, -cameraY, -cameraZ);

        // Get the current dimension, so we only show regions in the current world
        ResourceKey<Level> currentDimension = player.m_9236_().m_46472_();

        // Render existing regions
        renderExistingRegions(poseStack, minecraft, currentDimension);

        // Render the current selection
        SelectionManager selectionManager = SelectionManager.getInstance();
        // The live box spans from the first corner to the block under the crosshair. With no block
        // hit, no selection box is drawn.
        if (selectionManager.isSelectionInProgress()) {
            HitResult hitResult = minecraft.f_91077_;
            if (hitResult != null && hitResult.m_6662_() == HitResult.Type.BLOCK) {
                BlockPos lookingAtPos = ((BlockHitResult) hitResult).m_82425_();
                AABB selectionBox = selectionManager.getSelectionBox(lookingAtPos);
                if (selectionBox != null) {
                    renderSelectionBox(poseStack, minecraft, selectionBox, Constants.SELECTION_FILL_COLOR, Constants.SELECTION_LINE_COLOR);
                }
            }
        }

        // Restore the pose stack state
        poseStack.m_85849_();

        // Flush the buffered geometry with depth testing disabled
        RenderSystem.disableDepthTest();
        // Geometry above was only buffered. Flushing the shared buffer source with depth testing
        // off draws outlines and names over blocks in front of them. Popping the pose beforehand
        // is fine, since vertices were transformed when they were buffered.
        minecraft.m_91269_().m_110104_().m_109911_();
        RenderSystem.enableDepthTest();
    }

    /**
     * Renders all existing regions in the current dimension
     * We explicitly ignore the tool selection state to always show regions when the tool is held
     *
     * @param poseStack The pose stack for rendering
     * @param minecraft The Minecraft instance
     * @param dimension The current dimension
     */
    private static void renderExistingRegions(PoseStack poseStack, Minecraft minecraft, ResourceKey<Level> dimension) {
        // Cleared before refilling, so deleted regions and regions in other dimensions stop being
        // lookup targets.
        regionTextPositions.clear();
        regionBoxes.clear();

        RegionManager regionManager = RegionManager.getInstance();
        List<Region> regions = regionManager.getRegionsInDimension(dimension);

        Color fillColor = Constants.EXISTING_REGION_FILL_COLOR;
        Color lineColor = Constants.EXISTING_REGION_LINE_COLOR;

        for (Region region : regions) {
            BlockPos firstCorner = region.getFirstCorner();
            // Example: corners (5,64,10) and (2,60,12) give a box from (2,60,10) to (6,65,13). The
            // +1 makes the far blocks inclusive, so the box covers 4 x 5 x 3 blocks.
            BlockPos secondCorner = region.getSecondCorner();

            // Create AABB from the region corners (add 1 to max coordinates for proper rendering)
            AABB boundingBox = new AABB(
                    Math.min(firstCorner.m_123341_(), secondCorner.m_123341_()),
                    Math.min(firstCorner.m_123342_(), secondCorner.m_123342_()),
                    Math.min(firstCorner.m_123343_(), secondCorner.m_123343_()),
                    Math.max(firstCorner.m_123341_(), secondCorner.m_123341_()) + 1,
                    Math.max(firstCorner.m_123342_(), secondCorner.m_123342_()) + 1,
                    Math.max(firstCorner.m_123343_(), secondCorner.m_123343_()) + 1
            );

            // Store the bounding box for collision detection
            regionBoxes.put(region.getName(), boundingBox);

            // Render the box outlines
            renderSelectionBox(poseStack, minecraft, boundingBox, fillColor, lineColor);

            // Render the region name
            renderRegionName(poseStack, minecraft, region.getName(), boundingBox);
        }
    }

    /**
     * Renders a selection box as two line passes
     *
     * @param poseStack The pose stack for rendering
     * @param minecraft The Minecraft instance
     * @param box The selection AABB
     * @param fillColor The color of the reduced-alpha pass
     * @param lineColor The color of the full-opacity pass
     */
    private static void renderSelectionBox(PoseStack poseStack, Minecraft minecraft, AABB box, Color fillColor, Color lineColor) {
        // First pass with reduced alpha
        VertexConsumer filledBuilder = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
        // Both passes trace the same edges with the same render type. The 0.4-alpha pass is
        // buffered first and the opaque pass on top of it.
        LevelRenderer.m_109646_(
                poseStack,
                filledBuilder,
                box,
                fillColor.getRed() / 255.0f,
                fillColor.getGreen() / 255.0f,
                fillColor.getBlue() / 255.0f,
                0.4f
        );

        // Then, render the outline with higher opacity
        VertexConsumer lineBuilder = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(
                poseStack,
                lineBuilder,
                box,
                lineColor.getRed() / 255.0f,
                lineColor.getGreen() / 255.0f,
                lineColor.getBlue() / 255.0f,
                1.0f // Outline always at full opacity
        );
    }

    /**
     * Gets the name of the region that the player is looking at
     *
     * @param player The player
     * @return The name of the region, or null if not looking at a region
     */
    public static String getRegionLookingAt(Player player) {
        // Without the protector held, the cached boxes are dropped. Lookups then find nothing
        // until rendering refills them.
        if (player.m_21205_().m_41720_() != ModItems.PROTECTOR.get()) {
            regionTextPositions.clear();
            regionBoxes.clear();
            return null;
        }

        // Standing inside a box wins over the looked-at block. When boxes overlap, HashMap
        // iteration order decides which name is returned.
        Vec3 playerPos = player.m_20182_();

        // Check if player is inside any region
        for (Map.Entry<String, AABB> entry : regionBoxes.entrySet()) {
            String regionName = entry.getKey();
            AABB box = entry.getValue();

            if (box.m_82390_(playerPos)) {
                return regionName;
            }
        }

        // If not inside a region, check what the player is looking at
        HitResult hitResult = Minecraft.m_91087_().f_91077_;
        if (hitResult != null && hitResult.m_6662_() == HitResult.Type.BLOCK) {
            // The block's center is tested. Because the boxes extend +1 past their max corner,
            // every block of a region passes.
            BlockPos lookingAtPos = ((BlockHitResult) hitResult).m_82425_();

            // Check if the looking position is inside any region
            Vec3 lookingAtVec = new Vec3(
                    lookingAtPos.m_123341_() + 0.5,
                    lookingAtPos.m_123342_() + 0.5,
                    lookingAtPos.m_123343_() + 0.5
            );

            for (Map.Entry<String, AABB> entry : regionBoxes.entrySet()) {
                String regionName = entry.getKey();
                AABB box = entry.getValue();

                if (box.m_82390_(lookingAtVec)) {
                    return regionName;
                }
            }
        }

        return null;
    }

    /**
     * Renders the region name at the top center of the region
     *
     * @param poseStack The pose stack for rendering
     * @param minecraft The Minecraft instance
     * @param name The region name
     * @param box The region AABB
     */
    private static void renderRegionName(PoseStack poseStack, Minecraft minecraft, String name, AABB box) {
        // Calculate the center top position (center X/Z, top Y)
        double centerX = (box.f_82288_ + box.f_82291_) / 2;
        // Example: a box spanning x 2..6, y 60..65 and z 10..13 puts the label at (4.0, 65.5,
        // 11.5), half a block above the top face.
        double topY = box.f_82292_ + 0.5; // Position above the top
        double centerZ = (box.f_82290_ + box.f_82293_) / 2;

        // Store the text position for collision detection
        regionTextPositions.put(name, new Vec3(centerX, topY, centerZ));

        // Save current state
        poseStack.m_85836_();

        // Position at center top and rotate to face player
        poseStack.m_85837_(centerX, topY, centerZ);
        // Rotating by the camera orientation keeps the label facing the viewer.
        poseStack.m_252781_(minecraft.f_91063_.m_109153_().m_253121_());

        // Set text scale and flip to correct orientation
        float scale = 0.08f;
        // Negative X and Y scale flips the glyphs so they read correctly in the world. 0.08 is the
        // size of one font unit in blocks.
        poseStack.m_85841_(-scale, -scale, scale);

        // Center text horizontally
        Font font = minecraft.f_91062_;
        float textWidth = font.m_92895_(name);

        // Render the name
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        int textColor = 0xFFFFFF00; // ARGB - yellow
        // Starting at -textWidth / 2 centers the label on the anchor. For example, a name 40 units
        // wide starts at -20.
        font.m_271703_(name, -textWidth / 2, -4.0f, textColor, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);

        // Matches the push above, so the outer pose is unchanged for the next region.
        poseStack.m_85849_();
    }
}
