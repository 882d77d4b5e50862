/*
 * Sets up the mod when it loads. The constructor registers the item and creative-tab deferred
 * registers on the mod bus, puts the interaction handlers on the game bus and hooks payload
 * registration. On the physical client only, it then hands the mod bus to client setup. The tab's
 * icon and contents are read through suppliers, so the items are looked up only once the tab is
 * built.
 */
package com.landenor;

import com.mojang.logging.LogUtils;
import com.landenor.client.StructuraClient;
import com.landenor.event.StructuraInteractionEvents;
import com.landenor.network.StructuraPayloads;
import com.landenor.registration.StructuraItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Structura.MODID)
public class Structura {
	public static final String MODID = "structura";
	public static final Logger LOGGER = LogUtils.getLogger();
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
	/**
	 * The builder lambda runs only when the deferred register fires, so the item holders it calls
	 * get() on are filled by then. Adding an item to the tab means adding an accept line here as
	 * well as registering it in StructuraItems.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> STRUCTURA_TAB = CREATIVE_MODE_TABS.register("structura_tab",
			() -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup." + MODID))
					.withTabsBefore(CreativeModeTabs.COMBAT)
					.icon(() -> StructuraItems.KINETIC_BLUEPRINT.get().getDefaultInstance())
					.displayItems((parameters, output) -> {
						output.accept(StructuraItems.KINETIC_BLUEPRINT.get());
						output.accept(StructuraItems.ECHO_LATTICE.get());
						output.accept(StructuraItems.TRANSMUTATION_MATRIX.get());
						output.accept(StructuraItems.SINGULAR_CORE.get());
						output.accept(StructuraItems.GRAVITY_TETHER.get());
						output.accept(StructuraItems.ERASER_GLYPH.get());
						output.accept(StructuraItems.SYMMETRY_FOCAL.get());
					}).build());

	/**
	 * Every register and listener must be attached here, before the mod bus fires its registration
	 * events; anything added later would miss them.
	 */
	public Structura(IEventBus modEventBus, ModContainer modContainer) {
		LOGGER.info("Structura: Initializing construction suite for Minecraft 26.1.2");
		StructuraItems.ITEMS.register(modEventBus);
		CREATIVE_MODE_TABS.register(modEventBus);
		NeoForge.EVENT_BUS.register(new StructuraInteractionEvents());
		modEventBus.addListener(StructuraPayloads::register);

		// The check keeps client-only classes, such as the key mappings and the GLFW constants,
		// from loading on a dedicated server.
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			StructuraClient.init(modEventBus);
		}
	}
}
