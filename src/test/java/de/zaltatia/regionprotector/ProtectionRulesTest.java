/*
 * Checks every region flag against the action it guards by running each action through GameHost as
 * Steve, with the target block either inside the region or just outside it. The parameterized test
 * takes each row through a fixed order: denied inside, message shown only for a player-caused
 * action, allowed outside, allowed with the flag cleared, then the permission-level and trust
 * bypasses tried one at a time. The act helper always moves Steve to the spot the action does not
 * target before running it. The other tests cover where an explosion is judged, vehicles loaded
 * with their chunk, a single message when two flags deny, and the client side not deciding.
 */
package de.zaltatia.regionprotector;

import static de.zaltatia.regionprotector.data.RegionFlag.BLOCK_BREAK;
import static de.zaltatia.regionprotector.data.RegionFlag.BLOCK_PLACE;
import static de.zaltatia.regionprotector.data.RegionFlag.BUILD;
import static de.zaltatia.regionprotector.data.RegionFlag.CHEST_ACCESS;
import static de.zaltatia.regionprotector.data.RegionFlag.DAMAGE_ANIMALS;
import static de.zaltatia.regionprotector.data.RegionFlag.FIREWORK_DAMAGE;
import static de.zaltatia.regionprotector.data.RegionFlag.INTERACT;
import static de.zaltatia.regionprotector.data.RegionFlag.ITEM_FRAME;
import static de.zaltatia.regionprotector.data.RegionFlag.LIGHTER;
import static de.zaltatia.regionprotector.data.RegionFlag.PVP;
import static de.zaltatia.regionprotector.data.RegionFlag.RESPAWN_ANCHORS;
import static de.zaltatia.regionprotector.data.RegionFlag.RIDE;
import static de.zaltatia.regionprotector.data.RegionFlag.SLEEP;
import static de.zaltatia.regionprotector.data.RegionFlag.TNT;
import static de.zaltatia.regionprotector.data.RegionFlag.VEHICLE_DESTROY;
import static de.zaltatia.regionprotector.data.RegionFlag.VEHICLE_PLACE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import de.zaltatia.regionprotector.data.Region;
import de.zaltatia.regionprotector.data.RegionFlag;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
import net.minecraftforge.fml.loading.GameHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every flag with the event it guards, done by Steve (no client, so only the server side runs).
 * Steve stands at the other of the two spots, so a rule that judged the actor's position instead
 * of the action's would fail too.
 */
class ProtectionRulesTest extends HostTest {
    /**
     * IN and OUT are six blocks apart along the first coordinate. The tests treat OUT as one block
     * past the region's max corner, which the explosion test places at 10, 70, 10.
     */
    static final BlockPos IN = new BlockPos(5, 65, 5);
    static final BlockPos OUT = new BlockPos(11, 65, 5);

    /**
     * An action done by the given player at the given block. It returns true when the action went
     * through and false when it was refused.
     */
    interface Act {
        boolean run(ServerPlayer player, BlockPos pos);
    }

    /**
     * Adds 0.5 to the first and third values read from pos, so the entity stands at the block's
     * horizontal centre on its floor; IN gives 5.5, 65, 5.5. It returns the same entity so the
     * builders below can wrap a constructor call.
     */
    static <E extends Entity> E at(E entity, BlockPos pos) {
        entity.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return entity;
    }

    /**
     * This and the next three builders make an entity of the named type in the level of p and
     * stand it on pos. Only the entity's class and type name tell the cow, boat, minecart and item
     * frame apart.
     */
    static Animal cow(ServerPlayer p, BlockPos pos) {
        return at(new Animal(new EntityType("cow"), p.m_9236_()), pos);
    }

    static Boat boat(ServerPlayer p, BlockPos pos) {
        return at(new Boat(new EntityType("oak_boat"), p.m_9236_()), pos);
    }

    static AbstractMinecart cart(ServerPlayer p, BlockPos pos) {
        return at(new AbstractMinecart(new EntityType("minecart"), p.m_9236_()), pos);
    }

    static Entity frame(ServerPlayer p, BlockPos pos) {
        return at(new Entity(new EntityType("item_frame"), p.m_9236_()), pos);
    }

    /** A right-click on the block, holding the item (or nothing); true unless it was refused. */
    static Act click(Block block, BlockEntity blockEntity, String item) {
        // The block is set first so the click lands on it. blockEntity is attached when it is
        // given, which the chest row needs.
        return (p, pos) -> {
            p.m_9236_().setBlock(pos, block.m_49966_(), blockEntity);
            // A null item means an empty hand, so the plain block rows test the block alone. The
            // lighter, minecart and boat rows test the held item on an ordinary Block.
            GameHost.hold(p, item == null ? ItemStack.EMPTY : new ItemStack(GameHost.item(item)));
            // Only FAIL counts as refused; any other result, a pass included, counts as allowed.
            return GameHost.rightClickBlock(p, pos) != InteractionResult.FAIL;
        };
    }

    /** byPlayer: the player is the one responsible, so the bypasses apply and the message is shown. */
    static Arguments row(String action, RegionFlag flag, boolean byPlayer, Act act) {
        // The values go in the order flagDeniesInsideUnlessBypassed takes them, and its display
        // name reads as flag on action.
        return Arguments.of(action, flag, byPlayer, act);
    }

    static Stream<Arguments> rows() {
        // Some flags appear in more than one row; BUILD and BLOCK_BREAK, for example, both guard a
        // break, so each flag is checked on its own. Rows with byPlayer false are those no player
        // causes, such as an explosion, a mob trampling or a firework hit.
        return Stream.of(
                row("break", BUILD, true, GameHost::breakBlock),
                row("break", BLOCK_BREAK, true, GameHost::breakBlock),
                row("place", BUILD, true, (p, pos) -> GameHost.placeBlock(p, pos, new Block(), null)),
                row("place", BLOCK_PLACE, true, (p, pos) -> GameHost.placeBlock(p, pos, new Block(), null)),
                row("frosted ice", BLOCK_PLACE, true, (p, pos) -> GameHost.placeBlock(p, pos, Blocks.f_50449_, null)),
                row("door", INTERACT, true, click(new DoorBlock(), null, null)),
                row("lever", INTERACT, true, click(new LeverBlock(), null, null)),
                row("button", INTERACT, true, click(new ButtonBlock(), null, null)),
                row("anvil", INTERACT, true, click(new AnvilBlock(), null, null)),
                row("big dripleaf", INTERACT, true, click(new BigDripleafBlock(), null, null)),
                row("animal", INTERACT, true, (p, pos) -> GameHost.interact(p, cow(p, pos))),
                row("vehicle", INTERACT, true, (p, pos) -> GameHost.interact(p, boat(p, pos))),
                row("vehicle", RIDE, true, (p, pos) -> GameHost.interact(p, cart(p, pos))),
                row("trampling", INTERACT, true, GameHost::trample),
                row("trampling by a mob", INTERACT, false,
                        (p, pos) -> GameHost.trample(at(new Entity(new EntityType("zombie"), p.m_9236_()), pos), pos)),
                row("bed click", SLEEP, true, click(new BedBlock(), null, null)),
                row("sleeping", SLEEP, true, GameHost::sleep),
                row("respawn anchor", RESPAWN_ANCHORS, true, click(new RespawnAnchorBlock(), null, null)),
                row("chest", CHEST_ACCESS, true, click(new Block(), new ChestBlockEntity(), null)),
                row("flint and steel", LIGHTER, true, click(new Block(), null, "flint_and_steel")),
                row("fire charge", LIGHTER, true, click(new Block(), null, "fire_charge")),
                row("tnt click", TNT, true, click(new TntBlock(), null, null)),
                row("explosion", TNT, false, (p, pos) -> GameHost.explode(p.m_9236_(),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)),
                row("minecart item", VEHICLE_PLACE, true, click(new Block(), null, "minecart")),
                row("boat item", VEHICLE_PLACE, true, click(new Block(), null, "oak_boat")),
                row("vehicle joining, player near", VEHICLE_PLACE, true, (p, pos) -> GameHost.spawn(boat(p, pos), false)),
                // Exactly 10 blocks away is not near, so no player is the placer and nothing bypasses.
                row("vehicle joining, no player near", VEHICLE_PLACE, false, (p, pos) -> {
                    // This overrides the spot act has just chosen and puts Steve exactly 10 blocks
                    // above the target's centre. Alex was already moved far away by the
                    // parameterized test.
                    p.setPos(pos.m_123341_() + 0.5, pos.m_123342_() + 10, pos.m_123343_() + 0.5);
                    // The false argument marks a fresh spawn; vehiclesLoadedWithTheirChunkStay
                    // passes true for a vehicle loaded with its chunk.
                    return GameHost.spawn(cart(p, pos), false);
                }),
                row("mount", RIDE, true, (p, pos) -> GameHost.mount(p, cart(p, pos))),
                row("attack player", PVP, true, (p, pos) -> GameHost.attack(p,
                        at(new ServerPlayer((ServerLevel) p.m_9236_(), new GameProfile(UUID.randomUUID(), "Bob")), pos))),
                row("attack animal", DAMAGE_ANIMALS, true, (p, pos) -> GameHost.attack(p, cow(p, pos))),
                row("attack vehicle", VEHICLE_DESTROY, true, (p, pos) -> GameHost.attack(p, boat(p, pos))),
                row("use item frame", ITEM_FRAME, true, (p, pos) -> GameHost.interact(p, frame(p, pos))),
                row("hit item frame", ITEM_FRAME, true, (p, pos) -> GameHost.attack(p, frame(p, pos))),
                row("firework damage", FIREWORK_DAMAGE, false, (p, pos) -> GameHost.damage(cow(p, pos),
                        at(new FireworkRocketEntity(new EntityType("firework_rocket"), p.m_9236_()), pos), p, 1)));
    }

    /**
     * Steve stands on the spot opposite the target, so a rule that checked the actor's position
     * would give the wrong answer in one of the two calls. The comparison is by reference, so it
     * works only because callers pass the IN and OUT constants themselves.
     */
    boolean act(Act act, BlockPos pos) {
        BlockPos stand = pos == IN ? OUT : IN;
        steve.setPos(stand.m_123341_() + 0.5, stand.m_123342_(), stand.m_123343_() + 0.5);
        return act.run(steve, pos);
    }

    @ParameterizedTest(name = "{1} on {0}")
    @MethodSource("rows")
    void flagDeniesInsideUnlessBypassed(String action, RegionFlag flag, boolean byPlayer, Act act) {
        // Alex is moved far off first, so in the vehicle rows with no player near, no other player
        // is close to the target.
        GameHost.moveTo(alex, Level.f_46428_, 500, 64, 500);
        // mill holds the region so that the flag and the trusted users can be changed on it below.
        Region mill = region("Mill", flag);

        assertFalse(act(act, IN), "denied inside");
        // A snapshot of Steve's messages after the one denial. The last assertion compares against
        // it to show that none of the later calls added a message.
        List<String> seen = List.copyOf(GameHost.messages(steve));
        // The action-bar text names the region, here Mill. It must appear for a player-caused
        // action and must not appear for the others.
        assertEquals(byPlayer, seen.contains("[action bar] Action blocked (Mill)"), "denial message");

        // OUT is one block past the max corner, so this shows where the box ends. Steve stands at
        // IN, inside the region, for this call.
        assertTrue(act(act, OUT), "allowed one block past the max corner");
        // Clearing the flag must let the same action through inside. The flag is set again before
        // the bypasses so that only the bypass can explain an allowed action.
        mill.setFlag(flag, false);
        assertTrue(act(act, IN), "allowed with the flag unset");
        mill.setFlag(flag, true);
        // Each bypass is removed before the next is tried, so permission level 2 and trust are
        // checked one at a time.
        steve.setPermissionLevel(2);
        // When byPlayer is false, no responsible player exists, so the action stays denied despite
        // the bypass.
        assertEquals(byPlayer, act(act, IN), "permission level 2 bypasses only a responsible player");
        steve.setPermissionLevel(0);
        mill.addTrustedUser(steve.m_20148_());
        assertEquals(byPlayer, act(act, IN), "trust bypasses only a responsible player");
        // Each later call either went through or was denied without Steve being responsible, so
        // his message list must still equal the snapshot.
        assertEquals(seen, GameHost.messages(steve), "no message when nothing is denied to Steve");
    }

    @Test
    void explosionIsJudgedByTheBlockItsCentreFloorsTo() {
        region("Mill", TNT);
        // The explosion centre is floored to a block: -0.5 floors to -1, which lies outside, so
        // the TNT flag does not stop it.
        assertTrue(GameHost.explode(overworld, -0.5, 65, 5), "x -0.5 lies in block -1, outside");
        // 10.9, 70.9, 10.9 floors to 10, 70, 10, the max corner block itself, which is inside, so
        // the explosion is denied.
        assertFalse(GameHost.explode(overworld, 10.9, 70.9, 10.9), "inside the max corner block");
    }

    @Test
    void vehiclesLoadedWithTheirChunkStay() {
        region("Mill", VEHICLE_PLACE);
        // A vehicle loaded with its chunk (the true argument) is allowed inside, first with the
        // players in place and then with both moved far away.
        assertTrue(GameHost.spawn(boat(steve, IN), true), "players near");
        GameHost.moveTo(alex, Level.f_46428_, 500, 64, 500);
        GameHost.moveTo(steve, Level.f_46428_, 500, 64, 500);
        assertTrue(GameHost.spawn(cart(steve, IN), true), "no player near");
    }

    @Test
    void breakingWithBothFlagsSetShowsOneDenial() {
        region("Mill", BUILD, BLOCK_BREAK);
        // BUILD and BLOCK_BREAK both deny this break, yet Steve must get exactly one action-bar
        // message.
        assertFalse(GameHost.breakBlock(steve, IN));
        assertEquals(List.of("[action bar] Action blocked (Mill)"), GameHost.messages(steve));
    }

    @Test
    void theClientSideLeavesTheDecisionToTheServer() {
        region("Mill", INTERACT);
        // The door is set in both the server level and the client's level, so the client-side
        // click sees the same block the server does.
        for (Level level : List.of(overworld, Minecraft.m_91087_().level)) {
            level.setBlock(IN, new DoorBlock().m_49966_(), null);
        }
        // Alex gets permission level 2, which only the server side knows about. So the client must
        // not return FAIL and must show no message.
        alex.setPermissionLevel(2);
        assertNotEquals(InteractionResult.FAIL, GameHost.rightClickBlock(alex, IN), "only the server knows Alex may");
        assertEquals(List.of(), GameHost.messages(alex));
    }
}
