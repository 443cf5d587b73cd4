package JalneNor.elsalin;

import me.fallenbreath.conditionalmixin.api.mixin.RestrictiveMixinConfigPlugin;

/**
 * The config plugin of particle-remover.mixins.json: applies each mixin only when its @Restriction
 * (the Minecraft version range) is met, so the <=1.21.8 and >=1.21.9 block-particle hooks never both load.
 */
public class MixinConfigPlugin extends RestrictiveMixinConfigPlugin {
}
