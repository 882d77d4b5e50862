// The stand-in game's loop (see README, "Stand-ins"). It loads a mod as NeoForge would, then lets
// a caller act as the player of one client connected to the server: use items, click, place,
// look, press keys, scroll, tick, draw the HUD and the level, and read tooltips. Item use runs on
// the client, then on the server; clicks run on the server. The host then copies the server's
// stacks to the client, as the game syncs slots.
package net.minecraft.server;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Quaternionf;

public final class StandInHost {
    private static StandInHost instance;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final Minecraft minecraft = Minecraft.getInstance();
    private RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    private Level level;
    private ServerPlayer player;
    private LocalPlayer clientPlayer;
    private double mouseX;
    private double mouseY;
    private long gameTime;

    private StandInHost() {
    }

    /**
     * Loads the mod once per run, as the loader does, and opens a new world with a new player.
     */
    public static synchronized StandInHost start(Class<?> modClass) {
        if (instance == null) {
            instance = new StandInHost();
            instance.load(modClass);
        }
        instance.newWorld();
        return instance;
    }

    private void load(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        Blocks.AIR.defaultBlockState();
        Language.load(modId);
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod " + modId, exception);
        }
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        BuiltInRegistries.CREATIVE_MODE_TAB.values().forEach(CreativeModeTab::buildContents);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        keys = modBus.post(new RegisterKeyMappingsEvent());
    }

    private void newWorld() {
        level = new Level();
        player = new ServerPlayer(level);
        clientPlayer = new LocalPlayer(level.clientView());
        minecraft.player = clientPlayer;
        minecraft.level = clientPlayer.level();
        minecraft.hitResult = null;
        minecraft.screen = null;
        keys.getMappings().forEach(KeyMapping::release);
        NetworkRegistry.connect(player);
    }

    public Level level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public LocalPlayer clientPlayer() {
        return clientPlayer;
    }

    public List<KeyMapping> keyMappings() {
        return keys.getMappings();
    }

    public List<KeyMapping.Category> keyCategories() {
        return keys.getCategories();
    }

    public List<String> chat() {
        return player.getMessages().stream().map(Component::getString).toList();
    }

    public void give(int slot, ItemStack stack) {
        player.getInventory().setItem(slot, stack);
        syncSlots();
    }

    public void selectSlot(int slot) {
        player.getInventory().setSelectedSlot(slot);
        syncSlots();
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        clientPlayer.setShiftKeyDown(sneaking);
    }

    public void setCreative(boolean creative) {
        player.getAbilities().instabuild = creative;
        clientPlayer.getAbilities().instabuild = creative;
    }

    /**
     * Right-click in the air with the main-hand item: on the client first, then on the server.
     */
    public InteractionResult use() {
        return useOn(null, null);
    }

    /**
     * Right-click on a block face, on the client first, then on the server, as the game does; an
     * item that passes there is used as in the air. Returns the server's result.
     */
    public InteractionResult useOn(BlockPos pos, Direction face) {
        useOnSide(clientPlayer, pos, face);
        InteractionResult result = useOnSide(player, pos, face);
        syncSlots();
        return result;
    }

    private static InteractionResult useOnSide(Player user, BlockPos pos, Direction face) {
        Item item = user.getMainHandItem().getItem();
        InteractionResult result = pos == null ? InteractionResult.PASS
                : item.useOn(new UseOnContext(user, InteractionHand.MAIN_HAND, new BlockHitResult(pos, face)));
        return result == InteractionResult.PASS ? item.use(user.level(), user, InteractionHand.MAIN_HAND) : result;
    }

    /**
     * Left-click on a block face; unless a listener cancels it, a breakable block is broken.
     */
    public void leftClick(BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
        if (!event.isCanceled() && level.getBlockState(pos).getDestroySpeed(level, pos) >= 0.0F) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        syncSlots();
    }

    /**
     * Places the main-hand block item into an empty cell, pays for it outside creative, then posts
     * the place event.
     */
    public boolean placeBlock(BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof BlockItem blockItem) || !level.isEmptyBlock(pos)) {
            return false;
        }
        BlockState state = blockItem.getBlock().defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player, level, pos, state));
        syncSlots();
        return true;
    }

    public void lookAt(BlockPos pos, Direction face) {
        minecraft.hitResult = pos == null ? null : new BlockHitResult(pos, face);
    }

    /**
     * Presses or releases a key: the open screen gets presses, otherwise the bound mappings do.
     */
    public void holdKey(int key, boolean down) {
        if (minecraft.screen != null) {
            if (down) {
                minecraft.screen.keyPressed(new KeyEvent(key, 0, 0));
            }
            return;
        }
        for (KeyMapping mapping : keys.getMappings()) {
            if (mapping.getKey() == key) {
                mapping.setDown(down);
            }
        }
    }

    public void pressKey(int key) {
        holdKey(key, true);
        holdKey(key, false);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public void clickMouse(int button) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, button), false);
        }
    }

    /**
     * Without a screen, a scroll that no listener cancels moves the hotbar selection.
     */
    public void scroll(double deltaY) {
        if (minecraft.screen != null) {
            return;
        }
        InputEvent.MouseScrollingEvent event = NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY));
        if (!event.isCanceled() && deltaY != 0.0D) {
            selectSlot(Math.floorMod(player.getInventory().getSelectedSlot() - (int) Math.signum(deltaY), 9));
        }
    }

    /**
     * One game tick: the server's queued payload work, the player's tick, the slot sync, then the
     * client's queued payload work and the client tick.
     */
    public void tick() {
        NetworkRegistry.runWork(true);
        player.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        syncSlots();
        NetworkRegistry.runWork(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        gameTime++;
    }

    public void syncSlots() {
        Inventory server = player.getInventory();
        Inventory client = clientPlayer.getInventory();
        for (int slot = 0; slot < server.getContainerSize(); slot++) {
            client.setItem(slot, server.getItem(slot).copy());
        }
        client.setSelectedSlot(server.getSelectedSlot());
        Vec3 position = player.position();
        clientPlayer.setPos(position.x, position.y, position.z);
    }

    /**
     * Draws the HUD, then the open screen over it.
     */
    public GuiGraphicsExtractor renderHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        return graphics;
    }

    /**
     * Draws the level pass from the client player's eyes; the buffers then tell what it drew.
     */
    public MultiBufferSource.BufferSource renderLevel() {
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.clearDrawn();
        LevelRenderState state = new LevelRenderState();
        Vec3 position = clientPlayer.position();
        state.cameraRenderState.pos = new Vec3(position.x, position.y + 1.62D, position.z);
        state.cameraRenderState.orientation = new Quaternionf().rotationYXZ(
                (float) Math.toRadians(-clientPlayer.getYRot()), (float) Math.toRadians(clientPlayer.getXRot()), 0.0F);
        state.gameTime = gameTime;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(new PoseStack(), state));
        return buffers;
    }

    /**
     * The item's name, its hover text, then what tooltip listeners add.
     */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getItem().getName(stack));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines.stream().map(Component::getString).toList();
    }
}
