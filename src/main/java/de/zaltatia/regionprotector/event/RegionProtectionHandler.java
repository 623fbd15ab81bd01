/*
 * Cancels Forge events for player actions that a region's flags forbid, and for some actions with
 * no player involved. Each handler maps the event to one or more RegionFlag values and a block or
 * entity position, then asks RegionManager for the region there. For player checks, the side
 * check, a passing permission check, no region, or a trusted user allow the action; otherwise a
 * set flag cancels it and shows a red message with the region's name. For events without a player,
 * a set flag alone decides. All handlers run at HIGH priority, and several pairs listen to the
 * same event type.
 */
package de.zaltatia.regionprotector.event;

import com.mojang.logging.LogUtils;

import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import de.zaltatia.regionprotector.data.RegionManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "sarosregionprotector")
public class RegionProtectionHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Order matters. The cheap side and permission checks come first, so exempt players never
     * reach the lookup or get a message. A set flag means denied, and trusted users bypass every
     * flag.
     */
    private static boolean isAllowedAction(Player player, BlockPos pos, RegionFlag flag) {
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        if (player.m_20310_(2)) {
            return true;
        }
        RegionManager regionManager = RegionManager.getInstance();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        Region region = regionManager.getRegionAt(pos, dimension);
        
        if (region == null) {
            return true;
        }
        
        if (region.isTrustedUser(player.m_20148_())) {
            return true;
        }
        
        if (region.getFlag(flag)) {
            player.m_5661_(Component.m_237110_("message.sarosregionprotector.action_blocked",
                    region.getName()).m_130940_(ChatFormatting.RED), true);
            return false;
        }
        
        return true;
    }
    
    /**
     * Used where no player can be blamed, so there is no trust or permission bypass, and false
     * means the action is not blocked. The cast assumes the accessor is a Level.
     */
    private static boolean isProtectedPosition(LevelAccessor level, BlockPos pos, RegionFlag flag) {
        if (level.m_5776_()) {
            return false;
        }
        
        RegionManager regionManager = RegionManager.getInstance();
        
        ResourceKey<Level> dimension = ((Level) level).m_46472_();
        
        Region region = regionManager.getRegionAt(pos, dimension);
        if (region == null) {
            return false;
        }
        
        return region.getFlag(flag);
    }
    
    /**
     * Looks up the region at the block holding the entity, not at whoever caused the action.
     */
    private static boolean isProtectedEntity(Entity entity, RegionFlag flag) {
        if (entity.m_9236_().m_5776_()) {
            return false;
        }
        
        RegionManager regionManager = RegionManager.getInstance();
        
        ResourceKey<Level> dimension = entity.m_9236_().m_46472_();
        
        BlockPos pos = entity.m_20183_();
        Region region = regionManager.getRegionAt(pos, dimension);
        if (region == null) {
            return false;
        }
        
        return region.getFlag(flag);
    }
    
    /**
     * Same rules as isAllowedAction, except the region is found at the target entity's block. The
     * dimension is still taken from the player's level.
     */
    private static boolean isAllowedEntityInteraction(Player player, Entity entity, RegionFlag flag) {
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        
        if (player.m_20310_(2)) {
            return true;
        }
        
        RegionManager regionManager = RegionManager.getInstance();
        
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        
        BlockPos pos = entity.m_20183_();
        Region region = regionManager.getRegionAt(pos, dimension);
        
        if (region == null) {
            return true;
        }
        
        if (region.isTrustedUser(player.m_20148_())) {
            return true;
        }
        
        if (region.getFlag(flag)) {
            player.m_5661_(Component.m_237110_("message.sarosregionprotector.action_blocked",
                    region.getName()).m_130940_(ChatFormatting.RED), true);
            return false;
        }
        
        return true;
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        
        // Either flag blocks the break. Short-circuiting stops after the first denial, so the
        // player gets only one message.
        if (!isAllowedAction(player, pos, RegionFlag.BLOCK_BREAK) || !isAllowedAction(player, pos, RegionFlag.BUILD)) {
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Entity entity = event.getEntity();
        BlockPos pos = event.getPos();
        
        if (entity instanceof Player player) {
            // Non-player placers skip this check entirely, and the same event also reaches
            // onFrostedIceForm.
            if (!isAllowedAction(player, pos, RegionFlag.BLOCK_PLACE) || !isAllowedAction(player, pos, RegionFlag.BUILD)) {
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        
        ItemStack itemStack = event.getItemStack();
        
        // The checks run from top to bottom, and the first denial cancels and returns. An allowed
        // door or lever click still goes on to the item checks below, so holding flint and steel
        // can be blocked by LIGHTER.
        if (block instanceof DoorBlock || block instanceof LeverBlock || block instanceof ButtonBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (block instanceof BedBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.SLEEP)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (block instanceof RespawnAnchorBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.RESPAWN_ANCHORS)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (block instanceof AnvilBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (block instanceof BigDripleafBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        }
        
        // Chest access is decided by the block entity at the position rather than the block type.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof ChestBlockEntity) {
            if (!isAllowedAction(player, pos, RegionFlag.CHEST_ACCESS)) {
                event.setCanceled(true);
                return;
            }
        }
        
        // Fire charges are found by text in the stack's string form rather than by item type. Fire
        // is checked against the clicked block's region, not where it would land.
        if ((itemStack.m_41720_() instanceof FlintAndSteelItem) || itemStack.toString().contains("fire_charge")) {
            if (!isAllowedAction(player, pos, RegionFlag.LIGHTER)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (block instanceof TntBlock) {
            if (!isAllowedAction(player, pos, RegionFlag.TNT)) {
                event.setCanceled(true);
                return;
            }
        }
        
        // Any item whose lowercase name contains "minecart" or "boat" counts as a vehicle, checked
        // at the clicked block. onEntityJoinLevel checks spawned vehicles again.
        if (itemStack.m_41720_().toString().toLowerCase().contains("minecart") || 
            itemStack.m_41720_().toString().toLowerCase().contains("boat")) {
            if (!isAllowedAction(player, pos, RegionFlag.VEHICLE_PLACE)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickEntity(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        
        // Using a vehicle needs both RIDE and INTERACT to be unset. Only one message is sent,
        // because the check short-circuits.
        if (target instanceof Boat || target instanceof AbstractMinecart) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.RIDE) ||
                !isAllowedEntityInteraction(player, target, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        }
        
        // Animals need only INTERACT, which covers actions such as feeding or leading.
        // onItemFrameInteract also receives this event.
        if (target instanceof Animal) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityMount(EntityMountEvent event) {
        Entity entity = event.getEntityMounting();
        Entity target = event.getEntityBeingMounted();
        
        // Only players are checked, and the region is found at the vehicle or mount being ridden.
        if (entity instanceof Player player) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.RIDE)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        
        // Each target is checked against the region at its own position, so an attacker standing
        // outside a PvP-protected region is blocked once the target is inside.
        if (target instanceof Player) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.PVP)) {
                event.setCanceled(true);
                return;
            }
        }
        
        if (target instanceof Animal) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.DAMAGE_ANIMALS)) {
                event.setCanceled(true);
                return;
            }
        }
        
        // onItemFrameAttack also receives this attack event for the same target.
        if (target instanceof Boat || target instanceof AbstractMinecart) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.VEHICLE_DESTROY)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSleepInBed(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        
        // isAllowedAction returns false only after finding a region at pos, so the second lookup
        // below finds one too.
        if (!isAllowedAction(player, pos, RegionFlag.SLEEP)) {
            // Bed clicks are usually already cancelled by the SLEEP check in onRightClickBlock, so
            // this covers attempts that reach this event. isAllowedAction has already sent its own
            // message before this one, which names the region too.
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237110_("message.sarosregionprotector.action_blocked",
                    RegionManager.getInstance().getRegionAt(pos, player.m_9236_().m_46472_()).getName())
                    .m_130940_(ChatFormatting.RED), true);
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        Entity entity = event.getEntity();
        BlockPos pos = event.getPos();
        LevelAccessor levelAccessor = event.getLevel();
        
        // Players get the usual bypasses. Mobs and other entities are blocked by INTERACT alone,
        // with no trust check.
        if (entity instanceof Player player) {
            if (!isAllowedAction(player, pos, RegionFlag.INTERACT)) {
                event.setCanceled(true);
                return;
            }
        } else {
            if (isProtectedPosition(levelAccessor, pos, RegionFlag.INTERACT)) {
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onExplosion(ExplosionEvent.Start event) {
        Level level = event.getLevel();
        double x = event.getExplosion().getPosition().f_82479_;
        double y = event.getExplosion().getPosition().f_82480_;
        double z = event.getExplosion().getPosition().f_82481_;
        
        // Floor rather than a cast, so negative coordinates land on the right block. Example:
        // centre (-0.3, 64.9, 2.5) gives block (-1, 64, 2), where a cast would give x 0.
        BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        
        // Only the block holding the explosion's centre is checked, and TNT set there cancels any
        // explosion starting in the region, whatever its source.
        if (isProtectedPosition(level, pos, RegionFlag.TNT)) {
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        // Only damage dealt directly by a firework rocket is cancelled, whoever shot it, and it is
        // judged by the victim's position.
        Entity source = event.getSource().m_7640_();
        
        // Uses the entity that directly caused the damage, which is the rocket itself.
        if (source instanceof FireworkRocketEntity) {
            if (isProtectedEntity(entity, RegionFlag.FIREWORK_DAMAGE)) {
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemFrameInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        
        // Matches any entity type whose text contains "item_frame". ITEM_FRAME is checked in this
        // handler, in the specific-interaction handler and in the attack handler.
        if (target.m_6095_().toString().contains("item_frame")) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.ITEM_FRAME)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemFrameInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        
        if (target.m_6095_().toString().contains("item_frame")) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.ITEM_FRAME)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemFrameAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        
        if (target.m_6095_().toString().contains("item_frame")) {
            if (!isAllowedEntityInteraction(player, target, RegionFlag.ITEM_FRAME)) {
                event.setCanceled(true);
                return;
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        Level level = event.getLevel();
        
        // A vehicle loaded again with its chunk was placed before, so only new ones are checked.
        if ((entity instanceof Boat || entity instanceof AbstractMinecart) && !event.loadedFromDisk()) {
            BlockPos pos = entity.m_20183_();
            
            Player player = null;
            // The placer is guessed as the nearest player closer than 10 blocks. Example: players
            // at 3.2 and 7.5 give the 3.2 one; a tie keeps the first one found, because the
            // comparison is strict.
            double closestDistance = 10.0; // Maximum distance to consider a player as the placer
            
            for (Player p : level.m_6907_()) {
                double distance = p.m_20270_(entity);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    player = p;
                }
            }
            
            if (player != null) {
                // A blocked player gets isAllowedAction's message followed by a second one naming
                // "vehicle placement".
                if (!isAllowedAction(player, pos, RegionFlag.VEHICLE_PLACE)) {
                    event.setCanceled(true);
                    player.m_5661_(Component.m_237110_("message.sarosregionprotector.action_blocked",
                            "vehicle placement").m_130940_(ChatFormatting.RED), true);
                    return;
                }
            } else {
                // With no player in range the flag alone decides, so new vehicles of any origin
                // are blocked where VEHICLE_PLACE is set.
                if (isProtectedPosition(level, pos, RegionFlag.VEHICLE_PLACE)) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFrostedIceForm(BlockEvent.EntityPlaceEvent event) {
        Entity entity = event.getEntity();
        BlockPos pos = event.getPos();
        BlockState state = event.getPlacedBlock();
        
        if (entity instanceof Player player) {
            // The placer must be a player, and only BLOCK_PLACE is checked here, without BUILD.
            // onBlockPlace handles the same event with both flags.
            if (state.m_60734_() == Blocks.f_50449_) { // Frosted ice
                if (!isAllowedAction(player, pos, RegionFlag.BLOCK_PLACE)) {
                    event.setCanceled(true);
                }
            }
        }
    }
}
