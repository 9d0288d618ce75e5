// Stand-in for the Fabric loader: where mods keep their configuration.
package net.fabricmc.loader.api

import java.nio.file.Path

class FabricLoader {
    /**
     * Relative here, not under the game directory.
     */
    var configDir: Path = Path.of("config")

    companion object {
        private val instance = FabricLoader()
        fun getInstance() = instance
    }
}
