/*
 * Builds one unmodifiable list of every type the part builder offers, so that a type can be picked
 * by its position: tools first, then armor pieces, shields and ranged types in their enum order,
 * with ZAUBERSTAB moved to the very end.
 */
package com.torrarel.partbuilder;

import com.torrarel.armor.ArmorPieceType;
import com.torrarel.ranged.RangedType;
import com.torrarel.shield.ShieldType;
import com.torrarel.tool.ToolType;

import java.util.ArrayList;
import java.util.List;

public final class BuildableTypes {

    public static final List<BuildableType> ALL = buildList();

    private BuildableTypes() {
    }

    private static List<BuildableType> buildList() {
        List<BuildableType> list = new ArrayList<>();
        for (ToolType tool : ToolType.values()) {
            if (tool != ToolType.ZAUBERSTAB) list.add(tool);
        }
        list.addAll(List.of(ArmorPieceType.values()));
        list.addAll(List.of(ShieldType.values()));
        list.addAll(List.of(RangedType.values()));
        // The staff is listed after all other types.
        list.add(ToolType.ZAUBERSTAB);
        return List.copyOf(list);
    }

    /**
     * Gives null for any index outside 0 to ALL.size() - 1, such as -1 or ALL.size(), instead of
     * throwing.
     */
    public static BuildableType byIndex(int index) {
        return index >= 0 && index < ALL.size() ? ALL.get(index) : null;
    }
}
