// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.GoalSelector: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a mob's goals by priority: each goal claims flags (MOVE, LOOK, JUMP, TARGET); a goal may
 * start when its flags are free or held by a lower-priority, interruptable goal.
 * The mob calls m_25373_() (select + tick all running goals) every other AI tick and
 * m_186081_(false) (tick only the every-tick goals) on the ticks between.
 */
public class GoalSelector {
    /** A placeholder flag holder, never running. */
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    }) {
        @Override
        public boolean m_7620_() {
            return false;
        }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {
    }

    public void m_25352_(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        this.availableGoals.stream().filter(w -> w.m_26015_() == goal).filter(WrappedGoal::m_7620_)
                .forEach(WrappedGoal::m_8041_);
        this.availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    /** The live set of goals; removing from it removes the goal (a running one is stopped on the next update). */
    public Set<WrappedGoal> m_148105_() {
        return this.availableGoals;
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!this.lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(goal)) return false;
        }
        return true;
    }

    /** Full update: stop goals that may not continue, start the best usable ones, tick all running. */
    public void m_25373_() {
        // Copies guard against goals that change the goal set while running.
        List<WrappedGoal> goals = new ArrayList<>(this.availableGoals);
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_() && !goal.m_8045_()) {
                goal.m_8041_();
            }
        }
        // Goals taken out of the live set while running are stopped here.
        for (WrappedGoal held : new ArrayList<>(this.lockedFlags.values())) {
            if (!this.availableGoals.contains(held)) held.m_8041_();
        }
        this.lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());

        goals.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        for (WrappedGoal goal : goals) {
            if (!goal.m_7620_() && this.availableGoals.contains(goal) && this.canReplaceAll(goal) && goal.m_8036_()) {
                for (Goal.Flag flag : goal.m_7684_()) {
                    WrappedGoal holder = this.lockedFlags.getOrDefault(flag, NO_GOAL);
                    holder.m_8041_();
                    this.lockedFlags.put(flag, goal);
                }
                goal.m_8056_();
            }
        }
        this.m_186081_(true);
    }

    /** Ticks the running goals: all of them, or only those that want every tick. */
    public void m_186081_(boolean all) {
        for (WrappedGoal goal : new ArrayList<>(this.availableGoals)) {
            if (goal.m_7620_() && (all || goal.m_183429_())) {
                goal.m_8037_();
            }
        }
    }
}
