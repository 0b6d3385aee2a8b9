/*
 * Opens a menu through Fabric's extended factory, which sends the data value to the client as
 * opening data. The same value goes to the factory that builds the server-side menu, with the
 * given title.
 */
package net.melvoro.veconomie.gui;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class MenuOpener {
    private MenuOpener() {}

    public interface DataFactory<D> {
        class_1703 create(int syncId, class_1661 inv, class_3222 player, D data);
    }

    public static <D> void openWithData(class_3222 player, class_2561 title, D data, DataFactory<D> factory) {
        player.method_17355(new ExtendedScreenHandlerFactory<D>() {
            @Override
            public D getScreenOpeningData(class_3222 p) {
                return data;
            }

            @Override
            public class_2561 method_5476() {
                return title;
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inv, class_1657 viewer) {
                // Uses the player passed to openWithData, not the viewer argument.
                return factory.create(syncId, inv, player, data);
            }
        });
    }
}
