/*
 * Gives creative players a one-click reactor start. Used on a reactor controller's block entity,
 * it asks for a rescan, fills the vessel and starts the reactor hot on the server, then tells the
 * user.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Creative quick start: used on a reactor controller it rescans, fills the vessel and starts it hot. */
public class ReactorCreatorItem extends Item {

    public ReactorCreatorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Any other block entity, or none, passes, so the click is handled as usual.
        if (!(ctx.getLevel().getBlockEntity(ctx.getClickedPos()) instanceof ReactorControllerBlockEntity reactor))
            return InteractionResult.PASS;
        // The client only reports success; the controller is changed on the server alone.
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        reactor.requestScan();
        reactor.fillVessel();
        // full power
        reactor.startHot(1.0);
        if (ctx.getPlayer() != null)
            ctx.getPlayer().displayClientMessage(Component.translatable("item.goingnuclear.reactor_creator.started")
                    .withStyle(ChatFormatting.GREEN), true);
        return InteractionResult.CONSUME;
    }
}
