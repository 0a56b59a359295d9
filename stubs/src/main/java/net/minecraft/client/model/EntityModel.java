// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.EntityModel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Adds the attack swing progress, two flags and an abstract per-entity pose step to Model.
 */
public abstract class EntityModel<T extends Entity> extends Model {
    /** The attack swing progress, 0..1. */
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;

    protected EntityModel() {
        this(RenderType::m_110458_);
    }

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    }
}
