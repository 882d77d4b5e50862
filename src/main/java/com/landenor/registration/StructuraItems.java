/*
 * Registers seven items under the "structura" namespace through one NeoForge deferred register,
 * each with stack size capped at 1. Each entry pairs a registry path with its item constructor and
 * a properties adjustment. The returned DeferredItem handles only resolve once ITEMS has been
 * registered on the mod event bus and the registry event has fired.
 */
package com.landenor.registration;

import com.landenor.item.EchoLatticeItem;
import com.landenor.item.EraserGlyphItem;
import com.landenor.item.GravityTetherItem;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.SingularCoreItem;
import com.landenor.item.SymmetryFocalItem;
import com.landenor.item.TransmutationMatrixItem;

import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static members, so loading the class creates every entry on ITEMS in declaration
 * order.
 */
public class StructuraItems {

    /**
     * Static fields initialize in textual order, so this must stay above the entries that call
     * registerItem on it, or they would see null. The namespace prefixes each id, giving
     * structura:kinetic_blueprint.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("structura");

    // 1. 動力圖紙
    public static final DeferredItem<KineticBlueprintItem> KINETIC_BLUEPRINT = 
        ITEMS.registerItem("kinetic_blueprint",
            KineticBlueprintItem::new, 
            props -> props.stacksTo(1));

    // 2. 迴響之核
    public static final DeferredItem<EchoLatticeItem> ECHO_LATTICE = 
        ITEMS.registerItem("echo_lattice",
            EchoLatticeItem::new, 
            props -> props.stacksTo(1));

    // 3. 蛻變矩陣
    public static final DeferredItem<TransmutationMatrixItem> TRANSMUTATION_MATRIX = 
        ITEMS.registerItem("transmutation_matrix",
            TransmutationMatrixItem::new, 
            props -> props.stacksTo(1));

    // 4. 奇點核心
    public static final DeferredItem<SingularCoreItem> SINGULAR_CORE = 
        ITEMS.registerItem("singular_core",
            SingularCoreItem::new, 
            props -> props.stacksTo(1));
            
    // 5. 引力牽引束
    public static final DeferredItem<GravityTetherItem> GRAVITY_TETHER =
        ITEMS.registerItem("gravity_tether",
            GravityTetherItem::new,
            props -> props.stacksTo(1));

    // 6. 抹除術式
    public static final DeferredItem<EraserGlyphItem> ERASER_GLYPH =
        ITEMS.registerItem("eraser_glyph",
            EraserGlyphItem::new,
            props -> props.stacksTo(1));

    // 7. 對稱焦點
    public static final DeferredItem<SymmetryFocalItem> SYMMETRY_FOCAL =
        ITEMS.registerItem("symmetry_focal",
            SymmetryFocalItem::new,
            props -> props.stacksTo(1));
}
