// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.WalkAnimationState: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

/** The limb swing of a walking entity: how fast the limbs move and how far they have swung. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267566_(float target, float factor) {
        this.speedOld = this.speed;
        this.speed += (target - this.speed) * factor;
        this.position += this.speed;
    }

    public float m_267731_() { return speed; }

    public float m_267711_(float partialTicks) { return speedOld + (speed - speedOld) * partialTicks; }

    public float m_267756_() { return position; }

    public float m_267590_(float partialTicks) { return position - speed * (1.0F - partialTicks); }
}
