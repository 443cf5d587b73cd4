/*
 * Orders identifiers by case-sensitive, character-by-character comparison of their toString form.
 */
package JalneNor.elsalin.utils;

import java.util.Comparator;

import net.minecraft.class_2960;

public class IdComparator implements Comparator<class_2960> {
    @Override
    public int compare(class_2960 id1, class_2960 id2) {
        return id1.toString().compareTo(id2.toString());
    }
}
