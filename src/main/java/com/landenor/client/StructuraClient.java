/*
 * Declares the mod's client key mappings, all in one controls category with default keys, and
 * wires up client setup. Structura's constructor calls init on the client only. init adds mod-bus
 * listeners that register the category, the keys and the client payload handlers, then registers
 * the overlay, input and tooltip handlers on the game bus. The mappings are static, so the input
 * handler and the tooltips read the same instances that the controls screen rebinds.
 */
package com.landenor.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.landenor.Structura;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class StructuraClient {
	/**
	 * Category every mapping below points to; registerKeyMappings registers it before any key that
	 * uses it.
	 */
	public static final KeyMapping.Category STRUCTURA_CATEGORY = new KeyMapping.Category(Identifier.parse("structura:controls"));

	/**
	 * Each translation key is built from MODID, and the GLFW constant is only the default binding.
	 * Players can rebind it, which is why the tooltips ask for the current key name.
	 */
	public static final KeyMapping OPEN_BLUEPRINT_RADIAL = new KeyMapping(
			"key." + Structura.MODID + ".open_blueprint_radial",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_G,
			STRUCTURA_CATEGORY);
	public static final KeyMapping VECTOR_GUIDE_GIZMO = new KeyMapping(
			"key." + Structura.MODID + ".vector_guide_gizmo",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_V,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOGGLE_CAMERA_LOCK = new KeyMapping(
			"key." + Structura.MODID + ".toggle_camera_lock",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_R,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_SET_POINT_A = new KeyMapping(
			"key." + Structura.MODID + ".tool_set_point_a",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_J,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_SET_POINT_B = new KeyMapping(
			"key." + Structura.MODID + ".tool_set_point_b",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_K,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_COPY = new KeyMapping(
			"key." + Structura.MODID + ".tool_copy",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_C,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_PASTE_OR_BUILD = new KeyMapping(
			"key." + Structura.MODID + ".tool_paste_or_build",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_B,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_ROTATE_X = new KeyMapping(
			"key." + Structura.MODID + ".tool_rotate_x",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_X,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_ROTATE_Y = new KeyMapping(
			"key." + Structura.MODID + ".tool_rotate_y",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_Y,
			STRUCTURA_CATEGORY);
	public static final KeyMapping TOOL_ROTATE_Z = new KeyMapping(
			"key." + Structura.MODID + ".tool_rotate_z",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_Z,
			STRUCTURA_CATEGORY);

	private StructuraClient() {
	}

	/**
	 * Must run during mod construction, while the mod-bus registration events have not yet fired,
	 * or these listeners would never be called.
	 */
	public static void init(IEventBus modEventBus) {
		modEventBus.addListener(StructuraClient::registerKeyMappings);
		modEventBus.addListener(StructuraClient::registerClientPayloadHandlers);
		NeoForge.EVENT_BUS.register(new StructuraClientOverlays());
		NeoForge.EVENT_BUS.register(new StructuraClientInputHandler());
		NeoForge.EVENT_BUS.register(new StructuraClientTooltips());
	}

	/**
	 * A new mapping needs both a field above and a register call here; a field left unregistered
	 * never appears in controls or receives presses.
	 */
	private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.registerCategory(STRUCTURA_CATEGORY);
		event.register(OPEN_BLUEPRINT_RADIAL);
		event.register(VECTOR_GUIDE_GIZMO);
		event.register(TOGGLE_CAMERA_LOCK);
		event.register(TOOL_SET_POINT_A);
		event.register(TOOL_SET_POINT_B);
		event.register(TOOL_COPY);
		event.register(TOOL_PASTE_OR_BUILD);
		event.register(TOOL_ROTATE_X);
		event.register(TOOL_ROTATE_Y);
		event.register(TOOL_ROTATE_Z);
	}

	/**
	 * Kept as a bridge so that the payload handler class is only touched when the client event
	 * fires.
	 */
	private static void registerClientPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
		StructuraClientPayloadHandlers.register(event);
	}
}
