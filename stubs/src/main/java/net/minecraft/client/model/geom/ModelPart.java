// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelPart: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** A baked model part: its cubes, its children by name, and its live pose. */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    /**
     * The game's part also has a skipDraw flag that hides its own cubes while its children still
     * render; this stub has none, so a visible part always draws its cubes.
     */
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public boolean m_233562_(String name) {
        return children.containsKey(name);
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    /** This part and every part below it. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_171322_(PartPose pose) {
        this.initialPose = pose;
    }

    public PartPose m_233566_() {
        return initialPose;
    }

    public void m_171327_(PartPose pose) {
        this.f_104200_ = pose.x;
        this.f_104201_ = pose.y;
        this.f_104202_ = pose.z;
        this.f_104203_ = pose.xRot;
        this.f_104204_ = pose.yRot;
        this.f_104205_ = pose.zRot;
        this.f_233553_ = 1.0F;
        this.f_233554_ = 1.0F;
        this.f_233555_ = 1.0F;
    }

    /** Back to the pose the part was baked with. */
    public void m_233569_() {
        m_171327_(initialPose);
    }

    public void m_104315_(ModelPart other) {
        this.f_233553_ = other.f_233553_;
        this.f_233554_ = other.f_233554_;
        this.f_233555_ = other.f_233555_;
        this.f_104203_ = other.f_104203_;
        this.f_104204_ = other.f_104204_;
        this.f_104205_ = other.f_104205_;
        this.f_104200_ = other.f_104200_;
        this.f_104201_ = other.f_104201_;
        this.f_104202_ = other.f_104202_;
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Emits the vertices of every visible cube of this part and its children. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) cube.compile(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** A box of six textured faces. */
    public static final class Cube {
        private final Polygon[] polygons;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            float minX = x - growX, minY = y - growY, minZ = z - growZ;
            float maxX = x + width + growX, maxY = y + height + growY, maxZ = z + depth + growZ;
            // When mirrored, the game's cube also reverses each face's vertex order and negates
            // its normal's x; this stub only swaps the x bounds, so mirrored faces keep unmirrored
            // winding and normals.
            if (mirror) {
                float t = maxX;
                maxX = minX;
                minX = t;
            }
            float[] v0 = {minX, minY, minZ}, v1 = {maxX, minY, minZ}, v2 = {maxX, maxY, minZ}, v3 = {minX, maxY, minZ};
            float[] v4 = {minX, minY, maxZ}, v5 = {maxX, minY, maxZ}, v6 = {maxX, maxY, maxZ}, v7 = {minX, maxY, maxZ};
            float u0 = texU, u1 = texU + depth, u2 = texU + depth + width, u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth, u5 = texU + depth + width + depth + width;
            float w0 = texV, w1 = texV + depth, w2 = texV + depth + height;
            polygons = new Polygon[] {
                    new Polygon(new float[][] {v5, v4, v0, v1}, u1, w0, u2, w1, texWidth, texHeight, 0, -1, 0),
                    new Polygon(new float[][] {v2, v3, v7, v6}, u2, w1, u3, w0, texWidth, texHeight, 0, 1, 0),
                    new Polygon(new float[][] {v0, v4, v7, v3}, u0, w1, u1, w2, texWidth, texHeight, -1, 0, 0),
                    new Polygon(new float[][] {v1, v0, v3, v2}, u1, w1, u2, w2, texWidth, texHeight, 0, 0, -1),
                    new Polygon(new float[][] {v5, v1, v2, v6}, u2, w1, u4, w2, texWidth, texHeight, 1, 0, 0),
                    new Polygon(new float[][] {v4, v5, v6, v7}, u4, w1, u5, w2, texWidth, texHeight, 0, 0, 1),
            };
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                     float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (Polygon p : polygons) {
                Vector3f n = normalMatrix.transform(new Vector3f(p.nx, p.ny, p.nz));
                for (int i = 0; i < 4; i++) {
                    Vector4f v = matrix.transform(new Vector4f(p.pos[i][0] / 16.0F, p.pos[i][1] / 16.0F, p.pos[i][2] / 16.0F, 1.0F));
                    consumer.m_5483_(v.x(), v.y(), v.z())
                            .m_85950_(red, green, blue, alpha)
                            .m_7421_(p.u[i], p.v[i])
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_5601_(n.x(), n.y(), n.z())
                            .m_5752_();
                }
            }
        }
    }

    private static final class Polygon {
        final float[][] pos;
        final float[] u;
        final float[] v;
        final float nx, ny, nz;

        Polygon(float[][] pos, float uA, float vA, float uB, float vB, float texW, float texH, float nx, float ny, float nz) {
            this.pos = pos;
            this.u = new float[] {uB / texW, uA / texW, uA / texW, uB / texW};
            this.v = new float[] {vA / texH, vA / texH, vB / texH, vB / texH};
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }
    }
}
