// Stand-in for Fabric API's ExtendedScreenHandlerFactory: a menu factory that also sends opening data to the client.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

/** The client flow asks it for the data and passes it through the menu type's codec (ExtendedScreenHandlerType.openClient). */
public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
    D getScreenOpeningData(class_3222 player);
}
