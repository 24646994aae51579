// Stand-in for FML's IConfigSpec: a spec that the host loads a config into.
package net.neoforged.fml.config;

import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {}
}
