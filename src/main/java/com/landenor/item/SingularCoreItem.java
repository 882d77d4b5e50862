/*
 * Lets the player fill a block reservoir kept inside the item and read it back; all storage work
 * is done by StructuraCoreStorage. Sneak-using the core on a block whose entity is a Container
 * makes the server move that container's plain block-item stacks into the core and reports how
 * much was moved. Using it in the air sends a chat summary with the totals and the three largest
 * materials. The tooltip shows the same figures line by line. This class only routes interactions
 * and formats text.
 */
package com.landenor.item;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SingularCoreItem extends Item {

    public SingularCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no sneak state to check and nobody to message, so the use is
        // passed on.
        if (player == null) {
            return InteractionResult.PASS;
        }

        // Only a secondary (sneaking) use feeds the core. A plain click passes, so the clicked
        // block still gets its normal interaction.
        if (!player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }

        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        if (blockEntity instanceof Container container) {
            // The client's copy of a container holds none of its items, so only the server feeds.
            if (context.getLevel().isClientSide()) {
                return InteractionResult.SUCCESS;
            }

            StructuraCoreStorage.FeedResult result = StructuraCoreStorage.feedFromContainer(context.getItemInHand(), container);
            // Zero blocks moved covers both an empty container and one holding only non-block
            // items or block items with data of their own. Either way the core is unchanged and
            // the use fails.
            if (result.movedBlocks() == 0) {
                notifyPlayer(player, Component.literal("Singular Core: No block items were found in that container."));
                return InteractionResult.FAIL;
            }

            notifyPlayer(player, Component.literal(
                "Singular Core: Stored " + result.movedBlocks() + " blocks from " + result.movedStacks() + " container stacks."
            ));
            // The stack's custom data was changed in place by feedFromContainer, so nothing more
            // is written here.
            return success(context.getLevel());
        }

        // Any block without a Container entity, including plain blocks, ends here with a failure
        // message.
        notifyPlayer(player, Component.literal("Singular Core: The targeted block does not expose a container inventory."));
        return InteractionResult.FAIL;
    }

    /**
     * Using the core in the air only reports its contents in chat, from the server alone, and
     * leaves the stack unchanged.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            notifyPlayer(player, Component.literal(buildSummary(stack)));
        }
        return success(level);
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("item.structura.singular_core.tooltip"));
        lines.accept(Component.literal("Stored blocks: " + StructuraCoreStorage.getTotalStoredBlocks(itemStack)));
        lines.accept(Component.literal("Distinct materials: " + StructuraCoreStorage.getDistinctBlockTypes(itemStack)));

        // Entries come back sorted by count, largest first, and at most three are listed.
        List<StructuraCoreStorage.StoredBlockEntry> topEntries = StructuraCoreStorage.getTopEntries(itemStack, 3);
        if (topEntries.isEmpty()) {
            lines.accept(Component.literal("Reservoir: empty"));
        } else {
            for (StructuraCoreStorage.StoredBlockEntry entry : topEntries) {
                lines.accept(Component.literal(entry.block().getName().getString() + " x" + formatCount(entry.count())));
            }
        }

        lines.accept(Component.literal("Sneak-right-click a chest, shulker, or other container to absorb stored block items."));
        lines.accept(Component.literal("Structura build tools pull matching materials from this core before normal stacks."));
    }

    private static String buildSummary(ItemStack stack) {
        // Builds a line such as "Singular Core: 96 blocks across 2 materials | Stone x64 | Dirt
        // x32". The materials part is left off when the core is empty.
        StringBuilder summary = new StringBuilder("Singular Core: ")
            .append(StructuraCoreStorage.getTotalStoredBlocks(stack))
            .append(" blocks across ")
            .append(StructuraCoreStorage.getDistinctBlockTypes(stack))
            .append(" materials");

        List<StructuraCoreStorage.StoredBlockEntry> topEntries = StructuraCoreStorage.getTopEntries(stack, 3);
        if (!topEntries.isEmpty()) {
            summary.append(" | ");
            for (int i = 0; i < topEntries.size(); i++) {
                StructuraCoreStorage.StoredBlockEntry entry = topEntries.get(i);
                // The separator goes before every entry after the first, since the one before the
                // first is added above the loop.
                if (i > 0) {
                    summary.append(" | ");
                }
                summary.append(entry.block().getName().getString()).append(" x").append(formatCount(entry.count()));
            }
        }

        return summary.toString();
    }

    private static void notifyPlayer(Player player, Component component) {
        player.sendSystemMessage(component);
    }

    private static String formatCount(int amount) {
        // Groups thousands with commas under Locale.ROOT, so 12345 becomes "12,345".
        return String.format(Locale.ROOT, "%,d", amount);
    }

    private static InteractionResult success(Level level) {
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
