// Stand-in for the game that loads the mod (Minecraft 1.20.1 with Forge 47's loader): loads the mod as Forge does, runs a server, and turns what players do into the game's events and packets.
package net.minecraftforge.fml.loading;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class GameHost {
    private static FMLJavaModLoadingContext context;
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> creativeTabs = new LinkedHashMap<>();
    private static MinecraftServer server;

    private GameHost() {
    }

    /**
     * Loads the mod once per process, as Forge does: scans the mod's classes, constructs its @Mod
     * class, registers its automatic subscribers (a client runs both sides), fills the registries,
     * posts common setup and runs its enqueued work, then client setup and the creative tabs.
     */
    public static synchronized FMLJavaModLoadingContext load() {
        if (context != null) {
            return context;
        }
        context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        try {
            List<Class<?>> classes = scanModClasses();
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
        ForgeRegistries.ITEMS.register(new ResourceLocation("flint_and_steel"), new FlintAndSteelItem(new Item.Properties().m_41487_(1)));
        for (String vanilla : List.of("fire_charge", "minecart", "oak_boat", "stone")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(vanilla), new Item(new Item.Properties()));
        }
        modBus.post(new RegisterEvent());
        FMLCommonSetupEvent commonSetup = new FMLCommonSetupEvent();
        modBus.post(commonSetup);
        commonSetup.runEnqueuedWork();
        modBus.post(new FMLClientSetupEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS) {
            BuildCreativeModeTabContentsEvent contents = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(contents);
            creativeTabs.put(tab, contents.getEntries());
        }
        return context;
    }

    /** Every class in the class path root that holds META-INF/mods.toml, found as Forge's scan finds them. */
    private static List<Class<?>> scanModClasses() throws IOException, ReflectiveOperationException {
        URI modsToml = URI.create(GameHost.class.getClassLoader().getResource("META-INF/mods.toml").toString());
        Path root = modsToml.getScheme().equals("jar")
                ? FileSystems.newFileSystem(modsToml, Map.of()).getPath("/")
                : Path.of(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, GameHost.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** What each creative tab holds after the mod filled it. */
    public static Map<ResourceKey<CreativeModeTab>, List<Item>> getCreativeTabs() {
        return creativeTabs;
    }

    public static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** Starts a server on the world folder and loads its levels. */
    public static MinecraftServer startServer(File worldFolder) {
        server = new MinecraftServer(worldFolder);
        server.getAllLevels().forEach(level -> post(new LevelEvent.Load(level)));
        return server;
    }

    /** Saves every level, then writes their data storages. */
    public static void saveServer() {
        for (ServerLevel level : server.getAllLevels()) {
            post(new LevelEvent.Save(level));
            level.m_8895_().m_78151_();
        }
    }

    /** Saves and stops the server; the local client leaves it. */
    public static void stopServer() {
        saveServer();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        minecraft.setConnection(null);
        minecraft.f_91074_ = null;
        minecraft.level = null;
        minecraft.f_91077_ = null;
        server = null;
    }

    /**
     * A player joins the overworld at 0, 64, 0. With a client, it becomes the one local client:
     * its LocalPlayer, level and connection, whose tab list holds every joined player.
     */
    public static ServerPlayer join(String name, boolean withClient) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        ServerPlayer player = new ServerPlayer(overworld, profile);
        player.setPos(0, 64, 0);
        overworld.getEntities().add(player);
        server.m_6846_().m_11314_().add(player);
        Minecraft minecraft = Minecraft.m_91087_();
        if (withClient) {
            minecraft.level = new ClientLevel(Level.f_46428_);
            minecraft.f_91074_ = new LocalPlayer(minecraft.level, profile);
            minecraft.f_91074_.setPos(0, 64, 0);
            minecraft.setConnection(new ClientPacketListener(player));
            server.m_6846_().m_11314_().forEach(joined -> minecraft.m_91403_().addPlayer(new PlayerInfo(joined.getGameProfile())));
        } else if (minecraft.m_91403_() != null) {
            minecraft.m_91403_().addPlayer(new PlayerInfo(profile));
        }
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The client's own player when this player is the local client, else null. */
    private static LocalPlayer local(ServerPlayer player) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection != null && connection.getServerPlayer() == player ? Minecraft.m_91087_().f_91074_ : null;
    }

    /** The messages the player has seen: on the local client's screen, or kept on the server. */
    public static List<String> messages(ServerPlayer player) {
        LocalPlayer local = local(player);
        return local != null ? local.getMessages() : player.getMessages();
    }

    public static void hold(ServerPlayer player, ItemStack stack) {
        LocalPlayer local = local(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        if (local != null) {
            local.setItemInHand(InteractionHand.MAIN_HAND, stack);
        }
    }

    public static void sneak(ServerPlayer player, boolean sneaking) {
        LocalPlayer local = local(player);
        player.setShiftKeyDown(sneaking);
        if (local != null) {
            local.setShiftKeyDown(sneaking);
        }
    }

    /** Moves the player, into another dimension too; the local client follows. */
    public static void moveTo(ServerPlayer player, ResourceKey<Level> dimension, double x, double y, double z) {
        LocalPlayer local = local(player);
        player.m_9236_().getEntities().remove(player);
        player.setLevel(server.m_129880_(dimension));
        player.m_9236_().getEntities().add(player);
        player.setPos(x, y, z);
        if (local != null) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.level.m_46472_() != dimension) {
                minecraft.level = new ClientLevel(dimension);
                local.setLevel(minecraft.level);
            }
            local.setPos(x, y, z);
        }
    }

    /** What the local client's crosshair is on: a block, or nothing. */
    public static void lookAt(BlockPos pos) {
        Minecraft.m_91087_().f_91077_ = pos == null ? null : new BlockHitResult(pos);
    }

    /**
     * A right-click on a block with the main hand: posted on the client (the local one looks at the
     * block) and, unless cancelled, on the server, where the held item is then used on the block.
     */
    public static InteractionResult rightClickBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos);
        LocalPlayer local = local(player);
        if (local != null) {
            lookAt(pos);
            if (post(new PlayerInteractEvent.RightClickBlock(local, InteractionHand.MAIN_HAND, pos, hit))) {
                return InteractionResult.FAIL;
            }
        }
        if (post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) {
            return InteractionResult.FAIL;
        }
        return player.m_21205_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** A right-click on air: the local client posts its empty click, and the held item is used. */
    public static InteractionResultHolder<ItemStack> rightClickAir(ServerPlayer player) {
        LocalPlayer local = local(player);
        if (local != null) {
            lookAt(null);
            post(new PlayerInteractEvent.RightClickEmpty(local, InteractionHand.MAIN_HAND));
        }
        return player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
    }

    /** Each action below is posted as the game posts it, and happens only if it was not cancelled. */
    public static boolean breakBlock(Player player, BlockPos pos) {
        Level level = player.m_9236_();
        if (post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) {
            return false;
        }
        level.setBlock(pos, Blocks.f_50016_.m_49966_(), null);
        return true;
    }

    public static boolean placeBlock(Entity entity, BlockPos pos, Block block, BlockEntity blockEntity) {
        Level level = entity.m_9236_();
        if (post(new BlockEvent.EntityPlaceEvent(level, pos, block.m_49966_(), entity))) {
            return false;
        }
        level.setBlock(pos, block.m_49966_(), blockEntity);
        return true;
    }

    public static boolean attack(Player player, Entity target) {
        return !post(new AttackEntityEvent(player, target));
    }

    public static boolean interact(Player player, Entity target) {
        return !post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target, Vec3.ZERO))
                && !post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
    }

    public static boolean mount(Entity rider, Entity vehicle) {
        return !post(new EntityMountEvent(rider, vehicle));
    }

    public static boolean sleep(Player player, BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(player, Optional.of(bed));
        post(event);
        return event.getResultStatus() == null;
    }

    public static boolean trample(Entity entity, BlockPos farmland) {
        return !post(new BlockEvent.FarmlandTrampleEvent(entity.m_9236_(), farmland, entity.m_9236_().m_8055_(farmland), entity));
    }

    public static boolean explode(Level level, double x, double y, double z) {
        return !post(new ExplosionEvent.Start(level, new Explosion(x, y, z)));
    }

    /** Damage dealt by what hit (a rocket, say) on behalf of who caused it (its shooter, or null). */
    public static boolean damage(LivingEntity entity, Entity direct, Entity causing, float amount) {
        return !post(new LivingDamageEvent(entity, new DamageSource(direct, causing), amount));
    }

    /** A new entity joins its level, or one saved with its chunk is loaded again. */
    public static boolean spawn(Entity entity, boolean loadedFromDisk) {
        if (post(new EntityJoinLevelEvent(entity, entity.m_9236_(), loadedFromDisk))) {
            return false;
        }
        entity.m_9236_().getEntities().add(entity);
        return true;
    }

    /** Renders one frame of the local client's level, the camera at its player; returns what was drawn. */
    public static List<Object> frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91063_.m_109153_().setPosition(minecraft.f_91074_.m_20182_());
        minecraft.m_91269_().m_110104_().beginFrame();
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            post(new RenderLevelStageEvent(stage, poseStack));
        }
        return List.copyOf(minecraft.m_91269_().m_110104_().getDrawn());
    }

    /** The tooltip of a stack, with shift held or not: its name, then the item's lines. */
    public static List<String> tooltip(ItemStack stack, boolean shift) {
        Minecraft minecraft = Minecraft.m_91087_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        List<Component> lines = new ArrayList<>(List.of(Component.m_237115_("item." + id.getNamespace() + "." + id.getPath())));
        minecraft.shiftDown = shift;
        stack.m_41720_().m_7373_(stack, minecraft.level, lines, TooltipFlag.NORMAL);
        minecraft.shiftDown = false;
        return lines.stream().map(Component::getString).toList();
    }

    /** Renders the open screen with the mouse at a point; returns what was drawn. */
    public static List<Object> renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics.getDrawn();
    }

    public static boolean click(double x, double y) {
        return Minecraft.m_91087_().screen.m_6375_(x, y, 0);
    }

    /** Clicks the first drawn text that reads so, the way a person clicks a label. */
    public static boolean clickOn(String text) {
        for (Object drawn : renderScreen(0, 0)) {
            if (drawn instanceof GuiGraphics.Text label && label.text().equals(text)) {
                return click(label.x() + 1, label.y() + 1);
            }
        }
        throw new IllegalArgumentException("No \"" + text + "\" on the screen");
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) {
            Minecraft.m_91087_().screen.m_5534_(c, 0);
        }
    }

    public static boolean key(int keyCode) {
        return Minecraft.m_91087_().screen.m_7933_(keyCode, 0, 0);
    }

    public static boolean scroll(double x, double y, double delta) {
        return Minecraft.m_91087_().screen.m_6050_(x, y, delta);
    }

    public static void tick() {
        Minecraft.m_91087_().screen.m_86600_();
    }
}
