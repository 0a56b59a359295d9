package com.torrarel.client;

/**
 * Keyframe tables for weapon swing poses, sampled by swing progress.
 * <p>
 * Each table holds {@link #STEPS} + 1 evenly spaced keyframes covering progress 0..1; values are
 * angles in radians. Two-handed tables hold main-arm x/y/z followed by off-arm x/y/z, one-handed
 * tables a single arm's x/y/z.
 */
final class SwingAnimations {
    /**
     * Every table needs at least STEPS + 1 rows, because sample reads rows up to index STEPS.
     * Changing this value means rebuilding every table at the new spacing.
     */
    static final int STEPS = 16;

    /**
     * These rest values match the first and last rows of CHOP, MOW and THRUST2. Keep them in step,
     * or the pose jumps when a swing starts or ends.
     */
    static final float REST_HAFT_MAIN_X = -0.25F, REST_HAFT_MAIN_Y = 0.0F;
    static final float REST_HAFT_OFF_X = -0.85F, REST_HAFT_OFF_Y = 0.47F;

    /** Staff block: fixed guard pose for both arms. */
    static final float[] STAFF_BLOCK = {-1.85F, -0.40F, 0.0F, -1.85F, -0.168F, 0.0F};

    /** Couch: fixed single-arm pose. */
    static final float[] COUCH = {-0.45F, 0.0F, 0.0F};

    /** Chop: raised over the shoulder and brought down to the strike, then back to rest. */
    static final float[][] CHOP = {
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
            {-0.4917F, -0.1590F, 0.0F, -1.0782F, 0.6721F, 0.0F},
            {-1.0479F, -0.5249F, 0.0F, -1.6032F, 1.1370F, 0.0F},
            {-1.6649F, -0.9309F, 0.0F, -2.1856F, 1.6528F, 0.0F},
            {-2.0892F, -1.2100F, 0.0F, -2.5861F, 2.0075F, 0.0F},
            {-2.1158F, -1.2568F, 0.0F, -2.6292F, 1.8645F, 0.0F},
            {-1.9609F, -1.2878F, 0.0F, -2.5644F, 0.9853F, 0.0F},
            {-1.8742F, -1.2893F, 0.0F, -2.4784F, 0.6247F, 0.0F},
            {-1.5362F, -1.1484F, 0.0F, -1.6838F, 0.4268F, 0.0F},
            {-1.2999F, -1.0500F, 0.0F, -1.1287F, 0.2886F, 0.0F},
            {-1.2458F, -1.0681F, 0.0F, -1.0779F, 0.2859F, 0.0F},
            {-1.1661F, -1.0946F, 0.0F, -1.0030F, 0.2820F, 0.0F},
            {-1.1212F, -1.0648F, 0.0F, -0.9835F, 0.2873F, 0.0F},
            {-0.9202F, -0.8192F, 0.0F, -0.9527F, 0.3295F, 0.0F},
            {-0.6280F, -0.4619F, 0.0F, -0.9079F, 0.3907F, 0.0F},
            {-0.3645F, -0.1400F, 0.0F, -0.8676F, 0.4460F, 0.0F},
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
    };

    /** Mow: wide sweep and back to rest. */
    static final float[][] MOW = {
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
            {-0.3117F, -0.1570F, 0.0F, -0.8169F, 0.5161F, 0.0F},
            {-0.4569F, -0.5266F, 0.0F, -0.7389F, 0.6246F, 0.0F},
            {-0.6260F, -0.9570F, 0.0F, -0.6480F, 0.7509F, 0.0F},
            {-0.7593F, -1.2963F, 0.0F, -0.5764F, 0.8505F, 0.0F},
            {-0.7997F, -1.3987F, 0.0F, -0.5543F, 0.8775F, 0.0F},
            {-0.7922F, -1.3609F, 0.0F, -0.5457F, 0.7766F, 0.0F},
            {-0.7781F, -1.2906F, 0.0F, -0.5297F, 0.5887F, 0.0F},
            {-0.7630F, -1.2148F, 0.0F, -0.5124F, 0.3863F, 0.0F},
            {-0.7521F, -1.1607F, 0.0F, -0.5001F, 0.2419F, 0.0F},
            {-0.7463F, -1.1537F, 0.0F, -0.4927F, 0.2116F, 0.0F},
            {-0.7188F, -1.1812F, 0.0F, -0.4560F, 0.1991F, 0.0F},
            {-0.7000F, -1.2000F, 0.0F, -0.4308F, 0.1906F, 0.0F},
            {-0.6297F, -1.0125F, 0.0F, -0.4963F, 0.2343F, 0.0F},
            {-0.4750F, -0.6000F, 0.0F, -0.6404F, 0.3303F, 0.0F},
            {-0.3203F, -0.1875F, 0.0F, -0.7845F, 0.4263F, 0.0F},
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
    };

    /** Two-handed thrust: lunge forward and back to rest. */
    static final float[][] THRUST2 = {
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
            {-0.2734F, -0.3047F, 0.0F, -0.7797F, 0.5683F, 0.0F},
            {-0.3250F, -0.9750F, 0.0F, -0.6250F, 0.7845F, 0.0F},
            {-0.3766F, -1.6453F, 0.0F, -0.4703F, 1.0008F, 0.0F},
            {-0.4000F, -1.9500F, 0.0F, -0.4000F, 1.0991F, 0.0F},
            {-0.5000F, -1.5500F, 0.0F, -0.5000F, 0.8322F, 0.0F},
            {-0.7000F, -1.2000F, 0.0F, -0.7000F, 0.6209F, 0.0F},
            {-0.9500F, -1.0500F, 0.0F, -0.9500F, 0.4902F, 0.0F},
            {-0.9500F, -1.0500F, 0.0F, -0.9500F, 0.4983F, 0.0F},
            {-0.9500F, -1.0500F, 0.0F, -0.9500F, 0.5008F, 0.0F},
            {-0.9500F, -1.0500F, 0.0F, -0.9500F, 0.4985F, 0.0F},
            {-0.8981F, -0.9722F, 0.0F, -0.9426F, 0.4964F, 0.0F},
            {-0.7685F, -0.7778F, 0.0F, -0.9241F, 0.4911F, 0.0F},
            {-0.6000F, -0.5250F, 0.0F, -0.9000F, 0.4843F, 0.0F},
            {-0.4315F, -0.2722F, 0.0F, -0.8759F, 0.4774F, 0.0F},
            {-0.3019F, -0.0778F, 0.0F, -0.8574F, 0.4721F, 0.0F},
            {-0.2500F, 0.0000F, 0.0F, -0.8500F, 0.4700F, 0.0F},
    };

    /** One-handed thrust: single-arm jab and back to rest. */
    static final float[][] THRUST1 = {
            {-0.3142F, 0.0000F, 0.0F}, {-0.2729F, 0.0156F, 0.0F},
            {-0.1821F, 0.0500F, 0.0F}, {-0.0913F, 0.0844F, 0.0F},
            {-0.0500F, 0.1000F, 0.0F}, {-0.3631F, 0.0884F, 0.0F},
            {-0.9729F, 0.0658F, 0.0F}, {-1.3848F, 0.0506F, 0.0F},
            {-1.3870F, 0.0500F, 0.0F}, {-1.3578F, 0.0500F, 0.0F},
            {-1.3384F, 0.0494F, 0.0F}, {-1.2230F, 0.0439F, 0.0F},
            {-1.0223F, 0.0342F, 0.0F}, {-0.7836F, 0.0227F, 0.0F},
            {-0.5544F, 0.0116F, 0.0F}, {-0.3821F, 0.0033F, 0.0F},
            {-0.3142F, 0.0000F, 0.0F},
    };

    /** Flail: the weapon arm swings up and around and back to rest. */
    static final float[][] FLAIL = {
            {-0.3142F, 0.0000F, 0.0F}, {-0.5873F, 0.0168F, 0.0F},
            {-1.2304F, 0.0564F, 0.0F}, {-1.9793F, 0.1025F, 0.0F},
            {-2.5696F, 0.1389F, 0.0F}, {-2.7352F, 0.1510F, 0.0F},
            {-2.3750F, 0.1750F, 0.0F}, {-2.0148F, 0.1990F, 0.0F},
            {-1.6000F, 0.2250F, 0.0F}, {-1.1883F, 0.2487F, 0.0F},
            {-0.9235F, 0.2193F, 0.0F}, {-0.7493F, 0.1997F, 0.0F},
            {-0.6966F, 0.1755F, 0.0F}, {-0.5877F, 0.1255F, 0.0F},
            {-0.4617F, 0.0677F, 0.0F}, {-0.3575F, 0.0199F, 0.0F},
            {-0.3142F, 0.0000F, 0.0F},
    };

    /** Hack: vertical chop, the arm raised high and brought down. */
    static final float[][] HACK = {
            {-0.3142F, 0.0000F, 0.0F}, {-0.6304F, 0.0191F, 0.0F},
            {-1.3581F, 0.0630F, 0.0F}, {-2.1654F, 0.1117F, 0.0F},
            {-2.7205F, 0.1452F, 0.0F}, {-2.6879F, 0.1323F, 0.0F},
            {-2.0431F, 0.0305F, 0.0F}, {-1.2729F, -0.0911F, 0.0F},
            {-0.9000F, -0.1500F, 0.0F}, {-0.8323F, -0.1331F, 0.0F},
            {-0.7245F, -0.1061F, 0.0F}, {-0.6928F, -0.0981F, 0.0F},
            {-0.6332F, -0.0827F, 0.0F}, {-0.5368F, -0.0577F, 0.0F},
            {-0.4323F, -0.0306F, 0.0F}, {-0.3485F, -0.0089F, 0.0F},
            {-0.3142F, 0.0000F, 0.0F},
    };

    /** Slash: diagonal strike sweeping across the body. */
    static final float[][] SLASH = {
            {-0.3142F, 0.0000F, 0.0F}, {-0.3855F, 0.1065F, 0.0F},
            {-0.5533F, 0.3573F, 0.0F}, {-0.7488F, 0.6494F, 0.0F},
            {-0.9029F, 0.8796F, 0.0F}, {-0.9500F, 0.9359F, 0.0F},
            {-0.9500F, 0.5266F, 0.0F}, {-0.9500F, -0.1908F, 0.0F},
            {-0.9500F, -0.8661F, 0.0F}, {-0.9500F, -1.1500F, 0.0F},
            {-0.9277F, -1.1723F, 0.0F}, {-0.9011F, -1.1989F, 0.0F},
            {-0.8566F, -1.1111F, 0.0F}, {-0.7146F, -0.8203F, 0.0F},
            {-0.5345F, -0.4514F, 0.0F}, {-0.3798F, -0.1345F, 0.0F},
            {-0.3142F, 0.0000F, 0.0F},
    };

    private SwingAnimations() {}

    /**
     * Linearly interpolates a keyframe table at progress {@code t} in {@code [0, 1]}.
     *
     * @param table keyframes spanning progress 0..1 at even spacing
     * @param t     swing progress
     * @return the interpolated pose values
     */
    static float[] sample(float[][] table, float t) {
        // Progress is clamped to 0..1 and then scaled to keyframe units. For example, t = 0.4
        // gives 6.4, between rows 6 and 7. A NaN t passes the clamp unchanged, which gives index 0
        // and NaN in every output value.
        float scaled = Math.max(0.0F, Math.min(1.0F, t)) * STEPS;
        // The cap sends t = 1 to index 15 with frac 1.0, so the result is exactly the last row.
        // Without it, index 16 would read row 17, which is past the end.
        int index = Math.min((int) scaled, STEPS - 1);
        // frac always lies in [0, 1]. For scaled 6.4 it is about 0.4, so the result is 60% of row
        // 6 plus 40% of row 7.
        float frac = scaled - index;
        float[] a = table[index];
        float[] b = table[index + 1];
        // The output has as many values as the row: 6 for two-handed tables, 3 for one-handed
        // ones. Row b must be at least as long as row a.
        float[] out = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = a[i] + (b[i] - a[i]) * frac;
        }
        return out;
    }
}
