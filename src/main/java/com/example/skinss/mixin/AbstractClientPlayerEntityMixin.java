/*
 * Lets textures received from the server override an AbstractClientPlayer's skin, cape, elytra
 * texture and model. Each handler runs when the target returns and replaces the result only if
 * SkinssClient has an entry for this player's UUID. Players without a custom entry keep the
 * original value. With remap false, targets are matched by the names written here.
 */
package com.example.skinss.mixin;

import com.example.skinss.SkinssClient;

import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractClientPlayer.class, remap = false)
public class AbstractClientPlayerEntityMixin {

    @Inject(method = "m_108561_()Lnet/minecraft/resources/ResourceLocation;", at = @At("RETURN"), cancellable = true)
    private void skinss$cape(CallbackInfoReturnable<ResourceLocation> cir) {
        // The cast through Object is needed because the mixin class is not an AbstractClientPlayer
        // at compile time.
        ResourceLocation tex = SkinssClient.getCapeTexture(((AbstractClientPlayer)(Object)this).m_142081_());
        if (tex != null) cir.setReturnValue(tex);
    }

    @Inject(method = "m_108562_()Z", at = @At("RETURN"), cancellable = true)
    private void skinss$isCapeLoaded(CallbackInfoReturnable<Boolean> cir) {
        // Forced to true for every player, whether or not a custom cape exists.
        cir.setReturnValue(true);
    }

    @Inject(method = "m_108563_()Lnet/minecraft/resources/ResourceLocation;", at = @At("RETURN"), cancellable = true)
    private void skinss$elytra(CallbackInfoReturnable<ResourceLocation> cir) {
        // Uses the same cape texture as the cape target, so both show the custom cape.
        ResourceLocation tex = SkinssClient.getCapeTexture(((AbstractClientPlayer)(Object)this).m_142081_());
        if (tex != null) cir.setReturnValue(tex);
    }

    @Inject(method = "m_108560_()Lnet/minecraft/resources/ResourceLocation;", at = @At("RETURN"), cancellable = true)
    private void skinss$skin(CallbackInfoReturnable<ResourceLocation> cir) {
        UUID uuid = ((AbstractClientPlayer)(Object)this).m_142081_();
        // A null lookup means no skin was received for this UUID, and the original texture is
        // kept.
        ResourceLocation tex = SkinssClient.playerSkins.get(uuid);
        if (tex != null) cir.setReturnValue(tex);
    }

    @Inject(method = "m_108564_()Ljava/lang/String;", at = @At("RETURN"), cancellable = true)
    private void skinss$model(CallbackInfoReturnable<String> cir) {
        UUID uuid = ((AbstractClientPlayer)(Object)this).m_142081_();
        String model = SkinssClient.playerModels.get(uuid);
        // If no model was recorded for this UUID, the original string is returned unchanged.
        if (model != null) cir.setReturnValue(model);
    }
}
