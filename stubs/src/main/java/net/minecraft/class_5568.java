// Stand-in for Minecraft's EntityLike (Yarn: world.entity.EntityLike): an entity as the world's entity storage sees it.
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    class_2338 method_24515();
    UUID method_5667();
}
